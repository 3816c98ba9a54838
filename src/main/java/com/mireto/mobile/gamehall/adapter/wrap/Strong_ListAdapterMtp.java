/*
 * Adapter that keeps its items as a list of groups and reports the sum of their sizes as its
 * count. addBeanList appends a new group or extends an existing one, and removeBeanList drops a
 * group. Each of these keeps mTotalSize equal to the sizes added minus the sizes removed.
 */
package com.mireto.mobile.gamehall.adapter.wrap;

import android.app.Activity;

import java.util.ArrayList;

//从这个adapter继承的mubani，Base_ViewObtain的泛型固定是T
public class Strong_ListAdapterMtp<T> extends Strong_ListAdapter<T> {
    protected ArrayList<ArrayList<T>> mMulBeans;
    protected int mTotalSize = 0;

    public Strong_ListAdapterMtp(Base_ViewObtain<T> obtain, Activity activity) {
        super(obtain, activity);
    }

    /**
     * Stores the caller's list itself, so its size is counted as of this call: for groups of 3 and
     * 4, mTotalSize is 7.
     */
    public void addBeanList(ArrayList<T> beans) {
        if (mMulBeans == null)
            mMulBeans = new ArrayList<ArrayList<T>>();
        mMulBeans.add(beans);
        mTotalSize += beans.size();
    }

    public void addBeanList(int pointPos, ArrayList<T> addBeans) {
        if (mMulBeans == null) return;
        // An out-of-range group index, or having no groups yet, is ignored and leaves the count
        // unchanged.
        if (pointPos < 0 || pointPos >= mMulBeans.size()) return;
        mMulBeans.get(pointPos).addAll(addBeans);
        mTotalSize += addBeans.size();
    }

    /**
     * Removing group 0 in the 3-and-4 example leaves a count of 4.
     */
    public void removeBeanList(int pointPos) {
        if (mMulBeans == null) return;
        if (pointPos < 0 || pointPos >= mMulBeans.size()) return;
        // The removed group's size is subtracted from mTotalSize.
        mTotalSize -= mMulBeans.remove(pointPos).size();
    }

    @Override
    public int getCount() {
        return mTotalSize;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public T getItem(int i) {
        return null;
    }
}
