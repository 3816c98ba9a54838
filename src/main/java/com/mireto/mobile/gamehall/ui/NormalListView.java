/*
 * A ListView that removes its fading edge and listens to its own scroll events, so getScrollState
 * reports the latest scroll state. Every constructor runs init, which registers the view as its
 * own OnScrollListener; since a ListView keeps a single scroll listener, a later
 * setOnScrollListener call from outside replaces this tracking.
 */
package com.mireto.mobile.gamehall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class NormalListView extends ListView implements AbsListView.OnScrollListener {
    private int lastVisibleItem;
    private int visibleItem;
    int lastScrollState;

    public NormalListView(Context context) {
        super(context);
        init();
    }

    public NormalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NormalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFadingEdgeLength(0);
        setOnScrollListener(this);
    }

    protected int scrollState;

    public int getScrollState() {
        return scrollState;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        // Updated on every change, for example to SCROLL_STATE_FLING while the list coasts and
        // back to SCROLL_STATE_IDLE when it stops.
        scrollState = state;
        if (state == OnScrollListener.SCROLL_STATE_IDLE) {
            if (lastScrollState == OnScrollListener.SCROLL_STATE_FLING) {
            }
        }
        lastVisibleItem = visibleItem;
        lastScrollState = state;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        visibleItem = firstVisibleItem;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

}
