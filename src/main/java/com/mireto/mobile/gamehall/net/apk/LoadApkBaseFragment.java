/*
 * Fragment base holding a single-column game list adapter for subclasses to fill.
 */
package com.mireto.mobile.gamehall.net.apk;

import android.support.v4.app.Fragment;

import com.mireto.mobile.gamehall.adapter.SingleColumnGameListAdapter;

public class LoadApkBaseFragment extends Fragment {

	protected SingleColumnGameListAdapter gListAdapter;
}
