/*
 * Shows a paged list of activities fetched as JSON from one fixed URL. onCreate requests page 1
 * with ten items, stores info.items in huodongja, works out totalpage from total_results and
 * attaches MyAdapter, which reads every row straight from huodongja. Pull-to-refresh requests page
 * 1 again and replaces both the array and the adapter. Scrolling to the last row and stopping
 * fetches page pageno and appends its items at index count1. huodongja, pageno, totalpage, count1
 * and iffirst are shared by all these callbacks, and tapping a row opens HuoDongDetailActivity
 * with that row's id.
 */
package com.norronex.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.example.lebangmeishi.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.KJSwipeRefreshLayout;

// 活动
public class HuoDongActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	private ListView listView;
	private MyAdapter adapter;
	private RelativeLayout layout;
	private final Handler mHandler = new Handler();
	@BindView(id = R.id.listpull)
	private KJSwipeRefreshLayout mSwipeRefreshLayout;
	private ImageView loadimg;
	/**
	 * The same endpoint serves the first load, refresh and later pages; the page is chosen only by
	 * the page_no and page_size parameters.
	 */
	private String HuodongListURL = "http://app.foodsite.example/index.do?method=LB.Activity.GetActivities";
	private JSONArray huodongja;
	/**
	 * pageno is the next page to fetch and starts at 2 because page 1 comes from onCreate or
	 * refresh; totalpage is the number of ten-item pages; count1 is the number of items held and
	 * so the index where the next page's items go.
	 */
	private int pageno = 2, totalpage, count1;
	/**
	 * Lets the "no more data" toast show once, and is set back to true by each page-1 response.
	 */
	private boolean iffirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		listView = (ListView) findViewById(R.id.huodonglistview);
		loadimg = (ImageView) findViewById(R.id.jiazaiye);
		// The adapter is attached only after the first response, so getCount does not read
		// huodongja before it holds an array.
		adapter = new MyAdapter(this);
		listView.setOnScrollListener(this);
		RequestParams params = new RequestParams();
		params.put("page_no", "1");
		params.put("page_size", "10");
		com.norronex.nettools.HttpUtil.get(HuodongListURL, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						String bs = response.toString();
						try {
							pageno = 2;
							iffirst = true;
							huodongja = response.getJSONObject("info")
									.getJSONArray("items");
							count1 = huodongja.length();
							// Rounds the page count up, e.g. 25 results give 25 / 10 + 1 = 3
							// pages, while 30 results give exactly 3.
							if (response.getJSONObject("info").getInt(
									"total_results")
									% 10 != 0)
								totalpage = response.getJSONObject("info")
										.getInt("total_results") / 10 + 1;
							else
								totalpage = response.getJSONObject("info")
										.getInt("total_results") / 10;
							listView.setAdapter(adapter);
							loadimg.setVisibility(View.GONE);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after success or failure, so the loading image is hidden
						// even when the request fails.
						loadimg.setVisibility(View.GONE);
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HuoDongActivity.this,
						HuoDongDetailActivity.class);
				try {
					// Row positions map one-to-one to huodongja entries, so position picks the
					// entry whose "id" is passed as the "activityid" extra.
					intent.putExtra("activityid",
							huodongja.getJSONObject(position).getInt("id"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * getCount returns the live length of huodongja, so appending a page and calling
	 * notifyDataSetChanged makes the list longer without a new adapter.
	 */
	class MyAdapter extends BaseAdapter {
		Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		public MyAdapter() {

		}

		@Override
		public int getCount() {
			return huodongja.length();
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
			ViewHolder viewHolder;
			// The screen width is read on each call and used below to size the row image.
			WindowManager wm = getWindowManager();
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			int hight = display.getHeight();
			// A new row is inflated only when there is no recycled view; its child views are
			// cached in a ViewHolder kept as the tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.huodonglistitem, null);
				viewHolder = new ViewHolder();
				viewHolder.biaoqian = (TextView) convertView
						.findViewById(R.id.biaoqian);
				viewHolder.peoplenum = (TextView) convertView
						.findViewById(R.id.peoplenum);
				viewHolder.fromtime = (TextView) convertView
						.findViewById(R.id.fromtime);
				viewHolder.totime = (TextView) convertView
						.findViewById(R.id.totime);
				viewHolder.huodongimg = (ImageView) convertView
						.findViewById(R.id.huodongimg);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			try {
				// The item's "logo" value is a path appended to the image host.
				imageLoader.displayImage("http://image.foodsite.example"
						+ huodongja.getJSONObject(position).getString("logo"),
						viewHolder.huodongimg, options);

				// Label 0 hides the tag. The tag is made visible first, so a recycled row that was
				// hidden for label 0 shows it again for labels 1 and 2.
				viewHolder.biaoqian.setVisibility(View.VISIBLE);
				if (huodongja.getJSONObject(position).getInt("label") == 0) {

					viewHolder.biaoqian.setVisibility(View.GONE);
				} else if (huodongja.getJSONObject(position).getInt("label") == 1) {

					viewHolder.biaoqian.setText("【最新】");
					viewHolder.biaoqian.setTextColor(getResources().getColor(
							R.color.qianlanse));
				} else if (huodongja.getJSONObject(position).getInt("label") == 2) {

					viewHolder.biaoqian.setText("【热门】");
					viewHolder.biaoqian.setTextColor(getResources().getColor(
							R.color.biaoqianhong));
				}
				// joinNum is turned into a String first, because setText(int) would treat the
				// number as a resource id.
				viewHolder.peoplenum.setText(huodongja.getJSONObject(position)
						.getInt("joinNum")
						+ "");
				viewHolder.fromtime.setText(huodongja.getJSONObject(position)
						.getString("begin"));
				viewHolder.totime.setText(huodongja.getJSONObject(position)
						.getString("end"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The image fills the screen width at a 0.56 ratio, e.g. a width of 1080 gives a
			// height of 604 after the cast truncates 604.8.
			viewHolder.huodongimg.getLayoutParams().width = width;
			viewHolder.huodongimg.getLayoutParams().height = (int) (0.56 * width);

			return convertView;

		}

	}

	class ViewHolder {
		TextView biaoqian;
		TextView peoplenum;
		TextView fromtime;
		TextView totime;
		ImageView huodongimg;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在获得焦点时调用，参数是当前Activity的实例
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 在不获取焦点时调用，参数是当前Activity的实例
		StatService.onPause(this);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.huodong);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// mSwipeRefreshLayout is bound to R.id.listpull through @BindView, and this activity
		// receives its pull events.
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(
				R.color.swiperefresh_color1, R.color.swiperefresh_color2,
				R.color.swiperefresh_color3, R.color.swiperefresh_color4);

	}

	@Override
	public void onRefresh() {
		// refurbish only starts the request, so the layout is enabled again at once; the spinner
		// itself keeps turning until the response callback calls setRefreshing(false).
		setSwipeRefreshLoadingState();

		refurbish();

		setSwipeRefreshLoadedState();

	}

	private void setSwipeRefreshLoadingState() {
		if (mSwipeRefreshLayout != null) {
			// 防止多次重复刷新
			mSwipeRefreshLayout.setRefreshing(true);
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
	 * 刷新数据
	 */
	private void refurbish() {
		// Repeats the first-page request from onCreate, then resets the paging state and rebuilds
		// the adapter over the new array.
		RequestParams params = new RequestParams();
		params.put("page_no", "1");
		params.put("page_size", "10");
		com.norronex.nettools.HttpUtil.get(HuodongListURL, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						String bs = response.toString();
						// The spinner is stopped before parsing, so it also stops when the JSON
						// cannot be read.
						mSwipeRefreshLayout.setRefreshing(false);
						try {
							pageno = 2;
							iffirst = true;
							huodongja = response.getJSONObject("info")
									.getJSONArray("items");
							count1 = huodongja.length();
							if (response.getJSONObject("info").getInt(
									"total_results")
									% 10 != 0)
								totalpage = response.getJSONObject("info")
										.getInt("total_results") / 10 + 1;
							else
								totalpage = response.getJSONObject("info")
										.getInt("total_results") / 10;
							adapter = new MyAdapter(HuoDongActivity.this);
							listView.setAdapter(adapter);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						// On failure only the spinner stops; the list keeps the data it already
						// had.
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
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// The last row is on screen when its position is count - 1, e.g. 10 rows and last
			// visible position 9.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {

				// pageno is incremented only when the requested page arrives, so a failed page
				// is asked for again. A reply for a page that is no longer the next one is
				// ignored, so the same page is not appended twice.
				if (pageno <= totalpage) {
					// Captured so that the reply can be compared with pageno at the time it
					// arrives.
					final int requestedPage = pageno;
					RequestParams params = new RequestParams();
					params.put("page_no", requestedPage + "");
					params.put("page_size", "10");
					com.norronex.nettools.HttpUtil.get(HuodongListURL, params,
							new JsonHttpResponseHandler() {

								@Override
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									if (requestedPage != pageno) {
										return;
									}

									try {
										JSONArray ja1 = response.getJSONObject(
												"info").getJSONArray("items");
										for (int a = 0; a < ja1.length(); a++) {
											// JSONArray.put(index, value) sets the entry at that
											// index and grows the array, so with count1 = 10 a
											// page of ten fills indexes 10 to 19.
											huodongja.put(count1 + a,
													ja1.getJSONObject(a));

										}
										count1 = huodongja.length();
										pageno++;
										adapter.notifyDataSetChanged();

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							});

				} else {
					// All pages are loaded here, and the toast is shown only on the first such
					// scroll after a page-1 load.
					if (iffirst) {
						Toast.makeText(getApplication(), "已经没有更多数据了~",
								500).show();
						iffirst = false;
					}
				}
			}
			break;
		}

	}
}
