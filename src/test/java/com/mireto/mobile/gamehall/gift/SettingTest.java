/*
 * Tests of the settings page (page 2 of MyActivity's pager): the download folder, version and
 * download count it shows, the nine switches and their stored values, and the cache size and cache
 * clear. clean runs before and after each test. It wipes SettingsUtil's preferences and the
 * download records of games 1003, 1006 and 1016, the games these tests use. settings() builds a
 * new MyActivity on every call, so a second call shows what the page reads back from storage.
 */
package com.mireto.mobile.gamehall.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.db.DownloadRightNowContract;
import com.mireto.mobile.gamehall.db.DownloadSuccessContract;
import com.mireto.mobile.gamehall.host.Downloads;
import com.mireto.mobile.gamehall.host.Host;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.net.apk.LoadApkManager;
import com.mireto.mobile.gamehall.setting.AboutUs;
import com.mireto.mobile.gamehall.setting.Feedback_Activity;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;
import com.mireto.mobile.gamehall.utils.SettingsUtil;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * SWITCHES and KEYS are parallel: switch i is stored under KEYS[i]. stored() and the shown
	 * list rely on this order.
	 */
	static final int[] SWITCHES = { R.id.wifi_dowload, R.id.img_shwo, R.id.wifi_up_app, R.id.dowload_over_music,
			R.id.dowload_direct_install_apk, R.id.dowload_direct_delet_apk, R.id.install_over_music, R.id.versions_myself_up,
			R.id.notification_show };
	static final String[] KEYS = { "wifi_dowload", "img_shwo", "wifi_up_app", "dowload_over_music", "dowload_direct_install_apk",
			"dowload_direct_delet_apk", "install_over_music", "versions_myself_up", "notification_show" };

	/** Settings and download records outlive a test in the app's statics, so each test starts and ends with none. */
	@Before
	@After
	public void clean() {
		Host.server();
		SettingsUtil.getEditor().clear().commit();
		// The download records of these games live in the database, not in memory, so they must be
		// deleted by id.
		for (int id : new int[] { 1003, 1006, 1016 }) {
			DownloadRightNowContract.delete(id);
			DownloadSuccessContract.delete(id);
		}
	}

	@Test
	public void settingsShowFolderVersionAndCountAndOpenFeedbackAndAbout() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		View page = settings();
		assertEquals(Constant.apkPath, text(page, R.id.download_directory));
		assertEquals("当前版本是:" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, text(page, R.id.nowversion));
		// With nothing stored, the page shows a download count of 2.
		assertEquals("2个", text(page, R.id.doload_count_tv));

		page.findViewById(R.id.dowload_count).performClick();
		Dialog count = ShadowDialog.getLatestDialog();
		// The dialog opens with the radio of the current count checked.
		assertTrue(((RadioButton) count.findViewById(R.id.radioButton2)).isChecked());
		// Picking 4 closes the dialog, updates the text and stores 4. A new page built below reads
		// that 4 back.
		count.findViewById(R.id.radioButton4).performClick();
		assertFalse(count.isShowing());
		assertEquals("4个", text(page, R.id.doload_count_tv));
		assertEquals(4, SettingsUtil.getDownloadingCount());
		assertEquals("4个", text(settings(), R.id.doload_count_tv));

		page.findViewById(R.id.feedback_lin).performClick();
		// Each click starts an activity through the application. Its component's class name tells
		// which screen opened.
		assertEquals(Feedback_Activity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.id.abut_us).performClick();
		assertEquals(AboutUs.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachSwitchIsKeptAndWifiOnlyStopsRunningDownloadsOffWifi() throws Exception {
		// Pipa_CommontUtils keeps the ConnectivityManager of the first app (test) that asked; a fresh process asks
		// this test's, which is on mobile data.
		Field cm = Pipa_CommontUtils.class.getDeclaredField("mConnectivityManager");
		cm.setAccessible(true);
		cm.set(null, null);
		GameBeans.Game game = Host.game(1006);
		View page = settings();
		// a download is running, off Wi-Fi, held as on a slow network so that it cannot end before the switches are clicked
		Downloads.Hold slow = new Downloads.Hold(game);
		LoadManager.loadApk(game, null);
		try {
			// Waits until the held download is running, so the count below is 1.
			slow.await();
			assertEquals(1, LoadApkManager.getDownloadingCount());
			// Each switch is clicked once. Turning on the Wi-Fi-only switch while on mobile data
			// stops the running download, which leaves the count at 0 and the game's state at "4".
			for (int id : SWITCHES) {
				page.findViewById(id).performClick();
			}
			assertEquals(0, LoadApkManager.getDownloadingCount());
			assertEquals("4", game.getState());
		} finally {
			// The hold is released in finally, so the download thread is let go even when an
			// assert fails.
			slow.release();
		}

		// Values follow KEYS order. A null entry would mean the key was never written.
		String kept = "[true, true, false, false, false, false, false, false, false]";
		assertEquals(kept, stored());
		View again = settings();
		List<Boolean> shown = new ArrayList<Boolean>();
		for (int id : SWITCHES) {
			shown.add(((CompoundButton) again.findViewById(id)).isChecked());
		}
		// The new page shows the stored values, and loading it leaves the store unchanged.
		assertEquals(kept, shown.toString());
		assertEquals(kept, stored());
	}

	@Test
	public void cacheSizeLeavesDownloadFilesOutAndClearKeepsThem() throws Exception {
		GameBeans.Game running = Host.game(1003), done = Host.game(1016);
		DownloadItem item = new DownloadItem();
		item.setBaseGame(running);
		DownloadRightNowContract.insert(item);
		DownloadSuccessContract.insert(done);
		// The running download's .temp file (300000 bytes) and the finished apk (200000 bytes)
		// belong to the records inserted above.
		File temp = file(running.getLocalPath() + ".temp", 300000);
		File apk = file(done.getLocalPath(), 200000);
		// The unrecorded files: 1048576 + 524288 = 1572864 bytes, which is 1.5 MiB and is shown as
		// "1.50M". The two download files above are left out of that sum.
		File old = file(Constant.apkPath + "old.apk", 1048576);
		File unzipped = file(Constant.ZIP_PATH + "1001/data.obb", 524288);

		View page = settings();
		TextView size = (TextView) page.findViewById(R.id.set_clear_cache_size);
		// The size is worked out off the main thread, so the wait is for the text to be filled.
		Host.waitFor("cache size", 15000, () -> size.getText().length() > 0);
		assertEquals("1.50M", size.getText().toString());
		page.findViewById(R.id.set_clear_cache).performClick();
		// After the clear the size reads "0.0M" and the toast reports the cleared 1.50M. The
		// unrecorded files are gone and the download files remain.
		Host.waitFor("clear", 15000, () -> "0.0M".equals(size.getText().toString()));
		assertEquals("已清理1.50M缓存", ShadowToast.getTextOfLatestToast());
		assertFalse(old.exists());
		assertFalse(unzipped.exists());
		assertTrue(temp.exists());
		assertTrue(apk.exists());
	}

	static View settings() {
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.settingBtn).performClick();
		// Page 2 of the pager, found by the tag FragmentPagerAdapter gives it.
		return my.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":2").getView();
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	static String stored() {
		SharedPreferences setting = SettingsUtil.getPreferences();
		List<Boolean> values = new ArrayList<Boolean>();
		for (String key : KEYS) {
			// An absent key yields null, so a switch never written differs from one stored as
			// false.
			values.add(setting.contains(key) ? setting.getBoolean(key, false) : null);
		}
		return values.toString();
	}

	static File file(String path, int bytes) throws Exception {
		File f = new File(path);
		// Writes the given number of zero bytes, creating missing parent folders.
		FileUtils.writeByteArrayToFile(f, new byte[bytes]);
		return f;
	}
}
