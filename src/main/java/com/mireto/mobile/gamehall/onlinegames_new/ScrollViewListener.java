/*
 * Callback for a scroll of an ObservableScrollView, giving its new and previous x and y offsets.
 */
package com.mireto.mobile.gamehall.onlinegames_new;

/**
 *监听ScrollView 滚动的接口
 */
public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx,
                         int oldy);

}
