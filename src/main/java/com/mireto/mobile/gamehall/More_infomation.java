/*
 * Activity that only shows the more_install layout inside a Sherlock action-bar activity.
 */
package com.mireto.mobile.gamehall;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.mireto.mobile.gamehall.commont.R;

public class More_infomation extends SherlockActivity{
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_install);
	}
}
