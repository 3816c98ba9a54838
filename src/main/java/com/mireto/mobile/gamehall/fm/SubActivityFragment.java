/*
 * Abstract base activity for screens built from a title bar, a strip of tabs over a ViewPager of
 * fragments, and a bottom bar that drives the download of one game. onCreate builds everything in
 * a fixed order: it finds the views and hides the bottom bar, then lets the subclass fill
 * mListFragments and mTagLists through initFraments. It then hides the tab strip for one page or
 * fewer, binds the pager, builds one RadioButton per tag and places the cursor. Tabs and pager
 * keep each other in step: checking a button moves the pager, selecting a page checks its button,
 * and scrolling slides the cursor. The download pool and the LoadApkManager listener are
 * registered in onCreate and onRestart and released in onPause and onDestroy, and their callbacks
 * post UI updates through mHandler.
 */
package com.mireto.mobile.gamehall.fm;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireto.mobile.gamehall.adapter.AdjustDownloadState;
import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.homepagetopcontrol.Control_Fragament_Aduput;
import com.mireto.mobile.gamehall.homepagetopcontrol.Control_Noaml_Fragament_Aduput;
import com.mireto.mobile.gamehall.manage.ManageActivity;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.net.apk.DownloadApkSizeChange;
import com.mireto.mobile.gamehall.net.apk.LoadApkManager;
import com.mireto.mobile.gamehall.net.apk.LoadApkSinglePool;
import com.mireto.mobile.gamehall.net.apk.OnDownloadListener;
import com.mireto.mobile.gamehall.search.SearchActivityNew;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.statistics.StatisticsIncident;
import com.mireto.mobile.gamehall.utils.AndroidUtils;
import com.mireto.mobile.gamehall.utils.DeviceUtils;
import com.mireto.mobile.gamehall.utils.IntentUtils;
import com.mireto.mobile.gamehall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply pages and titles through initFraments and bindTitle, and can react to a game
 * reaching state "5" by overriding downloadGameOk.
 */
