/*
 * Game detail page. onCreateView binds the views, shows either the offline view or the loading
 * view, and requests the game's details by id. A successful reply is stored in gameInfo and passed
 * to loadData. loadData fills the header, sets the collect/cancel buttons, builds the screenshot
 * strip and the two-line description, and requests same-category games for a four-per-page
 * carousel. It also hands the game to a DetailInfoActivity host for its download button. onClick
 * expands or collapses the description, adds or removes the game from collections through
 * Nt_MyCollect, and opens the share dialog. setGmaeInfo or setGameId must be called before the
 * view is created.
 */
package com.mireto.mobile.gamehall.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameInfoBean;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.gamecenter.ChildViewPager;
import com.mireto.mobile.gamehall.manage.HotGame_HeadFragment_adput_two;
import com.mireto.mobile.gamehall.net.apk.OnDownloadListener;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.network.Nt_MyCollect;
import com.mireto.mobile.gamehall.search.CirclePageIndicator;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.utils.AndroidUtils;
import com.mireto.mobile.gamehall.utils.DeviceUtils;
import com.mireto.mobile.gamehall.utils.IntentUtils;
import com.mireto.mobile.gamehall.utils.ToastUtil;
import com.mireto.mobile.gamehall.view.HorizontalListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.elrivex.mini.ui.ShareDialog;

/**
 * 
 * 说明:详情fragment
 */

public class DetailFragment extends Fragment implements View.OnClickListener, OnDownloadListener {
	/**
	 * Static, so one Handler is shared by every instance of this fragment.
	 */
	public static Handler handler = new Handler();
	/**
	 * Game supplied by the caller. Only its id is read, to request the full details.
	 */
	private GameBeans.Game mIntentGame;
	/** The game that this page loaded; collect, cancel and share read it. */
	public GameBeans.Game gameInfo;
	ChildViewPager fragmetn_viewpage_two;
	CirclePageIndicator indicator;
	private View loadingView;
	private View loadFailView;
	private View noDataView;
	private ViewPager mViewPager;
	private TempAdapter tempadapter;
	private View cancelBtn, collectBtn, shareBtn;
	/**
	 * Id used for the detail request when mIntentGame is null. loadData overwrites it with the
	 * loaded game's id, and initVisible parses it as an int.
	 */
	private String gameID;
	TextView pingfen;
	LinearLayout piont_layout_data;
	private LinearLayout miniCommentView;
	ImageView preImage;
	private TextView gameNameTxt;
	private ScrollView centerScrollView;
	/**
	 * After a successful recommendation load it holds exactly 12 games. Carousel taps index it as
	 * page * 4 + slot.
	 */
	List<GameBeans.Game> list_people_like = new ArrayList<GameBeans.Game>();
	List<ImageView> list_img_two = new ArrayList<ImageView>();
	HotGame_HeadFragment_adput_two hotGame_HeadFragment_adput_tow;
	Context mContext;
	RelativeLayout relativeLayout;
	TextView name, size, type;
	TextView gdetail_gitem_frag_gsize;
	ImageView topimg;
	ImageView more_log_one, more_log_two;
	TextView tv_content;
	private View view;
	/**
	 * Chooses how the share button behaves; only "default" builds and shows a dialog.
	 */
	private String intentType = "default";

	public DetailFragment() {
		System.out.println("DetailFragment.DetailFragment()-->"
				+ getArguments());
	}

	public void setGmaeInfo(GameBeans.Game gameInfo) {
		mIntentGame = gameInfo;
	}

	public void setGameId(String gameId) {
		this.gameID = gameId;
	}

	public void setIntentType(String intentType) {
		this.intentType = intentType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.data_fragmet1, null);
		fragmetn_viewpage_two = (ChildViewPager) view
				.findViewById(R.id.data_fragment_onw_two);
		piont_layout_data = (LinearLayout) view
				.findViewById(R.id.piont_layout_data);
		centerScrollView = (ScrollView) view
				.findViewById(R.id.gdetail_center_scrollview);
		cancelBtn = view.findViewById(R.id.cancelBtn);
		collectBtn = view.findViewById(R.id.collectBtn);
		shareBtn = view.findViewById(R.id.shareBtn);
		gameNameTxt =(TextView) view.findViewById(R.id.gameNameTxt);
		// The container is cast to ViewPager, so this fragment must be hosted in one. The pager is
		// later handed to the screenshot strip in bindPreviews.
		mViewPager = (ViewPager) container;
		
