/*
 * Stand-in for the old StickyListHeaders library's list (com.emilsjolander.components.stickylistheaders), which no
 * package registry serves in this package. It is a ListView, as the app hands it to a ListView parameter: a row whose
 * header id differs from the row before it shows that section's header (getHeaderView) above the item.
 */
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Wraps a StickyListHeadersAdapter so each row stacks that position's header above its item,
 * hiding the header unless the header id differs from the previous row's; unlike the library, this
 * stub never pins the current section's header at the top while scrolling.
 */
public class StickyListHeadersListView extends ListView {

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter instanceof StickyListHeadersAdapter ? new SectionAdapter((StickyListHeadersAdapter) adapter) : adapter);
	}

	private static class SectionAdapter extends android.widget.BaseAdapter {
		private final StickyListHeadersAdapter inner;

		SectionAdapter(StickyListHeadersAdapter inner) {
			this.inner = inner;
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return inner.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = convertView instanceof LinearLayout && convertView.getTag() == SectionAdapter.class
					? (LinearLayout) convertView : null;
			View header = row == null ? null : row.getChildAt(0);
			View item = row == null ? null : row.getChildAt(1);
			if (row == null) {
				row = new LinearLayout(parent.getContext());
				row.setOrientation(LinearLayout.VERTICAL);
				row.setTag(SectionAdapter.class);
			}
			row.removeAllViews();
			header = inner.getHeaderView(position, header, row);
			header.setVisibility(position == 0 || inner.getHeaderId(position) != inner.getHeaderId(position - 1) ? View.VISIBLE : View.GONE);
			row.addView(header);
			row.addView(inner.getView(position, item, row));
			return row;
		}
	}
}
