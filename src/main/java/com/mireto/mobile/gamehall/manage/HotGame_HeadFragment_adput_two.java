/*
 * Pager adapter that splits a list of strings and a parallel list of names into pages of four.
 * Each page is a HotGame_Head_fragment_two that receives its four strings and four names through
 * argument bundles. setDatas_string adds more pages the same way, and the width getters read sizes
 * from the first page and cache them in static fields.
 */
package com.mireto.mobile.gamehall.manage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mireto.mobile.gamehall.detail.DetailFragment;
import com.mireto.mobile.gamehall.gamecenter.HotGame_Head_fragment_two;

import java.util.ArrayList;
import java.util.List;

public class HotGame_HeadFragment_adput_two extends FragmentPagerAdapter {
    /**
     * 每个item布局头图的宽度
     */
    private static int width = 0;
    /**
     * The three widths are static, so once read they are shared by every instance of this adapter;
     * zero means not read yet.
     */
    private static float parentWidth = 0;
    private static float childWidth = 0;
    List<String> games;
    /**
     * Must have at least as many entries as the strings, since both lists are indexed together.
     */
    List<String> list_name;
    List<HotGame_Head_fragment_two> list = new ArrayList<HotGame_Head_fragment_two>();

    public HotGame_HeadFragment_adput_two(DetailFragment data_Fragment_one, FragmentManager fm, List<String> datas,
                                          List<String> list_name) {
        super(fm);
        this.games = datas;
        this.list_name = list_name;
        this.data_Fragment_one = data_Fragment_one;
        System.out.println("HotGame_HeadFragment_adput_two.HotGame_HeadFragment_adput_two()");
        // A page shows four items, so one page is built for each whole four; a shorter list
        // leaves the pager with no pages, and a rest of one to three items is left out.
        if (datas.size() >= 4) {
            // The step is four, since both i++ and i += 3 run, and i < size - 3 keeps i + 3 in
            // range: with 10 strings i is 0 and then 4, giving two pages.
            for (int i = 0; i < (datas.size() - 3); i++, i += 3) {
                HotGame_Head_fragment_two hotGame_Head_fragment = new HotGame_Head_fragment_two();
                Bundle bundle = new Bundle();
                ArrayList<String> lString = new ArrayList<String>();
                ArrayList<String> list_name_String = new ArrayList<String>();
                lString.add(datas.get(i));
                lString.add(datas.get(i + 1));
                lString.add(datas.get(i + 2));
                lString.add(datas.get(i + 3));
                list_name_String.add(list_name.get(i));
                list_name_String.add(list_name.get(i + 1));
                list_name_String.add(list_name.get(i + 2));
                list_name_String.add(list_name.get(i + 3));
                bundle.putStringArrayList("HotGame_Head_fragment_two", lString);
                bundle.putStringArrayList("HotGame_Head_fragment_two_list_name", list_name_String);
                hotGame_Head_fragment.setArguments(bundle);
                list.add(hotGame_Head_fragment);
            }
        }
    }

    /**
     * Needs at least one page because it reads page 0; a zero result is read again on the next
     * call.
     */
    public int getImageViewWidth() {
        if (width == 0) {
            width = list.get(0).getImageWidth();
        }
        return width;
    }

    public float getParentWidth() {
        if (parentWidth == 0) {
            parentWidth = list.get(0).getParentWidth();
        }
        return parentWidth;
    }

    public float getChildWidth() {
        if (childWidth == 0) {
            childWidth = list.get(0).getChildWidth();
        }
        return childWidth;
    }

    DetailFragment data_Fragment_one;

    /**
     * 这是设置数据，并且给头图轮播设置数据
     */

    public void setDatas_string(DetailFragment data_Fragment_one, List<String> datas, List<String> list_name) {

        // Pages are appended to the existing ones rather than replacing them.
        for (int i = 0; i < (datas.size() - 3); i++, i += 3) {
            // The split is the same as in the constructor; with fewer than four strings, size - 3
            // is at most zero and no page is added.
            HotGame_Head_fragment_two hotGame_Head_fragment = new HotGame_Head_fragment_two();
            Bundle bundle = new Bundle();
            ArrayList<String> lString = new ArrayList<String>();
            ArrayList<String> list_name_String = new ArrayList<String>();
            lString.add(datas.get(i));
            lString.add(datas.get(i + 1));
            lString.add(datas.get(i + 2));
            lString.add(datas.get(i + 3));
            list_name_String.add(list_name.get(i));
            list_name_String.add(list_name.get(i + 1));
            list_name_String.add(list_name.get(i + 2));
            list_name_String.add(list_name.get(i + 3));
            bundle.putStringArrayList("HotGame_Head_fragment_two", lString);
            bundle.putStringArrayList("HotGame_Head_fragment_two_list_name", list_name_String);
            hotGame_Head_fragment.setArguments(bundle);
            list.add(hotGame_Head_fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {

        // The position indexes the page list directly, in the order the pages were added.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

}
