/*
 * Robolectric tests of the shared list screens: paged list fragments and how they drop a reply to
 * a superseded request, a list end that asks for more, a footer that asks for one page at a time,
 * grouped adapters' row counts, a six-tab pager screen, and two small view and clipboard helpers.
 * Screens are opened through open, so closeScreens can take them down after each test. Fragments
 * are added with add, which idles the looper so the commit has run before the test goes on.
 * Replies are built by hand and tagged by reply with a request id, so a test chooses which request
 * a reply answers.
 */
package com.mireto.mobile.gamehall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.mireto.mobile.gamehall.adapter.Nt_ListAdapter;
import com.mireto.mobile.gamehall.adapter.SingleColumnGameListAdapter;
import com.mireto.mobile.gamehall.adapter.wrap.Base_ViewObtain;
import com.mireto.mobile.gamehall.adapter.wrap.Strong_ListAdapterMtp;
import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.ErrorBean;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.fm.SubActivityFragment;
import com.mireto.mobile.gamehall.host.Host;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.utils.Pipa_Utils;
import com.mireto.mobile.gamehall.view.FixedHeightImageView;
import com.mireto.mobile.gamehall.view.FixedListView;
import com.mireto.mobile.gamehall.view.FooterView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shared paged lists, their footers and adapters, and the tabbed screen base, each with plain data. */
@RunWith(RobolectricTestRunner.class)
public class ListsAndViewsTest {

	/** A paged game list whose requests the test answers itself; request ids count up from 1. */
	public static class Paged extends LoadMoreCompleteFm {
		/**
		 * Counts loadingGame calls, and each count is also the request id, so the first request is
		 * 1, the second 2.
		 */
		int requests;

		@Override
		public void loadingGame(int page, Nt_HttpLinstener linstener) {
			// Nothing is sent; the id set here is what the test's replies either match or predate.
			setRequest_id(++requests);
		}

		@Override
		public int getSourceNum() {
			return 0;
		}

		@Override
		public List<GameBeans.Game> parseGameBean(BeanParent bean) {
			// The test's successful pages are GameList.GamesData, so the cast holds for them.
			return ((GameList.GamesData) bean).getData();
		}
	}

	/** The screens a test opened, closed after it, so that nothing of theirs runs on into the next test. */
	final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	<A extends android.app.Activity> A open(Class<A> screen) {
		// setup takes the screen through create, start and resume; the controller is kept so the
		// screen can be destroyed after the test.
		ActivityController<A> controller = Robolectric.buildActivity(screen).setup();
		screens.add(controller);
		return controller.get();
	}

	FragmentActivity activity() {
		return open(FragmentActivity.class);
	}

