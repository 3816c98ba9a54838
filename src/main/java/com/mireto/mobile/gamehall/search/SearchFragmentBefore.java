/*
 * Page shown before a search. onCreateView starts one Nt_HttpClient.searchFail request, and its
 * response fills both a numbered hot-word list and a carousel of games, four per page, backed by
 * SearchHeadFragment. Tapping a hot word sends it to the host through Msseage_Fragmet_Activity,
 * and SearchActivityNew uses it to run the search. A tap on the carousel is turned from an x
 * position into a game, which records a statistics event and then opens that game's page via
 * IntentUtils.startDetail.
 */
package com.mireto.mobile.gamehall.search;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.GameBeans.Game;
import com.mireto.mobile.gamehall.bean.GameList.GamesListSearchFeail;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.gamecenter.ChildViewPager;
import com.mireto.mobile.gamehall.gamecenter.ChildViewPager.OnSimpleClickListener;
import com.mireto.mobile.gamehall.log.Nt_Log;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchFragmentBefore extends Fragment {

	ChildViewPager viewPager;
	List<Fragment> list;
	LinearLayout search_content;
	CirclePageIndicator indicator;
	int tempflag;
	SearchHeadFragment madAduput;
	Msseage_Fragmet_Activity msgFM;

	public void setMsseage_Fragmet_Activity(Msseage_Fragmet_Activity msg) {
		msgFM = msg;
	}

	/**
	 * Creates the fragment without a Msseage_Fragmet_Activity, so hot-word taps then only record
	 * their statistics event.
	 */
	public static Fragment newSearthFragmentBefore() {
		return new SearchFragmentBefore();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.sertch_before_the_show, null);
		viewPager = (ChildViewPager) view.findViewById(R.id.viewpage_search);
		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		
		search_content = (LinearLayout) view.findViewById(R.id.search_content);
		list = new ArrayList<Fragment>();
		bandhotword();
		return view;
	}

	private void bandhotword() {

		Nt_HttpClient.searchFail(new Nt_HttpLinstener() {

			@Override
			public void onResult(BeanParent bean) {
				// Results that arrive after the fragment has left its activity are ignored, and a
				// failed request leaves the page without hot words or a carousel.
				if (getActivity() != null) {
					if (bean.isSucess()) {

						final GamesListSearchFeail mList = (GamesListSearchFeail) bean;
						Nt_Log.log_I(TAG, "bean==" + mList.toString());
						List<String> stringWord = mList.getHot();
						// With no hot words the method returns before the carousel is built, so
						// the games in the same response are not shown either.
						if (stringWord != null && stringWord.size() != 0) {
							addHotWordxml(stringWord);
						} else {
							return;
						}
						final List<Game> listGames = mList.getData();
						// The indicator is bound only after the adapter has been set on the pager.
						madAduput = new SearchHeadFragment(
								SearchFragmentBefore.this, getFragmentManager(),
								listGames);
						viewPager.setAdapter(madAduput);
						indicator.setViewPager(viewPager);
						viewPager
								.setOnSimpleClickListener(new OnSimpleClickListener() {

									// Maps the tap position to one of the four games shown on the page
									@Override
									public void setOnSimpleClickListener(
											int pagerPosition, float x, float y) {
										float activityWith = (float) getActivity()
												.getWindowManager()
												.getDefaultDisplay().getWidth();
										float width = (float) madAduput
												.getImageViewWidth();
										float parentwidth = madAduput
												.getParentWidth();
										float widthyuan = madAduput
												.getChildWidth();
										// jinhao is the spare width in each cell beyond its image.
										// needset is where the first image starts: half of what is
										// left of the pager after four cells, plus half of one
										// cell's spare width.
										float jinhao = widthyuan - width;
										float kuanbig = parentwidth
												- widthyuan * 4;
										kuanbig = kuanbig / 2;
										float needset = kuanbig + jinhao / 2;
										// vpserch is half the difference between the display width
										// and the pager width; adding it shifts the pager-local x
										// by that margin before the slot tests.
										float vpserch = (activityWith - parentwidth) / 2;
										// Example: display 1080, pager 1000, cell 250 and image
										// 200 give jinhao 50, needset 25 and vpserch 40. Slot n
										// then spans needset+n*(width+jinhao) to that value plus
										// width: 25–225, 275–475, 525–725 and 775–975. A tap at
										// x=300 becomes 340 and opens slot 1.
										float touchX = x + vpserch;
										// Bounds are strict, so taps exactly on an image edge or
										// in a gap open nothing.
										// Each pager page shows four games, so page p, slot s
										// maps to index p*4+s; a slot past the list end (on a
										// last page with fewer games) opens nothing.
										if (needset < touchX
												&& touchX < needset + width
												&& pagerPosition * 4 + 0 < listGames.size()) {
											Game game = listGames
													.get(pagerPosition * 4 + 0);
											// Each game tap records a statistics event with the
											// game's id, name and category and then opens its
											// detail page; when the activity is embedded in a
											// parent, the parent starts it.
											PageActionStatistics.getInstance().actionOnEvents(getActivity(), 
													16, game.getId() + "", 
													game.getGame_name(), game.getCategory_name());
											if (getActivity().isChild()) {
												IntentUtils.startDetail(getActivity().getParent(), game.getId()+"", game.getApkpackage());
											}else {
												IntentUtils.startDetail(
														getActivity(), game.getId()+"", game.getApkpackage());
											}
										} else if ((needset + jinhao) + width < touchX
												&& touchX < (needset + jinhao
														+ (width * 2))
												&& pagerPosition * 4 + 1 < listGames.size()) {
											Game game = listGames
													.get(pagerPosition * 4 + 1);
											PageActionStatistics.getInstance().actionOnEvents(getActivity(), 
													16, game.getId() + "", 
													game.getGame_name(), game.getCategory_name());
											if (getActivity().isChild()) {
												IntentUtils.startDetail(getActivity().getParent(), game.getId()+"", game.getApkpackage());
											}else {
												IntentUtils.startDetail(
														getActivity(), game.getId()+"", game.getApkpackage());
											}
										}
										 else if ((needset + jinhao * 2
												+ width * 2) < touchX
										 && touchX < (needset + jinhao * 2
										 + width * 3)
										 && pagerPosition * 4 + 2 < listGames.size()) {
										 Game game = listGames
										 .get(pagerPosition * 4 + 2);
										 PageActionStatistics.getInstance().actionOnEvents(getActivity(), 
												 16, game.getId() + "", 
												 game.getGame_name(), game.getCategory_name());
											if (getActivity().isChild()) {
												IntentUtils.startDetail(getActivity().getParent(), game.getId()+"", game.getApkpackage());
											}else {
												IntentUtils.startDetail(
														getActivity(), game.getId()+"", game.getApkpackage());
											}
										 } else if ((needset + jinhao * 3
										 + width * 3) < touchX
										 && touchX < (needset + jinhao * 3
										 + width * 4)
										 && pagerPosition * 4 + 3 < listGames.size()) {
										 Game game = listGames
										 .get(pagerPosition * 4 + 3);
										 PageActionStatistics.getInstance().actionOnEvents(getActivity(), 
												 16, game.getId() + "", 
												 game.getGame_name(), game.getCategory_name());
											if (getActivity().isChild()) {
												IntentUtils.startDetail(getActivity().getParent(), game.getId()+"", game.getApkpackage());
											}else {
												IntentUtils.startDetail(
														getActivity(), game.getId()+"", game.getApkpackage());
											}
										 }

									}
								});
						madAduput.notifyDataSetChanged();
					}

				}

			}
		});

	}

	/**
	 * Adds one row per hot word, in list order, to search_content without clearing it first;
	 * bandhotword calls this once for each view that is created.
	 */
	private void addHotWordxml(List<String> list) {

		for (int i = 0; i < list.size(); i++) {

			getActivity().getLayoutInflater();
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.search_text_item, null);
			final TextView tvcontent, tvconnumber;
			tvcontent = (TextView) view.findViewById(R.id.textView2);
			tvconnumber = (TextView) view.findViewById(R.id.textView3);
			LinearLayout search_Lin = (LinearLayout) view
					.findViewById(R.id.searaaa);
			tvconnumber.setText(list.get(i));
			tvconnumber.setTextColor(Color.BLACK);
			// The rank badge shows i+1, so the first word is numbered 1.
			tvcontent.setText(i + 1 + "");
			tvcontent.setTextSize(10);
			tvcontent.setTextColor(Color.WHITE);
			search_Lin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The word is read back from the tapped row's own TextView; without a
					// listener, only the statistics event is sent.
					if (msgFM != null) {

						msgFM.messageWord(tvconnumber.getText().toString());
					}
					PageActionStatistics.getInstance().actionOnEvent(getActivity(), null, "search_hotword_click");
				}
			});

			// Ranks 1 to 3 each get their own badge color, and every later rank shares a fourth.
			switch (i) {
			case 0:
				tvcontent.setBackgroundColor(0xffff0000);
				break;
			case 1:
				tvcontent.setBackgroundColor(0xffff6c00);
				break;
			case 2:
				tvcontent.setBackgroundColor(0xffffa800);
				break;
			default:
				if (i > 2 && i < list.size()) {

					tvcontent.setBackgroundColor(0xffababab);
				}
				break;
			}

			search_content.addView(search_Lin);
		}

	}

	private static final String TAG = "SearchFragmentBefore";

}
