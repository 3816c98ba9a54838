/*
 * Adapter over a single list. setList keeps the caller's list, addList appends to it and creates a
 * list first if none exists, and clear empties it in place.
 */
package com.mireto.mobile.gamehall.adapter.wrap;

import android.app.Activity;

import java.util.ArrayList;

//从这个adapter继承的mubani，Base_ViewObtain的泛型固定是T
public class Strong_ListAdapterStp<T> extends Strong_ListAdapter<T> {
    protected ArrayList<T> mBeans;

    public Strong_ListAdapterStp(Base_ViewObtain<T> obtain, Activity activity) {
        super(obtain, activity);
    }

    public void setList(ArrayList<T> beans) {
        this.mBeans = beans;
    }

    public void addList(ArrayList<T> beans) {
        if (mBeans == null)
            mBeans = new ArrayList<T>();
        mBeans.addAll(beans);
    }

    public void clear() {
        // Empties the same list object that was given to setList, so the caller's list is emptied
        // too.
        if (mBeans != null)
            mBeans.clear();
    }

    @Override
    public int getCount() {
        // Reports 0 before any list has been set or added.
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public T getItem(int pos) {
        return mBeans.get(pos);
    }
}
