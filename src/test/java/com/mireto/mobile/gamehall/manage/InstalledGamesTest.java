/*
 * Covers the upgrade tab of ManageActivity. The upgrades helper installs older versions of three
 * catalogue games and runs SplashActivity's start-up check until MyGamesContract holds rows 1004,
 * 1012 and 1017. It then opens ManageActivity and switches to the upgrade list. Tests read that
 * list through lines(), which renders every adapter position, and row(), which finds only
 * on-screen children. They act through row buttons, the popup found by menu(), and package
 * broadcasts sent to ApkInstallSuccessReceiver. Downloads.Hold stalls a transfer so its running
 * and paused states can be seen, and Downloads.reset() runs around every test.
 */
package com.mireto.mobile.gamehall.manage;

import static com.mireto.mobile.gamehall.host.Downloads.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.mobile.gamehall.ApkInstallSuccessReceiver;
import com.mireto.mobile.gamehall.SplashActivity;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.db.MyGamesContract;
import com.mireto.mobile.gamehall.host.Downloads;
import com.mireto.mobile.gamehall.host.Host;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.utils.SettingsUtil;
import com.mireto.mobile.window.App_State_info;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstalledGamesTest {

	@Before
	public void setUp() {
		Host.server();
		Downloads.reset();
	}

	@After
	public void tearDown() {
		Downloads.reset();
	}

	/** The tab "升级" after the start-up check: its sections, a row's button, update all, and a tap. */
	@Test
	public void theUpgradeTabListsNewerVersionsAndDownloadsPausesResumesAndInstallsThem() throws Exception {
		ManageActivity tab = upgradeTab();
		// Two games are listed under 推荐升级 and the badge shows 2, while 数独大师 appears only under
		// 已安装.
		assertEquals(List.of("推荐升级", "王国守卫战", "中国象棋", "已安装", "游戏大厅", "王国守卫战", "中国象棋", "数独大师"), lines(tab));
		assertEquals("2", text(tab, R.id.inner_nav_top_updata_num));
		View kingdom = row(tab, "王国守卫战");
		assertEquals("1.8.0", text(kingdom, R.id.version));
		// The size field shows the installed version 1.0.0, while the version field shows the
		// catalogue's 1.8.0.
		assertEquals("当前:1.0.0", text(kingdom, R.id.size));
		assertEquals("升级", text(kingdom, R.id.up_progress_tv));
		kingdom.findViewById(R.id.remin_content).performClick();
		assertEquals("1.0.0 → 1.8.0", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.nt_gameinfo_tuijian_updata_info));
		ShadowDialog.getLatestDialog().dismiss();

		SettingsUtil.setRemberClickDown(true); // mobile data once allowed for good
		SettingsUtil.setAutoInstall(false);
		// Game 1004 is 王国守卫战; holding only it keeps that upgrade running long enough to pause,
		// while 中国象棋 proceeds freely.
		Downloads.Hold slow = new Downloads.Hold(Host.game(1004));
		tab.findViewById(R.id.updata_all_btn).performClick();
		assertEquals("已全部开始下载更新", ShadowToast.getTextOfLatestToast());
		assertEquals("全部暂停", text(tab, R.id.updata_all_btn));
		slow.await();
		Host.waitFor("the running upgrade", 15000, () -> "暂停".equals(text(row(tab, "王国守卫战"), R.id.up_progress_tv)));
		// On a running upgrade the button pauses it; pressed again after the release, it resumes.
		row(tab, "王国守卫战").findViewById(R.id.up_progress).performClick();
		Host.waitFor("the paused upgrade", 15000, () -> "继续".equals(text(row(tab, "王国守卫战"), R.id.up_progress_tv)));
		slow.release();
		row(tab, "王国守卫战").findViewById(R.id.up_progress).performClick();
		Host.waitFor("both upgrades", 30000, () -> "安装".equals(text(row(tab, "王国守卫战"), R.id.up_progress_tv))
				&& "安装".equals(text(row(tab, "中国象棋"), R.id.up_progress_tv)));
		// Both upgrades are done once each row's button reads 安装.
		assertEquals("新版本已下载", text(row(tab, "王国守卫战"), R.id.up_succeed));
		row(tab, "王国守卫战").findViewById(R.id.up_progress).performClick();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The installer opens Constant.apkPath + package + "_" + version + ".apk". Comparing File
		// objects rather than strings ignores differences in how the path is spelled.
		assertEquals(new File(Constant.apkPath + "com.example.kingdomdefense_1.8.0.apk"), new File(install.getData().getPath()));
		// 913000 bytes is the full size of the downloaded upgrade.
		assertEquals(913000, new File(install.getData().getPath()).length());
	}

	/** The "⋯" menu: ignoring moves the upgrade to its section and back; open and uninstall hand the game to the system. */
	@Test
	public void theMenuIgnoresAndUnignoresAnUpgradeAndOpensOrUninstallsTheGame() throws Exception {
		ManageActivity tab = upgradeTab();
		View menu = menu(tab, "王国守卫战");
		assertEquals("忽略升级", text(menu, R.id.nt_updta_item_ingone));
		menu.findViewById(R.id.nt_updta_item_ingone).performClick();
		// Ignoring moves 王国守卫战 under a new 已忽略升级 section after 中国象棋, and stores ignoreUpdate 1 for
		// game 1004.
		Host.waitFor("the ignored section", 15000, () -> lines(tab).subList(0, 4).equals(List.of("推荐升级", "中国象棋", "已忽略升级", "王国守卫战")));
		assertEquals(1, MyGamesContract.query(1004).getIgnoreUpdate());

		menu = menu(tab, "王国守卫战");
		assertEquals("取消忽略", text(menu, R.id.nt_updta_item_ingone));
		menu.findViewById(R.id.nt_updta_item_ingone).performClick();
		// Unignoring puts it back under 推荐升级 and stores 0.
		Host.waitFor("the upgrade again", 15000, () -> lines(tab).subList(0, 4).equals(List.of("推荐升级", "中国象棋", "王国守卫战", "已安装")));
		assertEquals(0, MyGamesContract.query(1004).getIgnoreUpdate());

		menu(tab, "王国守卫战").findViewById(R.id.nt_updta_item_open).performClick();
		assertEquals("com.example.kingdomdefense", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
		menu(tab, "王国守卫战").findViewById(R.id.nt_updta_item_uninstall).performClick();
		Intent uninstall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.kingdomdefense", uninstall.getDataString());
	}

	/** The system's package broadcasts: an upgrade the app installed counts as installed and leaves no files or row; a removal unlists it. */
	@Test
	public void packageBroadcastsUpdateTheInstalledGames() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A device registers the manifest's receiver; Robolectric does so only when its test_config names the manifest file
		IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packages.addDataScheme("package");
		app.registerReceiver(new ApkInstallSuccessReceiver(), packages);
		GameBeans.Game game = Host.game(1004);
		String pkg = game.getApkpackage();
		Host.install(pkg, game.getGame_name(), "1.0.0", 0);
		MyGamesContract.insert(game); // the start-up check's row for its upgrade
		LoadManager.loadApk(game, null);
		// The finished download starts the installer by itself here, so the test waits for a
		// started activity rather than a database row.
		Host.waitFor("the installer", 30000, () -> shadowOf(app).peekNextStartedActivity() != null);
		File apk = new File(game.getLocalPath()), data = new File(Constant.ZIP_PATH + pkg + "/data");
		assertEquals(apk.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
		// A data folder is created under the package's ZIP_PATH folder so the cleanup after
		// install can be checked.
		assertTrue(data.mkdirs());

		// The package manager must already report 1.8.0 when the broadcast arrives, so the
		// receiver treats it as the upgrade the app downloaded.
		Host.install(pkg, game.getGame_name(), "1.8.0", 0);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		Host.waitFor("the apk deleted", 15000, () -> !apk.exists());
		// The whole package folder under ZIP_PATH is removed, not just its data folder.
		assertFalse(data.getParentFile().exists());
		assertNull(MyGamesContract.query(game.getId()));
		assertTrue(App_State_info.INSTALL_GAMES.stream().anyMatch(g -> pkg.equals(g.getApkpackage()) && "1.8.0".equals(g.getApp_version_name())));

		// The package is removed from the shadow package manager before the broadcast, so the
		// receiver's reload no longer finds it.
		shadowOf(app.getPackageManager()).deletePackage(pkg);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
		Host.waitFor("the game unlisted", 15000, () -> App_State_info.INSTALL_GAMES.stream().noneMatch(g -> pkg.equals(g.getApkpackage())));

		// the battery broadcast, which carries no data, reaches the receiver's battery branch
		app.registerReceiver(new ApkInstallSuccessReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// A level of 20 out of a scale of 100 is sent.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 20).putExtra(BatteryManager.EXTRA_SCALE, 100));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(App_State_info.setting_battery);
	}

	/** Re-created, as on a rotation, the screen still counts a paused download, and a long press still selects an upgrade. */
	@Test
	public void recreatedTabsCountTheDownloadsAndALongPressSelectsAnUpgrade() throws Exception {
		GameBeans.Game paused = Host.game(1010);
		// Starting and at once stopping the download leaves a paused task, which must still count
		// on the badge after the recreate.
		LoadManager.loadApk(paused, null);
		LoadManager.stopLoadApk(paused);
		ActivityController<ManageActivity> controller = upgrades();
		controller.recreate();
		ManageActivity tab = controller.get();
		Host.waitFor("the upgrade list", 15000, () -> row(tab, "王国守卫战") != null);
		assertEquals("1", text(tab, R.id.inner_nav_top_task_num));
		row(tab, "王国守卫战").findViewById(R.id.remin_content).performLongClick();
		assertEquals("已选中 1 个", text(tab, R.id.nt_main_nav_select_num));
	}

	/** The row's "⋯" opens the menu: the popup window's view. */
	static View menu(ManageActivity tab, String name) {
		// The popup is its own window, so it is looked up in WindowManagerGlobal's window views
		// from newest to oldest. The first that holds the ignore item and is shown wins, which
		// skips older, dismissed popups still in the list.
		row(tab, name).findViewById(R.id.more_dian_info).performClick();
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = windows.size() - 1; i >= 0; i--)
			if (windows.get(i).findViewById(R.id.nt_updta_item_ingone) != null && windows.get(i).isShown())
				return windows.get(i);
		throw new AssertionError("no menu");
	}

	/** An older version of three catalogue games installed, the start-up check done, the tab "升级" open. */
	static ManageActivity upgradeTab() throws Exception {
		return upgrades().get();
	}

	/**
	 * Returns the controller rather than the activity, so a test can recreate the screen.
	 */
	static ActivityController<ManageActivity> upgrades() throws Exception {
		Host.addLauncher();
		Host.install("com.example.kingdomdefense", "王国守卫战", "1.0.0", 0);
		Host.install("com.example.xiangqi", "中国象棋", "1.0.0", 0);
		Host.install("com.example.sudoku", "数独大师", "1.5.0", 0);
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The check is done when all three games have MyGamesContract rows; polling avoids
		// depending on how long the start-up work takes.
		Host.waitFor("the start-up check", 30000,
				() -> MyGamesContract.query(1004) != null && MyGamesContract.query(1012) != null && MyGamesContract.query(1017) != null);
		ActivityController<ManageActivity> controller = Robolectric.buildActivity(ManageActivity.class, new Intent(RuntimeEnvironment.getApplication(), ManageActivity.class)).setup();
		ManageActivity tab = controller.get();
		tab.findViewById(R.id.inner_top_nav_updata).performClick();
		Host.waitFor("the upgrade list", 15000, () -> lines(tab).contains("王国守卫战"));
		return controller;
	}


	/** What the upgrade list shows, top down (scrolling through it): each section's title where it starts, and each game's name. */
	static List<String> lines(ManageActivity tab) {
		// Each position is built with getView and no convertView, so rows off screen are included
		// and no view is reused. Every row carries a section title view, which counts only when
		// its parent is visible, meaning the row starts a section.
		ListView list = (ListView) tab.findViewById(R.id.remindList);
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView section = (TextView) row.findViewById(R.id.inner_section_title);
			if (section != null && ((View) section.getParent()).getVisibility() == View.VISIBLE)
				lines.add(section.getText().toString());
			TextView name = (TextView) row.findViewById(row.findViewById(R.id.name) != null ? R.id.name : R.id.name_my);
			if (name != null)
				lines.add(name.getText().toString());
		}
		return lines;
	}

	/** The shown row of the upgrade list that names the game. */
	static View row(ManageActivity tab, String name) {
		// Like the downloads tab helper, this searches only the on-screen children, here of the
		// upgrade list.
		ListView list = (ListView) tab.findViewById(R.id.remindList);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView n = (TextView) row.findViewById(row.findViewById(R.id.name) != null ? R.id.name : R.id.name_my);
			if (n != null && name.equals(n.getText().toString()))
				return row;
		}
		return null;
	}
}
