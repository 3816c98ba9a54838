/*
 * Robolectric tests of the home tab and the screens it opens. openHome builds MainActivity as the
 * splash would start it and takes the embedded HomePageActivity from its local activity manager.
 * Tests then tap banners, tiles and rows and check the intents started. setUp starts the server,
 * adds a launcher, puts the device on mobile data and resets downloads. network() also points the
 * app's static connectivity manager at this test's one. Loads finish off the main thread, so waits
 * poll for up to T ms. idle() advances the main looper's clock and draws a frame, so timed banner
 * moves and list layout happen. started() takes the next started intent and checks its target
 * class.
 */
package com.mireto.mobile.gamehall.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mireto.mobile.gamehall.MainActivity;
import com.mireto.mobile.gamehall.SplashActivity;
import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.category.CategorySubActivity;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.db.DownloadRightNowContract;
import com.mireto.mobile.gamehall.detail.DetailInfoActivity;
import com.mireto.mobile.gamehall.gift.WebGiftActivity;
import com.mireto.mobile.gamehall.host.Downloads;
import com.mireto.mobile.gamehall.host.Host;
import com.mireto.mobile.gamehall.fm.SubActivityFragment;
import com.mireto.mobile.gamehall.gamecenter.TuijianAlbumSubFm;
import com.mireto.mobile.gamehall.homepagetopcontrol.HomePageTopControl;
import com.mireto.mobile.gamehall.manage.ManageActivity;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.search.SearchActivityNew;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;
import com.mireto.mobile.gamehall.view.FloatView;
import com.mireto.mobile.htm5.HtmPlayGame;
import com.mireto.mobile.htm5.HtmlCategory;

