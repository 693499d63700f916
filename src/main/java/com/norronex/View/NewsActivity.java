package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norronex.nettools.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 消息：系统消息、赞、未关注人的私信，以及与好友的私信会话
public class NewsActivity extends SwipeBackActivity {
	String sixinlistURL = "http://app.foodguide.example/index.do?method=LB.MemberCenter.MemberFriend.GetLetterList";
	String weiguanzhusixinURL = "http://app.foodguide.example/index.do?method=LB.MemberCenter.MemberFriend.NoReadPrivateLetter";
	String xitongxiaoxiURL = "http://api.foodapp.example/index.do?method=LB.MemberCenter.System.GetSystemListByMember";

	JSONArray sixinja = new JSONArray();
	MyAdapter adapter;
	View headView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		ListView newslist = (ListView) findViewById(R.id.newslistview);
		headView = getLayoutInflater().inflate(R.layout.newlistheadview, null);
		newslist.addHeaderView(headView);
		adapter = new MyAdapter();
		newslist.setAdapter(adapter);
		open(headView.findViewById(R.id.pinglunrl), SystemMessageActivity.class);
		open(headView.findViewById(R.id.zanrl), ZanWoActivity.class);
		open(headView.findViewById(R.id.weiguanzhusixinrl), WeiguanzhuSixinActivity.class);
		findViewById(R.id.backll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		newslist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject sixin = sixinja.optJSONObject(position - 1);
				Intent intent = new Intent(NewsActivity.this, SiXinDetailActivity.class);
				intent.putExtra("friendid", sixin.optString("friend_userID"));
				intent.putExtra("nick", sixin.optString("friend_nick"));
				intent.putExtra("mfid", sixin.optInt("mf_id"));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		showCount(xitongxiaoxiURL, (TextView) headView.findViewById(R.id.weidupinglunnum));
		showCount(weiguanzhusixinURL, (TextView) headView.findViewById(R.id.weidusixinnum));
		RequestParams params = new RequestParams();
		params.put("page_no", "1");
		params.put("page_size", "20");
		HttpUtil.get(sixinlistURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					sixinja = response.getJSONObject("info").getJSONArray("items");
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void open(View row, final Class<?> screen) {
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewsActivity.this, screen));
			}
		});
	}

	// 每一行右边显示该项的条数
	private void showCount(String url, final TextView numtv) {
		RequestParams params = new RequestParams();
		params.put("page_no", "1");
		params.put("page_size", "10");
		HttpUtil.get(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				int num = response.optJSONObject("info") == null ? 0
						: response.optJSONObject("info").optInt("total_results");
				numtv.setText(String.valueOf(num));
				numtv.setVisibility(num == 0 ? View.GONE : View.VISIBLE);
			}
		});
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return sixinja.length();
		}

		@Override
		public Object getItem(int position) {
			return sixinja.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(NewsActivity.this).inflate(R.layout.newslistitem, null);
			}
			JSONObject sixin = sixinja.optJSONObject(position);
			((TextView) convertView.findViewById(R.id.newsname)).setText(sixin.optString("friend_nick"));
			((TextView) convertView.findViewById(R.id.sixincontent)).setText(sixin.optString("letter"));
			String head = sixin.optString("defaulthead");
			ImageView headimg = (ImageView) convertView.findViewById(R.id.newshead);
			if (head.length() == 0) {
				headimg.setImageResource(R.drawable.yangmi);
			} else {
				imageLoader.displayImage(head.contains("/images/user/head") ? "http://image.foodapp.example" + head : head,
						headimg, options);
			}
			return convertView;
		}
	}
}
