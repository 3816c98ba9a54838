/*
 * Tests of the collected games kept by Nt_MyCollect, driven through the favourites page of
 * MyActivity and through its static calls. Nt_MyCollect keeps its list in statics that outlive a
 * test, so setUp removes every collected game first. rows() reads each drawn row's name and size,
 * so the list's content can be compared as one string.
 */
package com.mireto.mobile.gamehall.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.host.Host;
import com.mireto.mobile.gamehall.network.Nt_MyCollect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCollectTest {

	@Before
	public void setUp() {
		// The server is started before Nt_MyCollect is used.
		Host.server();
		// Games left by earlier tests are removed, so each test starts with an empty favourites
		// list.
		for (GameBeans.Game game : Nt_MyCollect.getGames()) {
			Nt_MyCollect.delCollectGame(game);
		}
	}

	@Test
	public void favouritesListCollectedGamesNewestFirstAndDeleteRemovesThem() throws Exception {
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.collectBtn).performClick();
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". Page 1 is
		// the one collectBtn shows.
		View page = my.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1").getView();
		ListView list = (ListView) page.findViewById(R.id.nt_loading_more_list);
		View empty = page.findViewById(R.id.nt_list_empty);
		Host.waitFor("empty view", 15000, () -> empty.getVisibility() == View.VISIBLE);
		assertEquals("快去收藏第一个游戏吧", ((TextView) page.findViewById(R.id.nt_empty_txt)).getText().toString());

		// collected as the detail page does it; the list reloads when shown again
		for (int id : new int[] { 1003, 1012 }) {
			GameBeans.Game game = Host.game(id);
			// The game is added only when it is not already collected.
			if (!Nt_MyCollect.isExsit(game.getId())) {
				Nt_MyCollect.addCollectGame(game);
			}
		}
		// Switching to another page and back shows the favourites page again, which makes it
		// reload.
		my.findViewById(R.id.gameBtn).performClick();
		my.findViewById(R.id.collectBtn).performClick();
		Host.waitFor("favourites", 15000, () -> rows(list).size() == 2);
		assertEquals("[中国象棋 0.11M, 极速赛车3D 0.46M]", rows(list).toString());

		// Child 0 has no name view, so rows() skips it and child 1 is the first game row. Each
		// pass deletes the head row and waits until only the given rows remain, ending with none.
		for (String left : new String[] { "[极速赛车3D 0.46M]", "[]" }) {
			list.getChildAt(1).findViewById(R.id.chacha_seucce).performClick();
			Dialog confirm = ShadowDialog.getLatestDialog();
			assertEquals("是否删除该条收藏?", ((TextView) confirm.findViewById(R.id.tvcontent_up)).getText().toString());
			confirm.findViewById(R.id.button2).performClick();
			Host.waitFor("delete", 15000, () -> rows(list).toString().equals(left));
		}
		// The deletes reach the store, not only the list.
		assertEquals(0, Nt_MyCollect.getGames().size());
		assertFalse(Nt_MyCollect.isExsit(1003));
		Host.waitFor("empty view again", 15000, () -> empty.getVisibility() == View.VISIBLE);
	}

	/** A new run that collects a game which the id file already lists (nothing read yet) keeps one entry, so one cancel removes it. */
	@Test
	public void collectingAGameListedByAnEarlierRunKeepsOneEntry() throws Exception {
		// The same game is added twice around a simulated restart.
		GameBeans.Game game = Host.game(1003);
		Nt_MyCollect.addCollectGame(game);
		Field init = Nt_MyCollect.class.getDeclaredField("IS_INIT"); // a new process: the file not read yet
		init.setAccessible(true);
		// IS_INIT is set to false and mGameIds emptied, so the next add behaves as in a process
		// that has not read the id file yet.
		init.set(null, false);
		Nt_MyCollect.mGameIds.clear();
		Nt_MyCollect.addCollectGame(game);
		// The second add finds the id already in the file and keeps one entry.
		assertEquals(1, Nt_MyCollect.getGames().size());
		Nt_MyCollect.delCollectGame(game);
		assertFalse(Nt_MyCollect.isExsit(game.getId()));
		assertEquals(0, Nt_MyCollect.getGames().size());
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// A row without a name view, such as a header, is skipped.
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.gcenter_sc_glist_gname);
			if (name != null) {
				rows.add(name.getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.gcenter_sc_glist_gsize)).getText());
			}
		}
		return rows;
	}
}
