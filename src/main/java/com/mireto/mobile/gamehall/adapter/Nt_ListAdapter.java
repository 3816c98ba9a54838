/*
 * Generic base for list adapters over BeanParent items, held either as one flat list or as a list
 * of sections whose total size is cached. The mode is fixed at construction. Each add and clear
 * method acts only in its own mode and ignores calls made in the other. Scroll callbacks update
 * the download pool mPool inherited from LoadApkBaseAdapter, pause or resume the image loader, and
 * then forward to an optional outer listener.
 */
package com.mireto.mobile.gamehall.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.inter.CustomerScrollListener;
import com.mireto.mobile.gamehall.net.apk.LoadApkBaseAdapter;

import java.util.ArrayList;

/**
 * T is the bean type; the same type fills both the flat list and every section.
 */
public class Nt_ListAdapter<T extends BeanParent> extends LoadApkBaseAdapter
		implements View.OnClickListener, CustomerScrollListener {
	public  interface OnListenerDelItem {
		public void onDel(GameBeans.Game game);
	}

	/** 表之间通过type来区分各自数据，在getItemViewType(int position)方法中进行区分 */
	public static final int TYPE_COUNT = 1;
	/** 表之间通过type来区分各自对应的行数 */
	public static final int TYPE_GAMES = 0;
	/**
	 * 指定一个adapter的对象类型，单纯的数据类型还是多个数据类型的组合
	 */
	public static final int ADAPTER_TYPE_SINGLEDATA = 0;
	public static final int ADAPTER_TYPE_MUTDATA = 1;
	/**
	 * ADAPTER_TYPE_SINGLEDATA allocates mBeans and leaves mMulBeans null; ADAPTER_TYPE_MUTDATA
	 * does the reverse. Methods check this before touching either list.
	 */
	protected final int adapter_type;

	protected ListView mListView;
	protected Activity mActivity;
	protected ArrayList<T> mBeans;

	protected ArrayList<ArrayList<T>> mMulBeans;
	/**
	 * Cached item total across all sections; -1 marks it stale, and every method that changes
	 * sections resets it so getCount sums again.
	 */
	protected int mMulBeansSize = -1;
	protected AbsListView.OnScrollListener mScrollListener;
	public ImageLoader mImageLoader;

	/**
	 * @param activity
	 * @param listView
	 * @param scrollListener
	 * @param adapter_type
	 *            ADAPTER_TYPE_SINGLEDATA 或 ADAPTER_TYPE_MUTDATA
	 */
	public Nt_ListAdapter(Activity activity, ListView listView,
			AbsListView.OnScrollListener scrollListener,
			int adapter_type) {
		// Any other type throws, so only the two modes can exist.
		switch (adapter_type) {
		case ADAPTER_TYPE_SINGLEDATA:
			mBeans = new ArrayList<T>();
			this.adapter_type = ADAPTER_TYPE_SINGLEDATA;
			break;
		case ADAPTER_TYPE_MUTDATA:
			this.adapter_type = ADAPTER_TYPE_MUTDATA;
			mMulBeans = new ArrayList<ArrayList<T>>();
			break;
		default:
			throw new RuntimeException("必须指定合适的数据初始化方式");
		}
		mActivity = activity;
		mListView = listView;
		mScrollListener = scrollListener;
	}
	
	/**
	 * Flat mode with no list view and no outer scroll listener.
	 */
	public Nt_ListAdapter(Activity activity) {
		this(activity,null,null);
	}
	
	public Nt_ListAdapter(Activity activity, ListView listView) {
		this(activity,listView,null);
	}
	

	/**
	 * 默认是单一数据
	 * 
	 * @param activity
	 * @param listView
	 * @param scrollListener
	 */
	public Nt_ListAdapter(Activity activity, ListView listView,
			AbsListView.OnScrollListener scrollListener) {
		this(activity, listView, scrollListener, ADAPTER_TYPE_SINGLEDATA);
	}

	/**
	 * Flat mode only; null is ignored.
	 */
	public void addBean(ArrayList<T> bean) {
		if (bean == null) {
			return;
		}
		if (adapter_type == ADAPTER_TYPE_SINGLEDATA) {
			mBeans.addAll(bean);
		}
	}

	public void clearBean(T t) {
		if (t == null)
			return;
		if (adapter_type == ADAPTER_TYPE_SINGLEDATA) {
			mBeans.remove(t);
		}
	}

	/**
	 * @param position
	 *            tab
	 * @param bean
	 */
	public void addBean(int position, ArrayList<T> bean) {
		// position indexes a section. An existing section is extended; an index at or past the end
		// appends a new section copied from bean, e.g. with 2 sections, position 5 creates section
		// 2. Negative positions are ignored.
		if (bean == null) {
			return;
		}
		if (adapter_type == ADAPTER_TYPE_MUTDATA) {
			if (position >= 0) {
				if (position < mMulBeans.size()) {
					mMulBeans.get(position).addAll(bean);
				} else {
					mMulBeans.add(new ArrayList<T>(bean));
				}
				mMulBeansSize = -1;
			}

		}
	}

	public void clearBean(int position, T t) {
		if (t == null)
			return;
		if (adapter_type == ADAPTER_TYPE_MUTDATA && position >= 0
				&& position < mMulBeans.size()) {
			mMulBeans.get(position).remove(t);
			mMulBeansSize = -1;
		}
	}

	/**
	 * Removes a whole section, shifting later sections down one index.
	 */
	public void clearBeans(int position) {
		if (adapter_type == ADAPTER_TYPE_MUTDATA && position >= 0
				&& position < mMulBeans.size()) {
			mMulBeans.remove(position);
			mMulBeansSize = -1;
		}
	}

	public void clearAllBean() {
		if (adapter_type == ADAPTER_TYPE_SINGLEDATA) {
			mBeans.clear();
		} else if (adapter_type == ADAPTER_TYPE_MUTDATA) {
			mMulBeans.clear();
			mMulBeansSize = -1;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mPool.onScrollStateChanged(view, scrollState);
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			mImageLoader.pause();
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

			mImageLoader.pause();
		} else {
			mImageLoader.resume();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem,
						 int visibleItemCount, int totalItemCount) {
		mPool.onScroll(view, firstVisiableItem, visibleItemCount,
				totalItemCount);
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisiableItem,
					visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onEnd() {
		super.onEnd();
	}

	@Override
	public int getCount() {
		int count = -1;
		if (adapter_type == ADAPTER_TYPE_SINGLEDATA)
			count = mBeans.size();
		else if (adapter_type == ADAPTER_TYPE_MUTDATA) {
			// Sums section sizes only when stale, e.g. sections of 3 and 5 give 8, and reuses that
			// total until a change resets it.
			if (mMulBeansSize == -1) {
				mMulBeansSize = 0;
				for (int i = 0; i < mMulBeans.size(); i++) {
					mMulBeansSize += mMulBeans.get(i).size();
				}
			}
			count = mMulBeansSize;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * 返回的值决定getView(int position, View convertView, ViewGroup
	 * parent)方法中的convertView的值
	 */
	@Override
	public int getItemViewType(int position) {
		return TYPE_GAMES;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
