/*
 * Inflates the list header layout ddata_tuijian_top_view, unless the Activity is finishing.
 */
package com.mireto.mobile.gamehall.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mireto.mobile.gamehall.commont.R;

/**
 * @文件名 ListviewTop.java
 * @类 简述 listview顶部布局
 */
public class ListviewTop {
	/**
	 * Activity未结束时加载listview的顶部布局，否则返回null
	 */
	public static View listviewtop(Context context) {
		// The cast needs an Activity context, and callers must handle the null returned when it is
		// finishing.
		if (!((Activity) context).isFinishing()) {
			return LayoutInflater.from(context).inflate(R.layout.ddata_tuijian_top_view, null);
		}
		return null;
	}
}
