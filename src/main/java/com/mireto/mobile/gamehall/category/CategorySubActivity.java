package com.mireto.mobile.gamehall.category;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.fm.SubActivityFragment;

import java.util.ArrayList;

/**
 * Reads the category, tag and title extras put by CategoryFragment and builds one CatelgorySubFm
 * from them.
 */
public class CategorySubActivity extends SubActivityFragment {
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
        CatelgorySubFm fm = new CatelgorySubFm();
        fm.initData(categroy, tag, title);
        fm.setSourceNum(selectSourceNum(title));
        listFragments.add(fm);
        bindTitle(title);
    }

    /**
     * Maps a localized category title to a fixed source number from 19 to 38. A null or unmatched
     * title yields -1. The comparison uses the current locale's strings, so it matches only while
     * those strings equal the titles sent by the server.
     */
    private int selectSourceNum(String title) {
        int s = -1;
        if (getString(R.string.jiangshi).equals(title)) {
            s = 19;
        } else if (getString(R.string.paoku).equals(title)) {
            s = 20;
        } else if (getString(R.string.dongzuo).equals(title)) {
            s = 21;
        } else if (getString(R.string.yizhi).equals(title)) {
            s = 22;
        } else if (getString(R.string.sheji).equals(title)) {
            s = 23;
        } else if (getString(R.string.xiuxian).equals(title)) {
            s = 24;
        } else if (getString(R.string.jingsu).equals(title)) {
            s = 25;
        } else if (getString(R.string.celue).equals(title)) {
            s = 26;
        } else if (getString(R.string.xiongchum).equals(title)) {
            s = 27;
        } else if (getString(R.string.qipai).equals(title)) {
            s = 28;
        } else if (getString(R.string.xiaochu).equals(title)) {
            s = 29;
        } else if (getString(R.string.juesebanyan).equals(title)) {
            s = 30;
        } else if (getString(R.string.threed).equals(title)) {
            s = 31;
        } else if (getString(R.string.ertongjiaoyu).equals(title)) {
            s = 32;
        } else if (getString(R.string.maoxian).equals(title)) {
            s = 33;
        } else if (getString(R.string.meinv).equals(title)) {
            s = 34;
        } else if (getString(R.string.tiyu).equals(title)) {
            s = 35;
        } else if (getString(R.string.monijingying).equals(title)) {
            s = 36;
        } else if (getString(R.string.wuli).equals(title)) {
            s = 37;
        } else if (getString(R.string.fengkuangcai).equals(title)) {
            s = 38;
        }
        return s;
    }
}
