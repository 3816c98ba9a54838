/*
 * Tests of MyActivity's my games page and of the start-up work in AppInit that fills it. AppInit
 * runs on its own thread (found by an AppInit$Init.run frame in the stack traces). That thread
 * writes the same shared state the tests check, GameHallApplication.gameBeans and MYGAME_COUNT, so
 * both tests first wait for it to end. The first test installs packages through Host.install and
 * calls initData to rescan. The second stores a cached strategy reply in SettingsUtil and lets
 * appInit refill the list from it.
 */
package com.mireto.mobile.gamehall.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.mobile.gamehall.GameHallApplication;
import com.mireto.mobile.gamehall.bean.FastJsonHelper;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.host.Host;
import com.mireto.mobile.gamehall.utils.SettingsUtil;
import com.mireto.mobile.gamehall.wrap.AppInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyGamesTest {

	@Test
	public void myGamesListInstalledGamesWithStrategyAndLaunchOne() throws Exception {
		Host.server();
		// The app's start-up scan (AppInit, on its own thread) must be over, or it would overwrite the scan below.
		Host.waitFor("start-up scan", 15000, () -> Thread.getAllStackTraces().values().stream()
				.noneMatch(s -> Arrays.toString(s).contains("AppInit$Init.run")));
		// Three ordinary games and one flagged FLAG_SYSTEM, so the page's filtering can be seen.
		Host.install("com.example.kingdomdefense", "王国守卫战", "1.0", 0);
		Host.install("com.example.xiaoxiao", "开心消消乐园", "1.0", 0);
		Host.install("com.example.zombierun", "僵尸快跑", "1.0", 0);
		Host.install("com.example.xiangqi", "中国象棋", "1.0", ApplicationInfo.FLAG_SYSTEM);
		// Rescans the installed packages, so the page built below sees the four installs.
		AppInit.initData();

		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		// Page 0 of the pager, found by the tag FragmentPagerAdapter gives it.
		View page = my.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0").getView();
		ListView list = (ListView) page.findViewById(R.id.nt_loading_more_list);
		Host.waitFor("my games", 15000, () -> rows(list).size() == 2);

		// Strategy tip 2 goes first; the game without a strategy and the system app are left out.
		assertEquals("[王国守卫战 0.87M 启动, 开心消消乐园 0.99M 启动]", rows(list).toString());
		assertEquals(View.VISIBLE, list.getVisibility());
		// Looks up the strategy entry by package name.
		assertNotNull(MyGameFragmentV2.getGonglueGame("com.example.xiaoxiao"));
		// children: the list's header, then the rows
		list.getChildAt(2).findViewById(R.id.installBtn).performClick();
		// The launch goes through the application, so its shadow records the started intent.
		Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.xiaoxiao", "com.example.xiaoxiao.Main"), launch.getComponent());
	}

	/** The start (AppInit) refills the game list and its count of installed games from the cache of the last day. */
	@Test
	public void theStartRefillsMyGamesFromTheCache() {
		Host.server();
		// Any start-up scan still running is awaited, so it cannot write over the refill below.
		Host.waitFor("start-up scan", 15000, () -> !initRuns());
		GameBeans.GonglueGame installed = new GameBeans.GonglueGame();
		installed.setGame_name("王国守卫战");
		installed.setTip(2);
		GameBeans.GonglueGame other = new GameBeans.GonglueGame();
		other.setGame_name("开心消消乐园");
		other.setTip(1);
		// A cached reply of two entries, tip 2 and tip 1, stored as a JSON string.
		SettingsUtil.setGongLueRequestInfos(FastJsonHelper.createJsonString(Arrays.asList(installed, other)));
		// The request time is stamped now, so the cache counts as from the last day.
		SettingsUtil.setGonglueRequestTime(System.currentTimeMillis());
		// appInit starts a new Init thread. The wait needs both the two entries and the thread's
		// end, so MYGAME_COUNT is final when it is read.
		AppInit.appInit();
		Host.waitFor("the refill", 15000, () -> GameHallApplication.gameBeans.size() == 2 && !initRuns());
		// The entries keep the cached order: the tip 2 entry first.
		assertEquals("王国守卫战", GameHallApplication.gameBeans.get(0).getGame_name());
		assertEquals("开心消消乐园", GameHallApplication.gameBeans.get(1).getGame_name());
		assertEquals(1, GameHallApplication.MYGAME_COUNT);
	}

	static boolean initRuns() {
		// Samples the threads once; callers poll it with Host.waitFor.
		return Thread.getAllStackTraces().values().stream().anyMatch(s -> Arrays.toString(s).contains("AppInit$Init.run"));
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Only rows with a name view count; the header has none. Each entry joins name, type
			// text and button label.
			if (row.findViewById(R.id.nameTxt) != null) {
				rows.add(((TextView) row.findViewById(R.id.nameTxt)).getText() + " " + ((TextView) row.findViewById(R.id.typeTxt)).getText()
						+ " " + ((TextView) row.findViewById(R.id.installBtn)).getText());
			}
		}
		return rows;
	}

}