public abstract class SubActivityFragment extends FragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnDownloadListener,
		DownloadApkSizeChange {
	// 公共
	View mBackBtn;
	View mSearchBtn;
	TextView mTitle;
	// 中部区域 ,包含fragment
	RadioGroup mSubNavGroup; // 二级导航RadioGroup
	private ImageView mSubNavCursor;// 二级导航游标
	RelativeLayout mNavSubContainer;// 二级导航容器
	private int offset = 0;// 动画偏移量
	/**
	 * Holds only the RadioButtons, in tag order, so index i is the button for page i even though
	 * separator views sit between them inside mSubNavGroup.
	 */
	ArrayList<RadioButton> mListButtons = new ArrayList<RadioButton>();
	protected ArrayList<Fragment> listFragments;
	/**
	 * bmpW is the cursor drawable's width and unit is one tab's width (screen width / page count),
	 * both set in initNavSubCursor.
	 */
	int bmpW;
	int unit;
	/**
	 * Filled by the subclass in initFraments, with fragment i paired to tag i; the tab strip is
	 * sized from the tags and the pager and cursor from the fragments, so both lists should have
	 * the same length.
	 */
	ArrayList<Fragment> mListFragments = new ArrayList<Fragment>();
	ArrayList<String> mTagLists = new ArrayList<String>();
	/**
	 * Index of the tab checked once addTopbt has built the strip; nothing here changes it from 0.
	 */
	private int defaultItem = 0;
	// viewpage
	public int currentItem;
	public ViewPager mFragmentViewPager;
	FragmentManager mFragmentManager;
	FragmentTransaction mFragmentTransaction;
	// 底部下载区域
	private ProgressBar mDownloadProcess;
	private TextView mDownloadTxt;
	private GameBeans.Game mDownloadGame;
	// 下载功能
	protected Handler mHandler = new Handler();
	public LoadApkSinglePool mPool = new LoadApkSinglePool();

	// 顶部导航布局，标题，二级按钮 两个部分
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature is requested before setContentView because Android only accepts
		// window features before content is added.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage_top_control);
		// The pool and the listener set up here are released in onPause and onDestroy, and
		// onRestart sets them up again.
		mPool.regSelf(this);
		mPool.onStart();
		LoadApkManager.regListenerLoadApk(this);
		// 初始化view
		inintview();
		// 初始化底部下载
		showDownloadBtn(false, null);
		// 初始化
		initFraments(mListFragments, mTagLists);
		// 判断二级导航是否显示
		setNavSubItemShow(mListFragments.size());
		// 显示viewpage
		setViewPageData(mListFragments);
		// 二级导航栏
		addTopbt(mTagLists, mListButtons);
		// 二级导航游标初始化
		initNavSubCursor(mListFragments.size() != 0 ? mListFragments.size() : 1);
	}

	/**
	 * Every view found here must exist in activity_homepage_top_control; back and search are cast
	 * to ImageView and get listeners straight away, so a missing id fails here.
	 */
	private void inintview() {
		mTitle = (TextView) findViewById(R.id.title);
		mBackBtn = (ImageView) findViewById(R.id.back);
		mSearchBtn = (ImageView) findViewById(R.id.search);
		// 边栏
		mBackBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		// 二级导航
		mNavSubContainer = (RelativeLayout) findViewById(R.id.cf_top_fragment);
		mSubNavGroup = (RadioGroup) findViewById(R.id.nav_sub_itemgroup);

		// Both the download entry in the top bar and the bottom progress bar are routed to
		// onClick; a tap on the progress bar triggers the state-driven download action.
		findViewById(R.id.nt_download_process).setOnClickListener(this);
		findViewById(R.id.nav_top_download).setOnClickListener(this);
		mDownloadProcess = (ProgressBar) findViewById(R.id.nt_download_process);
		mDownloadTxt = (TextView) findViewById(R.id.nt_download_txt);
	}

	// 初始化子类想用的fragment 并具体到二级导航中
	public void initFraments(ArrayList<Fragment> listFragments,
			ArrayList<String> tagLists) {

	}

	// 绑定fragment
	public void bindFragment(Fragment fragment) {

	}

	// 绑定一级导航
	public void bindTitle(String string) {
		// Relies on mTitle, so it only works once onCreate has run inintview.
		mTitle.setText(string);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * [二级导航]
	 */
	private void addTopbt(ArrayList<String> list, ArrayList<RadioButton> listbt) {
		// With no tags nothing is built and no tab is checked. Otherwise the final setChecked
		// fires onCheckedChanged, which moves mFragmentViewPager, so setViewPageData has to run
		// first, as onCreate does.
		if (list.size() > 0) {
			DisplayMetrics dm = AndroidUtils.getDisplayMetrics(this);
			// Tabs share the screen width equally, e.g. 1080 px over 3 tags gives each button 360
			// px.
			int width = dm.widthPixels / list.size();
			mSubNavGroup.removeAllViews();// 清除子控件
			// 动态添加二级导航list.size()个
			for (int i = 0; i < list.size(); i++) {
				LinearLayout.LayoutParams rdbParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				rdbParams.width = width;
				RadioButton mRadioButton = (RadioButton) getLayoutInflater()
						.inflate(R.layout.nt_subnav_rediobutton, null);
				mRadioButton.setBackgroundResource(R.color.color_FFFFFF);
				mRadioButton.setButtonDrawable(R.color.color_FFFFFF);
				mRadioButton.setGravity(Gravity.CENTER);
				mRadioButton.setText(list.get(i));
				mRadioButton.setTextColor(getResources().getColorStateList(
						R.drawable.navigation_top_text_color));
				mRadioButton.setOnCheckedChangeListener(this);
				// Button ids are index times 1000 (0, 1000, 2000 and so on), and onCheckedChanged
				// turns an id back into its page index. If the id scheme changes, that method must
				// change with it.
				mRadioButton.setId(i * 1000);
				mRadioButton.setLayoutParams(rdbParams);
				listbt.add(mRadioButton);
				mSubNavGroup.addView(mRadioButton);
				// Dividers go only between buttons, so 3 tabs get 2 one-pixel separators.
				if (i < list.size() - 1) {
					LinearLayout.LayoutParams view_prams = new LinearLayout.LayoutParams(
							1,
							getResources().getDimensionPixelOffset(
									R.dimen.nav_top_subitem_sp_height));
					View view = new View(this);
					view.setBackgroundColor(getResources().getColor(
							R.color.color_CCCCCC));
					view.setLayoutParams(view_prams);
					mSubNavGroup.addView(view);

				}
			}
			// 添加第一个点击
			mListButtons.get(defaultItem).setChecked(true);
		}
	}

	/**
	 * [设置二级导航的隐藏和显示的条件]
	 */
	private void setNavSubItemShow(int size) {
		// Zero or one page hides the strip entirely; GONE frees its space.
		if (size <= 1) {
			mNavSubContainer.setVisibility(View.GONE);
		} else {
			mNavSubContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only read in setViewPageData, so notUseSate has to be called before onCreate reaches that
	 * step for the other adapter to be used.
	 */
	private boolean useState = true;

	/**
	 * [二级导航fragment和ViewPager数据绑定]
	 */
	private void setViewPageData(List<Fragment> list_fragment) {
		if (useState) {
			Control_Fragament_Aduput cf_aduput = new Control_Fragament_Aduput(
					getSupportFragmentManager(), list_fragment);
			mFragmentViewPager = (ViewPager) findViewById(R.id.viewpager);
			mFragmentViewPager.setAdapter(cf_aduput);
		} else {
			Control_Noaml_Fragament_Aduput cf_aduput = new Control_Noaml_Fragament_Aduput(
					getSupportFragmentManager(), list_fragment);
			mFragmentViewPager = (ViewPager) findViewById(R.id.viewpager);
			mFragmentViewPager.setAdapter(cf_aduput);
		}

		// The same page-change listener is attached whichever adapter was chosen.
		mFragmentViewPager
				.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * [二级导航游标]
	 */
	private void initNavSubCursor(int size) {
		// Centres the cursor image under the first tab. Example: a 1080 px screen, 3 pages and a
		// 120 px drawable give unit 360 and offset (360 - 120) / 2 = 120, and the cursor view is
		// 120 + 120 + 120 = 360 px wide with the image shifted 120 px right. onCreate passes 1
		// instead of 0 pages so that the division cannot be by zero.
		mSubNavCursor = (ImageView) findViewById(R.id.nav_sub_itemcursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.hentiao).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		offset = (screenW / size - bmpW) / 2;// 计算偏移量
		unit = screenW / size;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		mSubNavCursor.setImageMatrix(matrix);// 设置动画初始位置
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				offset + bmpW + offset, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mSubNavCursor.setLayoutParams(params);
		mSubNavCursor.setBackgroundResource(R.color.color_4AB468);
	}

	/**
	 * Keeps the tab buttons and the cursor following the pager, whether it was swiped or moved
	 * through a tab.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageSelected(int index) {
			// Each page index checks the tab of the same index.
			if (mListFragments.size() > 1) {
				if (index == 0) {
					mListButtons.get(0).setChecked(true);
				} else if (index == 1) {
					mListButtons.get(1).setChecked(true);
				} else if (index == 2) {
					mListButtons.get(2).setChecked(true);
				} else if (index == 3) {
					mListButtons.get(3).setChecked(true);
				} else if (index == 4) {
					mListButtons.get(4).setChecked(true);
				} else {
					mListButtons.get(index).setChecked(true);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (mListFragments.size() > 1) {
				// x is how far the cursor has travelled towards the next tab, e.g. a 360 px cursor
				// at positionOffset 0.5 moves 180 px.
				int x = (int) (mSubNavCursor.getWidth() * positionOffset);
				View view = mSubNavCursor;
				View viewbt = null;
				// viewbt is the tab button of the page being scrolled from.
				switch (position) {
				case 0:
					viewbt = mListButtons.get(0);
					break;
				case 1:
					viewbt = mListButtons.get(1);
					break;
				case 2:
					viewbt = mListButtons.get(2);
					break;
				case 3:
					viewbt = mListButtons.get(3);
					break;
				case 4:
					viewbt = mListButtons.get(4);
					break;
				default:
					viewbt = mListButtons.get(position);
					break;
				}
				int left = viewbt.getLeft();
				int right = viewbt.getRight();
				int top = view.getTop();
				int bottom = view.getBottom();
				// The cursor takes the source button's left and right edges plus x, but keeps its
				// own top and bottom, so it only ever moves sideways.
				mSubNavCursor.layout(left + x, top, right + x, bottom);
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	// 顶部topbar是否显示

	protected void showBack(boolean b) {
		// These toggles go through setShow, so an id missing from the layout is ignored.
		setShow(b, R.id.back);
	}

	protected void showSearch(boolean b) {
		setShow(b, R.id.search);
	}

	protected void showDownload(boolean b) {
		setShow(b, R.id.nav_top_download);
	}

	protected void showMy(boolean b) {
		setShow(b, R.id.back);
	}

	protected void showDownloadBtn(boolean isShow, GameBeans.Game game) {
		setDownloadingGame(game);
	}

	/**
	 * 设置当前正在下载的游戏
	 * 
	 * @param game
	 */
	protected void setDownloadingGame(GameBeans.Game game) {
		// A null game hides the inner_bottom bar. A game is registered with mPool before the bar
		// is shown, and then the progress bar and text are redrawn from its state.
		mDownloadGame = game;
		if (mDownloadGame == null) {
			setShow(false, R.id.inner_bottom);
		} else {
			LoadManager.getItemState(game);
			mPool.regGame(mDownloadGame);
			setShow(true, R.id.inner_bottom);
			AdjustDownloadState.adjustDownloadState(mDownloadGame,
					mDownloadProcess, mDownloadTxt, mPool);
		}
	}

	/**
	 * 设置当前正在下载的数量
	 */
	protected void setDownloadNum(final int num) {
		// Returns quietly when the layout has no count badge. The update is posted so it can be
		// called from a download callback; a count of 0 makes the badge INVISIBLE, so it keeps its
		// space, but its text is still set.
		if (findViewById(R.id.nav_top_download_num) == null) {
			return;
		}
		final TextView downloaditem = (TextView) findViewById(R.id.nav_top_download_num);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (num == 0) {
					downloaditem.setVisibility(View.INVISIBLE);
				} else {
					downloaditem.setVisibility(View.VISIBLE);
				}
				downloaditem.setText(num + "");
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts; the uncheck event of the button it replaces is
		// ignored.
		if (isChecked) {
			if (buttonView.getId() == 0) {
				mFragmentViewPager.setCurrentItem(0);
			} else if (buttonView.getId() == 1000) {
				mFragmentViewPager.setCurrentItem(1);
			} else if (buttonView.getId() == 2000) {
				mFragmentViewPager.setCurrentItem(2);
			} else if (buttonView.getId() == 3000) {
				mFragmentViewPager.setCurrentItem(3);
				// The fourth tab also shows a toast while no game is bound.
				if (mDownloadGame == null) {
					ToastUtil.showToast("游戏正在加载，请稍后");
				}
			} else {
				// Other ids map back by division, e.g. id 5000 selects page 5.
				mFragmentViewPager.setCurrentItem(buttonView.getId() / 1000);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: the download entry and search each open another activity with the
		// same intent setup and enter transition, and back finishes with the exit transition.
		if (v.getId() == R.id.nav_top_download) {
			Intent intent = new Intent(SubActivityFragment.this,
					ManageActivity.class);
			IntentUtils.setSubSearchPage(intent);
			startActivity(intent);
			// 左右切入
			IntentUtils.startSubActivity(this);
		} else if (v.getId() == R.id.back) {
			finish();
			// 左右切入
			IntentUtils.endSubActivity(this);
		} else if (v.getId() == R.id.search) {
			// 搜索界面
			Intent intent = new Intent(SubActivityFragment.this,
					SearchActivityNew.class);
			IntentUtils.setSubSearchPage(intent);
			startActivity(intent);
			// 左右切入
			IntentUtils.startSubActivity(this);
		} else if (v.getId() == R.id.nav_top_download) {
			Intent intent = new Intent(this, ManageActivity.class);
			IntentUtils.setSubSearchPage(intent);
			startActivity(intent);
			IntentUtils.startSubActivity(this);
		} else if (v.getId() == R.id.nt_download_process) {
			// Tapping the progress bar before a game has been bound only shows a toast.
			if (mDownloadGame == null) {
				ToastUtil.showToast("正在加载游戏数据，请稍后");
				return;
			}
			// The game's state string chooses the action: "1" records statistics, registers with
			// the pool and starts the load; "5" installs; "4" loads without registering again; "6"
			// runs the game; "7" registers and loads; any other value, null included, stops the
			// load. The bar is redrawn afterwards in every case.
			String state = mDownloadGame.getState();
			if ("1".equals(state)) {
				if (mDownloadGame != null) {
					StatisticsIncident.getInstance()
							.analysisDetailsGameDownloadClick(this,
									mDownloadGame.getGame_name(),
									mDownloadGame.getId());
					PageActionStatistics.getInstance().actionOnEvents(this, 14,
							String.valueOf(mDownloadGame.getId()),
							mDownloadGame.getGame_name(),
							mDownloadGame.getCategory_name());
				}
				mPool.regGame(mDownloadGame);
				LoadManager.loadApk(mDownloadGame, this);
			} else if ("5".equals(state)) {
				DeviceUtils.installGame(this, mDownloadGame);
			} else if ("4".equals(state)) {
				LoadManager.loadApk(mDownloadGame, this);
			} else if ("6".equals(state)) {
				DeviceUtils.run(mDownloadGame);
			} else if ("7".equals(state)) {
				mPool.regGame(mDownloadGame);
				LoadManager.loadApk(mDownloadGame, this);
			} else {
				LoadManager.stopLoadApk(mDownloadGame);
			}
			AdjustDownloadState.adjustDownloadState(mDownloadGame,
					mDownloadProcess, mDownloadTxt, mPool);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) finishes with the exit transition; repeats
		// from a held key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			IntentUtils.endSubActivity(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Hiding uses GONE, so the view gives up its layout space; ids that are not in the current
	 * layout are skipped.
	 */
	private void setShow(boolean b, int id) {
		if (b) {
			View v = findViewById(id);
			if (v != null) {
				v.setVisibility(View.VISIBLE);
			}
		} else {
			View v = findViewById(id);
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Makes setViewPageData use Control_Noaml_Fragament_Aduput instead of
	 * Control_Fragament_Aduput.
	 */
	protected void notUseSate() {
		this.useState = false;
	}

	@Override
	public void onDownloading(DownloadItem item) {
		// Only an item whose game is in state "5" is passed on to downloadGameOk, which does
		// nothing here.
		GameBeans.BaseGame currentGame = item.getBaseGame();
		if ("5".equals(currentGame.getState())) {
			downloadGameOk(item.getBaseGame());
		}
	}

	public void downloadGameOk(GameBeans.BaseGame currentGame) {

	}

	@Override
	public void onHasupdata() {
		// Ignored while finishing; otherwise the redraw of the bottom bar is posted to the main
		// thread.
		if (!isFinishing()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					AdjustDownloadState.adjustDownloadState(mDownloadGame,
							mDownloadProcess, mDownloadTxt, mPool);
				}
			});
		}
	}

	@Override
	protected void onRestart() {
		// Registers again what onPause removed, and redraws the bar because the download state may
		// have changed while the activity was stopped.
		mPool.onStart();
		LoadApkManager.regListenerLoadApk(this);
		AdjustDownloadState.adjustDownloadState(mDownloadGame, mDownloadProcess,
				mDownloadTxt, mPool);
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Ends the pool for good, unlike onPause, which only pauses it.
		mPool.endPool();
		LoadApkManager.removeListenerLoadApk(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pauses the pool and stops listening for download events while the activity is not in the
		// foreground.
		mPool.onPause();
		LoadApkManager.removeListenerLoadApk(this);
		super.onPause();
	}

	@Override
	public void hasDownloadChange(int num) {
		// Forwards the pool's download count to the badge; setDownloadNum does the thread hop.
		setDownloadNum(num);
	}
}
