/*
 * Search screen: a text box above a two-page ViewPager, where page 0 is SearchFragmentBefore (hot
 * words and a game carousel) and page 1 is SearchFragmentAfter (the result list). Every edit of
 * the box requests keyword suggestions from Nt_HttpClient.searchIng and shows them in the box's
 * drop-down. A search can be started by the button, the keyboard action, a suggestion or a hot
 * word arriving through messageWord, and each of these goes through searchWord, which hands the
 * text to the results fragment and moves to page 1. The button beside the box switches between a
 * search label and a cancel label, depending on whether the box holds text.
 */
package com.mireto.mobile.gamehall.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.homepagetopcontrol.Control_Fragament_Aduput;
import com.mireto.mobile.gamehall.net.apk.OnDownloadListener;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.search.ResizeLayout.OnResizeListener;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.ui.OnLoadMoreListener;
import com.mireto.mobile.gamehall.utils.AndroidUtils;
import com.mireto.mobile.gamehall.utils.IntentUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchActivityNew extends FragmentActivity implements
		OnLoadMoreListener, OnClickListener, OnDownloadListener,
		Msseage_Fragmet_Activity, OnResizeListener, OnEditorActionListener,
		TextWatcher {
	Context mcontext = this;
	ViewPager viewPager;
	Control_Fragament_Aduput aduput;
	List<Fragment>list;
	SearchFragmentAfter sertchAfterFragment;
	ResizeLayout resizeLayout;
	private AutoCompleteTextView editText;
	TextView searchBtn;
	private View delBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchactivitynew);
		hintView();
		inintview();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void hintView() {
		// The back arrow keeps its layout default unless the launching intent marks this as a sub
		// search page; only then is it shown and wired to onClick, which finishes through
		// IntentUtils.endSubActivity.
		if (IntentUtils.isSubSearchPage(getIntent())) {
			findViewById(R.id.nav_top_back).setVisibility(View.VISIBLE);
			findViewById(R.id.nav_top_back).setOnClickListener(this);
		}
	}

	/**
	 * Uses the box's window token, so it can only run after inintview has bound editText.
	 */
	public void hideKeyInputMethod() {
		InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				editText.getWindowToken(), 0);
	}

	private void inintview() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		resizeLayout = (ResizeLayout) findViewById(R.id.resizeLayout);
		resizeLayout.setOnResizeListener(this);
		searchBtn = (TextView) findViewById(R.id.nav_top_search_btn);
		searchBtn.setOnClickListener(this);
		delBtn = findViewById(R.id.nav_top_search_clear);
		delBtn.setOnClickListener(this);
		searchBtn.setVisibility(View.GONE);
		delBtn.setVisibility(View.GONE);
		editText = (AutoCompleteTextView) findViewById(R.id.nav_top_search);
		// The suggestion drop-down is half the screen height (for example 960 px on a 1920 px
		// screen) and the full width.
		editText.setDropDownHeight(
				AndroidUtils.getMobilePhoneScreenHeight(mcontext)/2);
		editText.setDropDownWidth(LayoutParams.MATCH_PARENT);
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editText.setOnClickListener(this);
		// Page order matters: searchWord jumps to index 1, so the results fragment must stay
		// second. The 17 is stored in the results fragment and returned by its getSourceNum.
		list=new ArrayList<Fragment>();
		SearchFragmentBefore before = new SearchFragmentBefore();
		// before gets this activity as its Msseage_Fragmet_Activity, so taps on hot words arrive
		// in messageWord.
		before.setMsseage_Fragmet_Activity(this);
		sertchAfterFragment = new SearchFragmentAfter();
		sertchAfterFragment.setSourceNum(17);
		list.add(before);
		list.add(sertchAfterFragment);
		aduput=new Control_Fragament_Aduput(getSupportFragmentManager(), list);
		viewPager.setAdapter(aduput);
		// The editor listeners are attached last; onEditorAction calls searchWord, which needs
		// sertchAfterFragment and aduput to exist already.
		editText.setOnEditorActionListener(this);
		editText.addTextChangedListener(this);
	}

	@Override
	public void onHasupdata() {

	}

	@Override
	public void onDownloading(DownloadItem item) {

	}

	@Override
	public void onClick(View v) {

		// The button's current label decides the action. Non-empty text sets the search label, so
		// a tap runs the search; on an empty box, the cancel label only hides the keyboard and the
		// button. Both checks run in turn, but the search branch leaves the label as it is, so at
		// most one of them fires.
		if (v.getId() == R.id.nav_top_search_btn) {// 搜索点击
			if (searchBtn.getText().equals("搜索")) {
				hideKeyInputMethod();
				searchWord();
				editText.dismissDropDown();
			}
			if (searchBtn.getText().equals("取消")) {
				hideKeyInputMethod();
				searchBtn.setVisibility(View.GONE);
				editText.dismissDropDown();
			}

		} else if (v.getId() == R.id.nav_top_search_clear) {
			// Clearing the text fires onTextChanged, which hides the clear button and sets the
			// cancel label; the button itself is then hidden as well.
			editText.setText("");
			hideKeyInputMethod();
			searchBtn.setVisibility(View.GONE);

		} else if (v.getId() == R.id.search_hot_textview) {
		} else if (v.getId() == R.id.gcenter_greneral_loadingtext) {
		} else if (v.getId() == R.id.nav_top_back) {
			// finish comes before IntentUtils.endSubActivity, the same order as the Back-key path
			// in onKeyDown.
			finish();
			IntentUtils.endSubActivity(this);
		} else if (v.getId() == R.id.nav_top_search) {
			// Tapping the box shows the button with the cancel label, even before anything has
			// been typed.
			searchBtn.setVisibility(View.VISIBLE);
			searchBtn.setText("取消");
		}

	}

	private String searchWord;
	private List<String> keyWordFullList = new ArrayList<String>();

	/**
	 * Runs on every non-empty edit. The text is URL-encoded as UTF-8 before it is sent (a space
	 * becomes '+'), and the searchWord field keeps this encoded form until onEditorAction
	 * overwrites it with the raw text.
	 */
	private void getKeyWorldFullList() {
		keyWordFullList = new ArrayList<String>();
		searchWord = editText.getText().toString();
		try {
			searchWord = URLEncoder.encode(searchWord, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Nt_HttpClient.searchIng(new Nt_HttpLinstener() {

			@Override
			public void onResult(BeanParent bean) {
				// Failed responses, and any that arrive once the activity is finishing, are
				// dropped. A successful response is cast to GamesListSearchIng, and its data
				// replaces the whole suggestion list.
				if (!isFinishing() && bean.isSucess()) {
					GameList.GamesListSearchIng pre = (GameList.GamesListSearchIng) bean;
					keyWordFullList.clear();
					keyWordFullList.addAll(pre.getData());
					showSearchList(keyWordFullList);
				}

			}
		}, searchWord);

	}

	private void showSearchList(final List<String> list) {

		// Each response gets a new adapter and a new item listener bound to that response's list,
		// so a clicked position indexes the list that is being shown.
		SearchIngadeput ingadeput = new SearchIngadeput(mcontext, list);
		editText.setAdapter(ingadeput);
		ingadeput.notifyDataSetChanged();
		editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				String keyworlds = list.get(position);
				// setText fires onTextChanged, which sends another suggestion request for the
				// chosen word before searchWord runs.
				editText.setText(keyworlds);
				searchWord();
				hideKeyInputMethod();
			}

		});
	}

	/**
	 * The results fragment receives the raw box text, and its setWords resets its data. The
	 * adapter is then notified, the pager moves to the results page and the cursor goes to the end
	 * of the text.
	 */
	private void searchWord() {

		sertchAfterFragment.setWords(editText.getText().toString());
		aduput.notifyDataSetChanged();
		viewPager.setCurrentItem(1);
		editText.setSelection(editText.getText().length());

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void messageWord(String word) {
		// As on the suggestion path, setText also fires onTextChanged, and so a suggestion
		// request.
		editText.setText(word);
		searchWord();
		editText.dismissDropDown();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first press of Back is handled here, and only when this activity is not
		// embedded in a parent. Returning true then stops the default Back handling from also
		// running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& !isChild()) {
			finish();
			IntentUtils.endSubActivity(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {

		// Any size change reported by the ResizeLayout closes the suggestion drop-down.
		editText.dismissDropDown();

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// DONE and SEARCH behave alike, and an empty box is ignored; here searchWord holds the
		// raw, unencoded text. True is returned for every action, so the editor's default handling
		// never runs.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			searchWord = editText.getText().toString();
			if (!searchWord.equals("")) {
				searchWord();
				editText.dismissDropDown();
				hideKeyInputMethod();
			}
		} else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			searchWord = editText.getText().toString();
			if (!searchWord.equals("")) {
				searchWord();
				hideKeyInputMethod();
				editText.dismissDropDown();
			}
		}
		editText.setSelection(editText.getText().length());
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// An empty box shows the cancel label without changing whether the button is visible. Any
		// text shows the clear and search buttons and sends one suggestion request per change.
		if (editText.getText().toString().equals("")) {
			delBtn.setVisibility(View.GONE);
			searchBtn.setText("取消");
		} else {
			delBtn.setVisibility(View.VISIBLE);
			searchBtn.setVisibility(View.VISIBLE);
			searchBtn.setText("搜索");
			getKeyWorldFullList();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	protected void onResume() {
		// Start is recorded before super.onResume and end before super.onPause, both under the
		// same page name.
		PageActionStatistics.getInstance().actionPageStart("搜索");
		super.onResume();
	}

	@Override
	protected void onPause() {
		PageActionStatistics.getInstance().actionPageEnd("搜索");
		super.onPause();
	}

}
