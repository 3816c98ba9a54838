/*
 * Shows the game category grid. The view is inflated once. A catalog request then fills the item
 * list and the adapter, and only one of four panels (loading, failure, empty, content) is visible
 * at a time. Tapping the failure panel retries the request. Tapping a grid cell opens
 * CategorySubActivity with that item's category, tag and title as extras, and statistics get page
 * start and end on resume and pause.
 */
package com.mireto.mobile.gamehall.category;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.ui.CategoryAdapter;
import com.mireto.mobile.gamehall.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏分类页面
 */
public class CategoryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private CategoryAdapter categoryListAdapter;
    private MyGridView categoryListView;
    private View view;
    private TextView categroy_tv;

    /**
     * Backing list for the grid; onItemClick indexes it by grid position, so it must keep the same
     * order as the data handed to the adapter.
     */
    private List<GameBeans.CatalogBean> mCategoryItemList = new ArrayList<GameBeans.CatalogBean>();
    private View mLoadingView;
    private View mLoadingFail;
    private View mLoadingNo;
    private ScrollView mScrollView;
    /**
     * The four panels that viewShwo switches between, filled in initViews in the order loading,
     * failure, empty, content.
     */
    private List<View> list_view = new ArrayList<View>();

    public static Fragment newInstance() {
        Fragment categoryFragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", "游戏分类");
        categoryFragment.setArguments(bundle);
        return categoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the field and reused, so a later onCreateView does not
        // reload data; the cached view is detached from its old parent instead, since a view
        // cannot be added to a new parent while it still has one.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_category_category, null);
            initViews();
            // 初始化数据列表
            mCategoryItemList = new ArrayList<GameBeans.CatalogBean>();
            loadCategorys();

        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        return view;
    }

    /**
     * 初始化已下 各个列表视图
     */

    private void initViews() {
        mLoadingView = view.findViewById(R.id.nt_listloading_content);
        mLoadingFail = view.findViewById(R.id.nt_listloading_fail);
        mLoadingNo = view.findViewById(R.id.nt_list_empty);
        mLoadingFail.setOnClickListener(this);
        mLoadingNo.findViewById(R.id.nt_peple_download).setOnClickListener(this);

        categroy_tv = (TextView) view.findViewById(R.id.categroy_tv);
        categoryListView = (MyGridView) view.findViewById(R.id.category_gcategory_gridview);
        // A ColorDrawable of 0 is fully transparent, so tapped cells show no highlight.
        categoryListView.setSelector(new ColorDrawable(0));
        categoryListAdapter = new CategoryAdapter(getActivity());
        categoryListView.setAdapter(categoryListAdapter);
        categoryListView.setOnItemClickListener(this);

        mScrollView = (ScrollView) view.findViewById(R.id.inner_sc);
        list_view.add(mLoadingView);
        list_view.add(mLoadingFail);
        list_view.add(mLoadingNo);
        list_view.add(mScrollView);
    }

    private void loadCategorys() {
        // Shows the loading panel while the request is in flight.
        viewShwo(mLoadingView);
        Nt_HttpClient.requestCatelog(new Nt_HttpLinstener() {

            @Override
            public void onResult(BeanParent bean) {
                // The response may arrive after the fragment has left its activity; with no
                // activity the result is dropped and no views are touched.
                if (getActivity() != null) {
                    if (bean.isSucess()) {
                        GameList.CatelogList mList = (GameList.CatelogList) bean;
                        List<GameBeans.CatalogBean> mBeans = mList.getData();
                        // Items are appended to whatever the list already holds, then the same
                        // list is given to the adapter before it is told to redraw.
                        mCategoryItemList.addAll(mBeans);
                        categoryListAdapter.setData(mCategoryItemList);
                        categroy_tv.setVisibility(View.VISIBLE);
                        categoryListAdapter.notifyDataSetChanged();
                        viewShwo(mScrollView);
                    } else {
                        viewShwo(mLoadingFail);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only a click on the failure panel is acted on here; it restarts the request.
        if (v == mLoadingFail) {
            loadCategorys();
            viewShwo(mLoadingView);
        }

    }

    /**
     * 设置viewssm显示哪一个view
     */
    private void viewShwo(View view_shwo) {
        // Makes the given panel visible and sets the other three to GONE, so they take no layout
        // space; a view not in the list hides all four.
        for (View view : list_view) {
            if (view == view_shwo) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), CategorySubActivity.class);
        // The position is used directly as an index into mCategoryItemList, so position 2 opens
        // the third catalog item.
        GameBeans.CatalogBean categoryItem = mCategoryItemList.get(position);
        intent.putExtra(CategorySubActivity.CATEGROY, categoryItem.getCategory());
        intent.putExtra(CategorySubActivity.TAG, categoryItem.getTag());
        intent.putExtra(CategorySubActivity.TITLE, categoryItem.getTitle());
        getActivity().startActivity(intent);
        if (null != getActivity()) {
            IntentUtils.startSubActivity(getActivity().getParent());
        }
        // Logs a click event named by the item's title.
        PageActionStatistics.getInstance().actionOnEvent(getActivity(), categoryItem.getTitle(), null);
    }

    @Override
    public void onResume() {
        super.onResume();
        PageActionStatistics.getInstance().actionPageStart("分类");
    }

    @Override
    public void onPause() {
        super.onPause();
        PageActionStatistics.getInstance().actionPageEnd("分类");
    }
}
