/*
 * Shows a list of ten identical rows on a SwipeBackActivity screen. The adapter supplies only a
 * count and freshly inflated row layouts, with no data behind them.
 */
package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class MingRenTuiJianActivity extends SwipeBackActivity {

	ListView mingrenListView;
	MingRenAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mingrentuijian);
		
		mingrenListView=(ListView)findViewById(R.id.mingrenlist);
		adapter=new MingRenAdapter();
		mingrenListView.setAdapter(adapter);
	}
	
	class MingRenAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count is fixed at 10, independent of any data.
			return 10;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Inflates a new row on every call without a parent, ignoring the recycled view arg1.
			// getItem returns null and getItemId returns 0, so rows have neither data nor distinct
			// ids.
			return getLayoutInflater().inflate(R.layout.mingrenlistitem, null);
		}

	}

}
