/*
 * Shows a game's comment list. onCreateView first shows the list or the empty placeholder
 * depending on connectivity, then calls load_data. load_data requests the comments for the game's
 * package; its callback either fills the shared list and attaches a fresh adapter with header and
 * footer views, or shows the placeholder. setGmaeInfo or setGameApk must be called before the view
 * is created, because load_data reads those fields then. onResume and onPause report page start
 * and end under the same name.
 */
package com.mireto.mobile.gamehall.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mireto.mobile.gamehall.adapter.wrap.Strong_ListAdapterStp;
import com.mireto.mobile.gamehall.adapter.wrap.ViewObtain_DetailComment;
import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.log.Nt_Log;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.utils.AndroidUtils;
import com.mireto.mobile.gamehall.view.ListviewTop;
import com.mireto.mobile.gamehall.view.data_fragment_two_bom;

import java.util.ArrayList;

public class DetailCommentFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * The game whose comments are loaded. When it is null, load_data falls back to the package
	 * name in mApkPackage.
	 */
	private GameBeans.Game mIntentGame;
	private String mApkPackage;
	ListView mlListView;
	Strong_ListAdapterStp<GameBeans.CommentBean> madaput;
	/**
	 * Backing list handed to the adapter. It is a field, so it outlives a re-created view.
	 */
	ArrayList<GameBeans.CommentBean> data_tuijian = new ArrayList<GameBeans.CommentBean>();
	/**
	 * Placeholder shown in place of the list when offline, when the request fails, or when no
	 * comments are returned.
	 */
	LinearLayout pinlun_null;
	
	public void setGmaeInfo(GameBeans.Game gameInfo) {
		mIntentGame = gameInfo;
	}

	public void setGameApk(String apkPackage) {
		mApkPackage = apkPackage;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Must use the same page name as actionPageEnd in onPause, so start and end events pair
		// up.
		PageActionStatistics.getInstance().actionPageStart("详情页面评论");
	}

	@Override
	public void onPause() {
		super.onPause();
		PageActionStatistics.getInstance().actionPageEnd("详情页面评论");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.datafragmetn_two, container, false);
		pinlun_null = (LinearLayout) view.findViewById(R.id.pinlun_null);
		mlListView = (ListView) view.findViewById(R.id.listView1_twofragmetn);
		// This first choice depends only on connectivity. The request below still runs when
		// offline, and its callback sets visibility again.
		if (AndroidUtils.isOnline(getActivity())) {
			mlListView.setVisibility(View.VISIBLE);
			pinlun_null.setVisibility(View.GONE);
		} else {
			mlListView.setVisibility(View.GONE);
			pinlun_null.setVisibility(View.VISIBLE);
		}
		load_data(mIntentGame);
		return view;
	}

	public void load_data(GameBeans.Game gameInfo) {
		// With no game set, builds one that holds only the package name, since the request reads
		// nothing but getApkpackage.
		if (gameInfo == null) {
			gameInfo = new GameBeans.Game();
			gameInfo.setApkpackage(mApkPackage);
		}
		Nt_HttpClient.requestGamePl(new Nt_HttpLinstener() {
			@Override
			public void onResult(BeanParent bean) {
				if (bean.isSucess()) {
					// Assumes the comment request always answers with a CommentList; any other
					// subclass would fail this cast.
					GameList.CommentList mCommentList = (GameList.CommentList) bean;
					if (mCommentList.getData() != null
							&&mCommentList.getData().size() != 0) {
						// Replaces what an earlier load put in, as a re-created view loads again.
						data_tuijian.clear();
						data_tuijian.addAll(mCommentList.getData());
						Nt_Log.Log_E(this, "   data_tuijian"
								+ data_tuijian.size());
						mlListView.setVisibility(View.VISIBLE);
						pinlun_null.setVisibility(View.GONE);
						madaput = new Strong_ListAdapterStp<GameBeans.CommentBean>(
								new ViewObtain_DetailComment(null), getActivity());
						madaput.setList(data_tuijian);
						// getActivity() is null once the fragment is detached, so header and
						// footer are added only while the activity is alive. They are added before
						// setAdapter below, since older ListView versions reject headers added
						// after an adapter is set.
						if (getActivity() != null && !getActivity().isFinishing()) {
							if (ListviewTop.listviewtop(getActivity()) != null) {
								mlListView.addHeaderView(ListviewTop.listviewtop(getActivity()));
							}
							if (data_fragment_two_bom.listviewbom(getActivity()) != null) {
								mlListView.addFooterView(data_fragment_two_bom.listviewbom(getActivity()));
							}
						}
						mlListView.setAdapter(madaput);
						// Clicks go to onItemClick below, whose body is empty.
						mlListView.setOnItemClickListener(DetailCommentFragment.this);
					} else {
						mlListView.setVisibility(View.GONE);
						pinlun_null.setVisibility(View.VISIBLE);
					}
				
				} else {
					mlListView.setVisibility(View.GONE);
					pinlun_null.setVisibility(View.VISIBLE);
				}
			}
		}, gameInfo.getApkpackage());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
