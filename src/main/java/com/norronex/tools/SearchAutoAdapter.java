package com.norronex.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lebangmeishi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history list: the terms that SearchActivity saved (newest first), those containing
 * the typed text while filtering, at most maxMatch of them when maxMatch is above 0. Each row's
 * "填入" control carries its SearchAutoData as tag and goes to the listener given.
 */
public class SearchAutoAdapter extends BaseAdapter {
	/** SearchActivity.SEARCH_HISTORY: the prefs file and its key */
	private static final String SEARCH_HISTORY = "search_history";
	private Context context;
	private int maxMatch;
	private View.OnClickListener onClickListener;
	private List<SearchAutoData> history = new ArrayList<SearchAutoData>();
	private List<SearchAutoData> shown = new ArrayList<SearchAutoData>();

	public SearchAutoAdapter(Context context, int maxMatch, View.OnClickListener onClickListener) {
		this.context = context;
		this.maxMatch = maxMatch;
		this.onClickListener = onClickListener;
		initSearchHistory();
	}

	/** Reads the saved terms again and shows them all. */
	public void initSearchHistory() {
		SharedPreferences sp = context.getSharedPreferences(SEARCH_HISTORY, 0);
		history.clear();
		for (String term : sp.getString(SEARCH_HISTORY, "").split(",")) {
			if (term.length() > 0) {
				history.add(new SearchAutoData(term));
			}
		}
		performFiltering(null);
	}

	/** Shows the saved terms that contain prefix (all of them when it is empty). */
	public void performFiltering(CharSequence prefix) {
		shown.clear();
		for (SearchAutoData data : history) {
			if (maxMatch > 0 && shown.size() == maxMatch) {
				break;
			}
			if (prefix == null || data.getContent().contains(prefix)) {
				shown.add(data);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.auto_seach_list_item, parent, false);
		}
		SearchAutoData data = shown.get(position);
		((TextView) convertView.findViewById(R.id.auto_content)).setText(data.getContent());
		View add = convertView.findViewById(R.id.auto_add);
		add.setTag(data);
		add.setOnClickListener(onClickListener);
		return convertView;
	}
}
