/*
 * Opens the game list for one category. It reads the category, tag and title extras set by
 * CategoryFragment and passes them to a single CatelgorySubFm, together with a source number
 * chosen from the title. It also shows the title in the header.
 */
package com.mireto.mobile.gamehall.category;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.fm.SubActivityFragment;

import java.util.ArrayList;

public class CategorySubActivity extends SubActivityFragment {
    /**
     * Intent extra keys; the sender and initFraments must use these same constants.
     */
    public static final String CATEGROY = "categroy";
    public static final String TAG = "tag";
    public static final String TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initFraments(ArrayList<Fragment> listFragments, ArrayList<String> tagLists) {
        String tag = getIntent().getStringExtra(TAG);
        String categroy = getIntent().getStringExtra(CATEGROY);
        String title = getIntent().getStringExtra(TITLE);
        // initData must run before the fragment loads, because loadingGame sends the stored
        // category and tag with each request.
        CatelgorySubFm fm = new CatelgorySubFm();
        fm.initData(categroy, tag, title);
        // The number is handed to the fragment, which returns it from getSourceNum.
        fm.setSourceNum(selectSourceNum(title));
        listFragments.add(fm);
        bindTitle(title);
    }

    /**
     * Maps the title to a fixed number by comparing it with one string resource after another,
     * first match winning. A title equal to the text of R.string.paoku gives 20. A null title, or
     * one that matches no resource, keeps -1, since equals on a resource string returns false for
     * null.
     */
    private int selectSourceNum(String title) {
        int sourceNum = -1;
        if (getString(R.string.jiangshi).equals(title)) {
            sourceNum = 19;
        } else if (getString(R.string.paoku).equals(title)) {
            sourceNum = 20;
        } else if (getString(R.string.dongzuo).equals(title)) {
            sourceNum = 21;
        } else if (getString(R.string.yizhi).equals(title)) {
            sourceNum = 22;
        } else if (getString(R.string.sheji).equals(title)) {
            sourceNum = 23;
        } else if (getString(R.string.xiuxian).equals(title)) {
            sourceNum = 24;
        } else if (getString(R.string.jingsu).equals(title)) {
            sourceNum = 25;
        } else if (getString(R.string.celue).equals(title)) {
            sourceNum = 26;
        } else if (getString(R.string.xiongchum).equals(title)) {
            sourceNum = 27;
        } else if (getString(R.string.qipai).equals(title)) {
            sourceNum = 28;
        } else if (getString(R.string.xiaochu).equals(title)) {
            sourceNum = 29;
        } else if (getString(R.string.juesebanyan).equals(title)) {
            sourceNum = 30;
        } else if (getString(R.string.threed).equals(title)) {
            sourceNum = 31;
        } else if (getString(R.string.ertongjiaoyu).equals(title)) {
            sourceNum = 32;
        } else if (getString(R.string.maoxian).equals(title)) {
            sourceNum = 33;
        } else if (getString(R.string.meinv).equals(title)) {
            sourceNum = 34;
        } else if (getString(R.string.tiyu).equals(title)) {
            sourceNum = 35;
        } else if (getString(R.string.monijingying).equals(title)) {
            sourceNum = 36;
        } else if (getString(R.string.wuli).equals(title)) {
            sourceNum = 37;
        } else if (getString(R.string.fengkuangcai).equals(title)) {
            sourceNum = 38;
        }
        return sourceNum;
    }
}
