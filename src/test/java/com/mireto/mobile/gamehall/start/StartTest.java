/*
 * Robolectric tests of the app's start-up path: the splash screen's hand-off to MainActivity, the
 * prompt shown with no network, switching the bottom tabs, the first-start offer of a game bundled
 * in the assets, the exit prompt while downloads run, and when the self-update is offered. Time
 * and the main looper are driven by hand, so delayed posts run only when a test advances the clock
 * and idles the looper. splashToMain is shared by the splash tests. The tabs and buttons arrays
 * are read in parallel, index i of each belonging to tab i.
 */
package com.mireto.mobile.gamehall.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import com.mireto.mobile.gamehall.MainActivity;
import com.mireto.mobile.gamehall.SplashActivity;
import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.host.Host;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.net.apk.LoadApkThreadPool;
import com.mireto.mobile.gamehall.ui.dialog.UP_APP_Dialog;
import com.mireto.mobile.gamehall.utils.SharedPreferencesUtil;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;
import com.mireto.mobile.gamehall.utils.UP_APP_Util;
import com.mireto.mobile.gamehall.wrap.ApkHelp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Tags under which MainActivity's local activity manager keeps each tab's activity, in tab
	 * order, so tabs[i] is the tab selected by buttons[i].
	 */
	private final String[] tabs = { "game_home", "game_cateloge", "game_search", "game_download", "game_my" };
	private final int[] buttons = { R.id.nav_bottom_home, R.id.nav_bottom_cataloge, R.id.nav_bottom_search,
			R.id.nav_bottom_download, R.id.nav_bottom_my };

	@Before
	public void setUp() {
		Host.server();
		Host.addLauncher();
	}

	/**
	 * Moves the paused clock 1900 ms forward and runs what is due, so the splash's delayed start
	 * fires. It then checks that MainActivity was started and the splash is finishing, and returns
	 * that intent so the caller can build MainActivity from it. getNextStartedActivity consumes
	 * the intent, and if nothing has started yet next is null and the next line throws.
	 */
	private Intent splashToMain(SplashActivity splash) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(1900));
		// Posted tasks run only when the looper is idled, so without this the delayed start would
		// never run.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		return next;
	}

	/** The start: the splash opens MainActivity, whose five tabs hold the real tab activities; the self-update is offered. */
	@Test
	public void splashOpensMainWithFiveTabsAndOffersTheNewVersion() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// MainActivity is built from the splash's own intent, so it gets whatever extras the
		// splash passed.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, splashToMain(splash)).setup().get();
		for (int i = 0; i < tabs.length; i++) {
			// Clicking button i must both create the tab's activity under tabs[i] and make i the
			// TabHost's current tab.
			main.findViewById(buttons[i]).performClick();
			Activity tab = main.getLocalActivityManager().getActivity(tabs[i]);
			assertNotNull(tabs[i], tab);
			assertEquals(i, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
		}
		// The stand-in names a newer version of the app itself: its dialog offers it, and its button fetches it.
		Host.waitFor("update dialog", 15000, () -> ShadowDialog.getLatestDialog() != null
				&& "1.1".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_up_tilte)).getText().toString()));
		// button1 of the update dialog starts the fetch; the test then waits up to 15 s for a view
		// intent, which comes once the apk is on disk.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		// Expected location of the fetched apk: Constant.apkPath, then the package name, then
		// "1.1.apk", matching the version named in the dialog.
		File apk = new File(Constant.apkPath + main.getPackageName() + "1.1.apk");
		Host.waitFor("installer", 15000, () -> {
			// peek leaves the intent queued, so the line after the wait can take it with
			// getNextStartedActivity.
			Intent view = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return view != null && Intent.ACTION_VIEW.equals(view.getAction());
		});
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The installer must be pointed at exactly that file, and the file must hold bytes.
		assertEquals(apk.getPath(), install.getData().getPath());
		assertTrue(apk.length() > 0);
	}

	/** With no network the splash asks first: OK opens the wireless settings and goes on when they return; Cancel goes on. */
	@Test
	public void noNetworkDialogGoesOnBothWays() {
		// Both Wi-Fi and mobile are marked disconnected before the splash is built, so during
		// setup it finds no network and shows its dialog.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
					NetworkInfo.State.DISCONNECTED));
		}
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// OK must start the wireless settings screen, and the splash waits for its result.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(splash).getNextStartedActivity();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
		// the clock jumps: stepping through 1.9 s frame by frame, with the screens of the earlier tests still drawn, stalled
		ShadowSystemClock.advanceBy(Duration.ofMillis(1900));
		shadowOf(Looper.getMainLooper()).idle();
		// Even after the full 1.9 s nothing may start while settings are open; a null next intent
		// shows the splash is still waiting.
		assertNull(shadowOf(splash).getNextStartedActivity());
		// A return from settings, even a cancelled one, lets the splash go on; splashToMain then
		// advances the clock again and expects MainActivity.
		shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
		splashToMain(splash);

		// A second splash takes the Cancel path; the network is still marked down, so the dialog
		// shows again.
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		splashToMain(splash);
	}

	/** The bottom buttons switch tabs, and exactly the chosen one stays disabled. */
	@Test
	public void switchingTabsKeepsExactlyOneButtonDisabled() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Visits every tab once, out of order, so each step moves the disabled state to a
		// different button.
		for (int chosen : new int[] { 3, 1, 4, 0, 2 }) {
			main.findViewById(buttons[chosen]).performClick();
			assertEquals(chosen, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
			for (int i = 0; i < buttons.length; i++) {
				// Button i is enabled exactly when i is not the chosen tab: after choosing 3,
				// buttons 0, 1, 2 and 4 are enabled and 3 is not.
				assertEquals("button " + i + " after " + chosen, i != chosen, main.findViewById(buttons[i]).isEnabled());
			}
		}
	}

	/** A game bundled in the assets (down_config) is offered in a dialog at the first start; closing it ends the first start. */
	@Test
	public void aBundledGameIsOfferedOnceAtTheFirstStart() throws Exception {
		// A temporary apk-shaped zip whose only entry, assets/down_config, holds one game's JSON
		// in UTF-8.
		File apk = File.createTempFile("bundled", ".apk");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
			out.putNextEntry(new ZipEntry("assets/down_config"));
			out.write(("{\"id\":1001,\"game_name\":\"王国守卫战\",\"apkpackage\":\"com.example.kingdomdefense\",\"size\":\"1048576\"}")
					.getBytes(StandardCharsets.UTF_8));
		}
		// AssetManager has no public constructor or addAssetPath, so both are reached by
		// reflection to get a manager that reads the zip.
		final AssetManager assets = AssetManager.class.newInstance();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
		// The utilities get a context whose assets are that zip instead of the application's own.
		Pipa_CommontUtils.init(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		});
		// The first-start flag must still be set before MainActivity is built, since the offer
		// belongs to the first start.
		assertTrue(ApkHelp.isFirst());
		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog offer = null;
		// Every shown dialog is scanned, not just the latest, because other dialogs may open at
		// start; the offer is the one holding dialog_game_name, and the last match wins.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			if (shown.findViewById(R.id.dialog_game_name) != null)
				offer = shown;
		assertNotNull("no offer of the bundled game", offer);
		assertEquals("王国守卫战", ((TextView) offer.findViewById(R.id.dialog_game_name)).getText().toString());
		// The left button closes the offer, and closing it must clear the first-start flag.
		offer.findViewById(R.id.dialog_btn_left).performClick();
		assertFalse(offer.isShowing());
		assertFalse(ApkHelp.isFirst());
	}

	/** Back with downloads running asks; pause stops every download, then the app closes. */
	@Test
	public void exitDialogPauseStopsEveryDownload() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no worker threads the queued games are never taken, so they stay running; the
		// finally puts back 2 workers for the tests after this one.
		LoadApkThreadPool.measureDownloadingThread(0); // no worker takes the queued games: they stay running
		try {
			// Distinct ids, packages and addresses, so each game gets a download item of its own.
			for (int id : new int[] { 1001, 1002 }) {
				GameBeans.Game game = new GameBeans.Game();
				game.setId(id);
				game.setApkpackage("com.example.g" + id);
				game.setApp_version_name("1.0");
				game.setDownload_addr("http://download.example/apk/g" + id + ".apk");
				LoadManager.loadApk(game, null);
			}
			List<DownloadItem> items = LoadManager.getDownloadItems();
			// At least the two queued here; the list may already hold items from earlier loads.
			assertTrue(items.size() >= 2);
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// The back key with downloads running opens a dialog whose button1 is the pause
			// choice, checked by its text.
			TextView pause = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.button1);
			assertEquals("暂停下载", pause.getText().toString());
			pause.performClick();
			// Every item in the list, not only the two added here, must have stopped looping.
			for (DownloadItem item : items) {
				assertFalse(item.isLoop());
			}
			assertTrue(main.isFinishing());
		} finally {
			LoadApkThreadPool.measureDownloadingThread(2);
		}
	}

	/**
	 * The update is offered only when the server's version is newer than the installed one and than the one remembered;
	 * an empty update list (from the check at start or from a push) offers nothing.
	 */
	@Test
	public void selfUpdateIsOfferedOnlyForANewerVersion() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int installed = 1;
		// The remembered version is "3", saved under the key "up_vsion".
		new SharedPreferencesUtil(activity).saveStr("up_vsion", "3");
		// Each case is {server version, 1 if a dialog is expected}, with installed taken as 1: 2
		// is newer than 1 but not than 3, so no dialog; 3 equals the remembered one, none; 4 is
		// newer than both, a dialog; 1 equals installed, none.
		int[][] cases = { { 2, 0 }, { 3, 0 }, { 4, 1 }, { installed, 0 } };
		for (int[] c : cases) {
			// Clears the dialog record, so getLatestDialog sees only what this case shows, or
			// null.
			ShadowDialog.reset();
			GameBeans.AppUpdateBean update = new GameBeans.AppUpdateBean();
			update.setVersion_code(c[0]);
			update.setVersion_name("v" + c[0]);
			update.setDesc("");
			update.setApp_file("http://download.example/app.apk");
			UP_APP_Util.onLoadJsonSuccess(Arrays.asList(update), activity);
			Dialog shown = ShadowDialog.getLatestDialog();
			assertEquals("server version " + c[0], c[1] == 1, shown != null && shown.isShowing());
		}
		ShadowDialog.reset();
		// An empty list is passed both to the util and to the dialog's own handler, and neither
		// may show a dialog.
		UP_APP_Util.onLoadJsonSuccess(new ArrayList<GameBeans.AppUpdateBean>(), activity);
		UP_APP_Dialog.onLoadJsonSuccess(new ArrayList<GameBeans.AppUpdateBean>(), activity);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
