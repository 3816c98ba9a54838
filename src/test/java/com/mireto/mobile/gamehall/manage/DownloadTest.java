/*
 * Robolectric tests that drive a game download from start to finish: a list's button through to
 * the installer, resuming from a partial file, the self-update task, a database upgrade, listener
 * rounds while screens join or leave, and the state codes. Each test runs against the stub server,
 * with the app's statics reset before and after. Downloads.Hold stalls the worker mid-file so a
 * test can look at the in-between state. Host.waitFor idles the main looper while it polls. The
 * helpers inRound, whole, state and row serve the tests.
 */
package com.mireto.mobile.gamehall.manage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.db.DownloadRightNowContract;
import com.mireto.mobile.gamehall.db.DownloadSuccessContract;
import com.mireto.mobile.gamehall.db.GameHallDbHelper;
import com.mireto.mobile.gamehall.db.MyGamesContract;
import com.mireto.mobile.gamehall.homepagetopcontrol.HomePageTopControl;
import com.mireto.mobile.gamehall.host.Downloads;
import com.mireto.mobile.gamehall.host.Host;
import com.mireto.mobile.gamehall.net.AppLoadTask;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.net.apk.DownloadApkSizeChange;
import com.mireto.mobile.gamehall.net.apk.LoadApkManager;
import com.mireto.mobile.gamehall.net.apk.LoadApkMessagePool;
import com.mireto.mobile.gamehall.utils.SettingsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Before
	public void setUp() {
		Host.server();
		Downloads.reset();
	}

	@After
	public void tearDown() {
		// Reset runs after the test as well, so a test that fails midway still leaves no queued
		// download or rows for the next one.
		Downloads.reset();
	}

	/** A list's download button: the mobile-data question, progress in the list, the file, the finished row, the sound and the installer. */
	@Test
	public void downloadButtonAsksOnMobileDataThenFetchesTheGameAndOpensTheInstaller() throws Exception {
		// Saved here and restored in the finally block, because the zone is JVM-wide and would
		// leak into later tests.
		TimeZone zone = TimeZone.getDefault();
		// the notice sound is quiet from 00:00 to 08:00: let it be noon here
		TimeZone.setDefault(TimeZone.getTimeZone("GMT" + String.format("%+d", 12 - LocalTime.now(ZoneOffset.UTC).getHour())));
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		// Every shadow MediaPlayer created is collected here, so the end of the test can check
		// that exactly one was made.
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Registers the default notification URI as a known 500 ms media, so the shadow player can
		// prepare that source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
		try {
			GameBeans.Game game = Host.game(1010);
			// setup() takes the activity through create, start and resume, so its list begins
			// loading.
			HomePageTopControl everyone = Robolectric.buildActivity(HomePageTopControl.class,
					new Intent(RuntimeEnvironment.getApplication(), HomePageTopControl.class).putExtra("homepage_key", 9)).setup().get();
			// A one-element array lets the lambda hand back the row it found.
			View[] row = new View[1];
			Host.waitFor("the list", 60000, () -> (row[0] = row(everyone.getWindow().getDecorView(), game.getGame_name())) != null);
			TextView button = (TextView) row[0].findViewById(R.id.gdetail_bottom_textview_two);
			assertEquals("下载", button.getText().toString());

			// The Hold is made before the click, so the worker stalls past 256 KB, after the row's
			// sizes are written and before the file completes.
			Downloads.Hold slow = new Downloads.Hold(game);
			row[0].findViewById(R.id.progress_and_button_two).performClick();
			Dialog ask = ShadowDialog.getLatestDialog();
			assertEquals("当前没有连接wifi网络，下载游戏会使用手机流量，确定下载吗",
					((TextView) ask.findViewById(R.id.nt_dialog_content)).getText().toString());
			// Nothing is queued until the mobile-data question is confirmed.
			assertNull(DownloadRightNowContract.query(game.getId()));
			ask.findViewById(R.id.nt_nomal_dialog_right_button).performClick();
			slow.await();
			assertNotNull(DownloadRightNowContract.query(game.getId()));
			// The button shows a percentage while the download runs, for example "42%".
			Host.waitFor("progress in the list", 15000, () -> button.getText().toString().matches("\\d+%"));
			// Pauses the Hold's own pool and lets the stalled worker finish.
			slow.release();

			File apk = new File(game.getLocalPath());
			// peek leaves the intent in place; the get on the next line then takes it.
			Host.waitFor("the installer", 30000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals(apk.getPath(), install.getData().getPath());
			assertEquals(669000, apk.length());
			// On completion the game moves from the running table to the finished table.
			assertNull(DownloadRightNowContract.query(game.getId()));
			assertNotNull(DownloadSuccessContract.query(game.getId()));
			Host.waitFor("the finished button", 15000, () -> "安装".equals(button.getText().toString()));
			// One player, started, means the notice sound played once.
			assertEquals(1, players.size());
			assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		} finally {
			TimeZone.setDefault(zone);
			ShadowMediaPlayer.setCreateListener(null);
		}
	}

	/**
	 * A .temp file left by an earlier run: the worker asks only for the rest (RANGE) and keeps the bytes it has;
	 * from a server that ignores RANGE (200, the whole file) it keeps only the server's file.
	 */
	@Test
	public void aDownloadResumesFromItsPartialFile() throws Exception {
		GameBeans.Game game = Host.game(1003);
		byte[] whole = whole(game);
		// 100000 bytes that the server never sends, so the test can tell kept bytes from fetched
		// ones.
		byte[] had = new byte[100000];
		Arrays.fill(had, (byte) 7); // not the server's bytes: they must stay
		File apk = new File(game.getLocalPath());
		Files.write(Paths.get(apk.getPath() + ".temp"), had);

		LoadManager.loadApk(game, null);
		Host.waitFor("the file", 30000, () -> apk.exists() && DownloadSuccessContract.query(game.getId()) != null);
		byte[] got = Files.readAllBytes(apk.toPath());
		// With N server bytes, the worker fetches only N − 100000, starting at offset 100000, and
		// appends them after the 7s.
		assertEquals(whole.length, got.length);
		assertArrayEquals(had, Arrays.copyOf(got, had.length));
		assertArrayEquals(Arrays.copyOfRange(whole, had.length, whole.length), Arrays.copyOfRange(got, had.length, got.length));

		GameBeans.Game other = Host.game(1012);
		File otherApk = new File(other.getLocalPath());
		// Any apk left by an earlier test is removed, so exists() waits for the new file.
		otherApk.delete();
		Files.write(Paths.get(otherApk.getPath() + ".temp"), had);
		// The "?whole" query makes the stub answer 200 with the whole file; whole() strips it to
		// get the reference bytes.
		other.setDownload_addr(other.getDownload_addr() + "?whole");
		LoadManager.loadApk(other, null);
		Host.waitFor("the other file", 30000, () -> otherApk.exists() && DownloadSuccessContract.query(other.getId()) != null);
		// Here the 7s are gone and the file equals the server's bytes exactly.
		assertArrayEquals(whole(other), Files.readAllBytes(otherApk.toPath()));
	}

	/** The self-update task given a game: a server that ignores RANGE replaces the partial file, and the installer opens the file saved. */
	@Test
	public void theUpdateTaskSavesTheServersFileAndOpensItInTheInstaller() throws Exception {
		GameBeans.Game game = Host.game(1012);
		File apk = new File(game.getLocalPath());
		apk.delete();
		// The partial file is zeros; the server ignores RANGE, so none of these bytes may survive.
		Files.write(Paths.get(apk.getPath() + ".temp"), new byte[100000]);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The arguments are the address and the version name.
		new AppLoadTask(activity, game).execute(game.getDownload_addr() + "?whole", game.getApp_version_name());
		Host.waitFor("the installer", 30000, () -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(apk.getPath(), shadowOf(activity).getNextStartedActivity().getData().getPath());
		assertArrayEquals(whole(game), Files.readAllBytes(apk.toPath()));
	}

	/** A database of an older version: the upgrade makes the three tables anew, so they keep rows again. */
	@Test
	public void anUpgradedDatabaseKeepsRows() throws Exception {
		GameHallDbHelper helper = GameHallDbHelper.getDbHelper();
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction(); // as SQLiteOpenHelper runs it, so the idle workers see the tables throughout
		try {
			// The upgrade rebuilds the three tables. An insert and a query on each below show that
			// rows are stored again.
			helper.onUpgrade(db, 1, 2);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		GameBeans.Game game = Host.game(1003);
		DownloadItem item = new DownloadItem();
		item.setBaseGame(game);
		DownloadRightNowContract.insert(item);
		DownloadSuccessContract.insert(game);
		MyGamesContract.insert(game);
		assertNotNull(DownloadRightNowContract.query(game.getId()));
		assertNotNull(DownloadSuccessContract.query(game.getId()));
		assertNotNull(MyGamesContract.query(game.getId()));
	}

	/** Screens that come or leave while a worker tells the screens of a download or of the queue's size: the worker's round goes on to the end and misses no one. */
	@Test
	public void screensComingOrLeavingWhileAWorkerTellsThemBreakNoRound() throws Exception {
		GameBeans.Game game = Host.game(1003);
		DownloadItem item = new DownloadItem();
		item.setBaseGame(game);
		game.setState("3");
		// 300 × 1024 = 307200 is over Hold's 262144 threshold, and state is "3", so
		// Hold.onDownloading stalls the worker inside this publish.
		item.setLoadSize(300 * 1024);
		Downloads.Hold first = new Downloads.Hold(game);
		Downloads.Hold[] second = new Downloads.Hold[1];
		Throwable[] failed = new Throwable[1];
		// While the worker is held, a screen's thread registers a second Hold; any throwable from
		// the worker lands in failed[0].
		inRound(() -> LoadApkMessagePool.publicDownloadItemState(item), first::await, () -> second[0] = new Downloads.Hold(game), first::release, failed);
		// Releases the second Hold too, so no worker stays held after this round.
		second[0].release();
		assertNull(failed[0]);

		CountDownLatch inside = new CountDownLatch(1), go = new CountDownLatch(1);
		List<Thread> told = new ArrayList<>();
		// Only the thread named "worker" stalls here, so removing this listener from the screen
		// thread is not held up by it.
		DownloadApkSizeChange slow = n -> {
			if (Thread.currentThread().getName().equals("worker")) {
				inside.countDown();
				try {
					go.await(30, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		}, next = n -> told.add(Thread.currentThread()), last = n -> {
		};
		for (DownloadApkSizeChange l : new DownloadApkSizeChange[] { slow, next, last })
			LoadApkManager.regListenerLoadApk(l);
		// The screen removes slow while slow is running. The check at the end is that next, the
		// listener after it, still ran on the worker.
		Thread worker = inRound(LoadApkManager::publicDownloadChange, inside::await, () -> LoadApkManager.removeListenerLoadApk(slow), go::countDown, failed);
		// Unregistered so they do not outlive the test.
		LoadApkManager.removeListenerLoadApk(next);
		LoadApkManager.removeListenerLoadApk(last);
		assertNull(failed[0]);
		assertTrue(told.contains(worker));
	}

	/**
	 * Unlike Runnable, a Step may throw checked exceptions, such as the one CountDownLatch.await
	 * declares.
	 */
	interface Step {
		void run() throws Exception;
	}

	/** Runs round in a worker; once it is inside, a screen's thread runs screen until it ends or waits for the worker; then release. */
	static Thread inRound(Step round, Step inside, Runnable screen, Runnable release, Throwable[] failed) throws Exception {
		Thread worker = new Thread(() -> {
			try {
				round.run();
			} catch (Throwable t) {
				failed[0] = t;
			}
		}, "worker");
		worker.start();
		inside.run();
		Thread ui = new Thread(screen);
		ui.start();
		// BLOCKED means the screen thread is waiting for a monitor, most likely one the worker
		// holds. The loop polls every 10 ms until that happens or the screen ends.
		while (ui.isAlive() && ui.getState() != Thread.State.BLOCKED)
			Thread.sleep(10);
		release.run();
		// Both joins are bounded at 30 s, so a stuck thread fails the assertions rather than
		// hanging the run.
		worker.join(30000);
		ui.join(30000);
		return worker;
	}

	static byte[] whole(GameBeans.BaseGame game) throws Exception {
		try (InputStream in = new URL(game.getDownload_addr().replace("?whole", "")).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * The state a game has after each step, with one worker as the setting says: 1 new, 3 downloading while
	 * another waits (2), 4 paused, 5 downloaded, 6 installed, 7 an older version installed.
	 */
	@Test
	public void aGameStateFollowsEachStepWithAsManyWorkersAsTheSettingSays() throws Exception {
		// With one worker allowed, a second download has to wait behind the first.
		SettingsUtil.setDownloadingCounnt(1);
		GameBeans.Game first = Host.game(1010), second = Host.game(1003);
		assertEquals("1", state(second));
		Downloads.Hold slow = new Downloads.Hold(first);
		LoadManager.loadApk(first, null);
		slow.await();
		// The first game is still stalled by the Hold, so the second is queued with state 2.
		LoadManager.loadApk(second, null);
		assertEquals("3", state(first));
		assertEquals("2", state(second));
		// Stopping a waiting game marks it paused (4).
		LoadManager.stopLoadApk(second);
		assertEquals("4", state(second));
		slow.release();
		Host.waitFor("the first game", 30000, () -> "5".equals(state(first)));

		LoadManager.loadApk(second, null);
		Host.waitFor("the second game", 30000, () -> "5".equals(state(second)));
		// An installed package with the same version gives 6; the next install, with a different
		// version name, gives 7.
		Host.install(second.getApkpackage(), second.getGame_name(), second.getApp_version_name(), 0);
		assertEquals("6", state(second));
		Host.install(second.getApkpackage(), second.getGame_name(), "2.9.9", 0);
		assertEquals("7", state(second));
	}

	static String state(GameBeans.BaseGame game) {
		// getItemState writes the computed state into the game object, which is read back next.
		LoadManager.getItemState(game);
		return game.getState();
	}

	/** The row (a list's child) that names the game. */
	static View row(View v, String name) {
		// A shown ViewGroup that is a direct child of a ListView is a row. It is matched only by
		// its own name view and never searched deeper.
		if (v.getParent() instanceof ListView && v instanceof ViewGroup && v.isShown()) {
			TextView n = (TextView) v.findViewById(R.id.gcenter_sc_glist_gname);
			return n != null && name.equals(n.getText().toString()) ? v : null;
		}
		// Other groups are searched depth-first in child order, and the first match wins.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = row(((ViewGroup) v).getChildAt(i), name);
				if (r != null)
					return r;
			}
		// Null for a leaf view, or when no row names the game.
		return null;
	}
}
