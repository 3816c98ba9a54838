package com.mireto.mobile.gamehall.search;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

/**
 * Suggestions under the search field. The server has already matched them to the typed text, so
 * the filter lets every one through, in the caller's order (the caller reads its list by position).
 */
public class SearchIngadeput extends ArrayAdapter<String> {

	public SearchIngadeput(Context context, List<String> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// Every item passes: the count is the full list, and no item is copied or
				// reordered.
				results.count = getCount();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Always refreshes, even when the list is empty.
				notifyDataSetChanged();
			}
		};
	}

}
