/*
 * Shows two medal lists in a two-page ViewPager, the user's own medals on page 0 and every medal
 * on page 1, with two tab labels above it. onCreate inflates both pages and fires two independent
 * requests. Each response builds a XunzhangAdapter over its JSON array and sets it on that page's
 * list, so a list stays empty until its answer arrives. The user's own medals are fetched from the
 * friend-medal method with the id stored in prefs "userid". Tab clicks move the pager, and page
 * changes recolor the tabs.
 */
package com.norronex.View;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.MyShouCangVpAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Medals, opened from the daily-task screen: my medals on page 0 and all medals on page 1 of a
 * ViewPager, as ShouCangActivity shows collections. My medals come from the friend-medal method
 * asked with my own id.
 */
public class XunZhangActivity extends SwipeBackActivity {
	/**
	 * Order matters: index 0 must be the my-medals page and index 1 the all-medals page, because
	 * the tab clicks and onPageSelected use those numbers.
	 */
	private List<View> lists = new ArrayList<View>();
	private MyShouCangVpAdapter myAdapter;
	private ViewPager viewPager;
	private TextView myxunzhangtv, allxunzhangtv;
	private LinearLayout backll;
	private ListView myxunzhangListView, allxunzhangListView;
	private String myxunzhangURL = "http://app.foodapp.example/index.do?method=LB.MemberCenter.Medal.FriendMedals";
	private String allxunzhangURL = "http://app.foodapp.example/index.do?method=LB.MemberCenter.Medal.AllMedals";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xunzhang);
		LayoutInflater inflater = getLayoutInflater();
		View view1 = inflater.inflate(R.layout.xunzhanglayout1, null);
		View view2 = inflater.inflate(R.layout.xunzhanglayout2, null);
		myxunzhangListView = (ListView) view1.findViewById(R.id.myxunzhanglist);
		allxunzhangListView = (ListView) view2.findViewById(R.id.allxunzhanglist);
		lists.add(view1);
		lists.add(view2);
		myAdapter = new MyShouCangVpAdapter(lists);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		myxunzhangtv = (TextView) findViewById(R.id.myxunzhang);
		allxunzhangtv = (TextView) findViewById(R.id.allxunzhang);
		backll = (LinearLayout) findViewById(R.id.backll);

		SharedPreferences sp = getSharedPreferences("userid", MODE_PRIVATE);
		RequestParams params = new RequestParams();
		// When no "myid" is stored, the request goes out with an empty friend_userID.
		params.put("friend_userID", sp.getString("myid", ""));
		HttpUtil.get(myxunzhangURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// Any JSONException, such as a missing info or mymedals, is only printed and
					// leaves this list without an adapter.
					myxunzhangListView.setAdapter(new XunzhangAdapter(response
							.getJSONObject("info").getJSONArray("mymedals")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		HttpUtil.get(allxunzhangURL, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					allxunzhangListView.setAdapter(new XunzhangAdapter(response
							.getJSONObject("info").getJSONArray("medals")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		viewPager.setAdapter(myAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// The selected tab turns chengse and the other white; e.g. page 1 makes
				// allxunzhangtv chengse and myxunzhangtv white.
				myxunzhangtv.setTextColor(getResources().getColor(arg0 == 0 ? R.color.chengse : R.color.white));
				allxunzhangtv.setTextColor(getResources().getColor(arg0 == 1 ? R.color.chengse : R.color.white));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		myxunzhangtv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		allxunzhangtv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		backll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** One medal a row: its icon, its name and how it is earned. */
	class XunzhangAdapter extends BaseAdapter {
		/**
		 * The array from one response, read by position; getCount is its length, while getItem and
		 * getItemId return fixed values, so rows are never looked up through them.
		 */
		private JSONArray xunzhangja;

		XunzhangAdapter(JSONArray xunzhangja) {
			this.xunzhangja = xunzhangja;
		}

		@Override
		public int getCount() {
			return xunzhangja.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row comes back as it was, which is why every field below is set again on
			// each call.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.myxunzhanglistitem, null);
			}
			try {
				JSONObject medal = xunzhangja.getJSONObject(position);
				// The icon field is a path appended to the image host; name must exist, while
				// condition falls back to an empty string through optString.
				imageLoader.displayImage("http://image.foodapp.example" + medal.getString("icon"),
						(ImageView) convertView.findViewById(R.id.xunzhangimg), options);
				((TextView) convertView.findViewById(R.id.xunzhangname)).setText(medal.getString("name"));
				((TextView) convertView.findViewById(R.id.xunzhangcondition)).setText(medal.optString("condition"));
			} catch (JSONException e) {
				// A missing icon or name ends here, with only the fields set before the failure
				// updated.
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
