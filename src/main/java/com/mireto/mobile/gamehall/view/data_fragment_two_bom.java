/*
 * Inflates the data_fragment_two_bom layout with no parent; each call returns a new view.
 */
package com.mireto.mobile.gamehall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mireto.mobile.gamehall.commont.R;

/**
 * 游戏第二页设置listview 尾页
 * 
 */
public class data_fragment_two_bom {
	public static View listviewbom(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.data_fragment_two_bom, null);
	}
}
