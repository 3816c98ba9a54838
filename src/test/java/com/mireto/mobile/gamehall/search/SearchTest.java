package com.mireto.mobile.gamehall.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.detail.DetailInfoActivity;
import com.mireto.mobile.gamehall.gamecenter.ChildViewPager;
import com.mireto.mobile.gamehall.host.Host;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	SearchActivityNew search;
	AutoCompleteTextView field;
	TextView button;
	ViewPager pages;
	ListView results;

	/** On Wi-Fi (a download asks nothing), the search tab as MainActivity starts it, once its hot words are in. */
	@Before
	public void setUp() throws Exception {
		Host.server();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Set per type, because the app asks for the Wi-Fi network in particular.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The app keeps the first ConnectivityManager it met, in a static that outlives a test here.
		Field f = Pipa_CommontUtils.class.getDeclaredField("mConnectivityManager");
		f.setAccessible(true);
		// Points the static at this test's manager, so the app sees the Wi-Fi set above.
		f.set(null, cm);
		search = Robolectric.buildActivity(SearchActivityNew.class, new Intent(RuntimeEnvironment.getApplication(),
				SearchActivityNew.class)).setup().windowFocusChanged(true).get();
		// The window manager here never reports the window visible or focused, as a device does; a field's drop-down needs both.
		search.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		field = search.findViewById(R.id.nav_top_search);
		button = search.findViewById(R.id.nav_top_search_btn);
		pages = search.findViewById(R.id.viewpager);
		results = search.findViewById(R.id.nt_loading_more_list);
		ViewGroup hot = search.findViewById(R.id.search_content);
		// setUp waits for the hot words, so every test starts with the tab loaded.
		Host.waitFor("hot words", 30000, () -> hot.getChildCount() > 0);
	}

	/** The window was made visible, so it would go on drawing frames in the tests after this one; it is hidden again. */
	@After
	public void tearDown() {
		search.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void hotWordFeaturedGameSuggestionAndButtonEachFindGames() {
		// Each entry is the rank and the word, from textView2 and textView3.
		assertEquals("1 消消乐,2 跑酷,3 斗地主,4 仙侠,5 赛车,6 塔防,7 象棋,8 2048,9 枪战,10 麻将", hotWords());
		ChildViewPager featured = search.findViewById(R.id.viewpage_search);
		// Ten featured games at four to a page gives 3 pages: 4, 4 and 2.
		assertEquals(3, featured.getAdapter().getCount());
		assertEquals("王国守卫战,天天跑酷,欢乐斗地主,植物保卫战", texts(featured.getChildAt(0), R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4));
		// x 40 lies on the first slot's icon.
		touch(featured, 40, 40);
		assertDetail("1004");

		hotWord("跑酷").performClick();
		Host.waitFor("跑酷 results", 30000, () -> names().equals("天天跑酷"));
		assertEquals("跑酷", field.getText().toString());

		search.findViewById(R.id.nav_top_search_clear).performClick();
		assertEquals("", field.getText().toString());
		field.requestFocus();
		field.append("3");
		// The drop-down's adapter must exist before the second letter is typed.
		Host.waitFor("3 suggestions", 30000, () -> field.getAdapter() != null);
		field.append("D");
		Host.waitFor("3D suggestions", 30000, () -> field.isPopupShowing()
				&& suggestions(dropDown()).equals("极速赛车3D,仙侠奇缘,枪战英雄,狙击精英,卡丁车大赛,魔域传说,功夫格斗"));
		// The third suggestion, 枪战英雄.
		shadowOf(dropDown()).performItemClick(2);
		Host.waitFor("枪战英雄 results", 30000, () -> names().equals("枪战英雄"));
		// A word with a space: the app sends it form-encoded.
		field.setText("2048 C");
		Host.waitFor("2048 C suggestions", 30000, () -> field.isPopupShowing() && suggestions(dropDown()).equals("2048 Classic"));
		shadowOf(dropDown()).performItemClick(0);
		Host.waitFor("2048 Classic results", 30000, () -> names().equals("2048 Classic"));

		field.setText("传");
		assertEquals("搜索", button.getText().toString());
		button.performClick();
		Host.waitFor("传 results", 30000, () -> names().equals("泡泡龙传奇,魔域传说"));
		// Page 1 holds the results.
		assertEquals(1, pages.getCurrentItem());
		// The first game row, after the header rows.
		View row = results.getChildAt(results.getHeaderViewsCount());
		row.findViewById(R.id.single_layout).performClick();
		assertDetail("1014");
		TextView download = row.findViewById(R.id.gdetail_bottom_textview_two);
		row.findViewById(R.id.progress_and_button_two).performClick();
		Host.waitFor("downloaded, to install", 30000, () -> download.getText().toString().equals("安装"));
		// The downloaded file is named after the package and the version, and has the reply's full
		// length.
		assertEquals(974000, new File(Constant.apkPath, "com.example.bubble_1.0.3.apk").length());
	}

	@Test
	public void featuredTapOpensTheGameUnderItOnTheShownPageAndASwipeOnlyTurnsThePage() {
		ChildViewPager featured = search.findViewById(R.id.viewpage_search);
		View indicator = search.findViewById(R.id.indicator);
		// The current page's mark is ff6c00, the others cccccc.
		assertEquals("ffff6c00 ffcccccc ffcccccc", marks(indicator));
		long t = SystemClock.uptimeMillis();
		featured.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 40, 0));
		// Moves to 220, 190, 160, 130 and 100, 20 ms apart: a drag, not a tap.
		for (int x = 220; x >= 100; x -= 30)
			featured.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, x, 40, 0));
		featured.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 40, 0));
		// Lifting the finger after a drag must start nothing.
		assertNull(shadowOf(search).getNextStartedActivity());
		// The pager only reaches its page as frames are drawn.
		settle();
		assertEquals(1, featured.getCurrentItem());
		assertEquals("ffcccccc ffff6c00 ffcccccc", marks(indicator));
		// Page 1 shows games 4 to 7, 80 px each with the 56 px icon in the middle: x 200 is the third one's.
		touch(featured, 80, 40); // between two icons
		assertNull(shadowOf(search).getNextStartedActivity());
		touch(featured, 200, 40);
		assertDetail("1020");
		// Ten games: the last page, made beside the shown one, shows the two left.
		View last = ((SearchHeadFragment) featured.getAdapter()).getItem(2).getView();
		assertEquals("三国志战略,魔域传说,,", texts(last, R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4));
	}

	@Test
	public void resultsOfTheLastWordAloneArePagedToTheEndAndAnEmptyFieldSearchesNothing() {
		field.performClick();
		assertEquals("取消", button.getText().toString());
		// A tap on the field turns the button into cancel. Pressing it, then searching with an
		// empty field, must leave the hot words on page 0.
		button.performClick();
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(View.GONE, button.getVisibility());
		assertEquals(0, pages.getCurrentItem());

		// A second word searched before the first one's reply is in: only the second one's games, by pages of 10.
		field.setText("斗地主");
		button.performClick();
		field.setText("单机");
		button.performClick();
		Host.waitFor("单机 page 1", 30000, () -> names().split(",").length == 10);
		// Each scroll to the end loads the next page: 10 + 10 = 20, then 22, since the last page
		// holds two.
		for (int n = 20; n <= 22; n += 2) {
			// Down to the last game (the footer under it takes no selection), then a frame lays the list out there.
			results.setSelection(results.getCount() - results.getFooterViewsCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			int rows = n;
			Host.waitFor(n + " rows", 30000, () -> names().split(",").length == rows);
		}
		List<String> shown = new ArrayList<String>(java.util.Arrays.asList(names().split(",")));
		// 22 distinct names: no page was loaded twice and no other word's games got in.
		assertEquals(22, new HashSet<String>(shown).size());
		assertEquals("开心消消乐园", shown.get(0));
		assertEquals("Tank Battle", shown.get(21));
		TextView footer = results.findViewById(R.id.gcenter_greneral_loadingtext);
		// The footer stays shown once the end is reached.
		assertEquals(View.VISIBLE, footer.getVisibility());
		// The same word again starts over at its first page.
		button.performClick();
		Host.waitFor("单机 page 1 again", 30000, () -> names().split(",").length == 10);
	}

	/** Lets the screen run on for a second, drawing its frames (which is what moves a pager to its page). */
	void settle() {
		View decor = search.getWindow().getDecorView();
		for (int i = 0; i < 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	/** A tap as a finger gives it: down, then up at the same point. */
	static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	void assertDetail(String gameid) {
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(DetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(gameid, detail.getStringExtra("gameid"));
	}

	/** The colours of the indicator's marks, as it draws them. */
	static String marks(View indicator) {
		StringBuilder s = new StringBuilder();
		indicator.draw(new Canvas() {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				s.append(Integer.toHexString(paint.getColor())).append(' ');
			}
		});
		return s.toString().trim();
	}

	String hotWords() {
		ViewGroup hot = search.findViewById(R.id.search_content);
		List<String> s = new ArrayList<String>();
		for (int i = 0; i < hot.getChildCount(); i++)
			s.add(texts(hot.getChildAt(i), R.id.textView2, R.id.textView3).replace(",", " "));
		return String.join(",", s);
	}

	View hotWord(String word) {
		ViewGroup hot = search.findViewById(R.id.search_content);
		for (int i = 0; i < hot.getChildCount(); i++)
			if (((TextView) hot.getChildAt(i).findViewById(R.id.textView3)).getText().toString().equals(word))
				return hot.getChildAt(i);
		throw new AssertionError("no hot word " + word);
	}

	static String texts(View v, int... ids) {
		List<String> s = new ArrayList<String>();
		for (int id : ids)
			s.add(((TextView) v.findViewById(id)).getText().toString());
		return String.join(",", s);
	}

	/** The list of the field's drop-down (while it shows). */
	ListView dropDown() {
		// The list is read through the field's private popup.
		return ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
	}

	static String suggestions(ListView drop) {
		List<String> s = new ArrayList<String>();
		for (int i = 0; i < drop.getCount(); i++)
			s.add(String.valueOf(drop.getItemAtPosition(i)));
		return String.join(",", s);
	}

	/** The games of the results list, as its rows name them. */
	String names() {
		List<String> s = new ArrayList<String>();
		for (int i = 0; i < results.getCount(); i++)
			if (results.getItemAtPosition(i) instanceof GameBeans.Game)
				s.add(((GameBeans.Game) results.getItemAtPosition(i)).getGame_name());
		return results.getVisibility() == View.VISIBLE ? String.join(",", s) : "";
	}
}
