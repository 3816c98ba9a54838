/*
 * Hosts three swipeable tabs (game, collection and settings fragments) in a ViewPager, with a
 * matching row of radio buttons and a sliding underline. Buttons and pages drive each other:
 * checking a button sets the pager item, and selecting a page checks its button. onCreate must
 * call initView before initCursor, because the cursor width is computed from the fragment count
 * and the final setChecked moves the pager.
 */
package com.mireto.mobile.gamehall.gift;

import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.mireto.mobile.gamehall.adapter.QkFragmentPagerAdapter;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;

import java.util.ArrayList;
import java.util.List;

public class MyActivity extends FragmentActivity implements
		CompoundButton.OnCheckedChangeListener {

	private ImageView cursor;

	private QkFragmentPagerAdapter fragmentAdapter;
	private ViewPager viewPager;
	private int lineWidth;
	/**
	 * Horizontal margin that centres the underline image inside one tab's width.
	 */
	private int offset = 0;

	private MyGameFragmentV2 myGameFragment;
	private MyCollectFragment myCollectFragment;
	private SettingFragment settingFragment;

	private List<Fragment> listFragments;

	private RadioButton gameBtn, collectBtn, settingBtn;

	/**
	 * Index i holds the button for pager page i; both listeners rely on that order.
	 */
	ArrayList<RadioButton> mListButtons = new ArrayList<RadioButton>();
	private int defaultItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myact);
		initView();
		initCursor();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageActionStatistics.getInstance().actionPageStart("我的");
	}

	public void initView() {
		listFragments = new ArrayList<Fragment>();
		myGameFragment = new MyGameFragmentV2();
		// The source numbers 101 and 100 are handed to the fragments as they stand.
		myGameFragment.setSourceNum(101);
		listFragments.add(myGameFragment);
		myCollectFragment = new MyCollectFragment();
		myCollectFragment.setSourcNum(100);
		listFragments.add(myCollectFragment);
		settingFragment = new SettingFragment();
		listFragments.add(settingFragment);

		fragmentAdapter = new QkFragmentPagerAdapter(getSupportFragmentManager(), listFragments);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(fragmentAdapter);
		viewPager.setCurrentItem(defaultItem);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		gameBtn = (RadioButton) findViewById(R.id.gameBtn);
		mListButtons.add(gameBtn);

		collectBtn = (RadioButton) findViewById(R.id.collectBtn);
		mListButtons.add(collectBtn);
		settingBtn = (RadioButton) findViewById(R.id.settingBtn);
		mListButtons.add(settingBtn);
		gameBtn.setOnCheckedChangeListener(this);
		collectBtn.setOnCheckedChangeListener(this);
		settingBtn.setOnCheckedChangeListener(this);

	}

	public void initCursor() {

		cursor = (ImageView) findViewById(R.id.cursor);
		// The underline image's own width, used to centre it under each tab.
		lineWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.hentiao).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		offset = (screenW / listFragments.size() - lineWidth) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(lineWidth + offset + offset,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		cursor.setLayoutParams(params);
		cursor.setBackgroundResource(R.color.color_4AB468);

		// Checking the default button fires onCheckedChanged, which moves the pager to that page.
		mListButtons.get(defaultItem).setChecked(true);

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			// positionOffset runs from 0 to 1 during a swipe, so the cursor slides by up to its
			// own width, which initCursor made equal to one tab.
			int x = (int) (cursor.getWidth() * positionOffset);
			View view = cursor;
			View viewbt = null;
			// Positions run from 0 to 2 for the three pages; viewbt must be set before getLeft is
			// called.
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
			}

			int left = viewbt.getLeft();
			int right = viewbt.getRight();
			int top = view.getTop();
			int bottom = view.getBottom();
			view.layout(left + x, top, right + x, bottom);

		}

		public void onPageSelected(int newIndex) {
			if (newIndex == 0) {
				mListButtons.get(0).setChecked(true);
			} else if (newIndex == 1) {
				mListButtons.get(1).setChecked(true);
			} else if (newIndex == 2) {
				mListButtons.get(2).setChecked(true);
			}
		}
	}

	/**
	 * Only the newly checked button acts; the button being unchecked also fires, with isChecked
	 * false, and is skipped.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (buttonView.getId() == R.id.gameBtn) {
				viewPager.setCurrentItem(0);
			} else if (buttonView.getId() == R.id.collectBtn) {
				viewPager.setCurrentItem(1);
			} else if (buttonView.getId() == R.id.settingBtn) {
				viewPager.setCurrentItem(2);
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		PageActionStatistics.getInstance().actionPageEnd("我的");
	}
	
}