		cancelBtn.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);

		noDataView = view.findViewById(R.id.noDataView);
		loadingView = view.findViewById(R.id.nt_listloading_content);
		loadFailView = view.findViewById(R.id.nt_listloading_fail);
		loadFailView.setOnClickListener(this);

		// Exactly one of the four state views is visible. Offline shows noDataView; online shows
		// the loading view until the detail callback answers.
		if (!AndroidUtils.isOnline(mContext)) {
			noDataView.setVisibility(View.VISIBLE);
			centerScrollView.setVisibility(ViewGroup.GONE);
			loadingView.setVisibility(ViewGroup.GONE);
			loadFailView.setVisibility(ViewGroup.GONE);
		} else {
			noDataView.setVisibility(View.GONE);
			centerScrollView.setVisibility(ViewGroup.GONE);
			loadingView.setVisibility(ViewGroup.VISIBLE);
			loadFailView.setVisibility(ViewGroup.GONE);
		}
		initItemView();
		initMiniChatView();
		loadtopData(mIntentGame);
		return view;
	}

	private void loadtopData(GameBeans.Game mIntentGame) {
		Nt_HttpClient.requestGameDetail(new Nt_HttpLinstener() {

			@Override
			public void onResult(BeanParent bean) {
				// The reply can arrive after the fragment is detached; getActivity() is then null
				// and no views are touched.
				if(getActivity() != null) {
					if (bean.isSucess()) {
						GameInfoBean mDetail = (GameInfoBean) bean;
						// Stored in the field that collect, cancel and share read. If the reply
						// carries no data, nothing changes and the loading view stays up.
						gameInfo = mDetail.getData();
						if (gameInfo != null) {
							loadData(gameInfo);
						}
					} else {
						noDataView.setVisibility(View.GONE);
						centerScrollView.setVisibility(ViewGroup.GONE);
						loadingView.setVisibility(ViewGroup.GONE);
						loadFailView.setVisibility(ViewGroup.VISIBLE);
					}
				}
			}
		}, mIntentGame == null ? gameID : mIntentGame.getId() + "");
	}

	public void initVisible() {
		// Integer.parseInt throws on a non-numeric id. loadData sets gameID from the loaded game
		// before calling this.
		boolean isCollect = Nt_MyCollect.isExsit(Integer.parseInt(gameID));
		if (isCollect) {
			collectBtn.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.VISIBLE);
		} else {
			collectBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.GONE);
		}
	}

	private void peoplelike(int category_id) {
		Nt_HttpClient.requestPepleLike(new Nt_HttpLinstener() {
			@Override
			public void onResult(BeanParent bean) {
				if(getActivity() != null) {
					if (bean.isSucess()) {
						GameList.GamesData mLike = (GameList.GamesData) bean;
						List<GameBeans.Game> mList = mLike.getData();
						// Needs at least 12 games and keeps the first 12, which fill three
						// carousel pages of four. With fewer, the section is hidden; a failed
						// request changes nothing.
						if (mList != null && mList.size() >= 12) {
							list_people_like.clear();
							for (int i = 0; i < 12; i++) {
								list_people_like.add(mList.get(i));
							}
							initPepleLick();
						} else {
							miniCommentView.setVisibility(ViewGroup.GONE);
						}
					}
				}
			}
		});
	}
	/* 进入滚动的布局 */
	private void initPepleLick() {
		// The adapter is built once, from the images and names of the first load. Later calls
		// reuse it and only rebind it to the pager and indicator.
		if (hotGame_HeadFragment_adput_tow == null) {
			List<String> list_img_info = new ArrayList<String>();
			List<String> list_name = new ArrayList<String>();
			for (int i = 0; i < list_people_like.size(); i++) {
				list_img_info.add(list_people_like.get(i).getRound_pic_b());
				list_name.add(list_people_like.get(i).getGame_name());
			}

			hotGame_HeadFragment_adput_tow = new HotGame_HeadFragment_adput_two(this,getChildFragmentManager(), list_img_info, list_name);
		}
		fragmetn_viewpage_two.setAdapter(hotGame_HeadFragment_adput_tow);
		indicator.setViewPager(fragmetn_viewpage_two);
		// 添加点击事件
		fragmetn_viewpage_two.setOnSimpleClickListener(new ChildViewPager.OnSimpleClickListener() {
			@Override
			public void setOnSimpleClickListener(int position,float x, float y) {
				// The tap's x is shifted by gaps0 and tested against four image ranges, each width
				// wide and separated by gaps2. Example: screen 1080, parent 1000, child 240 and
				// image 200 give gaps2 = 40, gaps1 = 40 and gaps0 = 40. A tap at x = 100 gives
				// realX = 140, inside 40..240, so slot 0. A tap at x = 300 gives realX = 340,
				// inside 280..480, so slot 1. Taps that land in a gap open nothing.
				float screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

				float width = hotGame_HeadFragment_adput_tow.getImageViewWidth();
				float parentWidth = hotGame_HeadFragment_adput_tow.getParentWidth();
				float childWidth = hotGame_HeadFragment_adput_tow.getChildWidth();
				float gaps2 = childWidth - width;
				float gaps1 = (parentWidth - childWidth * 4) / 2 + gaps2 / 2;
				float gaps0 = (screenWidth - parentWidth) / 2;
				float realX = gaps0 + x;
				if ((gaps1 < realX) && (realX < gaps1 + width)) {
					// Slot index on page position: page 2, slot 3 gives 2 * 4 + 3 = 11, the last
					// of the 12 games.
					GameBeans.Game game = list_people_like.get(position * 4 + 0);
					IntentUtils.startDetail(getActivity(),game.getId()+"",game.getApkpackage());
				} else if ((gaps1 + gaps2 + width < realX) && (realX < gaps1 + gaps2 + 2 * width)) {
					GameBeans.Game game = list_people_like.get(position * 4 + 1);
					IntentUtils.startDetail(getActivity(),game.getId()+"",game.getApkpackage());
				} else if ((gaps1 + gaps2 * 2 + 2 * width < realX) && (realX < gaps1 + gaps2 * 2 + 3 * width)) {
					GameBeans.Game game = list_people_like.get(position* 4 + 2);
					IntentUtils.startDetail(getActivity(), game.getId()+"",game.getApkpackage());
				} else if ((gaps1 + gaps2 * 3 + 3 * width < realX) && (realX < gaps1 + gaps2 * 3 + 4 * width)) {
					GameBeans.Game game = list_people_like.get(position* 4 + 3);
					IntentUtils.startDetail(getActivity(), game.getId()+"",game.getApkpackage());
				}
			}
		});
		hotGame_HeadFragment_adput_tow.notifyDataSetChanged();
	}

	private void initMiniChatView() {
		miniCommentView = (LinearLayout) view.findViewById(R.id.gdetail_minicomment_frag);
	}

	private void initItemView() {
		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		gdetail_gitem_frag_gsize = (TextView) view.findViewById(R.id.gdetail_gitem_frag_gsize);
		topimg = (ImageView) view.findViewById(R.id.gdetail_gitem_frag_gicon);
		name = (TextView) view.findViewById(R.id.gdetail_gitem_frag_gname);
		pingfen = (TextView) view.findViewById(R.id.gdetail_gitem_frag_gsize);
		type = (TextView) view.findViewById(R.id.head_type);
		size = (TextView) view.findViewById(R.id.head_size);
		more_log_one = (ImageView) view.findViewById(R.id.more_log_one);
		more_log_two = (ImageView) view.findViewById(R.id.more_log_two);
		more_log_one.setOnClickListener(this);
		more_log_two.setOnClickListener(this);
		tv_content = (TextView) view.findViewById(R.id.content_tv);
		relativeLayout = (RelativeLayout) view.findViewById(R.id.game_info);
	}

	/**
	 * 简介部分实现
	 */
	private void gemainfoshwo() {
		tv_content.setOnClickListener(this);
		// The description starts collapsed at two lines. Tag "1" marks collapsed and "2" expanded,
		// and onClick toggles between them by reading the tag.
		tv_content.setMaxLines(2);
		tv_content.setTag("1");
		if (gameInfo != null && !TextUtils.isEmpty(gameInfo.getDescription())) {
			// Paragraph tags are removed before Html.fromHtml, so the paragraph breaks it would
			// add are not rendered.
			tv_content.setText(Html.fromHtml(gameInfo.getDescription().
					replace("<p>", "").replace("</p>", "")));
		}
	}

	private void bindPreviews() {
		final HorizontalListView previewListView = (HorizontalListView) view.findViewById(R.id.gdetail_preview_horizonlistview);
		final ArrayList<String> mList = new ArrayList<String>();
		// Copies every screenshot URL. The same list feeds the adapter and the full-screen gallery
		// intent, where the tapped position picks the first image shown.
		for (int j = 0; j < gameInfo.getPic_all().length; j++) {
			mList.add(gameInfo.getPic_all()[j]);
		}
		previewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(DetailFragment.this.getActivity(),FullScreenGalleryActivity.class);
				intent.putExtra("position", position);
				intent.putStringArrayListExtra("previews", mList);
				getActivity().startActivity(intent);
			}
		});
		tempadapter = new TempAdapter(getActivity());
		previewListView.setScrollView(centerScrollView);
		previewListView.setViewPager(mViewPager);
		tempadapter.setDatas(mList);
		tempadapter.notifyDataSetChanged();
		previewListView.setAdapter(tempadapter);
	}

	@Override
	public void onClick(View v) {
		// The two arrow images and the text itself all set the same tag and line limit, so the
		// arrows, the tag and the expanded state stay in step.
		if (v.getId() == R.id.more_log_one) {
			more_log_one.setVisibility(View.GONE);
			more_log_two.setVisibility(View.VISIBLE);
			tv_content.setTag("2");
			tv_content.setMaxLines(Integer.MAX_VALUE);
		}
		if (v.getId() == R.id.more_log_two) {
			more_log_one.setVisibility(View.VISIBLE);
			more_log_two.setVisibility(View.GONE);
			tv_content.setTag("1");
			tv_content.setMaxLines(2);
		}
		if (v.getId() == R.id.content_tv) {
			if (v.getTag().equals("1")) {
				tv_content.setTag("2");
				tv_content.setMaxLines(Integer.MAX_VALUE);
				more_log_one.setVisibility(View.GONE);
				more_log_two.setVisibility(View.VISIBLE);
			} else {
				tv_content.setTag("1");
				tv_content.setMaxLines(2);
				more_log_one.setVisibility(View.VISIBLE);
				more_log_two.setVisibility(View.GONE);
			}
		}
		if (v.getId() == R.id.gcenter_greneral_loadingtext) {
			((TextView)v).getText().equals(getString(R.string.gcenter_str_loadfaild));
		}
		// Nothing is done for this id; sharing is handled by the shareBtn branch below.
		if (v.getId() == R.id.gdetail_bottom_tv_share) {// 分享
		} else if (v.getId() == R.id.collectBtn) {
			if (gameInfo != null) {
				// The returned flag says whether the game was stored. On false the buttons return
				// to the uncollected state, and no toast is shown.
				boolean flag = Nt_MyCollect.addCollectGame(gameInfo);
				if (flag) {
					collectBtn.setVisibility(View.GONE);
					cancelBtn.setVisibility(View.VISIBLE);
					ToastUtil.showToast(getActivity(), R.string.collect_succ);
				} else {
					collectBtn.setVisibility(View.VISIBLE);
					cancelBtn.setVisibility(View.GONE);
				}
			}
		} else if (v.getId() == R.id.cancelBtn) {
			if (gameInfo != null) {
				// Mirror of the collect branch: on success collect is shown again, on failure
				// cancel stays visible.
				boolean flag = Nt_MyCollect.delCollectGame(gameInfo);
				if (flag) {
					collectBtn.setVisibility(View.VISIBLE);
					cancelBtn.setVisibility(View.GONE);
					ToastUtil.showToast(getActivity(),
							R.string.collect_cancel);
				} else {
					collectBtn.setVisibility(View.GONE);
					cancelBtn.setVisibility(View.VISIBLE);
				}
			}
		} else if (v.getId() ==R.id.shareBtn) {
			if (getActivity() != null) {
				ShareDialog shareUtil = null;
				// Only the "default" intent type builds a share dialog; it uses gameInfo, so the
				// details must have loaded.
				if(intentType.equals("bigameintent")) {
				} else  if(intentType.equals("pojieintent")) {
					System.out.println("logpojie");
				} else if (intentType.equals("default")) {
					ToastUtil.showToast("default");
					System.out.println("logbiggame");
					// The share text joins the name, category, size in M, star count and a fixed
					// resource string. Integer.valueOf throws if the size is not numeric.
					shareUtil = new ShareDialog(getActivity(), gameInfo.getRound_pic_b(),
							gameInfo.getGame_name() + "," + (gameInfo.getCategory_name()
									+ "," +DeviceUtils.getKbConvertM(Integer.valueOf(gameInfo.getSize())) + "M" + "," + gameInfo.getStar() + "星,"
									+ (getResources().getString(R.string.sharedata))),
									"http://www.gamesite.example/m-android/info/" + gameInfo.getId(), "", "", "");
					shareUtil.show();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Must use the same page name as actionPageStart in onResume, so events pair up.
		PageActionStatistics.getInstance().actionPageEnd("详情页面");
	}

	@Override
	public void onResume() {
		super.onResume();
		PageActionStatistics.getInstance().actionPageStart("详情页面");
	}

	public void loadData(GameBeans.Game gameInfo) {
		if (gameInfo == null) {
			noDataView.setVisibility(View.VISIBLE);
			centerScrollView.setVisibility(ViewGroup.GONE);
			loadingView.setVisibility(ViewGroup.GONE);
			loadFailView.setVisibility(ViewGroup.GONE);
		} else {
			noDataView.setVisibility(View.GONE);
			centerScrollView.setVisibility(ViewGroup.VISIBLE);
			loadingView.setVisibility(ViewGroup.GONE);
			loadFailView.setVisibility(ViewGroup.GONE);
			
			// Refreshes gameID from the loaded game so that initVisible checks the right
			// collection entry.
			gameID = gameInfo.getId() + "";
			ImageLoader.getInstance().displayImage(gameInfo.getRound_pic_b(),topimg,ImageConfig.img_list_item_icon);
			name.setText(gameInfo.getApp_version_name());
			// Converts bytes to megabytes, rounded half-up to two decimals. Example: 1572864 /
			// 1048576 = 1.5, shown as "1.50M".
			BigDecimal bd = new BigDecimal(Float.valueOf(gameInfo.getSize())
					/ (1024.0f * 1024));
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			// This view, also bound as pingfen, shows the category name; the size view shows the
			// megabytes.
			gdetail_gitem_frag_gsize.setText(gameInfo.getCategory_name());
			size.setText(bd + "M");
			gameNameTxt.setText(gameInfo.getGame_name());
			
			// Order matters here: initVisible needs gameID from above, and bindPreviews and
			// gemainfoshwo read the field gameInfo, which the detail callback assigns before
			// calling loadData.
			initVisible();
			bindPreviews();
			gemainfoshwo();
			
			// Recommendations are requested only when a category id is present. Integer.valueOf
			// throws on a non-numeric id.
			if (gameInfo.getCategory_id() != null && !gameInfo.getCategory_id().equals("")) {
				peoplelike(Integer.valueOf(gameInfo.getCategory_id()));
			}
			// The download button belongs to the host activity and is set up only when that host
			// is a DetailInfoActivity.
			if (getActivity() instanceof DetailInfoActivity) {
				DetailInfoActivity mActivity = (DetailInfoActivity)getActivity();
				mActivity.setDonloadBtn(gameInfo);
			}
		}
	}

	/**
	 * Download progress is ignored by this page.
	 */
	@Override
	public void onDownloading(DownloadItem download) {
	}

	// 下载完成
	public void downloadGameOk(GameBeans.Game download) {
	}

	@Override
	public void onHasupdata() {
	}
}
