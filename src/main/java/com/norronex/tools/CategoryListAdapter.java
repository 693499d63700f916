/*
 * Adapts a list of maps to rows of single TextViews that show each map's "name" value.
 */
package com.norronex.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lebangmeishi.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows of a filter pop-up: the "name" of each map.
 */
public class CategoryListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, so changes to it show after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> list;

	public CategoryListAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of category_item must itself be a TextView, since the row view is cast
			// directly; a map without "name" shows the text "null" through String.valueOf.
			convertView = LayoutInflater.from(context).inflate(R.layout.category_item, parent, false);
		}
		((TextView) convertView).setText(String.valueOf(list.get(position).get("name")));
		return convertView;
	}
}
