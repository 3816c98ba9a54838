/*
 * A fragment base that accepts click callbacks and ignores them unless a subclass overrides
 * onClick.
 */
package com.mireto.mobile.gamehall.ui;

import android.support.v4.app.Fragment;
import android.view.View;

public class Pipa_BaseFragment extends Fragment implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		
	}

}
