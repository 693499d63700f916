/*
 * Shows the signed-in member's system messages as a paged list that is fetched over HTTP ten items
 * at a time. onCreate loads page 1 and attaches the adapter. Scrolling to the bottom loads the
 * next page and appends it to the same array. Pull-to-refresh reloads page 1 and resets the paging
 * state. Every path shares systemmsgArray, pageno, totalpage, count1 and iffirst, and the adapter
 * reads rows straight from systemmsgArray.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.KJSwipeRefreshLayout;

public class SystemMessageActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener {
	ListView newslsit;
	private String systemmsgURL = "http://api.foodapp.example/index.do?method=LB.MemberCenter.System.GetSystemListByMember";
	private JSONArray systemmsgArray;
	private Myadapter myadapter;
	private LinearLayout backLayout;
	/**
	 * pageno is the next page the scroll handler will request; it starts at 2 because onCreate and
	 * refurbish both load page 1.
	 */
	private int pageno = 2;
	/**
	 * totalpage is the ceiling of total_results divided by the page size of 10, set from each
	 * page-1 response.
	 */
	private int totalpage;
	/**
	 * count1 is the number of items held in systemmsgArray, which is also the index where the next
	 * page's items are written.
	 */
	private int count1;
	/**
	 * iffirst allows the end-of-list toast to be shown once; each page-1 load sets it to true and
	 * showing the toast clears it.
	 */
	private boolean iffirst;
	@BindView(id = R.id.listpull)
	private KJSwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		newslsit = (ListView) findViewById(R.id.xitongxiaoxilist);
		backLayout = (LinearLayout) findViewById(R.id.backll);
		myadapter = new Myadapter();
		newslsit.setOnScrollListener(this);
		RequestParams params = new RequestParams();
		// Page size 10 must match the divisor used to compute totalpage.
		params.put("page_no", "1");
		params.put("page_size", "10");
		HttpUtil.get(systemmsgURL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					iffirst=true;				
					// Ceiling division, for example 23 results gives 23 % 10 = 3, so 23 / 10 + 1 =
					// 3 pages, while 20 results gives exactly 2.
					if (response.getJSONObject("info").getInt("total_results") % 10 != 0) {

						totalpage = response.getJSONObject("info").getInt(
								"total_results") / 10 + 1;
					} else {
						totalpage = response.getJSONObject("info").getInt(
								"total_results") / 10;

					}
					systemmsgArray = response.getJSONObject("info")
							.getJSONArray("items");
					count1 = systemmsgArray.length();
					// The adapter is attached only after systemmsgArray is set, because getCount
					// reads its length.
					newslsit.setAdapter(myadapter);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

	}

	/**
	 * Rows are built directly from systemmsgArray by position, so getItem and getItemId return
	 * fixed values that nothing here uses.
	 */
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {

			return systemmsgArray.length();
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
		public View getView(final int position, View arg1, ViewGroup arg2) {

			LayoutInflater inflater = getLayoutInflater();
			// A new row is inflated on every call and arg1 is not reused.
			View view = inflater.inflate(R.layout.xitongxiaoxilistitem, null);
			final TextView time = (TextView) view.findViewById(R.id.time);
			final TextView content = (TextView) view.findViewById(R.id.content);
			LinearLayout guanzhuLayout;
			final TextView username;
			guanzhuLayout = (LinearLayout) view.findViewById(R.id.guanzhull);
			username = (TextView) view.findViewById(R.id.username);

			try {

				// The "HH" pattern is 24-hour, so parsed hours run 0 to 23; the displayed hour
				// follows whatever that parse gives.
				SimpleDateFormat tempDate = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String currentTime = tempDate.format(new Date()).toString();
				try {
					Date newstime;
					newstime = tempDate.parse(systemmsgArray.getJSONObject(
							position).getString("createDate"));
					Date nowtime = new Date(System.currentTimeMillis());
					GregorianCalendar cal1 = new GregorianCalendar();
					GregorianCalendar cal2 = new GregorianCalendar();
					cal1.setTime(newstime);
					cal2.setTime(nowtime);
					// The age of the message in seconds, from createDate to now.
					long millis = (cal2.getTimeInMillis() - cal1
							.getTimeInMillis()) / 1000;
					// Messages under 60 seconds old show the 刚刚 label.
					if (millis < 60) {
						time.setText("刚刚");
					} else if (newstime.getDate() == nowtime.getDate()
							&& newstime.getMonth() == nowtime.getMonth()) {
						// The same day of month and month as now gives the 今天 form; the year is
						// not compared. Minutes below 10 get a leading "0", so 9:05 shows as
						// "9:05" and not "9:5", but hours are not padded.
						if (newstime.getMinutes()<10) {
							time.setText("今天" + " " + newstime.getHours()
									+ ":" + "0"+newstime.getMinutes());
							
						}else {
							time.setText("今天" + " " + newstime.getHours()
									+ ":" + newstime.getMinutes());

						}

					} else if (newstime.getDate() == nowtime.getDate() - 1
							&& newstime.getMonth() == nowtime.getMonth()) {
						// The day of month one less in the same month gives the 昨天 form. On the
						// first of a month the previous day falls in another month, so it drops to
						// the date branch.
						if (newstime.getMinutes()<10) {
							time.setText("昨天" + " " + newstime.getHours()
									+ ":" + "0"+newstime.getMinutes());
						}else {
							time.setText("昨天" + " " + newstime.getHours()
									+ ":" + newstime.getMinutes());

						}

					} else {
						// getMonth is zero-based, so 1 is added, for example March 7 shows as
						// "3月7日".
						time.setText((newstime.getMonth() + 1) + "月"
								+ newstime.getDate() + "日");
					}

				} catch (ParseException e) {
				
					// If createDate cannot be parsed, the time view keeps its layout text and the
					// rest of the row is still filled.
					e.printStackTrace();
				}



				// For type 1, content is a plain string shown in the content view.
				if (systemmsgArray.getJSONObject(position).getInt("type") == 1) {
					guanzhuLayout.setVisibility(View.GONE);
					content.setVisibility(View.VISIBLE);			 
					content.setText(systemmsgArray.getJSONObject(position)
							.getString("content"));
				} else if (systemmsgArray.getJSONObject(position)
						.getInt("type") == 2) {
					// For type 2, content is an object. If its JSON text contains "nick" anywhere,
					// the follow row with that nick is shown; otherwise its "info" field is shown
					// as text.
					if (systemmsgArray.getJSONObject(position)
							.getJSONObject("content").toString()
							.contains("nick")) {

						username.setText(systemmsgArray.getJSONObject(position)
								.getJSONObject("content").getString("nick"));

						guanzhuLayout.setVisibility(View.VISIBLE);
						content.setVisibility(View.GONE);
					} else {
						guanzhuLayout.setVisibility(View.GONE);
						content.setVisibility(View.VISIBLE);
						content.setText(systemmsgArray.getJSONObject(position)
								.getJSONObject("content").getString("info"));
					}
			}
				// The final position is captured so a tap reads that row's friend_userID. If the
				// field is absent, the exception is printed and HaoYouInfoActivity starts without
				// the extra.
				username.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(SystemMessageActivity.this, HaoYouInfoActivity.class);
						try {
							intent.putExtra("friendid", systemmsgArray.getJSONObject(position).getJSONObject("content").getString("friend_userID"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						startActivity(intent);
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The row is returned even after a JSONException, so it may be only partly filled.
			return view;
		}

	}

	/**
	 * Paging is driven by onScrollStateChanged, so nothing is needed here.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Loading starts only once scrolling has stopped with the last row visible.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// Example: with totalpage 3, pages 2 and 3 are requested in turn; after page 3,
				// pageno is 4, which is greater than 3, so the toast branch runs.
				if (pageno <= totalpage) {
					// The page number is captured so the response can be checked against pageno
					// when it arrives.
					final int requestedPage = pageno;
					RequestParams params = new RequestParams();
					// The counter advances only when this page's response arrives, so a repeat
					// scroll or a failed request asks for the same page again.
					params.put("page_no", requestedPage + "");
					params.put("page_size", "10");
					HttpUtil.get(systemmsgURL, params,
							new JsonHttpResponseHandler() {

								@Override
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									// Two scrolls can send the same page twice. Once the first
									// response appends and increments pageno, the second no longer
									// matches and is dropped, which keeps items from being
									// duplicated. A refresh resetting pageno drops later pages the
									// same way.
									if (requestedPage != pageno) {
										return;
									}

									try {
										JSONArray items = response
												.getJSONObject("info")
												.getJSONArray("items");
										for (int i = 0; i < items.length(); i++) {
											// Writing at count1 + i appends the page after the
											// items already held.
											systemmsgArray.put(count1 + i,
													items.getJSONObject(i));
										}
										count1 = systemmsgArray.length();
										pageno++;
										myadapter.notifyDataSetChanged();

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							});
				} else {
					if (iffirst) {
						// The toast appears once per page-1 load, not on every idle scroll at the
						// end.
						Toast.makeText(getApplication(), "已经没有更多数据了~", 500)
								.show();
						iffirst=false;
					}
				}

			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		}
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.xitongxiaoxi);

	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Pull-to-refresh calls onRefresh on this activity.
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(
				R.color.swiperefresh_color1, R.color.swiperefresh_color2,
				R.color.swiperefresh_color3, R.color.swiperefresh_color4);
	}

	@Override
	public void onRefresh() {
		// refurbish only sends the request, so the gesture is re-enabled right away; the response
		// callbacks stop the spinner.
		setSwipeRefreshLoadingState();
		refurbish();
		setSwipeRefreshLoadedState();
	}

	private void setSwipeRefreshLoadingState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
			// Disable the pull-to-refresh gesture while refreshing.
			mSwipeRefreshLayout.setEnabled(false);
		}
	}

	private void setSwipeRefreshLoadedState() {
		if (mSwipeRefreshLayout != null) {

			// Enable the pull-to-refresh gesture again for the next refresh.
			mSwipeRefreshLayout.setEnabled(true);
		}
	}

	private void setListCanPull() {
		mSwipeRefreshLayout.setEnabled(true);
	}

	/**
	 * Reloads page 1, replaces the whole array and resets pageno to 2 and iffirst to true.
	 */
	private void refurbish() {
		RequestParams params = new RequestParams();
		params.put("page_no", 1 + "");
		params.put("page_size", "10");

		HttpUtil.get(systemmsgURL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				mSwipeRefreshLayout.setRefreshing(false);

				response.toString();
				try {
					pageno = 2;
					iffirst=true;
									
					if (response.getJSONObject("info").getInt("total_results") % 10 != 0) {

						totalpage = response.getJSONObject("info").getInt(
								"total_results") / 10 + 1;
					} else {
						totalpage = response.getJSONObject("info").getInt(
								"total_results") / 10;

					}

					systemmsgArray = response.getJSONObject("info")
							.getJSONArray("items");
					count1 = systemmsgArray.length();
					// The adapter is attached here if the onCreate response never attached it;
					// otherwise the list is redrawn with the new array.
					if (newslsit.getAdapter() == null) {
						newslsit.setAdapter(myadapter);
					} else {
						myadapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after success or failure, so the spinner also stops when the
				// request fails.
				mSwipeRefreshLayout.setRefreshing(false);
			}

		});

	}
}