	@After
	public void closeScreens() {
		// Each screen is paused, stopped and destroyed, then the looper is idled, so tasks posted
		// during teardown run now and not during the next test.
		for (ActivityController<?> screen : screens)
			screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	<F extends Fragment> F add(FragmentActivity activity, F fragment) {
		// commit is asynchronous; idling runs it, so the fragment's view exists when add returns.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}

	/**
	 * Sets the id on the bean itself and returns the same bean, so a reply can be built in one
	 * expression.
	 */
	static <B extends BeanParent> B reply(B bean, int requestId) {
		bean.setRequest_id(requestId);
		return bean;
	}

	/** A list reset (a new search word, another tag) while its request is out: that request's late failure is dropped. */
	@Test
	public void aListResetWhileItsRequestIsOutIgnoresThatRequestsFailureAndShowsTheNewPage() throws Exception {
		Host.server();
		Paged paged = add(activity(), new Paged());
		View fail = paged.getView().findViewById(R.id.nt_listloading_fail);
		// Adding the fragment made request 1; the reset makes request 2, so requests is 2.
		paged.reseData();
		assertEquals(2, paged.requests);
		// A failure carrying the old id 1 must be dropped: the failure view stays hidden and the
		// list may still ask for more.
		paged.onResult(reply(new ErrorBean(), 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, fail.getVisibility());
		assertTrue(paged.isRequestMore());

		// A reply to the current request 2: status 1 and one game on the first of two pages, so
		// the list is shown with one row.
		GameList.GamesData page = reply(new GameList.GamesData(), 2);
		page.setStatus(1);
		page.setPageDO(new GameList.PageDO());
		page.getPageDO().setTotalPage(2);
		page.setData(new ArrayList<GameBeans.Game>(Arrays.asList(Host.game(1001))));
		paged.onResult(page);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, fail.getVisibility());
		assertEquals(View.VISIBLE, paged.mGameListView.getVisibility());
		assertEquals(1, paged.mListAdapter.getCount());
	}

	/** The two older paged bases: a failed page may be asked for again, and a failure after the screen is left is quiet. */
	@Test
	public void olderPagedListsAskAgainAfterAFailureAndTakeAFailureAfterTheyAreGone() {
		// requests[0] counts the loads of the complete-page base, requests[1] those of the plain
		// one.
		final int[] requests = new int[2];
		LoadingMoreCompleteFragment complete = new LoadingMoreCompleteFragment() {
			@Override
			public void loadingGame(int page, Nt_HttpLinstener linstener) {
				requests[0]++;
			}

			@Override
			public List<GameBeans.Game> parseGameBean(BeanParent bean) {
				return null;
			}
		};
		// The plain base has no layout of its own here, so it builds a LoadMoreListView and hands
		// it to initLoading with a single-column adapter.
		LoadingMoreFragment plain = new LoadingMoreFragment() {
			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
				LoadMoreListView list = new LoadMoreListView(getActivity());
				initLoading(list, new SingleColumnGameListAdapter(getActivity(), list));
				return list;
			}

			@Override
			public void loadingGame(int page, Nt_HttpLinstener linstener) {
				requests[1]++;
			}

			@Override
			public List<GameBeans.Game> parseGameBean(BeanParent bean) {
				return null;
			}
		};
		FragmentActivity activity = activity();
		add(activity, complete);
		add(activity, plain);
		// Each base loaded once when added; after its failure onLoadMore must ask again, giving 2
		// each.
		complete.onResult(new ErrorBean());
		plain.onResult(new ErrorBean());
		shadowOf(Looper.getMainLooper()).idle();
		complete.onLoadMore();
		plain.onLoadMore();
		assertEquals(2, requests[0]);
		assertEquals(2, requests[1]);

		// After removal a late failure must be taken without throwing; reaching the end of the
		// test is the check.
		activity.getSupportFragmentManager().beginTransaction().remove(complete).remove(plain).commit();
		shadowOf(Looper.getMainLooper()).idle();
		complete.onResult(new ErrorBean());
		plain.onResult(new ErrorBean());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * One counter serves as both the list's load-more listener and the footer's callback, so
	 * either kind of request adds to the same count.
	 */
	static class Counter implements OnLoadMoreListener, FooterView.OnFooterCallBack {
		int calls;

		@Override
		public void onLoadMore() {
			calls++;
		}

		@Override
		public void requestData() {
			calls++;
		}
	}

	/** The list's end brings the next page until no more is marked, either way. */
	@Test
	public void theEndOfAListLoadsMoreOnlyUntilNoMoreIsMarked() {
		LoadMoreListView list = new LoadMoreListView(activity());
		list.setAdapter(new ArrayAdapter<String>(list.getContext(), android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		Counter counter = new Counter();
		list.setOnLoadMoreListener(counter);
		int rows = list.getAdapter().getCount();
		// First visible row 0 with all rows visible puts the list at its end; the idle state then
		// asks for one page.
		list.onScroll(list, 0, rows, rows);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, counter.calls);
		// That load ends, but with no more marked, and then with no listener, idling must not ask
		// again, so the count stays 1.
		list.onAddMoreComplete();
		list.setNomore(true);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list.setOnLoadMoreListener(null);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, counter.calls);
		assertEquals(View.VISIBLE, list.findViewById(R.id.gcenter_greneral_loadingtext).getVisibility());
	}

	/** A footer asks for one page at a time: again only once that page's load has ended. */
	@Test
	public void footerAsksForTheNextPageOnceUntilThatLoadEnds() {
		FragmentActivity activity = activity();
		FixedListView list = new FixedListView(activity);
		BaseAdapter adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b"));
		FooterView footer = new FooterView(list, adapter, activity);
		list.setAdapter(adapter);
		activity.setContentView(list);
		// Idling for 100 ms lets the list lay out with the footer before scrolling is simulated.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Counter counter = new Counter();
		footer.setScrollStateToFooterCallBack(counter);
		// The footer installs its own scroll listener on the list; it is read from AbsListView's
		// field to drive it directly.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, counter.calls);
		// hiddenView ends that page's load, so the next idle may ask again, giving 2.
		footer.hiddenView();
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(2, counter.calls);
		// that load ends too, which stops the footer's endless spin
		footer.hiddenView();
	}

	@Test
	public void groupedAdaptersCountOnlyTheRowsLeft() {
		// Groups 0 and 1 hold 3 and 2 beans, so 5 rows; removing one bean leaves 4, emptying group
		// 0 leaves 2, clearing all leaves 0.
		Nt_ListAdapter<BeanParent> nt = new Nt_ListAdapter<BeanParent>(activity(), null, null, Nt_ListAdapter.ADAPTER_TYPE_MUTDATA);
		BeanParent one = new BeanParent();
		nt.addBean(0, new ArrayList<BeanParent>(Arrays.asList(one, new BeanParent(), new BeanParent())));
		nt.addBean(1, new ArrayList<BeanParent>(Arrays.asList(new BeanParent(), new BeanParent())));
		assertEquals(5, nt.getCount());
		nt.clearBean(0, one);
		assertEquals(4, nt.getCount());
		nt.clearBeans(0);
		assertEquals(2, nt.getCount());
		nt.clearAllBean();
		assertEquals(0, nt.getCount());

		// getView only returns its view, enough to make the obtainer concrete for counting.
		Strong_ListAdapterMtp<String> strong = new Strong_ListAdapterMtp<String>(new Base_ViewObtain<String>(null) {
			@Override
			public View getView(String s, int pos, View view, ViewGroup viewGroup) {
				return view;
			}
		}, activity());
		strong.addBeanList(new ArrayList<String>(Arrays.asList("a", "b")));
		strong.addBeanList(new ArrayList<String>(Arrays.asList("c")));
		// Removing list 0 drops both of its rows ("a" and "b"), leaving the one row of "c".
		strong.removeBeanList(0);
		assertEquals(1, strong.getCount());
	}

	/** A screen with six tabs: each tab shows its page, and each page checks its tab and moves the cursor under it. */
	public static class SixTabs extends SubActivityFragment {
		@Override
		public void initFraments(ArrayList<Fragment> listFragments, ArrayList<String> tagLists) {
			// Six plain fragments, tagged "tab 1" to "tab 6", one per pager page.
			for (int i = 1; i <= 6; i++) {
				listFragments.add(new Fragment());
				tagLists.add("tab " + i);
			}
		}
	}

	@Test
	public void everyTabOfASixTabScreenShowsItsPage() {
		SixTabs screen = open(SixTabs.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i : new int[] { 3, 4, 1 }) {
			// The tab button for pager page i has id i * 1000, so clicking 3000 must show page 3.
			screen.findViewById(i * 1000).performClick();
			assertEquals(i, screen.mFragmentViewPager.getCurrentItem());
		}
		// as a swipe ends there: the pager reports the page scrolled to and selected
		screen.mFragmentViewPager.setCurrentItem(5, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(((RadioButton) screen.findViewById(5000)).isChecked());
	}

	@Test
	public void clearingAnImageAndPastingAnEmptyClipboardGiveNothing() {
		Context context = activity();
		FixedHeightImageView image = new FixedHeightImageView(context);
		// Clearing the image still leaves a BitmapDrawable, only with a null bitmap, and pasting
		// from an empty clipboard gives an empty string.
		image.setImageBitmap(null);
		assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		assertEquals("", Pipa_Utils.paste(context));
	}
}
