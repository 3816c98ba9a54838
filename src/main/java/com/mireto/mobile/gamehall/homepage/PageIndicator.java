/*
 * Declares what a ViewPager indicator offers: binding, optionally at a start page, refreshing,
 * selecting an item and forwarding page-change events.
 */
package com.mireto.mobile.gamehall.homepage;

import android.support.v4.view.ViewPager;

/**
 * A page indicator bound to a ViewPager.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void notifyDataSetChanged();

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
