/*
 * Robolectric tests of the gift screens, run against the server that Host.server() starts. Each
 * test builds a real activity, fragment or adapter and drives it with clicks. Replies arrive off
 * the main thread, so Host.waitFor polls until the views show the expected state. Paths added to
 * server.busy get a busy answer, and server.busyAnswers records which of those paths were
 * answered; this lets the tests reach the retry and failure paths before clearing the set. The
 * static helpers at the end read each tab's gift categories, find a list row by gift id, and fetch
 * a gift bean straight from the server.
 */
package com.mireto.mobile.gamehall.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.mireto.mobile.gamehall.bean.GiftBean;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.host.Host;
import com.mireto.mobile.gamehall.network.Nt_HttpUtils;
import com.mireto.mobile.gamehall.utils.AndroidUtils;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ThreadPoolExecutor;

import stub.server.GameHallServer;

/** Gift screens: the gift tabs, my gifts, a gift list's claim, and the links of the web gift page. */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

	/**
	 * Set again before each test, so every test drives the same server that Host.server() hands
	 * out.
	 */
	GameHallServer server;
	Application app;

	@Before
	public void setUp() {
		server = Host.server();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void giftTabsOfferARetryWhenTheServerIsBusyAndKeepTheirTypeWhenRecreated() {
		// The first list page of each tab. Marking both busy before the activity is built makes
		// each tab's first load fail.
		List<String> lists = Arrays.asList("/gift/list/1/0.html", "/gift/list/2/0.html");
		server.busy.addAll(lists);
		ActivityController<GiftActivity> controller = Robolectric.buildActivity(GiftActivity.class).setup();
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.viewpager);
		// The child count is checked first so that retry(pager, i) never asks for a child that is
		// not there; && stops at the first false term.
		Host.waitFor("both tabs' retry", 30000, () -> pager.getChildCount() == 2 && retry(pager, 0).isShown() && retry(pager, 1).isShown());
		// The paths leave the busy set before the clicks, so the retried loads succeed.
		server.busy.removeAll(lists);
		retry(pager, 0).performClick();
		retry(pager, 1).performClick();
		// one tab lists the mobile-game gifts (category 1), the other the web-game gifts (category 2)
		Host.waitFor("both tabs' gifts", 15000, () -> Arrays.asList("1", "2").equals(shown(pager)));

		// Recreating rebuilds the activity and its tabs. shown() returns null until both tabs list
		// gifts, so the wait is for any result and the assert then checks the exact categories.
		controller.recreate();
		ViewPager again = (ViewPager) controller.get().findViewById(R.id.viewpager);
		Host.waitFor("both tabs' gifts again", 15000, () -> shown(again) != null);
		assertEquals(Arrays.asList("1", "2"), shown(again));
	}

	@Test
	public void myGiftsListTheClaimedGiftsAndADeleteTakesOnlyWhatTheServerDeleted() throws Exception {
		// Claims gift 68 for this device's IMEI with a direct request, so that the my gifts list
		// has a row for it. The reply body is read and dropped.
		IOUtils.toString(new URL("https://api.gamehall.example/gift/index.php?m=gift&a=getCode&id=68&dev=" + AndroidUtils.getIMEI(app)), "utf-8");
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The fragment goes into a bare FragmentActivity. executePendingTransactions makes the
		// commit run now, so its views exist before findViewById below.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyGiftFragment()).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		// the reply waits for the main looper while a garbage collection runs, and is still handled
		ThreadPoolExecutor pool = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(Nt_HttpUtils.class, "client"), "threadPool");
		// getTaskCount counts every task handed to the HTTP client's pool and
		// getCompletedTaskCount counts the finished ones. When they are equal no request is
		// pending, so the collection below runs after the request is done. The pool is polled
		// every 20 ms.
		while (pool.getCompletedTaskCount() < pool.getTaskCount())
			Thread.sleep(20);
		System.gc();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// row() only searches the rows the list has drawn, so the wait also needs the list to be
		// shown.
		Host.waitFor("my gifts", 30000, () -> list.isShown() && row(list, "68") != null);

		// Earlier answers are cleared so that the wait below can only be met by the delete's
		// answer.
		server.busyAnswers.clear();
		server.busy.add("/gift/index.php");
		row(list, "68").findViewById(R.id.deleteView).performClick();
		// button2 of the confirm dialog sends the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		// Both the answer and the end of every AsyncHttpRequest.run frame are awaited, so the
		// reply has been fully handled before the asserts run.
		Host.waitFor("the busy answer handled", 15000, () -> server.busyAnswers.contains("/gift/index.php")
				&& Thread.getAllStackTraces().values().stream().noneMatch(s -> Arrays.toString(s).contains("AsyncHttpRequest.run")));
		// On a busy answer the row stays and no success toast is shown.
		assertNotNull(row(list, "68"));
		assertNotEquals("删除成功!", ShadowToast.getTextOfLatestToast());

		// With nothing busy, the second delete reaches the server and the row goes.
		server.busy.clear();
		row(list, "68").findViewById(R.id.deleteView).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		Host.waitFor("the gift deleted", 15000, () -> row(list, "68") == null);
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void claimingAGiftLeavesTheSameGamesOtherGiftToClaim() throws Exception {
		// Both gifts come from the server. The second is given the first's game name, so the
		// adapter sees two gifts of one game.
		GiftBean first = gift("70"), second = gift("69");
		second.setGame_name(first.getGame_name());
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The beans are held in a mutable ArrayList, not the fixed-size list from Arrays.asList.
		MobileGameListAdapter adapter = new MobileGameListAdapter(activity, new ArrayList<>(Arrays.asList(first, second)));
		FrameLayout parent = new FrameLayout(activity);
		// Each getView call is passed null, so it builds a fresh row that reflects the adapter's
		// current state rather than a reused view.
		adapter.getView(0, null, parent).findViewById(R.id.getBtnTxt).performClick();
		Host.waitFor("the claim", 15000, () -> "领取成功!".equals(ShadowToast.getTextOfLatestToast()));
		// Only the claimed gift's row shows the claimed text. The other gift of the same game
		// keeps its claim button.
		assertEquals(View.VISIBLE, adapter.getView(0, null, parent).findViewById(R.id.hasGetTxt).getVisibility());
		View other = adapter.getView(1, null, parent);
		assertEquals(View.VISIBLE, other.findViewById(R.id.getBtnTxt).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.hasGetTxt).getVisibility());
	}

	@Test
	public void giftPageLinksToApksOpenOnlyWebAddressesAndAnUnhandledOneStaysInThePage() {
		// The activity reads the page address from the GIFT_URL_KEY extra.
		Intent open = new Intent(app, WebGiftActivity.class).putExtra(WebGiftActivity.GIFT_URL_KEY, "http://www.gamehall.example/m-android/gift/");
		WebGiftActivity web = Robolectric.buildActivity(WebGiftActivity.class, open).setup().get();
		WebView page = (WebView) web.findViewById(R.id.other_details_webview);
		WebViewClient client = shadowOf(page).getWebViewClient();
		// A file: link starts nothing, and the call returns false.
		assertFalse(client.shouldOverrideUrlLoading(page, "file:///sdcard/download/game.apk"));
		assertNull(shadowOf(web).getNextStartedActivity());
		String apk = "http://download.example/apk/com.example.xianxia.apk";
		// An http apk link is passed to another activity as the intent's data, and the call still
		// returns false.
		assertFalse(client.shouldOverrideUrlLoading(page, apk));
		assertEquals(apk, shadowOf(web).getNextStartedActivity().getDataString());
		// where no app takes the link, the page loads it itself
		shadowOf(app).checkActivities(true);
		assertFalse(client.shouldOverrideUrlLoading(page, apk));
	}

	// ------------------------------------------------------------------

	static View retry(ViewPager pager, int i) {
		// Child i's failure view, which holds the retry. The caller must make sure child i exists.
		return pager.getChildAt(i).findViewById(R.id.nt_listloading_fail);
	}

	/** Each tab's gift categories, sorted, once both tabs list their gifts; else null. */
	static List<String> shown(ViewPager pager) {
		List<String> tabs = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.nt_loading_more_list);
			TreeSet<String> categories = new TreeSet<>();
			// The loop is skipped while the list has no adapter. Items that are not GiftBean are
			// ignored.
			for (int j = 0; list.getAdapter() != null && j < list.getAdapter().getCount(); j++)
				if (list.getAdapter().getItem(j) instanceof GiftBean)
					categories.add(((GiftBean) list.getAdapter().getItem(j)).getCategory_id());
			// One tab that is hidden or holds no gifts makes the whole result null, so callers can
			// poll until both tabs are filled.
			if (!list.isShown() || categories.isEmpty())
				return null;
			// A tab holding several categories gives one joined entry, for example "1,2".
			tabs.add(String.join(",", categories));
		}
		// Sorting makes the result independent of page order; for example ["2", "1"] becomes ["1",
		// "2"].
		Collections.sort(tabs);
		return tabs.size() == 2 ? tabs : null;
	}

	/** The list's row of the gift with this id, if it shows one. */
	static View row(ListView list, String id) {
		// Child i sits at adapter position firstVisible + i. The count bound stops the loop at
		// children past the adapter's last item.
		for (int i = 0; i < list.getChildCount() && list.getFirstVisiblePosition() + i < list.getAdapter().getCount(); i++) {
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (item instanceof GiftBean && id.equals(((GiftBean) item).getId()))
				return list.getChildAt(i);
		}
		return null;
	}

	static GiftBean gift(String id) throws Exception {
		// The gift info reply is parsed with fastjson, and the first element of data.info becomes
		// a GiftBean.
		String body = IOUtils.toString(new URL("http://api.gamehall.example/gift/info/" + id + ".html"), "utf-8");
		return JSON.parseObject(body).getJSONObject("data").getJSONArray("info").getObject(0, GiftBean.class);
	}
}
