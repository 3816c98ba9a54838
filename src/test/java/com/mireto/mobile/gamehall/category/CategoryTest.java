/*
 * Drives the category screens in Robolectric against the server from Host.server(), which setUp
 * calls before each test: the grid of categories, one category's list with its filter chips, and a
 * row's detail page and download. The helpers flatten the screen into strings. shown() renders the
 * chips, with the chosen one in brackets, then a bar, then the listed game names, so each wait
 * compares one expected string. network() switches the emulated connection, clearing the app's
 * cached ConnectivityManager before changing the shadow's network info.
 */
package com.mireto.mobile.gamehall.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.detail.DetailInfoActivity;
import com.mireto.mobile.gamehall.host.Host;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

	@Before
	public void setUp() {
		Host.server();
	}

	@Test
	public void gridOpensCategoryWhoseChipsFilterAndWhoseRowOpensAndDownloads() throws Exception {
		// Starts offline so the first load fails and its failure view shows; turning the network
		// on and tapping that view retries the load.
		network(false);
		Activity tab = Robolectric.buildActivity(CategoryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)).setup().get();
		View fail = tab.findViewById(R.id.nt_listloading_fail);
		Host.waitFor("failed load", 30000, () -> fail.getVisibility() == View.VISIBLE);
		network(true);
		fail.performClick();
		GridView grid = tab.findViewById(R.id.category_gcategory_gridview);
		Host.waitFor("category grid", 30000, () -> grid.getChildCount() > 0);
		assertEquals("休闲,动作,益智,射击,竞速,策略,棋牌,角色扮演", texts(grid, R.id.category_grid_item_title));

		// Position 3 is 射击; the intent the grid started is built into a new CategorySubActivity
		// here, because the shadow only records it.
		shadowOf(grid).performItemClick(3);
		Activity sub = Robolectric.buildActivity(CategorySubActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		ListView list = sub.findViewById(R.id.nt_loading_more_list);
		Host.waitFor("射击 list", 30000, () -> shown(list).equals("[全部],单机,网游,3D,无限金币,经典|枪战英雄,狙击精英,太空射手,Tank Battle"));
		assertEquals("射击", ((TextView) sub.findViewById(R.id.title)).getText().toString());
		// Choosing 3D narrows the list to two games and disables that chip; choosing 全部 brings
		// back all four.
		chip(list, "3D").performClick();
		Host.waitFor("3D list", 30000, () -> shown(list).equals("全部,单机,网游,[3D],无限金币,经典|枪战英雄,狙击精英"));
		chip(list, "全部").performClick();
		Host.waitFor("全部 list", 30000, () -> shown(list).equals("[全部],单机,网游,3D,无限金币,经典|枪战英雄,狙击精英,太空射手,Tank Battle"));

		// Skips the header rows, so this is the first game row, 枪战英雄.
		View row = list.getChildAt(list.getHeaderViewsCount());
		// Tapping the row opens the detail page, with the game passed as JSON in the game extra;
		// id 1008 is that row's game.
		row.findViewById(R.id.single_layout).performClick();
		Intent detail = shadowOf(sub).getNextStartedActivity();
		assertEquals(DetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1008, JSON.parseObject(detail.getStringExtra("game"), GameBeans.Game.class).getId());
		TextView button = row.findViewById(R.id.gdetail_bottom_textview_two);
		// When the download finishes, the button reads 安装 and the file is stored as
		// package_version.apk under the apk path.
		row.findViewById(R.id.progress_and_button_two).performClick();
		Host.waitFor("downloaded, to install", 30000, () -> button.getText().toString().equals("安装"));
		assertEquals(1218000, new File(Constant.apkPath, "com.example.gunhero_1.3.7.apk").length());
	}

	@Test
	public void lastOfTwoQuickChipsIsListedToTheEnd() {
		// Opens a category list directly, with the extras a grid tap would pass: categroy 4, tag 0
		// and the title.
		Activity sub = Robolectric.buildActivity(CategorySubActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CategorySubActivity.class).putExtra("categroy", "4").putExtra("tag", "0").putExtra("title", "射击")).setup().get();
		ListView list = sub.findViewById(R.id.nt_loading_more_list);
		Host.waitFor("射击 list", 30000, () -> shown(list).endsWith("Tank Battle"));
		// The second chip is tapped before the first one's reply is in: that late reply is dropped.
		chip(list, "3D").performClick();
		chip(list, "网游").performClick();
		Host.waitFor("网游 list", 30000, () -> shown(list).equals("全部,单机,[网游],3D,无限金币,经典|枪战英雄"));
		// Lets two more seconds pass, so a late reply to the 3D chip would have arrived, then
		// checks that the list is unchanged.
		long end = System.currentTimeMillis() + 2000;
		Host.waitFor("both replies", 5000, () -> System.currentTimeMillis() > end);
		assertEquals("全部,单机,[网游],3D,无限金币,经典|枪战英雄", shown(list));
		// Its only page is the last: the footer says so.
		TextView footer = list.findViewById(R.id.gcenter_greneral_loadingtext);
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals("已经到底了，没有更多了", footer.getText().toString());
	}

	/** The device's network: on (Wi-Fi) or off. The app keeps the first ConnectivityManager it met, which may be an earlier test's. */
	static void network(boolean on) throws Exception {
		// Nulls the static cache so that it no longer holds an earlier test's manager.
		Field cached = Pipa_CommontUtils.class.getDeclaredField("mConnectivityManager");
		cached.setAccessible(true);
		cached.set(null, null);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile is always cleared, so when on the only connection is Wi-Fi, and when off there is
		// none.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, !on ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Joins with commas the text of the view with this id inside each child of parent, in child
	 * order.
	 */
	static String texts(ViewGroup parent, int id) {
		List<String> s = new ArrayList<String>();
		for (int i = 0; i < parent.getChildCount(); i++)
			s.add(((TextView) parent.getChildAt(i).findViewById(id)).getText().toString());
		return String.join(",", s);
	}

	/** The chips ("[title]" for the chosen one, which is disabled), then the names of the list's games. */
	static String shown(ListView list) {
		List<String> chips = new ArrayList<String>(), games = new ArrayList<String>();
		for (TextView c : chips(list, new ArrayList<TextView>()))
			chips.add(c.isEnabled() ? c.getText().toString() : "[" + c.getText() + "]");
		// Positions whose item is not a game, such as headers and footers, are skipped.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof GameBeans.Game)
				games.add(((GameBeans.Game) list.getItemAtPosition(i)).getGame_name());
		return String.join(",", chips) + "|" + String.join(",", games);
	}

	/**
	 * Walks the view tree depth first, collecting each view tagged with a GameBeans.Tag or with
	 * the string 全部, in tree order; the cast assumes every such view is a TextView.
	 */
	static List<TextView> chips(View v, List<TextView> found) {
		if (v.getTag() instanceof GameBeans.Tag || "全部".equals(v.getTag()))
			found.add((TextView) v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			chips(((ViewGroup) v).getChildAt(i), found);
		return found;
	}

	/**
	 * Returns the first chip whose text equals title, and fails the test when none matches.
	 */
	static View chip(ListView list, String title) {
		for (TextView c : chips(list, new ArrayList<TextView>()))
			if (c.getText().toString().equals(title))
				return c;
		throw new AssertionError("no chip " + title);
	}
}
