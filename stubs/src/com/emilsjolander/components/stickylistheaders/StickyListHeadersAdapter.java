/*
 * Stand-in for the old StickyListHeaders library's adapter interface (com.emilsjolander.components.stickylistheaders),
 * which no package registry serves in this package: the later library on Maven Central lives in another package.
 */
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

	View getHeaderView(int position, View convertView, ViewGroup parent);

	long getHeaderId(int position);
}
