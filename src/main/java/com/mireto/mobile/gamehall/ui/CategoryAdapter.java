/*
 * Turns a list of catalog beans into grid cells. Each cell is a category_grid_item, reused when
 * the grid offers one, whose title view shows the bean's title. Item ids are simply positions.
 */
package com.mireto.mobile.gamehall.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.commont.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the category grid: each shows its category's title.
 */
public class CategoryAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty, so getCount returns 0 before setData; passing null to setData would make
	 * getCount throw.
	 */
	private List<GameBeans.CatalogBean> mList = new ArrayList<GameBeans.CatalogBean>();

	public CategoryAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the caller's list, so the positions match the list the caller reads on a tap.
	 */
	public void setData(List<GameBeans.CatalogBean> list) {
		// Does not call notifyDataSetChanged, so the grid shows the new list only after the caller
		// notifies it.
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent with attachToRoot false, so the grid's layout params
			// apply and the grid adds the view itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.category_grid_item, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.category_grid_item_title);
		title.setText(mList.get(position).getTitle());
		return convertView;
	}

}
