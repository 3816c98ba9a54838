/*
 * Builds a home page header above a paged game list: an auto-rotating banner pager with one dot
 * per banner, four shortcut tiles, an optional row for one download handed over by PcCallManager,
 * and a block of HTML5 games. onCreateGameListView inflates the header and starts the banner
 * request. Its result fills mHotGames, and the pager adapter, the dot list, the timer handler and
 * the tap handler all index that list by the same position. Message 1 on the handler reposts
 * itself every 5 seconds; touches, onResume and onStop cancel or restart it. The header download
 * lives in mDownloadGame and mDownloadGameView, which addHeadGame sets and onResume, onDownloading
 * and the delete dialog clear.
 */
package com.mireto.mobile.gamehall.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.FastJsonHelper;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.category.CategorySubActivity;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.db.DownloadRightNowContract;
import com.mireto.mobile.gamehall.gamecenter.ChildViewPager;
import com.mireto.mobile.gamehall.gift.WebGiftActivity;
import com.mireto.mobile.gamehall.homepagetopcontrol.ControlBean;
import com.mireto.mobile.gamehall.homepagetopcontrol.HomePageTopControl;
import com.mireto.mobile.gamehall.log.Nt_Log;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.statistics.StatisticsIncident;
import com.mireto.mobile.gamehall.ui.LoadMoreCompleteFm;
import com.mireto.mobile.gamehall.ui.LoadMoreListView;
import com.mireto.mobile.gamehall.ui.view.DownloadingItemView;
import com.mireto.mobile.gamehall.utils.DeviceUtils;
import com.mireto.mobile.gamehall.utils.IntentUtils;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;
import com.mireto.mobile.gamehall.utils.SettingsUtil;
import com.mireto.mobile.gamehall.utils.SharedPreferencesUtil;
import com.mireto.mobile.gamehall.utils.ToastUtil;
import com.mireto.mobile.gamehall.view.HtmlHomePageItem;
import com.mireto.mobile.gamehall.wrap.PcCallManager;
import com.mireto.mobile.htm5.HtmlCategory;
import com.mireto.mobile.window.ShowdeleteDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Fragment_NewNow extends LoadMoreCompleteFm implements AdapterView.OnItemSelectedListener,
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
	private static final String TAG = "Fragment_NewNow";
	/**
	 * Banner entries, refilled in place on each successful response and never reassigned, so the
	 * adapter, the timer and onClickTopItem keep seeing the same list object.
	 */
	private List<GameBeans.HotGame> mHotGames = new ArrayList<GameBeans.HotGame>();
	Homepage_aduput hotfragment_adaput;
	/**
	 * One dot per banner in mHotGames order; stays null until the first non-empty banner response.
	 */
	List<ImageView> mPointList;
	ChildViewPager mViewPager;
	LinePageIndicator indicator;
	private View mHeadViewpage;
	LinearLayout biggame_space;
	LinearLayout pojiegame_space;
	LinearLayout zhuantigame_space;
	private ImageView gift_new;
	private RelativeLayout onlingame_space;
	/**
	 * The game shown in the header download row; it is set together with mDownloadGameView and
	 * cleared with it once the row goes away.
	 */
	GameBeans.Game mDownloadGame;
	View mDownloadGameView;

	// Advances the top banner every five seconds
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mHotGames != null && mHotGames.size() > 0) {
					int totalcount = mHotGames.size();

					if (totalcount > 0) {
						// The next page wraps around modulo the banner count: with 4 banners and
						// page 3 showing, (3 + 1) % 4 = 0 scrolls back to the first.
						mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % totalcount, true);
						// Reposting here keeps the rotation going by itself; the chain stops only
						// when something calls removeMessages(1) or the list becomes empty.
						sendEmptyMessageDelayed(1, 5000);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Factory that attaches a fixed "name" string argument before the fragment is added.
	 */
	public static Fragment_NewNow newInstance() {
		Fragment_NewNow hotGameFragment = new Fragment_NewNow();
		Bundle bundle = new Bundle();
		bundle.putString("name", "\ufffd\ufffd\ufffd\ufffd\ufffd\u01bc\ufffd");
		hotGameFragment.setArguments(bundle);
		return hotGameFragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Starts the download and adds a progress row to the header only when the APK file is not on
	 * disk yet and the header container exists. Otherwise mDownloadGame stays assigned with no
	 * view.
	 */
	public void addHeadGame(GameBeans.Game game, Context context) {
		mDownloadGame = game;
		if (!new File(mDownloadGame.getLocalPath()).exists() && mHeaderContainer != null) {
			LoadManager.loadApk(game, context);
			// The state is read right after loadApk; a null item means the download could not be
			// tracked, so both fields are reset and later code sees no header download.
			DownloadItem item = LoadManager.getItemState(game);
			if (item != null) {
				View view = DownloadingItemView.getView(this);
				mDownloadGameView = view;
				// The game is registered in the list adapter's pool, the same pool
				// handerUpdateView receives, so the row and the list share download state.
				mListAdapter.mPool.regGame(mDownloadGame);
				DownloadingItemView.handerUpdateView(view, item, this, mListAdapter.mPool);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.content_margin_nomal);
				mHeaderContainer.addView(view, layoutParams);
			} else {
				mDownloadGame = null;
				mDownloadGameView = null;
			}
		}
	}

	@Override
	public void onCreateGameListView(LoadMoreListView gameListView) {
		needNomal_Line = false;
		mHeadViewpage = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_newnow_html, null);
		onlingame_space = (RelativeLayout) mHeadViewpage.findViewById(R.id.onlingame_space);
		biggame_space = (LinearLayout) mHeadViewpage.findViewById(R.id.biggame_space);
		pojiegame_space = (LinearLayout) mHeadViewpage.findViewById(R.id.pojiegame_space);
		zhuantigame_space = (LinearLayout) mHeadViewpage.findViewById(R.id.zhuantigame_space);
		gift_new = (ImageView) mHeadViewpage.findViewById(R.id.gift_new);
		onlingame_space.setOnClickListener(this);
		biggame_space.setOnClickListener(this);
		pojiegame_space.setOnClickListener(this);
		zhuantigame_space.setOnClickListener(this);
		mViewPager = (ChildViewPager) mHeadViewpage.findViewById(R.id.newnow_top_viewpage);
		ViewGroup.LayoutParams mLayoutParams = mViewPager.getLayoutParams();
		// Banner width is the screen width minus the standard margin on both sides.
		mLayoutParams.width = Pipa_CommontUtils.getScreenWidth() - getResources().getDimensionPixelOffset(R.dimen.content_margin_nomal) * 2;
		// Height keeps a 700:260 aspect ratio. For example, a width of 1040 px gives 260 × (1040 /
		// 700) ≈ 386.3, truncated to 386 px.
		mLayoutParams.height = (int) (260f * (mLayoutParams.width / 700f));
		hotfragment_adaput = new Homepage_aduput(getFragmentManager());
		mViewPager.setAdapter(hotfragment_adaput);

		mViewPager.setOnPageChangeListener(this);
		indicator = (LinePageIndicator) mHeadViewpage.findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager);
		mHeaderContainer.addView(mHeadViewpage);

		if (PcCallManager.hasDownloadItem()) {
			// The handed-over download arrives as Base64-encoded JSON for a Game and is decoded,
			// then parsed.
			String download_item = new String(Base64.decode(PcCallManager.getDownloadItem(), Base64.DEFAULT));
			GameBeans.Game game = FastJsonHelper.getObject(download_item, GameBeans.Game.class);
			if (game != null) {
				addHeadGame(game, getActivity());
			}
			// The pending item is cleared even if parsing returned null, so a handover is consumed
			// only once.
			PcCallManager.clearDownloadItem();
		}

		// 加载上方游戏列表的数据
		loadAllDatas();

		HtmlHomePageItem homePageItem = new HtmlHomePageItem();
		mHeaderContainer.addView(homePageItem.getView(this));
		// The gift badge stays visible until the gift flag is stored, which happens when the
		// online-game tile is clicked.
		if (SharedPreferencesUtil.isGiftNew()) {
			gift_new.setVisibility(View.GONE);
		} else {
			gift_new.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Requests the banner entries. On success it rebuilds the dots, refreshes the pager and starts
	 * the rotation timer.
	 */
	private void loadAllDatas() {
		Nt_HttpClient.requestHotGames(new Nt_HttpLinstener() {
			public void onResult(BeanParent bean) {
				Nt_Log.log_I(TAG, "mHotGames的数据==" + mHotGames.toString());

				// The response can arrive after the fragment has left its activity; without this
				// check the getActivity() calls below would work on a null activity.
				if (getActivity() == null || isDetached()) {
					return;
				}
				if (bean.isSucess()) {
					GameList.HotGames mGames = (GameList.HotGames) bean;

					mHotGames.clear();
					mHotGames.addAll(mGames.getData());
					Nt_Log.log_I(TAG, "mHotGames的数目==" + mHotGames.size());
					// An empty result stops before the dots, the adapter refresh and the timer, so
					// the rotation is not started.
					if (mHotGames.size() == 0) {
						return;
					}
					mPointList = new ArrayList<ImageView>();
					for (int i = 0; i < mHotGames.size(); i++) {
						LinearLayout layout = new LinearLayout(getActivity());
						LinearLayout.LayoutParams params_lin = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params_lin.bottomMargin = (int) (getActivity().getResources().getDimension(R.dimen.linbottom));
						layout.setLayoutParams(params_lin);
						int pointWh = (int) getActivity().getResources().getDimension(R.dimen.point_wh);

						ImageView imageView = new ImageView(getActivity());
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						params.width = pointWh;
						params.height = pointWh;
						params.topMargin = 5;
						imageView.setLayoutParams(params);
						imageView.setImageResource(R.drawable.point_gray_night);
						mPointList.add(imageView);
						layout.addView(imageView);
					}
					// All dots start inactive; the first is marked active to match page 0.
					mPointList.get(0).setImageResource(R.drawable.point_gray);

					// The adapter refresh is posted to the pager's queue so it runs on the view's
					// thread after the current pass.
					mViewPager.post(new Runnable() {
						@Override
						public void run() {
							refreshHeadGallery();
						}
					});
					// Starts the rotation chain; onResume removes and reposts it, so only one
					// message 1 is queued at a time.
					handler.sendEmptyMessageDelayed(1, 5000);
				}
			}
		});
	}

	/**
	 * Hands the banner list to the adapter and installs a touch listener that tells taps from
	 * swipes while pausing the rotation during drags.
	 */
	private void refreshHeadGallery() {
		if (!isDetached()) {
			hotfragment_adaput.setDatas(mHotGames);
			hotfragment_adaput.notifyDataSetChanged();

			mViewPager.setOnTouchListener(new View.OnTouchListener() {

				float x = 0;
				float y = 0;
				float dx = 0;
				float dy = 0;
				long start = 0;
				long end = 0;

				float min_move = Pipa_CommontUtils.getGlobeContext().getResources()
						.getDimensionPixelOffset(R.dimen.click_move_dx);

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Keeps the enclosing list from taking over the gesture, so horizontal drags
					// reach the pager.
					v.getParent().requestDisallowInterceptTouchEvent(true);

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						x = event.getX();
						y = event.getY();
						dx = event.getX();
						dy = event.getY();
						start = System.currentTimeMillis();
						break;
					case MotionEvent.ACTION_UP:
						dx = event.getX();
						dy = event.getY();
						// A release counts as a tap when the finger moved less than click_move_dx
						// on both axes and end - start is under 180 ms. Only ACTION_MOVE sets end.
						// Example: down at (100, 50), up at (104, 52) with min_move 10 gives
						// offsets of 4 and 2, so it is a tap.
						if (Math.abs(x - dx) < min_move && Math.abs(y - dy) < min_move && (end - start) < 180) {
							int item = mViewPager.getCurrentItem();
							onClickTopItem(item);
						}
						// After every release the 5-second countdown restarts from zero, so the
						// banner does not jump right after a manual swipe.
						handler.removeMessages(1);
						handler.sendEmptyMessageDelayed(1, 5000);
						break;
					case MotionEvent.ACTION_MOVE:
						dx = event.getX();
						dy = event.getY();
						end = System.currentTimeMillis();
						// The timer is cancelled only when the finger has moved on both axes.
						if (Math.abs(x - dx) > 0 && Math.abs(y - dy) > 0) {
							handler.removeMessages(1);
						}
						break;
					default:
						break;
					}
					// Returning false lets the pager still receive the event and handle its own
					// swiping.
					return false;
				}
			});
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Highlights the dot at the selected position and dims all others; the dot indices match
	 * banner positions.
	 */
	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < mPointList.size(); i++) {
			if (i == position) {
				mPointList.get(i).setImageResource(R.drawable.point_gray);
			} else {
				mPointList.get(i).setImageResource(R.drawable.point_gray_night);
			}
		}
	}

	/**
	 * Opens the banner at position according to its kind: a category list, a game detail page, or
	 * a web page whose address is taken from getTypeid().
	 */
	public void onClickTopItem(int position) {
		if (!Pipa_CommontUtils.isNeworkEnable()) {
			ToastUtil.showToast("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			return;
		}
		// The bounds check guards against a position left over from an older, longer banner list.
		if (mHotGames != null && mHotGames.size() > position) {
			GameBeans.HotGame mGame = mHotGames.get(position);
			if (mGame != null) {

				HashMap<String, String> map = new HashMap<>();
				map.put("game_id", mGame.getTypeid());
				map.put("game_name", mGame.getTitle());
				map.put("game_type", mGame.getType());

				if (mGame.isCategory()) {
					Intent intent = new Intent(getActivity(), CategorySubActivity.class);
					intent.putExtra("categroy", mGame.getCid());
					intent.putExtra("tag", mGame.getTid());
					intent.putExtra("title", mGame.getTitle());
					getActivity().startActivity(intent);
					// The follow-up transition is applied to the parent activity, because the
					// fragment is hosted inside a child activity.
					if (getActivity() != null)
						IntentUtils.startSubActivity(getActivity().getParent());
				} else if (mGame.isGame()) {
					IntentUtils.startDetail(getActivity().getParent(), mGame.getTypeid() + "", mGame.getApkpackage());
				} else if (mGame.isWeb()) {
					Intent intent = new Intent(getActivity(), WebGiftActivity.class);
					intent.putExtra("gift_url_key", mGame.getTypeid());
					startActivity(intent);
					IntentUtils.startSubActivity(getActivity().getParent());
				}

			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Handles clicks from the header tiles, the HTML5 block and the download row. super.onClick
	 * runs first so the base class handles its own views before the id branches.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		List<GameBeans.Game> daGames = null;
		if (v.getId() == R.id.gcenter_greneral_loadingtext) {
		} else if (v.getId() == R.id.chacha_seucce) {
			// The confirm button stops the transfer, deletes its record and APK, and removes the
			// header row. The fields are cleared even when the row was never added.
			ShowdeleteDialog.showdeletDialog(getActivity(), 1, new ShowdeleteDialog.Delectonclik() {

				@Override
				public void delectclik_right() {
					if (mDownloadGame != null) {
						LoadManager.stopLoadApk(mDownloadGame);
						DownloadRightNowContract.delete(mDownloadGame.getId());
						DeviceUtils.deleteApk(mDownloadGame);
					}
					if (mDownloadGameView != null) {
						mHeaderContainer.removeView(mDownloadGameView);
					}
					mDownloadGame = null;
					mDownloadGameView = null;
				}

				@Override
				public void delectclik() {
				}
			});
		} else if (v.getId() == R.id.pojiegame_space) {
			ControlBean bean = new ControlBean();
			// Flag 7 is passed to HomePageTopControl as "homepage_key" by startSubActivity.
			bean.setFlag(7);
			StatisticsIncident.getInstance().analysisHomeCrackClick(getActivity());
			PageActionStatistics.getInstance().actionOnEvent(getActivity(), null, "shouye_pojie_click");
			startSubActivity(bean);
		} else if (v.getId() == R.id.biggame_space) {
			Intent intent = new Intent(getActivity(), WebGiftActivity.class);
			intent.putExtra("screen_name", "手游礼包");
			intent.putExtra("gift_url_key", "http://www.gamehall.example/m-android/gift/");
			startActivity(intent);
			StatisticsIncident.getInstance().analysisHomePhoneGameGiftsClick(getActivity());
			PageActionStatistics.getInstance().actionOnEvent(getActivity(), null, "shouye_phone_gift_click");
			IntentUtils.startSubActivity(getActivity().getParent());
		} else if (v.getId() == R.id.onlingame_space) {
			Intent intent = new Intent(getActivity(), WebGiftActivity.class);
			intent.putExtra("screen_name", "页游礼包");
			intent.putExtra("gift_url_key", "http://web.gamehall.example/gameBox/");
			startActivity(intent);
			StatisticsIncident.getInstance().analysisHomeWebGameGiftsClick(getActivity());
			PageActionStatistics.getInstance().actionOnEvent(getActivity(), null, "shouye_pagegame_gift_click");
			IntentUtils.startSubActivity(getActivity().getParent());
			// Viewing the online-game gifts once stores the flag and hides the badge for later
			// launches.
			if (!SharedPreferencesUtil.isGiftNew()) {
				SharedPreferencesUtil.putGiftNew(true);
				gift_new.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.zhuantigame_space) {
			ControlBean bean = new ControlBean();
			bean.setFlag(8);
			StatisticsIncident.getInstance().analysisHomeGameAidClick(getActivity());
			PageActionStatistics.getInstance().actionOnEvent(getActivity(), null, "shouye_gamefuzhu_click");
			startSubActivity(bean);
		} else if (v.getId() == R.id.html_bottom1) {
			if (v.getTag() != null) {
				// The HTML5 block stores its game list in each view's tag; bottom1 to bottom4
				// launch the entries at indices 0 to 3.
				daGames = (List<GameBeans.Game>) v.getTag();
			}
			if (daGames != null) {
				String tempgame = FastJsonHelper.createJsonString(daGames.get(0));
				// The launch is routed through the parent activity when this activity is hosted as
				// a child.
				if (getActivity().isChild())
					IntentUtils.startHtml5Game(getActivity().getParent(), tempgame, "html5HomepageEvent");
				else
					IntentUtils.startHtml5Game(getActivity(), tempgame, "html5HomepageEvent");
			}
		} else if (v.getId() == R.id.html_bottom2) {
			if (v.getTag() != null) {
				daGames = (List<GameBeans.Game>) v.getTag();
			}
			if (daGames != null) {
				String tempgame = FastJsonHelper.createJsonString(daGames.get(1));
				if (getActivity().isChild())
					IntentUtils.startHtml5Game(getActivity().getParent(), tempgame, "html5HomepageEvent");
				else
					IntentUtils.startHtml5Game(getActivity(), tempgame, "html5HomepageEvent");
			}
		} else if (v.getId() == R.id.html_bottom3) {
			if (v.getTag() != null) {
				daGames = (List<GameBeans.Game>) v.getTag();
			}
			if (daGames != null) {
				String tempgame = FastJsonHelper.createJsonString(daGames.get(2));
				if (getActivity().isChild())
					IntentUtils.startHtml5Game(getActivity().getParent(), tempgame, "html5HomepageEvent");
				else
					IntentUtils.startHtml5Game(getActivity(), tempgame, "html5HomepageEvent");
			}
		} else if (v.getId() == R.id.html_bottom4) {
			if (v.getTag() != null) {
				daGames = (List<GameBeans.Game>) v.getTag();
			}
			if (daGames != null) {
				String tempgame = FastJsonHelper.createJsonString(daGames.get(3));
				if (getActivity().isChild())
					IntentUtils.startHtml5Game(getActivity().getParent(), tempgame, "html5HomepageEvent");
				else
					IntentUtils.startHtml5Game(getActivity(), tempgame, "html5HomepageEvent");
			}
		} else if (v.getId() == R.id.html_bottom5 || v.getId() == R.id.htmltoptitle) {
			PageActionStatistics.getInstance().actionOnEvent(getActivity(), null, "shouye_html_bottom_click");
			Intent intent = new Intent(getActivity(), HtmlCategory.class);
			startActivity(intent);
			if (getActivity().isChild())
				IntentUtils.startSubActivity(getActivity().getParent());
			else
				IntentUtils.startSubActivity(getActivity());
		}

		// Every click is also forwarded to the download row helper, which acts on its own buttons;
		// the row is then redrawn from the latest LoadManager state.
		if (mDownloadGameView != null && mDownloadGame != null) {
			DownloadingItemView.onClick(v, mDownloadGameView, mDownloadGame);
			DownloadingItemView.handerUpdateView(mDownloadGameView, LoadManager.getItemState(mDownloadGame), this,
					mListAdapter.mPool);
		}
	}

	/**
	 * Opens HomePageTopControl with the bean's flag under "homepage_key" and applies the
	 * sub-activity transition on the parent activity.
	 */
	private void startSubActivity(ControlBean bean) {
		if (bean != null) {
			Intent intent = new Intent(getActivity(), HomePageTopControl.class);
			intent.putExtra("homepage_key", bean.getFlag());
			startActivity(intent);
			IntentUtils.startSubActivity(getActivity().getParent());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		PageActionStatistics.getInstance().actionPageStart("首页");
		if (mDownloadGame != null) {
			// If the APK finished while the screen was away, the row is removed. The install runs
			// here only while isOnPause is still false, and onPause sets it to true.
			if (new File(mDownloadGame.getLocalPath()).exists()) {
				mHeaderContainer.removeView(mDownloadGameView);
				if (!isOnPause)
					DeviceUtils.install(mDownloadGame);
				mDownloadGameView = null;
				mDownloadGame = null;
			} else {
				// A missing DownloadRightNowContract record means the download was removed
				// elsewhere, so the row is dropped. Otherwise the game is registered again in the
				// pool.
				if (DownloadRightNowContract.query(mDownloadGame.getId()) == null) {
					mHeaderContainer.removeView(mDownloadGameView);
					mDownloadGameView = null;
					mDownloadGame = null;
				} else {
					mListAdapter.mPool.regGame(mDownloadGame);
				}
			}
		}
		// Resets the rotation to a single pending advance 5 seconds out, but only when banners
		// have loaded.
		if (mHotGames != null && mHotGames.size() > 0) {
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 5000);
		}
	}

	@Override
	public void onPause() {
		PageActionStatistics.getInstance().actionPageEnd("首页");
		isOnPause = true;
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels the pending advance so the handler stops driving the pager while the fragment is
		// stopped.
		handler.removeMessages(1);
	}

	@Override
	public void loadingGame(int page, Nt_HttpLinstener linstener) {
		// Page numbers for the list below the header are sent as strings.
		Nt_HttpClient.requestHomeGame(linstener, "" + page);
	}

	@Override
	public List<GameBeans.Game> parseGameBean(BeanParent bean) {
		// The cast expects the home-game response type; parseGameBean returns its data list.
		GameList.GamesData mList = (GameList.GamesData) bean;
		return mList.getData();
	}

	/**
	 * Set in onPause; onResume reads it before installing a finished header download.
	 */
	boolean isOnPause = false;

	@Override
	public void onDownloading(final DownloadItem item) {
		// Download callbacks for other games are ignored; only the one in the header row is
		// tracked. The callback comes from the download thread while a delete on the UI thread may
		// clear the fields, so the game is read once.
		final GameBeans.Game game = mDownloadGame;
		if (game != null && mDownloadGameView != null
				&& item.getBaseGame().getId() == game.getId()) {
			// The header download is completed when its state string is "5". mDownloadGame is
			// cleared on this thread at once, while the view is removed and nulled later in the
			// posted task.
			if ("5".equals(item.getBaseGame().getState())) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mHeaderContainer.removeView(mDownloadGameView);
						mDownloadGameView = null;
					}
				});
				// Install is called here only when SettingsUtil.isAutoInstall() returns false.
				if (!SettingsUtil.isAutoInstall())
					DeviceUtils.install(game);
				mDownloadGame = null;
			} else {
				// Progress updates are posted to mHandler and redraw the header row with the item
				// delivered by this callback.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						DownloadingItemView.handerUpdateView(mDownloadGameView, item, Fragment_NewNow.this, mListAdapter.mPool);
					}
				});
			}
		}
	}

	@Override
	public void onHasupdata() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListAdapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * Returned by getSourceNum; it stays 0 until setSourceNum stores a value.
	 */
	private int sourceNum;
	
	@Override
	public int getSourceNum() {
		return sourceNum;
	}

	public void setSourceNum(int sourceNum) {
		this.sourceNum = sourceNum;
	}
}
