/*
 * Shows the album list in a LoadMoreListView. The first onCreateView inflates the layout, adds an
 * optional header, attaches an adapter built with sourceNum and sends one request. Later calls
 * detach the cached view from its old parent and reuse it. Results are appended to albums and
 * pushed to the adapter through post on the list. An empty or failed reply shows a toast instead.
 * onResume and onPause bracket the page for statistics under one name.
 */
package com.mireto.mobile.gamehall.gamecenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mireto.mobile.gamehall.adapter.AlbumListAdapter;
import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.ui.LoadMoreListView;
import com.mireto.mobile.weight.Listview_top;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏辅助: the special-topic album list, in one request with no paging; a row opens
 * TuijianAlbumSubFm (see AlbumListAdapter).
 */
public class TuijianAlbumFragment extends Fragment {

	private LoadMoreListView mGameListView;
	/**
	 * Holds every album loaded so far and outlives view recreation, which is why onCreateView
	 * re-binds from it when it is not empty.
	 */
	private List<GameBeans.SpecialInfo> albums = new ArrayList<GameBeans.SpecialInfo>();
	private View contentView;
	private AlbumListAdapter albumListAdapter;
	/**
	 * Stays 0 unless setSourceNum runs before the adapter is built.
	 */
	private int sourceNum;
	private TextView loadingText;

	public static TuijianAlbumFragment newInstance() {
		TuijianAlbumFragment fragment = new TuijianAlbumFragment();
		Bundle bundle = new Bundle();
		// Same name as the statistics page used in onResume and onPause.
		bundle.putString("name", "游戏辅助");
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// As in ZhuanjiFragment: the view is inflated and the data fetched only once.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_gamecenter_album, null);
			mGameListView = (LoadMoreListView) contentView.findViewById(R.id.gcenter_album_listview);
			loadingText = (TextView) contentView.findViewById(R.id.gcenter_greneral_loadingtext);
			albumListAdapter = new AlbumListAdapter(getActivity(), sourceNum);
			// The header is added only while the activity exists, is not finishing and listviewtop
			// returns a view; listviewtop is called once to test and again to add.
			if (getActivity() != null && !getActivity().isFinishing() && Listview_top.listviewtop(getActivity()) != null) {
				mGameListView.addHeaderView(Listview_top.listviewtop(getActivity()));
			}
			mGameListView.setAdapter(albumListAdapter);
			// Stays hidden until refreshList shows it, and it stays hidden after a failed load.
			mGameListView.setVisibility(View.INVISIBLE);
			loadData();
		} else {
			// The cached view may still sit in the previous container; removeAllViews on that
			// parent detaches it, along with any siblings, so it can be returned again.
			ViewGroup vgp = (ViewGroup) contentView.getParent();
			if (vgp != null) {
				vgp.removeAllViews();
			}
		}
		// A reused view gets the already-loaded albums re-bound, because the request is not sent
		// again.
		if (albums.size() > 0) {
			refreshList();
		}
		return contentView;
	}

	private void loadData() {
		loadingText.setText(R.string.gcenter_str_loading);
		Nt_HttpClient.requestZhuantiList(new Nt_HttpLinstener() {
			@Override
			public void onResult(BeanParent bean) {
				// The reply may arrive after the fragment has left its activity; in that case the
				// result is dropped.
				if (getActivity() != null) {
					if (bean.isSucess()) {
						GameList.ZhuantiList mList = (GameList.ZhuantiList) bean;
						// Only a non-null, empty list counts as a failure here.
						if (mList.getData() != null && mList.getData().size() == 0) {
							onLoadFailed();
						} else {
							albums.addAll(mList.getData());
							// refreshList changes views, so it is posted to run on the UI thread
							// after the albums have been appended.
							mGameListView.post(new Runnable() {
								@Override
								public void run() {
									refreshList();
								}
							});
							mGameListView.onAddMoreComplete();
						}
					} else {
						onLoadFailed();
					}
				}
			}
		});
	}

	private void onLoadFailed() {
		mGameListView.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getActivity(), "加载更多失败", Toast.LENGTH_SHORT).show();
				// Ends the list's loading state even though nothing was added.
				mGameListView.onAddMoreComplete();
			}
		});
	}

	private void refreshList() {
		mGameListView.setVisibility(View.VISIBLE);
		// Hands over the fragment's own albums list, the full set loaded so far.
		albumListAdapter.setDatas(albums);
		albumListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the same page name as onPause, so the statistics can pair start and end.
		PageActionStatistics.getInstance().actionPageStart("游戏辅助");
	}

	@Override
	public void onPause() {
		super.onPause();
		PageActionStatistics.getInstance().actionPageEnd("游戏辅助");
	}

	/**
	 * Read when the adapter is built, so it must be set before the first onCreateView.
	 */
	public void setSourceNum(int sourceNum) {
		this.sourceNum = sourceNum;
	}

}
