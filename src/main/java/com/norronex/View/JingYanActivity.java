/*
 * Shows a member's grade records as a paged list under a header with points and level, filled from
 * one JSON endpoint at 10 records a page. onCreate and pull-to-refresh both fetch page 1, which
 * replaces the shared jingyanja array, sets totalpage and resets the header. Scrolling to the
 * bottom while idle fetches page pageno and appends its records to jingyanja at index count1, then
 * advances pageno. MyAdapter reads jingyanja directly, so every handler must finish changing the
 * array before it notifies the list.
 */
package com.norronex.View;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.KJSwipeRefreshLayout;

public class JingYanActivity extends SwipeBackActivity implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	TextView jingyannum, level;
	ListView jingyanListView;
	TextView huiyuanxitong;
	private View headview;
	/**
	 * Pages needed for total_results at 10 per page, rounded up; paging stops once pageno passes
	 * it.
	 */
	private int totalpage;
	/**
	 * Number of records now in jingyanja; a newly fetched page is written starting at this index.
	 */
	private int count1;
	private String JingyanURL = "http://app.example/index.do?method=LB.MemberCenter.GradeRecord.GradeRecords";
	private JSONArray jingyanja;
	private MyAdapter adapter;
	private LinearLayout backll;
	@BindView(id = R.id.listpull)
	private KJSwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Next page the scroll handler will request; it starts at 2 because page 1 always comes from
	 * onCreate or a refresh.
	 */
	private int pageno = 2, pagesize = 10;

	/**
	 * Set by every page-1 load and cleared after the end-of-data toast, so the toast appears at
	 * most once per load.
	 */
	private boolean iffirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headview = getLayoutInflater().inflate(R.layout.jingyanheadview, null);
		jingyannum = (TextView) headview.findViewById(R.id.jingyannum);
		level = (TextView) headview.findViewById(R.id.level);
		huiyuanxitong = (TextView) headview.findViewById(R.id.chengzhangxitong);

		huiyuanxitong.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		jingyanListView = (ListView) findViewById(R.id.jingyanlist);
		backll = (LinearLayout) findViewById(R.id.backll);
		adapter = new MyAdapter();
		jingyanListView.setOnScrollListener(this);
		// The header is added before any setAdapter call; on platform versions before KitKat a
		// ListView rejects a header added after its adapter.
		jingyanListView.addHeaderView(headview);
		RequestParams params = new RequestParams();
		params.put("page_no", "1");
		params.put("page_size", "10");
		HttpUtil.get(JingyanURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					iffirst = true;
					jingyanja = response.getJSONObject("info").getJSONArray(
							"gradeRecord");
					// Ceiling division by the page size: 20 results give 2 pages, 21 give 20/10+1
					// = 3.
					if (response.getJSONObject("info").getInt("total_results") % 10 != 0) {
						totalpage = response.getJSONObject("info").getInt(
								"total_results") / 10 + 1;
					} else {
						totalpage = response.getJSONObject("info").getInt(
								"total_results") / 10;
					}
					// The adapter is attached here (or by a refresh, if this load failed), after
					// jingyanja exists; getCount would dereference a null array if it were set earlier.
					jingyanListView.setAdapter(adapter);
					jingyannum.setText(response.getJSONObject("info").getInt(
							"gradepoints")
							+ "");
					level.setText(response.getJSONObject("info").getInt("level")
							+ "");
					// Matches count1 to the first page so the next appended page starts right
					// after it.
					count1 = jingyanja.length();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		backll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		huiyuanxitong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(JingYanActivity.this,
						JingyanshuomingActivity.class);
				startActivity(i);
			}
		});

	}

	/**
	 * Supplies the layout the base activity uses as this screen's content view.
	 */
	@Override
	public void setRootView() {
		setContentView(R.layout.jingyanzhi);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1,
				R.color.swiperefresh_color2, R.color.swiperefresh_color3,
				R.color.swiperefresh_color4);
	}

	@Override
	public void onRefresh() {
		setSwipeRefreshLoadingState();
		// The request is asynchronous, so the layout is re-enabled before the reply arrives; the
		// spinner is stopped in the response handlers.
		refurbish();
		setSwipeRefreshLoadedState();
	}

	/**
	 * Shows the spinner and disables pulling until setSwipeRefreshLoadedState re-enables it.
	 */
	private void setSwipeRefreshLoadingState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
			// 防止多次重复刷新
			mSwipeRefreshLayout.setEnabled(false);
		}
	}

	private void setSwipeRefreshLoadedState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setEnabled(true);
		}
	}

	private void setListCanPull() {
		mSwipeRefreshLayout.setEnabled(true);
	}

	/**
	 * Reloads page 1 from scratch, discarding appended pages, resetting pageno and iffirst, and
	 * stopping the spinner on both success and failure.
	 */
	private void refurbish() {

		RequestParams params = new RequestParams();
		params.put("page_no", "1");
		params.put("page_size", "10");
		HttpUtil.get(JingyanURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					// Scrolling continues from page 2 after the reload, whatever page it had
					// reached before.
					pageno = 2;
					mSwipeRefreshLayout.setRefreshing(false);
					iffirst = true;
					jingyanja = response.getJSONObject("info").getJSONArray(
							"gradeRecord");
					if (response.getJSONObject("info").getInt("total_results") % 10 != 0) {
						totalpage = response.getJSONObject("info").getInt(
								"total_results") / 10 + 1;
					} else {
						totalpage = response.getJSONObject("info").getInt(
								"total_results") / 10;
					}
					// Attaches the adapter only if the first load in onCreate never did; otherwise
					// the list is told its data changed.
					if (jingyanListView.getAdapter() == null) {
						jingyanListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					jingyannum.setText(response.getJSONObject("info").getInt(
							"gradepoints")
							+ "");
					level.setText(response.getJSONObject("info").getInt("level")
							+ "");
					count1 = jingyanja.length();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state is handled, so loading starts when a fling or drag has come to rest,
		// not while it moves.
		switch (scrollState) {

		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			/* 判断滚动到底部 */
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// pageno is incremented only when the requested page arrives, so a failed page is
				// asked for again; a reply for a page that is no longer the next one is ignored.
				if (pageno <= totalpage) {
					// Captured so the reply can be checked against pageno, which a refresh or
					// another reply may have changed by the time this one arrives.
					final int requestedPage = pageno;
					RequestParams params = new RequestParams();
					params.put("page_no", requestedPage +"");
					params.put("page_size", "10");
					HttpUtil.get(JingyanURL, params,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									if (requestedPage != pageno) {
										return;
									}
									try {
										JSONArray ja1 = response
												.getJSONObject("info")
												.getJSONArray("gradeRecord");
										for (int i = 0; i < ja1.length(); i++) {
											// Writing at count1 + i appends: with 10 records
											// already loaded, a page of 10 fills indexes 10 to 19
											// and count1 becomes 20.
											jingyanja.put(count1 + i,
													ja1.getJSONObject(i));
										}
										count1 = jingyanja.length();
										// Advanced only here, so the next bottom-of-list scroll
										// asks for the following page.
										pageno++;
										adapter.notifyDataSetChanged();
										jingyannum.setText(response.getJSONObject("info").getInt("gradepoints")+"");
										level.setText(response.getJSONObject("info").getInt("level")+"");
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							});

				} else if (iffirst) {
					// Reached once pageno exceeds totalpage, for example when totalpage is 3 and
					// page 3 has been appended so pageno is 4.
					Toast.makeText(getApplication(), "已经没有更多数据了~", 500).show();
					iffirst = false;
				}
			}
			break;
		}
	}

	/**
	 * Builds one row per JSON object in jingyanja; getItem and getItemId return null and 0, so
	 * rows are addressed only by position.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return jingyanja.length();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row already carries its ViewHolder as its tag, so the view lookups run
			// only once per inflated row.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.jingyanlistitem, null);
				viewHolder = new ViewHolder();
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.time);
				viewHolder.jilu = (TextView) convertView
						.findViewById(R.id.jingyanjilu);
				viewHolder.jinyanyuanyin = (TextView) convertView
						.findViewById(R.id.yuanyin);
				viewHolder.jingyannum = (TextView) convertView
						.findViewById(R.id.jingyannum);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try {
				viewHolder.time.setText(jingyanja.getJSONObject(position)
						.getString("createDate"));

				// The badge always shows the size of the change: a gradepoint of 5 gives "X5" and
				// -5 gives "X" + (-5 * -1) = "X5"; zero falls to the else branch and gives "X0".
				if (jingyanja.getJSONObject(position).getInt("gradepoint") > 0) {
					viewHolder.jilu.setText("获得"
							+ jingyanja.getJSONObject(position).getInt(
									"gradepoint") + "经验");
					viewHolder.jingyannum.setText("X"
							+ jingyanja.getJSONObject(position).getInt(
									"gradepoint"));
				} else {
					viewHolder.jilu.setText("失去"
							+ jingyanja.getJSONObject(position).getInt(
									"gradepoint") + "经验");
					viewHolder.jingyannum.setText("X"
							+ jingyanja.getJSONObject(position).getInt(
									"gradepoint")
							* -1);
				}

				viewHolder.jinyanyuanyin.setText(jingyanja.getJSONObject(
						position).getString("detail"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Holds a row's four text views so getView can refill a recycled row without calling
	 * findViewById again.
	 */
	class ViewHolder {
		TextView time, jilu, jinyanyuanyin, jingyannum;

	}
}
