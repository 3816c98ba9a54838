package com.mireto.mobile.gamehall.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mireto.mobile.gamehall.ui.NormalListView;

/**
 * NormalListView whose scroll state is set from outside, by the scroll listener that FooterView
 * installs in place of the list's own; getScrollState then reads it.
 */
public class FixedListView extends NormalListView {

	public FixedListView(Context context) {
		super(context);
	}

	public FixedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollState(int state) {
		// Writes the field the inherited getScrollState reads; nothing else here updates it.
		scrollState = state;
	}
}
