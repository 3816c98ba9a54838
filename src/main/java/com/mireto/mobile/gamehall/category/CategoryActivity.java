/*
 * Hosts the category list screen: it gives the parent one CategoryFragment, sets the title, hides
 * the back, search and download controls, and reports page start and end to statistics on resume
 * and pause.
 */
package com.mireto.mobile.gamehall.category;

import android.support.v4.app.Fragment;

import com.mireto.mobile.gamehall.fm.SubActivityFragment;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;

import java.util.ArrayList;

public class CategoryActivity extends SubActivityFragment {

    @Override
    public void initFraments(ArrayList<Fragment> listFragments, ArrayList<String> tagLists) {
        listFragments.add(CategoryFragment.newInstance());
        bindTitle("分类");
        showBack(false);
        showSearch(false);
        showDownload(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageActionStatistics.getInstance().actionPageEnd("分类");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageActionStatistics.getInstance().actionPageStart("分类");
    }
}
