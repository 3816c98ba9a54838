/*
 * Lists the games of one category page by page, with rows of filter tags above the list.
 * loadingGame requests a page with the category and either the tag from initData or the selected
 * tag's id. parseGameBean takes the game list from each response. The first time a response
 * carries tags, it stores them and posts addTag to mHandler to build the tag rows. Clicking a tag
 * records it as current, updates which tag view is disabled and reloads through reseData.
 */
package com.mireto.mobile.gamehall.category;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.ui.LoadMoreCompleteFm;
import com.mireto.mobile.gamehall.ui.LoadMoreListView;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;

import java.util.ArrayList;
import java.util.List;

public class CatelgorySubFm extends LoadMoreCompleteFm {
    private static final String DEFAULT_TAG = "全部";
    private String categroy;
    private String tag;
    /**
     * Header view of the list that holds the tag rows; hidden until tags arrive.
     */
    LinearLayout mTagContainer;
    String title;
    /**
     * Selected tag; null means the DEFAULT_TAG view is selected and requests use the tag passed to
     * initData.
     */
    private GameBeans.Tag mCurrentTag = null;
    /**
     * Set once tags have been taken from a response, so later pages never add the tags again.
     */
    private boolean isLoadingTag = false;
    ArrayList<GameBeans.Tag> mTagList = new ArrayList<GameBeans.Tag>();
    ArrayList<TextView> mTagsViews = new ArrayList<TextView>();
    /**
     * -1 means the tag height has not been read from resources yet; getTagHeihgt reads it on first
     * use and caches it.
     */
    private int tagheight = -1;

    private int sourceNum;

    public void initData(String categroy, String tag, String title) {
        this.tag = tag;
        this.categroy = categroy;
        this.title = title;
    }

