package com.mireto.mobile.gamehall.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.host.Host;
import com.mireto.mobile.gamehall.network.Nt_HttpCache;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_MyCollect;

import org.elrivex.mini.ui.ShareDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DetailInfoActivityTest {

	@Before
	public void setUp() {
		Host.server();
	}

	/** A game's reply that does not parse is a failure and leaves the last good reply in the offline cache. */
	@Test
	public void aGarbledReplyKeepsTheLastGoodOneCached() {
		// The URL the detail request for id 1003 is cached under.
		String url = "http://api.gamehall.example/android/info/1003.html";
		List<BeanParent> got = new ArrayList<>();
		Nt_HttpClient.requestGameDetail(got::add, "1003");
		Host.waitFor("the reply", 15000, () -> got.size() == 1);
		// Taken after the first good reply, as the value that must survive.
		String good = Nt_HttpCache.getCache(url);
		// The server garbles this path until the finally resets it, so later tests get good
		// replies.
		Host.server().garbled = "/android/info/1003.html";
		try {
			Nt_HttpClient.requestGameDetail(got::add, "1003");
			Host.waitFor("the garbled reply", 15000, () -> got.size() == 2);
		} finally {
			Host.server().garbled = null;
		}
		assertTrue(got.get(0).isSucess());
		assertFalse(got.get(1).isSucess());
		// The cache is unchanged: the garbled body was not stored.
		assertEquals(good, Nt_HttpCache.getCache(url));
	}

	/** The page as a banner, a search hit or a push opens it: by id and package. */
	static Intent byId(String id, String apkpack) {
		return new Intent(RuntimeEnvironment.getApplication(), DetailInfoActivity.class).putExtra("gameid", id)
				.putExtra("apkpack", apkpack);
	}

	/** Starts the page and waits until its details tab shows the game from the server. */
	static DetailInfoActivity open(Intent intent) {
		DetailInfoActivity a = Robolectric.buildActivity(DetailInfoActivity.class, intent).setup().get();
		// The game name is filled only after the server's reply.
		waitFor("details", () -> text(a, R.id.gameNameTxt).length() > 0);
		settle();
		return a;
	}

	/** Waits as the user does: the screen draws its frames (the clock moves) until the condition holds. */
	static void waitFor(String what, Callable<Boolean> condition) {
		Host.waitFor(what, 120000, () -> {
			// Each check advances the main looper by 50 ms, so posted work and animations run.
			// Without it the condition could never change.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return condition.call();
		});
	}

	/** Lets the screen lay itself out and finish its page scrolls. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Scrolls down to "people also like" and taps the second game of its first page: the page that the tap starts. */
	static Intent likedGame(DetailInfoActivity a) {
		ViewGroup like = (ViewGroup) a.findViewById(R.id.data_fragment_onw_two);
		waitFor("people also like", () -> like.getChildCount() > 0);
		// Brings the strip on screen. Touches enter at the decor view and land by window position.
		a.findViewById(R.id.gdetail_center_scrollview).scrollTo(0, 400);
		settle();
		touch(a, like, 120, 20, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	/** A finger on the screen: down at the view's (x, y), moved by dx in steps, then up. */
	static void touch(Activity a, View v, float x, float y, float dx) {
		int[] at = new int[2];
		// Window coordinates, because the events are dispatched at the decor view.
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		// Seven events 10 ms apart: down, five moves, up. With dx 0 this is a tap; with dx -240
		// the finger moves 240 px left, e.g. from x 300 to 60.
		for (int i = 0; i <= 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, at[0] + x + dx * i / 6, at[1] + y, 0));
			// Idles after each event so work posted by the views runs before the next one.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void pageOpenedByIdAndFromARow() {
		DetailInfoActivity a = open(byId("1006", "com.example.xianxia"));
		assertEquals("仙侠奇缘 1.0.5 角色扮演 3.00M", text(a, R.id.gameNameTxt) + " " + text(a, R.id.gdetail_gitem_frag_gname) + " "
				+ text(a, R.id.gdetail_gitem_frag_gsize) + " " + text(a, R.id.head_size));
		TextView description = (TextView) a.findViewById(R.id.content_tv);
		// The description starts folded at two lines, and a tap unfolds it fully.
		assertEquals(2, description.getMaxLines());
		description.performClick();
		assertEquals(Integer.MAX_VALUE, description.getMaxLines());

		// A tap on the second screenshot opens the gallery there; a swipe scrolls the row, not the tabs.
		View shots = a.findViewById(R.id.gdetail_preview_horizonlistview);
		// (135, 50) falls inside the second screenshot.
		touch(a, shots, 135, 50, 0);
		Intent gallery = shadowOf(a).getNextStartedActivity();
		ViewGroup full = (ViewGroup) Robolectric.buildActivity(FullScreenGalleryActivity.class, gallery).setup().get()
				.findViewById(android.R.id.content);
		AdapterView<?> pictures = (AdapterView<?>) full.getChildAt(0);
		assertEquals(3, pictures.getCount());
		// The gallery opens on the tapped picture, the second of three.
		assertEquals("http://img.example/shot/1006_2.png", pictures.getSelectedItem());
		touch(a, shots, 300, 50, -240);
		assertTrue(shots.getScrollX() > 0);
		// The swipe was taken by the strip, so the pager stays on its first tab.
		assertEquals(0, a.mFragmentViewPager.getCurrentItem());

		// People also like: a tap on the second game of the first page opens it.
		assertEquals("1003", likedGame(a).getStringExtra("gameid"));

		// Comments tab: the game's comments.
		a.findViewById(1000).performClick();
		ListView comments = (ListView) a.findViewById(R.id.listView1_twofragmetn);
		waitFor("comments", () -> comments.findViewById(R.id.tVname) != null);
		assertEquals("剑客", ((TextView) comments.findViewById(R.id.tVname)).getText().toString());

		// Recommended tab: its rows are still there when the user comes back to it; a tap on one opens
		// that game's page, which shows it, and its empty comments.
		a.findViewById(2000).performClick();
		ListView rows = (ListView) a.findViewById(R.id.nt_loading_more_list);
		waitFor("recommended", () -> rows.findViewById(R.id.single_layout) != null);
		// Leaves the recommended tab and comes back to check its rows survive.
		a.findViewById(0).performClick();
		settle();
		a.findViewById(2000).performClick();
		settle();
		rows.findViewById(R.id.single_layout).performClick();
		DetailInfoActivity b = open(shadowOf(a).getNextStartedActivity());
		assertEquals("僵尸快跑", text(b, R.id.gameNameTxt));
		b.findViewById(1000).performClick();
		waitFor("no comments", () -> b.findViewById(R.id.pinlun_null).getVisibility() == View.VISIBLE);
	}

	@Test
	public void collectAndCancelAreKeptForANewPage() {
		Application app = RuntimeEnvironment.getApplication();
		DetailInfoActivity a = open(byId("1001", "com.example.xiaoxiao"));
		a.findViewById(R.id.collectBtn).performClick();
		assertEquals(app.getString(R.string.collect_succ), ShadowToast.getTextOfLatestToast());
		assertEquals("开心消消乐园", Nt_MyCollect.getGames().get(0).getGame_name());

		// A fresh page reads the stored state: collect hidden, cancel shown.
		DetailInfoActivity b = open(byId("1001", "com.example.xiaoxiao"));
		assertEquals(View.GONE, b.findViewById(R.id.collectBtn).getVisibility());
		b.findViewById(R.id.cancelBtn).performClick();
		assertEquals(app.getString(R.string.collect_cancel), ShadowToast.getTextOfLatestToast());
		assertEquals(0, Nt_MyCollect.getGames().size());

		// After the cancel, a fresh page offers collect again.
		DetailInfoActivity c = open(byId("1001", "com.example.xiaoxiao"));
		assertEquals(View.VISIBLE, c.findViewById(R.id.collectBtn).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.cancelBtn).getVisibility());
	}

	@Test
	public void collectAndShareTakeThePagesOwnGameAfterAnotherPageWasOpenedAndClosed() {
		DetailInfoActivity a = open(byId("1001", "com.example.xiaoxiao"));
		// Another game's page opens and closes in between. a must still collect and share its own
		// game, 1001.
		DetailInfoActivity other = open(likedGame(a));
		assertEquals("极速赛车3D", text(other, R.id.gameNameTxt));
		other.onBackPressed();
		settle();

		a.findViewById(R.id.collectBtn).performClick();
		assertEquals("开心消消乐园", Nt_MyCollect.getGames().get(0).getGame_name());
		a.findViewById(R.id.shareBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
		ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The chooser wraps the send intent under EXTRA_INTENT.
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The shared text is the game's name and a comma, then a space and its info page link.
		assertTrue(shared, shared.startsWith("开心消消乐园,") && shared.endsWith(" http://www.gamesite.example/m-android/info/1001"));
	}

	/** The preview strip's helper turns a landscape picture upright. */
	@Test
	public void rotateTurnsALandscapePictureUpright() {
		Bitmap turned = TempAdapter.rotatebm(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888), 90);
		// 300x100 turned by 90 comes back 105x158, not a plain 100x300 swap, so the helper scales
		// as well as rotates.
		assertEquals("105x158", turned.getWidth() + "x" + turned.getHeight());
	}

	@Test
	public void finishedDownloadIsInstalled() {
		DetailInfoActivity a = open(byId("1001", "com.example.xiaoxiao"));
		a.findViewById(R.id.nt_download_process).performClick();
		// Off Wi-Fi the page asks first; the user goes on.
		Dialog mobileData = ShadowDialog.getLatestDialog();
		assertTrue(mobileData.isShowing());
		// The right button goes on with the download over mobile data.
		mobileData.findViewById(R.id.nt_nomal_dialog_right_button).performClick();
		Application app = RuntimeEnvironment.getApplication();
		Intent[] installer = new Intent[1];
		// The installer is started from the application, not the activity.
		waitFor("installer", () -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		File apk = new File(installer[0].getData().getPath());
		// The file is package_version.apk with the server's full size.
		assertTrue(apk.getName().equals("com.example.xiaoxiao_2.1.0.apk") && apk.length() == 1035000);
		waitFor("install label", () -> text(a, R.id.nt_download_txt).equals(app.getString(R.string.gdetail_installapk)));
		// The download engine installs it (the auto-install setting is on by default), and only once.
		settle();
		// Nothing more was started: there is no second installer.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