import org.elrivex.mini.ui.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The home tab (HomePageActivity with Fragment_NewNow) as MainActivity starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	/**
	 * Time limit for every wait, in milliseconds.
	 */
	static final long T = 60000;
	/**
	 * Set by openHome; tests that build other screens leave these unset or reuse them.
	 */
	MainActivity main;
	HomePageActivity home;

	@Before
	public void setUp() throws Exception {
		Host.server();
		Host.addLauncher();
		// Mobile data on and Wi-Fi off, unless a test changes it.
		network(false);
		Downloads.reset();
	}

	/** The main screen as the splash starts it, with its home tab up. */
	void openHome() {
		openHome(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	void openHome(Intent intent) {
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The tab's activity appears after setup, so it is awaited under its id "game_home".
		Host.waitFor("home tab", T, () -> main.getLocalActivityManager().getActivity("game_home") != null);
		home = (HomePageActivity) main.getLocalActivityManager().getActivity("game_home");
		// On a device a tab's activity has the group as its parent; Robolectric's activity shadow keeps its own.
		shadowOf(home).setParent(main);
	}

	/**
	 * The device's network: mobile data, or Wi-Fi, or none. The app keeps its connectivity manager in a
	 * static, which outlives a test here (a device starts the app once): it is pointed at this test's one.
	 */
	static void network(Boolean wifi) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		int[] types = { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE };
		for (int type : types) {
			// wifi true turns only TYPE_WIFI on, false turns only TYPE_MOBILE on, and null turns
			// both off.
			boolean on = wifi != null && wifi == (type == ConnectivityManager.TYPE_WIFI);
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		}
		Field f = Pipa_CommontUtils.class.getDeclaredField("mConnectivityManager");
		f.setAccessible(true);
		// The static field is set here, so the app reads this test's manager.
		f.set(null, cm);
	}

	/** Lets time pass, then draws a frame of the screen (which moves scrolling views on). */
	void idle(long ms) {
		// Runs every main-looper task that falls due within ms of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		View decor = main.getWindow().getDecorView();
		// The decor must already be laid out, because Bitmap.createBitmap rejects a zero width or
		// height.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** A finger down and up again on the middle of the view. */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// The middle of the view, in its own coordinates.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down, at the same point, so the view reads a tap. The
		// idle then runs the click the view posts.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent started(Class<? extends Activity> screen) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A null intent is compared as a null class name, so a missing start fails this assert
		// instead of throwing a NullPointerException.
		assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	static int games(ListView list) {
		// The wrapped adapter counts only the games, without the list's headers and footers.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Scrolls the list to its i-th game and returns that row as drawn. */
	View row(ListView list, int i) {
		// The selection is offset past the headers, and the idle draws the list, so child 0 is
		// then the wanted row.
		list.setSelection(list.getHeaderViewsCount() + i);
		idle(10);
		return list.getChildAt(0);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void bannerShowsTheServersBannersMovesOnEveryFiveSecondsAndOpensWhatEachNames() throws Exception {
		openHome();
		ViewPager banner = (ViewPager) home.findViewById(R.id.newnow_top_viewpage);
		// Four banners in the server's data.
		Host.waitFor("banners", T, () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 4);
		// data.json's banners: a game, a category, a web page, a game
		tap(banner);
		Intent game = started(DetailInfoActivity.class);
		// The first banner opens the detail page with the game's id and package as extras.
		assertEquals("1006", game.getStringExtra("gameid"));
		assertEquals("com.example.xianxia", game.getStringExtra("apkpack"));
		// Worked timing: after 4900 ms the pager is still on page 0; after 200 ms more (5100 in
		// all) it is on page 1.
		idle(4900);
		assertEquals(0, banner.getCurrentItem());
		idle(200);
		assertEquals(1, banner.getCurrentItem());
		tap(banner);
		Intent category = started(CategorySubActivity.class);
		assertEquals("2", category.getStringExtra("categroy"));
		assertEquals("0", category.getStringExtra("tag"));
		assertEquals("动作", category.getStringExtra("title"));
		// Each further 5100 ms moves one page: 1 to 2 here.
		idle(5100);
		assertEquals(2, banner.getCurrentItem());
		tap(banner);
		assertEquals("http://www.gamehall.example/m-android/gift/", started(WebGiftActivity.class).getStringExtra("gift_url_key"));
		idle(5100);
		// Two more moves go from 2 to 3 and then wrap to 0, since there are four banners.
		idle(5100);
		assertEquals(0, banner.getCurrentItem());
	}

	/** Re-created, as on a rotation, the home screen holds one list again, and its banners show their pictures. */
	@Test
	public void recreatedHomeHoldsOneListWhoseBannersShowTheirPictures() throws Exception {
		ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
		Host.waitFor("banners", T, () -> ((ViewPager) controller.get().findViewById(R.id.newnow_top_viewpage)).getChildCount() > 0);
		controller.recreate();
		home = controller.get();
		// After the recreate, homepage_lin holds one child, so the list is not added a second
		// time.
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.homepage_lin)).getChildCount());
		ViewPager banner = (ViewPager) home.findViewById(R.id.newnow_top_viewpage);
		Host.waitFor("banners again", T, () -> banner.getChildCount() > 0);
		ImageView picture = (ImageView) banner.getChildAt(0).findViewById(R.id.imageView1);
		Host.waitFor("the first banner's picture", T, () -> picture.getDrawable() != null);
		// The picture came from the banner's image, not from the placeholder logo resource.
		assertNotEquals(R.drawable.ic_7klogo, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	/** HomePageAdapter's banner pages: those swiped past leave the pager, and a page with no banner opens nothing. */
	@Test
	public void bannerPagesSwipedPastLeaveThePagerAndOneWithNoBannerOpensNothing() throws Exception {
		network(true);
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(screen);
		screen.setContentView(pager);
		// Five empty banner entries. The adapter must build and drop pages for null items.
		pager.setAdapter(new HomePageAdapter(screen, new ArrayList<GameBeans.HotGame>(Arrays.asList(null, null, null, null, null))));
		// Swipes to the end and back without animation, letting each step settle.
		for (int i : new int[] { 1, 2, 3, 4, 3, 2, 1, 0 }) {
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// ViewPager keeps by default one page on each side of the current one, so at page 0 only
		// pages 0 and 1 remain.
		assertEquals(2, pager.getChildCount());
		pager.getChildAt(0).performClick();
		// A page with no banner starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void recommendedListShowsItsGamesLoadsPageAfterPageToTheLastAndOpensAGame() throws Exception {
		openHome();
		ListView list = (ListView) home.findViewById(R.id.nt_loading_more_list);
		// 12 games a page.
		Host.waitFor("first page", T, () -> games(list) == 12);
		View row = row(list, 0);
		assertEquals("开心消消乐园", text(row, R.id.gcenter_sc_glist_gname));
		assertEquals("0.99M", text(row, R.id.gcenter_sc_glist_gsize));
		assertEquals("益智", text(row, R.id.type_naitang));
		assertEquals("三消闯关，轻松上手，越玩越开心。", text(row, R.id.serchinfo));
		assertEquals("下载", text(row, R.id.gdetail_bottom_textview_two));
		row.findViewById(R.id.single_layout).performClick();
		// The extra "game" holds the game as JSON; it is parsed to check the id.
		assertEquals(1001, JSON.parseObject(started(DetailInfoActivity.class).getStringExtra("game"), GameBeans.Game.class).getId());
		// 30 games, 12 a page: the end of the list brings the next page, until the third
		for (int n : new int[] { 24, 30 }) {
			// Selecting the last loaded game brings the next page, first to 24 and then to 30.
			row(list, games(list) - 1);
			Host.waitFor(n + " games", T, () -> games(list) == n);
		}
		row(list, 29);
		// At 30 the list is not extended after 3 s, and its footer view stays visible.
		idle(3000);
		assertEquals(30, games(list));
		assertEquals(View.VISIBLE, list.findViewById(R.id.gcenter_greneral_loadingtext).getVisibility());
	}

	@Test
	public void recommendedListShowsTheRetryViewWhenItsLoadFailsAndLoadsAgainOnATap() throws Exception {
		// No network, so the first load fails.
		network(null);
		openHome();
		View retry = home.findViewById(R.id.nt_listloading_fail);
		ListView list = (ListView) home.findViewById(R.id.nt_loading_more_list);
		Host.waitFor("retry view", T, () -> retry.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		// Mobile data comes back before the retry, so the second load succeeds.
		network(false);
		retry.performClick();
		Host.waitFor("first page", T, () -> games(list) == 12);
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void crackedGamesAndGameAidsTilesOpenTheirLists() throws Exception {
		openHome();
		home.findViewById(R.id.pojiegame_space).performClick();
		Intent cracked = started(HomePageTopControl.class);
		// The extra homepage_key picks the list the top screen shows.
		assertEquals(7, cracked.getIntExtra("homepage_key", -1));
		HomePageTopControl top = Robolectric.buildActivity(HomePageTopControl.class, cracked).setup().get();
		assertEquals("破解游戏", text(top, R.id.title));
		ViewGroup tabs = (ViewGroup) top.findViewById(R.id.nav_sub_itemgroup);
		// The sub-tab labels are at the even child indices 0 and 2.
		assertEquals("无限金币", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("变态私服", ((TextView) tabs.getChildAt(2)).getText().toString());
		// tagged "无限金币" in data.json: most liked first, then newest first; rows show the mod's text
		View row = firstRow(top, 0);
		assertEquals("天天跑酷", text(row, R.id.gcenter_sc_glist_gname));
		assertEquals("修改版：无限金币，全部关卡解锁。", text(row, R.id.serchinfo).trim());
		tabs.getChildAt(2).performClick();
		// After the second sub-tab is picked, page 1 of the pager holds its list.
		assertEquals("Candy Party", text(firstRow(top, 1), R.id.gcenter_sc_glist_gname));

		home.findViewById(R.id.zhuantigame_space).performClick();
		Intent aids = started(HomePageTopControl.class);
		assertEquals(8, aids.getIntExtra("homepage_key", -1));
		HomePageTopControl aid = Robolectric.buildActivity(HomePageTopControl.class, aids).setup().get();
		assertEquals("游戏辅助", text(aid, R.id.title));
		ListView albums = (ListView) aid.findViewById(R.id.gcenter_album_listview);
		// The aids list shows three albums.
		Host.waitFor("albums", T, () -> games(albums) == 3);
		View album = row(albums, 0);
		assertEquals("新游推荐", text(album, R.id.gcenter_sc_glist_gname_alb));
		assertEquals("6款游戏", text(album, R.id.gcenter_sc_glist_gsize_alb));
		album.findViewById(R.id.abl_item_lin).performClick();
		Intent opened = started(TuijianAlbumSubFm.class);
		// The album opens with its id in the extra "sid".
		assertEquals("52", opened.getStringExtra("sid"));
		TuijianAlbumSubFm sub = Robolectric.buildActivity(TuijianAlbumSubFm.class, opened).setup().get();
		assertEquals("新游推荐", text(sub, R.id.title));
		assertEquals("德州扑克", text(firstRow(sub, 0), R.id.gcenter_sc_glist_gname));
		assertEquals(6, games((ListView) sub.findViewById(R.id.nt_loading_more_list)));
	}

	@Test
	public void giftAndGameBoxTilesOpenTheirWebPages() throws Exception {
		openHome();
		int[] tiles = { R.id.biggame_space, R.id.onlingame_space };
		String[] pages = { "http://www.gamehall.example/m-android/gift/", "http://web.gamehall.example/gameBox/" };
		for (int i = 0; i < 2; i++) {
			home.findViewById(tiles[i]).performClick();
			// The started intent is reused to build the web screen it names.
			WebGiftActivity web = Robolectric.buildActivity(WebGiftActivity.class, started(WebGiftActivity.class)).setup().get();
			WebView page = (WebView) web.findViewById(R.id.other_details_webview);
			assertEquals(pages[i], shadowOf(page).getLastLoadedUrl());
			assertEquals("礼包", text(web, R.id.title));
			// the loading view shows while the page loads
			View loading = web.findViewById(R.id.web_listloading);
			// The client's callbacks are called directly: the loading view shows on start and
			// hides on finish.
			shadowOf(page).getWebViewClient().onPageStarted(page, pages[i], null);
			assertEquals(View.VISIBLE, loading.getVisibility());
			shadowOf(page).getWebViewClient().onPageFinished(page, pages[i]);
			assertEquals(View.GONE, loading.getVisibility());
		}
	}

	@Test
	public void html5StripShowsFourGamesPlaysOneAndMoreOpensTheHtml5List() throws Exception {
		openHome();
		// The fourth name is filled last, so a filled fourth name means the strip is in.
		Host.waitFor("HTML5 games", T, () -> text(home, R.id.html_tv4).length() > 0);
		int[] names = { R.id.html_tv1, R.id.html_tv2, R.id.html_tv3, R.id.html_tv4 };
		String[] games = { "2048小游戏", "跳一跳", "贪吃蛇", "打地鼠" };
		for (int i = 0; i < 4; i++)
			assertEquals(games[i], text(home, names[i]));
		// html_bottom2 plays the strip's second game, whose page address is checked below.
		home.findViewById(R.id.html_bottom2).performClick();
		ActivityController<HtmPlayGame> playing = Robolectric.buildActivity(HtmPlayGame.class, started(HtmPlayGame.class)).setup();
		HtmPlayGame play = playing.get();
		WebView page = (WebView) play.findViewById(R.id.htmlWebview);
		String url = "http://h5game.html5hall.example/play/2002.html";
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		View loading = play.findViewById(R.id.nt_listloading_content);
		assertEquals(View.VISIBLE, loading.getVisibility());
		// replay loads the game's page again; the page shows once it is in
		shadowOf(page).performSuccessfulPageLoadClientCallbacks();
		play.findViewById(R.id.html_replay).performClick();
		assertEquals(View.VISIBLE, loading.getVisibility());
		// The idle runs the work the replay posts, which hides the loading view and shows the
		// page.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, loading.getVisibility());
		assertEquals(View.VISIBLE, page.getVisibility());
		play.findViewById(R.id.html_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		// full screen: the bars go, a floating button brings them back
		play.findViewById(R.id.html_fullscreen).performClick();
		assertEquals(View.GONE, play.findViewById(R.id.html_tilteComment).getVisibility());
		assertEquals(View.GONE, play.findViewById(R.id.html_bottom).getVisibility());
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		// The floating button is a window added through the WindowManager. Its shadow lists those
		// views.
		View floating = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream().filter(v -> v instanceof FloatView).findFirst().get();
		tap(floating);
		assertEquals(View.VISIBLE, play.findViewById(R.id.html_tilteComment).getVisibility());
		assertEquals(View.VISIBLE, play.findViewById(R.id.html_bottom).getVisibility());
		// full screen through a stop (its state saved) and a later pause: one floating button; the game plays on
		play.findViewById(R.id.html_fullscreen).performClick();
		// A full stop with saved state, then a pause: the button must not be added again for
		// either.
		playing.pause().stop().saveInstanceState(new Bundle()).restart().start().resume();
		playing.pause().resume();
		assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream().filter(v -> v instanceof FloatView).count());
		assertTrue(shadowOf(page).wasOnResumeCalled());
		// a volume key leaves the game as it is; back goes a page back in the game, then leaves it
		play.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(play.isFinishing());
		// Two history entries make goBack possible once.
		shadowOf(page).pushEntryToHistory(url);
		shadowOf(page).pushEntryToHistory(url + "?level=2");
		// The first back goes back one page in the game and leaves the screen open.
		play.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(play.isFinishing());
		// With no page left to go back to, back finishes the screen.
		play.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(play.isFinishing());

		// The strip's title opens the HTML5 list.
		home.findViewById(R.id.htmltoptitle).performClick();
		HtmlCategory more = Robolectric.buildActivity(HtmlCategory.class, started(HtmlCategory.class)).setup().get();
		assertEquals("Html5游戏", text(more, R.id.title));
		View row = firstRow(more, 0);
		assertEquals("2048小游戏", text(row, R.id.gcenter_sc_glist_gname));
		assertEquals("马上玩", text(row, R.id.gdetail_bottom_textview_two));
		assertEquals(5, games((ListView) more.findViewById(R.id.nt_loading_more_list)));
	}

	/** The first row of the list on the screen's page i, once its first page is in. */
	View firstRow(SubActivityFragment screen, int i) {
		// The page's fragment must already have its view, so page i must already have been created
		// by the pager.
		Fragment page = ((FragmentStatePagerAdapter) screen.mFragmentViewPager.getAdapter()).getItem(i);
		ListView list = (ListView) page.getView().findViewById(R.id.nt_loading_more_list);
		Host.waitFor("list", T, () -> games(list) > 0);
		// Selects the first game past the headers, then lays the list out.
		list.setSelection(list.getHeaderViewsCount());
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(0);
	}

	@Test
	public void topTabsOpenTheirListsWithSubTabsBackSearchAndDownloads() throws Exception {
		// A download record inserted before the home opens, so the top screens show a count of 1.
		DownloadItem paused = new DownloadItem();
		paused.setBaseGame(Host.game(1003));
		DownloadRightNowContract.insert(paused);
		openHome();
		int[] tabs = { R.id.homegame_newest_item, R.id.homegame_nowhot_item, R.id.homegame_bibei_item, R.id.homegame_ranking_item,
				R.id.homegame_gift_item };
		// The homepage_key extra each tab sends, in the order of tabs.
		int[] keys = { 0, 1, 2, 3, 5 };
		Intent[] opened = new Intent[5];
		for (int i = 0; i < 5; i++) {
			home.findViewById(tabs[i]).performClick();
			opened[i] = started(HomePageTopControl.class);
			assertEquals(keys[i], opened[i].getIntExtra("homepage_key", -1));
		}
		HomePageTopControl newest = Robolectric.buildActivity(HomePageTopControl.class, opened[0]).setup().get();
		assertEquals("最新", text(newest, R.id.title));
		assertEquals("德州扑克", text(firstRow(newest, 0), R.id.gcenter_sc_glist_gname));

		HomePageTopControl mustHave = Robolectric.buildActivity(HomePageTopControl.class, opened[2]).setup().get();
		ViewGroup sub = (ViewGroup) mustHave.findViewById(R.id.nav_sub_itemgroup);
		assertEquals("必备游戏", ((TextView) sub.getChildAt(0)).getText().toString());
		assertEquals("必备软件", ((TextView) sub.getChildAt(2)).getText().toString());
		sub.getChildAt(2).performClick();
		assertEquals("游戏加速器", text(firstRow(mustHave, 1), R.id.gcenter_sc_glist_gname));

		// the ranking's lists keep their games when the pager comes back to one
		HomePageTopControl ranking = Robolectric.buildActivity(HomePageTopControl.class, opened[3]).setup().get();
		assertEquals("排行", text(ranking, R.id.title));
		ViewGroup periods = (ViewGroup) ranking.findViewById(R.id.nav_sub_itemgroup);
		assertEquals("周排行", ((TextView) periods.getChildAt(0)).getText().toString());
		assertEquals("月排行", ((TextView) periods.getChildAt(2)).getText().toString());
		assertEquals("总排行", ((TextView) periods.getChildAt(4)).getText().toString());
		assertEquals("欢乐斗地主", text(firstRow(ranking, 0), R.id.gcenter_sc_glist_gname));
		periods.getChildAt(2).performClick();
		assertEquals("王国守卫战", text(firstRow(ranking, 1), R.id.gcenter_sc_glist_gname));
		periods.getChildAt(4).performClick();
		// The third period is loaded too; returning to the first then shows its games again.
		firstRow(ranking, 2);
		periods.getChildAt(0).performClick();
		assertEquals("欢乐斗地主", text(firstRow(ranking, 0), R.id.gcenter_sc_glist_gname));

		// The count badge shows the one recorded download.
		assertEquals(View.VISIBLE, ranking.findViewById(R.id.nav_top_download_num).getVisibility());
		assertEquals("1", text(ranking, R.id.nav_top_download_num));
		ranking.findViewById(R.id.search).performClick();
		started(SearchActivityNew.class);
		ranking.findViewById(R.id.nav_top_download).performClick();
		started(ManageActivity.class);
		ranking.findViewById(R.id.back).performClick();
		// Back finishes the top screen.
		assertTrue(ranking.isFinishing());
	}

	@Test
	public void albumsTabListsTheAlbumsAndOneOpensWithItsGames() throws Exception {
		openHome();
		home.findViewById(R.id.homegame_gift_item).performClick();
		HomePageTopControl top = Robolectric.buildActivity(HomePageTopControl.class, started(HomePageTopControl.class)).setup().get();
		assertEquals("游戏专辑", text(top, R.id.title));
		ListView albums = (ListView) top.findViewById(R.id.gcenter_album_listview);
		Host.waitFor("albums", T, () -> games(albums) == 3);
		View album = row(albums, 0);
		assertEquals("塔防精选", text(album, R.id.zhuanji_total_name));
		assertEquals("排兵布阵，守住每一座城。", text(album, R.id.zhuanji_summary_name));
		assertEquals("12850", text(album, R.id.zhuanji_look_num));
		assertEquals("326", text(album, R.id.zhuanji_comment_num));
		assertEquals("王国守卫战", text(album, R.id.zhuanji_download_name));
		album.findViewById(R.id.zhuanji_all_layout).performClick();
		TuijianAlbumSubFm opened = Robolectric.buildActivity(TuijianAlbumSubFm.class, started(TuijianAlbumSubFm.class)).setup().get();
		assertEquals("塔防精选", text(opened, R.id.title));
		assertEquals("王国守卫战", text(firstRow(opened, 0), R.id.gcenter_sc_glist_gname));
		assertEquals(4, games((ListView) opened.findViewById(R.id.nt_loading_more_list)));
	}

	@Test
	public void linkWithDownIdDownloadsItsGameWithAProgressRowAtTheHeadOfTheList() throws Exception {
		network(true);
		GameBeans.Game game = Host.game(1006);
		// the download is held after its first quarter megabyte, as on a slow network, while the row is looked at
		Downloads.Hold hold = new Downloads.Hold(game);
		// down_id is the game's JSON in Base64 without line breaks, URL-encoded into the link.
		String downId = Base64.encodeToString(JSON.toJSONString(game).getBytes("UTF-8"), Base64.NO_WRAP);
		Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.gamehall.example/?down_id=" + Uri.encode(downId)))).setup();
		// 1900 ms of splash time passes, after which the splash has started MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		Intent next = started(MainActivity.class);
		openHome(next);
		try {
			// Waits until the download has reached the hold, so its row is in the list.
			hold.await();
			ListView list = (ListView) home.findViewById(R.id.nt_loading_more_list);
			list.setSelection(0);
			idle(10);
			// the list's head: the banner with the tiles, then the download's row, then the HTML5 strip
			ViewGroup head = (ViewGroup) list.getChildAt(0);
			// Child 1 of the head is the download row, showing the game's name.
			assertEquals("仙侠奇缘", text(head.getChildAt(1), R.id.name));
		} finally {
			// Released in finally, so the download can finish even when an assert fails.
			hold.release();
		}
		File apk = new File(game.getLocalPath());
		// The finished file is 3145728 bytes (3 MiB). Once it is done the row leaves the list.
		Host.waitFor("the game's file", T, () -> apk.length() == 3145728);
		Host.waitFor("the row to go", T, () -> home.findViewById(R.id.name) == null);
	}

	@Test
	public void rowButtonShowsTheLabelOfItsGamesState() throws Exception {
		// Prepares the states the row buttons show: two installed packages, an apk file on disk
		// for game 1005, and a download of 1006 started and stopped.
		Host.install("com.example.speedracer", null, "3.0.1", 0);
		Host.install("com.example.kingdomdefense", null, "1.7.0", 0);
		File apk = new File(Host.game(1005).getLocalPath());
		// The folder may not exist yet, so it is made before the empty file.
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		GameBeans.Game paused = Host.game(1006);
		LoadManager.loadApk(paused, null);
		LoadManager.stopLoadApk(paused);
		openHome();
		ListView list = (ListView) home.findViewById(R.id.nt_loading_more_list);
		Host.waitFor("first page", T, () -> games(list) == 12);
		String[] labels = { "打开", "更新", "安装", "继续", "下载" };
		// Rows 2 to 6 of the first page show these labels, one each, in this order.
		for (int i = 0; i < 5; i++)
			assertEquals(labels[i], text(row(list, 2 + i), R.id.gdetail_bottom_textview_two));
	}
}