    @Override
    public void onCreateGameListView(LoadMoreListView gameListView) {
        // 标签头部视图
        mTagContainer = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.catelgory_tag_content, null);
        mGameListView.addHeaderView(mTagContainer);
        mTagContainer.setVisibility(View.GONE);
    }

    /*
     * 添加标签
     */
    public void addTag() {
        mTagsViews.clear();
        mTagContainer.setVisibility(View.VISIBLE);
        LinearLayout mContainer = (LinearLayout) getActivity().getLayoutInflater().inflate(
                R.layout.catelgory_tag_container_line, null);
        mTagContainer.addView(mContainer, getContainerLineParams());
        mTagContainer.measure(0, 0);
        int width = getContainerWidth();

        int rowWidth = 0;
        // The DEFAULT_TAG view always comes first, in the first row, and starts the running row
        // width.
        TextView allT = getTagAllView();
        mTagsViews.add(allT);
        mContainer.addView(allT, getTextParams());
        allT.setText(DEFAULT_TAG);
        // measure(0, 0) uses an UNSPECIFIED spec, so the measured width is the text's natural
        // width, which the wrap test below relies on.
        allT.measure(0, 0);
        // The tag is set to the DEFAULT_TAG constant itself, which onClick compares against by
        // reference.
        allT.setTag(DEFAULT_TAG);
        allT.setOnClickListener(this);
        rowWidth += allT.getMeasuredWidth();
        for (int i = 0; i < mTagList.size(); i++) {
            TextView textView = getTagView();
            mContainer.addView(textView, getTextParams());
            mTagsViews.add(textView);
            textView.setText(mTagList.get(i).getTitle());
            textView.measure(0, 0);
            // Each tag view carries its Tag object, which onClick reads back to learn what was
            // chosen.
            textView.setTag(mTagList.get(i));
            textView.setOnClickListener(this);
            // Greedy line wrap. If the next tag would reach or pass the width, it moves to a new
            // row and the running width restarts at its own width. For example, with width 600 and
            // rowWidth 520, a tag 90 wide starts a new row with rowWidth = 90.
            if ((textView.getMeasuredWidth() + rowWidth) >= width) {
                // 换行
                mContainer.removeView(textView);
                // textView was taken out of the full row just above, since a view can have only
                // one parent, and is added to this new row below.
                mContainer = (LinearLayout) getActivity().getLayoutInflater().inflate(
                        R.layout.catelgory_tag_container_line, null);
                mTagContainer.addView(mContainer, getContainerLineParams());
                mContainer.measure(0, 0);
                mContainer.addView(textView, getTextParams());
                rowWidth = textView.getMeasuredWidth();
            } else {
                rowWidth += textView.getMeasuredWidth();
            }
        }
        updataTags();
    }

    /**
     * Disables the selected tag's view and enables the rest, matching by displayed text: with no
     * current tag the DEFAULT_TAG view is disabled, otherwise any view whose text equals the
     * current tag's title.
     */
    public void updataTags() {
        for (int i = 0; i < mTagsViews.size(); i++) {
            TextView textView = mTagsViews.get(i);
            if (mCurrentTag == null) {
                // 选中默认
                if (DEFAULT_TAG.equals(textView.getText())) {
                    textView.setEnabled(false);
                } else {
                    textView.setEnabled(true);
                }
            } else {
                // 选中当前
                if (mCurrentTag.getTitle().equals(textView.getText())) {
                    textView.setEnabled(false);
                } else {
                    textView.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; tag views are then told apart by what their
        // tag holds.
        super.onClick(v);
        // 点击判断
        if (v.getTag() instanceof GameBeans.Tag) {
            GameBeans.Tag mTag = (GameBeans.Tag) v.getTag();
            mCurrentTag = mTag;
            updataTags();
            // 重新加载
            reseData();

        } else if (DEFAULT_TAG == v.getTag()) {
            // 选中默认
            mCurrentTag = null;
            updataTags();
            // 重新加载
            reseData();
        }
    }

    /**
     * 标签容器宽度
     */
    private int getContainerWidth() {
        // Usable row width is the screen width less four content margins; a 720-pixel screen with
        // a 16-pixel margin gives 656.
        return Pipa_CommontUtils.getScreenWidth()
                - getResources().getDimensionPixelSize(R.dimen.content_margin_nomal) * 4;
    }

    /*
     * 容器Params
     */
    private LinearLayout.LayoutParams getContainerLineParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
                R.dimen.category_tag_container_height));
    }

    /**
     * 标签Params
     */
    private LinearLayout.LayoutParams getTextParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getTagHeihgt());
    }

    /*
     * 标签高度
     */
    private int getTagHeihgt() {
        if (tagheight == -1) {
            tagheight = getResources().getDimensionPixelSize(R.dimen.category_tag_height);
        }
        return tagheight;
    }

    private TextView getTagView() {
        return (TextView) getActivity().getLayoutInflater().inflate(R.layout.catelgory_tag_txt, null);
    }

    private TextView getTagAllView() {
        return (TextView) getActivity().getLayoutInflater().inflate(R.layout.catelgory_tag_txt_all, null);
    }

    @Override
    public void loadingGame(int page, Nt_HttpLinstener linstener) {
        // Page numbers are sent as strings; the category never changes, only the tag argument
        // switches between the initial tag and the selected tag's id.
        if (mCurrentTag == null) {
            int id = Nt_HttpClient.requestCategoryList(linstener, categroy, tag, page + "");
            setRequest_id(id);
        } else {
            int id = Nt_HttpClient.requestCategoryList(linstener, categroy, mCurrentTag.getId(), page + "");
            setRequest_id(id);
        }

    }

    @Override
    public List<GameBeans.Game> parseGameBean(BeanParent bean) {
        GameList.CatelogSubList mlist = (GameList.CatelogSubList) bean;
        // Tag handling is skipped when the activity is gone or finishing, but the game list is
        // returned either way.
        if (getActivity() != null && !getActivity().isFinishing()) {

            // Tags are taken only from the first response that has a non-empty tag list.
            if (mlist.getTag() != null && mlist.getTag().size() > 0 && !isLoadingTag) {
                mTagList.addAll(mlist.getTag());
                isLoadingTag = true;
                // addTag changes views, so it is posted to mHandler rather than run here.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        addTag();
                    }
                });

            }

        }
        return mlist.getData();
    }

    @Override
    public void onResume() {
        PageActionStatistics.getInstance().actionPageStart("分类子页面");
        super.onResume();
    }

    @Override
    public void onPause() {
        PageActionStatistics.getInstance().actionPageEnd("分类子页面");
        super.onPause();
    }

    @Override
    public int getSourceNum() {
        // Returns the number set by CategorySubActivity; it stays 0 if setSourceNum is never
        // called.
        return sourceNum;
    }

    public void setSourceNum(int sourceNum) {
        this.sourceNum = sourceNum;
    }

}
