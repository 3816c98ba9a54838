/*
 * Inflates the list header layout with no parent view, either from a caller's Activity or from the
 * app-wide context.
 */
package com.mireto.mobile.weight;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;

/**
* Inflates activity_listview_top.
*/
public class Listview_top {
	/**
	 * 用传入的Activity加载列表头，Activity正在结束时返回null
	 */
	public static View listviewtop(Context mcontext) {
		// The context must be an Activity, or the cast throws. A finishing Activity gets null, so
		// callers must check the result.
		if(!((Activity)mcontext).isFinishing()){
			return LayoutInflater.from(mcontext).inflate(R.layout.activity_listview_top, null);
		}
		return null;
	}
	/**
	 * 用全局Context加载列表头
	 */
	public static View listviewtop() {
		return LayoutInflater.from(Pipa_CommontUtils.getGlobeContext()).inflate(R.layout.activity_listview_top, null);
		}
}
