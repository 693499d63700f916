package com.norronex.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lebangmeishi.R;

import java.util.List;

/**
 * The rows of a drop-down list of names (the restaurants offered while publishing a dish).
 */
public class GroupAdapter2 extends BaseAdapter {
	private Context context;
	private List<String> list;

	public GroupAdapter2(Context context, List<String> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.group_item_view2, parent, false);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
