/*
 * Drives the downloads tab of ManageActivity under Robolectric. It queues real downloads through
 * LoadManager and reads the tab's list back through the static row helper. Timing is steered in
 * two ways. LoadApkThreadPool.measureDownloadingThread sets how many transfers may run: 0 keeps a
 * new job waiting, 1 lets it start. A Downloads.Hold made for a game before it is queued is
 * awaited once its transfer is reached and released later, so a row can be inspected mid-download.
 * Downloads.reset() runs before and after every test so each test starts from the same shared
 * download state.
 */
package com.mireto.mobile.gamehall.manage;

import static com.mireto.mobile.gamehall.host.Downloads.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.db.DownloadRightNowContract;
import com.mireto.mobile.gamehall.db.DownloadSuccessContract;
import com.mireto.mobile.gamehall.homepagetopcontrol.HomePageTopControl;
import com.mireto.mobile.gamehall.host.Downloads;
import com.mireto.mobile.gamehall.host.Host;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.net.apk.LoadApkThreadPool;
import com.mireto.mobile.gamehall.utils.SettingsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTabTest {

	@Before
	public void setUp() {
		Host.server();
		Downloads.reset();
	}

	@After
	public void tearDown() {
		Downloads.reset();
	}

	/** The tab "任务": empty, then a running game with its progress and a finished one that installs, then opens once installed. */
	@Test
	public void theTaskTabShowsRunningAndFinishedGamesAndActsOnThem() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<ManageActivity> controller = Robolectric.buildActivity(ManageActivity.class, new Intent(app, ManageActivity.class)).setup();
		ManageActivity tab = controller.get();
		// With nothing queued, the empty view is visible and the task badge reads 0.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.nt_list_empty).getVisibility());
		assertEquals("0", text(tab, R.id.inner_nav_top_task_num));
		// a download's failure is told to the empty tab too
		app.sendBroadcast(new Intent("com.mireto.mobile.gamehall_ApkDownFail"));
		// The broadcast is only delivered when the main looper runs, so idling it makes the empty
		// tab handle the failure before the next click.
		shadowOf(Looper.getMainLooper()).idle();
		tab.findViewById(R.id.nt_peple_download).performClick();
		Intent everyone = shadowOf(tab).getNextStartedActivity();
		assertEquals(HomePageTopControl.class.getName(), everyone.getComponent().getClassName());
		// The default of -1 makes a missing homepage_key extra fail the check instead of passing
		// silently.
		assertEquals(9, everyone.getIntExtra("homepage_key", -1));

		// With auto-install off, the finished game stays in the list waiting for a manual install,
		// which the 等待安装 check below depends on.
		SettingsUtil.setAutoInstall(false);
		GameBeans.Game done = Host.game(1012), running = Host.game(1010);
		LoadManager.loadApk(done, null);
		// loadApk works in the background, so the test polls the success table until the first
		// game's record exists before queuing the second.
		Host.waitFor("the first game", 30000, () -> DownloadSuccessContract.query(done.getId()) != null);
		// A cap of 0 keeps the second game from starting until the cap is raised to 1, after the
		// tab has been paused and resumed with the task already queued.
		LoadApkThreadPool.measureDownloadingThread(0);
		// held before it is queued: a worker still ending its last job may take it at once
		Downloads.Hold slow = new Downloads.Hold(running);
		LoadManager.loadApk(running, null);
		controller.pause().resume();
		LoadApkThreadPool.measureDownloadingThread(1);
		slow.await();
		// A one-element array lets the polling lambda hand the found row out, because a lambda may
		// only capture effectively final locals.
		View[] row = new View[1];
		// The pattern accepts any 0.xx MB against a total of 0.64MB, which is the 669000-byte file
		// of game 1010 shown in MB: 669000 / 1048576 ≈ 0.638, rounded to 0.64.
		Host.waitFor("the running row", 15000, () -> (row[0] = row(tab, running.getGame_name())) != null
				&& text(row[0], R.id.tV_proportion).matches("0\\.\\d\\dMB/0\\.64MB"));
		assertTrue(text(row[0], R.id.tv_speed).matches("\\d+K/s\\s*"));
		assertTrue(((ProgressBar) row[0].findViewById(R.id.lin_cover)).getProgress() > 0);
		assertEquals("暂停", text(row[0], R.id.download_button));
		assertNotNull(((ImageView) row[0].findViewById(R.id.reale_logo)).getDrawable());
		// Only the running game counts on the badge; the finished one does not.
		assertEquals("1", text(tab, R.id.inner_nav_top_task_num));

		View finished = row(tab, done.getGame_name());
		assertEquals("等待安装", text(finished, R.id.version));
		assertEquals("安装", text(finished, R.id.bt_isinstall));
		finished.findViewById(R.id.bt_isinstall).performClick();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The installer intent's data path must be the finished game's local file.
		assertEquals(done.getLocalPath(), install.getData().getPath());

		// Releasing the hold lets the second transfer complete; it is finished once its row
		// carries the install button.
		slow.release();
		Host.waitFor("both finished", 30000, () -> row(tab, running.getGame_name()) != null
				&& row(tab, running.getGame_name()).findViewById(R.id.bt_isinstall) != null);
		// With both tasks finished the badge drops to 0.
		assertEquals("0", text(tab, R.id.inner_nav_top_task_num));
		// The game is registered as installed, then the pause/resume lets the tab re-check it, so
		// the row reads 已安装 and its button launches the game by package.
		Host.install(done.getApkpackage(), done.getGame_name(), done.getApp_version_name(), 0);
		controller.pause().resume();
		Host.waitFor("the installed row", 15000, () -> "已安装".equals(text(row(tab, done.getGame_name()), R.id.version)));
		row(tab, done.getGame_name()).findViewById(R.id.bt_isinstall).performClick();
		assertEquals(done.getApkpackage(), shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
	}

	/** "暂停" stops the transfer and keeps the partial file; "继续" asks about mobile data again and fetches only the rest. */
	@Test
	public void pauseKeepsThePartialFileAndContinueFetchesTheRest() throws Exception {
		GameBeans.Game game = Host.game(1010);
		// Same ordering as above: the hold and cap 0 are in place before queuing, and raising the
		// cap to 1 after the tab exists starts the held transfer.
		LoadApkThreadPool.measureDownloadingThread(0);
		Downloads.Hold slow = new Downloads.Hold(game);
		LoadManager.loadApk(game, null);
		ManageActivity tab = Robolectric.buildActivity(ManageActivity.class, new Intent(RuntimeEnvironment.getApplication(), ManageActivity.class)).setup().get();
		LoadApkThreadPool.measureDownloadingThread(1);
		slow.await();
		Host.waitFor("the running row", 15000, () -> "暂停".equals(text(row(tab, game.getGame_name()), R.id.download_button)));
		row(tab, game.getGame_name()).findViewById(R.id.download_button).performClick();
		assertEquals("继续", text(row(tab, game.getGame_name()), R.id.download_button));
		// Releasing only after the click means the worker sees the pause while its transfer is
		// still open.
		slow.release();
		File temp = new File(game.getLocalPath() + ".temp");
		// the row says 已暂停 at the click; the worker has stopped once it wrote out its buffer and saved its size
		Host.waitFor("the paused row", 15000, () -> "已暂停".equals(text(row(tab, game.getGame_name()), R.id.tV_proportion))
				&& temp.length() == DownloadRightNowContract.query(game.getId()).getLoadSize());
		byte[] part = Files.readAllBytes(temp.toPath());
		// The partial file must be more than 256 KiB (262144 bytes) and less than the full 669000
		// bytes, showing the pause landed mid-transfer.
		assertTrue(part.length > 256 * 1024 && part.length < 669000);
		assertEquals(part.length, DownloadRightNowContract.query(game.getId()).getLoadSize());
		assertEquals("4", DownloadTest.state(game));
		// The final file name is not written while the task is paused; only the .temp file exists.
		assertFalse(new File(game.getLocalPath()).exists());

		row(tab, game.getGame_name()).findViewById(R.id.download_button).performClick();
		// Continuing shows the mobile-data dialog again, and its right button lets the transfer go
		// on.
		ShadowDialog.getLatestDialog().findViewById(R.id.nt_nomal_dialog_right_button).performClick();
		Host.waitFor("the finished row", 30000, () -> row(tab, game.getGame_name()) != null
				&& row(tab, game.getGame_name()).findViewById(R.id.bt_isinstall) != null);
		byte[] whole = Files.readAllBytes(Paths.get(game.getLocalPath()));
		assertEquals(669000, whole.length);
		// The final file's first part.length bytes must equal the kept partial file, so the
		// resumed transfer appended to it rather than starting over.
		assertArrayEquals(part, Arrays.copyOf(whole, part.length));
		// On completion the .temp file is gone, leaving only the final file.
		assertFalse(temp.exists());
	}

	/** The X deletes one task after asking, with its file; a long press selects several, and delete removes those rows and files only. */
	@Test
	public void deletingTasksRemovesTheirRowsAndFilesOnly() throws Exception {
		SettingsUtil.setAutoInstall(false);
		GameBeans.Game one = Host.game(1003), picked = Host.game(1012), kept = Host.game(1019), queued = Host.game(1010);
		// Each game is downloaded in turn, and the next starts only after the previous one's
		// success record exists.
		for (GameBeans.Game game : new GameBeans.Game[] { one, picked, kept }) {
			LoadManager.loadApk(game, null);
			Host.waitFor(game.getGame_name(), 30000, () -> DownloadSuccessContract.query(game.getId()) != null);
		}
		// kept: the upgrade of an older version installed (state 7), so the tab does not show it
		Host.install(kept.getApkpackage(), kept.getGame_name(), "1.0.0", 0);
		// A cap of 0 keeps the fourth game queued, so the tab shows it as an unfinished task.
		LoadApkThreadPool.measureDownloadingThread(0);
		// A 1000-byte .temp file written before queuing gives the queued task a partial file,
		// which the bulk delete must remove.
		Files.write(Paths.get(queued.getLocalPath() + ".temp"), new byte[1000]);
		LoadManager.loadApk(queued, null);
		ManageActivity tab = Robolectric.buildActivity(ManageActivity.class, new Intent(RuntimeEnvironment.getApplication(), ManageActivity.class)).setup().get();
		Host.waitFor("the rows", 15000, () -> row(tab, queued.getGame_name()) != null && row(tab, one.getGame_name()) != null);
		// kept is finished on disk but not listed, so it must stay untouched by the deletes below.
		assertNull(row(tab, kept.getGame_name()));

		row(tab, one.getGame_name()).findViewById(R.id.success_cha).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否删除任务记录?", ((TextView) ask.findViewById(R.id.tvcontent_up)).getText().toString());
		// button2 confirms the delete; the row, its success record and its file must all go.
		ask.findViewById(R.id.button2).performClick();
		Host.waitFor("one row fewer", 15000, () -> row(tab, one.getGame_name()) == null);
		assertNull(DownloadSuccessContract.query(one.getId()));
		assertFalse(new File(one.getLocalPath()).exists());

		// A long press enters selection mode with that row counted; in that mode a tap on another
		// row adds it to the selection.
		row(tab, queued.getGame_name()).findViewById(R.id.content_view).performLongClick();
		assertEquals("已选中 1 个", text(tab, R.id.nt_main_nav_select_num));
		row(tab, picked.getGame_name()).findViewById(R.id.Lin_my_pop).performClick();
		assertEquals("已选中 2 个", text(tab, R.id.nt_main_nav_select_num));
		tab.findViewById(R.id.nt_main_nav_select_del).performClick();
		Host.waitFor("the empty tab", 15000, () -> tab.findViewById(R.id.nt_list_empty).getVisibility() == View.VISIBLE);
		assertNull(DownloadRightNowContract.query(queued.getId()));
		assertNull(DownloadSuccessContract.query(picked.getId()));
		assertFalse(new File(queued.getLocalPath() + ".temp").exists());
		assertFalse(new File(picked.getLocalPath()).exists());
		// The unlisted kept game keeps both its record and its file after the bulk delete.
		assertNotNull(DownloadSuccessContract.query(kept.getId()));
		assertTrue(new File(kept.getLocalPath()).exists());
	}

	/** The shown row of the downloads list that names the game. */
	static View row(ManageActivity tab, String name) {
		// Only the list's current child views are scanned, so a row scrolled out of view returns
		// null just like a missing game. Rows title the game in either R.id.name or R.id.name_my,
		// depending on their layout.
		ListView list = (ListView) tab.findViewById(R.id.downloadList);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView n = (TextView) row.findViewById(row.findViewById(R.id.name) != null ? R.id.name : R.id.name_my);
			if (n != null && name.equals(n.getText().toString()))
				return row;
		}
		return null;
	}
}
