/*
 * Shows a paged list of entries for one restaurant, each with a nickname, message text, creation
 * time, avatar and badge, loaded as JSON from a server. Three paths fetch page 1 and replace the
 * shared LiuYanJa array and its row count `length`: onCreate, pull-to-refresh via refurbish, and
 * returning from XieLiuYanActivity. The inner adapter reads both directly. Scrolling to the bottom
 * while idle appends later pages, tracked by pageno and totalpage, and iffirst limits the "no more
 * data" toast to once per page-1 load. The add button opens the compose screen only when the
 * asynchronously fetched login flag is true.
 */
package com.norronex.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.RoundImageView;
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

public class LiuYanQiangActivity extends SwipeBackActivity implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	LiuyanAdapter adapter;
	ListView liuyanListView;
	TextView liuyan;
	private ImageView loadimg;
	private RelativeLayout wuliuyanLayout;
	/**
	 * Set true on every page-1 load and cleared after the end-of-list toast, so the toast appears
	 * once per load.
	 */
	private boolean iffirst;
	LinearLayout backll;
	/**
	 * Holds every loaded row. Page-1 responses replace it and later pages are appended at the end.
	 */
	private JSONArray LiuYanJa;
	private int count = 0;
	private int restaurant_id;
	/**
	 * Row count reported by the adapter, kept equal to LiuYanJa.length() after each successful
	 * load.
	 */
	private int length;
	private String LiuyanURL = "http://app.foodapp.example/index.do?method=LB.Release.GetLeaveMessages";
	private int pagesize = 10;
	/**
	 * Next page to request. Each page-1 load resets it to 2 because page 1 is fetched separately.
	 */
	private int pageno = 2;
	private int totalsize;
	private int totalpage;
	/**
	 * Request code for the compose screen, matched again in onActivityResult.
	 */
	private int LIUYANCODE = 22;
	private int lastItem;
	private boolean islogin;

	/**
	 * Injected by the annotation rather than findViewById. onCreate uses it right after
	 * super.onCreate, so the base class must have set the layout and bound it by then.
	 */
	@BindView(id = R.id.listpull)
	private KJSwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first: the layout from setRootView and the injected refresh layout have to
		// exist before the findViewById calls and setRefreshing below.
		super.onCreate(savedInstanceState);

		// Only starts the login check. The field is filled in later by the response and read when
		// the add button is clicked.
		islogin();

		// Defaults to 0 when the launching intent has no extra. It is sent as a string in every
		// request.
		restaurant_id = getIntent().getIntExtra("restaurant_id", 0);

		getLayoutInflater();

		loadimg = (ImageView) findViewById(R.id.jiazaiye);
		backll = (LinearLayout) findViewById(R.id.backll);

		liuyanListView = (ListView) findViewById(R.id.liuyanlistview);

		liuyan = (TextView) findViewById(R.id.addliuyan);

		wuliuyanLayout = (RelativeLayout) findViewById(R.id.wuliuyanrl);

		// length stays 0 until a response arrives, so the adapter shows no rows before then.
		LiuYanJa = new JSONArray();

		// Created now but attached to the list only once the first page has been parsed.
		adapter = new LiuyanAdapter(LiuYanQiangActivity.this);

		liuyanListView.setOnScrollListener(this);

		mSwipeRefreshLayout.setRefreshing(true);

		// 获取留言数据
		RequestParams params = new RequestParams();
		params.put("restaurant_id", restaurant_id + "");
		params.put("page_no", "1");
		params.put("page_size", "10");
		HttpUtil.get(LiuyanURL, params, new JsonHttpResponseHandler() {
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				loadimg.setVisibility(View.GONE);

				mSwipeRefreshLayout.setRefreshing(false);

				try {
					iffirst = true;
					pageno = 2;
					// Integer division plus one. For example, 25 results with pagesize 10 gives 25
					// / 10 + 1 = 3 pages.
					totalpage = response.getJSONObject("info").getInt(
							"total_results")
							/ pagesize + 1;
					totalsize = response.getJSONObject("info").getInt(
							"total_results");

					LiuYanJa = response.getJSONObject("info").getJSONArray(
							"items");
					// The empty-state layout is hidden only when at least one item came back.
					if (LiuYanJa.length() != 0) {
						wuliuyanLayout.setVisibility(View.GONE);
					}
					length = LiuYanJa.length();
					// Attaching the adapter makes the list read `length` and bind rows from
					// LiuYanJa.
					liuyanListView.setAdapter(adapter);

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				loadimg.setVisibility(View.GONE);
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});

		liuyan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads whatever the asynchronous login check has stored by click time, false if
				// it has not answered yet.
				if (islogin) {
					Intent intent = new Intent(LiuYanQiangActivity.this,
							XieLiuYanActivity.class);
					intent.putExtra("restaurant_id", restaurant_id);
					startActivityForResult(intent, LIUYANCODE);
				} else {
					Toast.makeText(getApplication(), "您还没有登录", 500).show();
				}

			}
		});

		backll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the compose screen returned an Intent. A return without data leaves
		// the list as it was.
		if (data != null) {
			if (requestCode == LIUYANCODE) {
				Bundle bundle = data.getExtras();

				mSwipeRefreshLayout.setRefreshing(true);

				if (bundle != null) {
					RequestParams params = new RequestParams();
					params.put("restaurant_id", restaurant_id + "");
					params.put("page_no", "1");
					params.put("page_size", "10");

					HttpUtil.get(LiuyanURL, params,
							new JsonHttpResponseHandler() {
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									response.toString();

									mSwipeRefreshLayout.setRefreshing(false);

									try {
										iffirst = true;
										pageno = 2;
										totalpage = response.getJSONObject(
												"info").getInt("total_results")
												/ pagesize + 1;
										totalsize = response.getJSONObject(
												"info").getInt("total_results");

										LiuYanJa = response.getJSONObject(
												"info").getJSONArray("items");

										length = LiuYanJa.length();
										if (LiuYanJa.length() != 0) {
											wuliuyanLayout
													.setVisibility(View.GONE);
										}
										count = LiuYanJa.length();
										// The adapter may not be attached yet if the first load
										// failed, so it is attached here; otherwise it is only
										// told the data changed.
										if (liuyanListView.getAdapter() == null) {
											liuyanListView.setAdapter(adapter);
										} else {
											adapter.notifyDataSetChanged();
										}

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
			}
		}

	}

	@Override
	public void setRootView() {
		setContentView(R.layout.liuyanqiang2);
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
		// refurbish only starts the request, so the layout is re-enabled right after. The spinner
		// is stopped by the response callbacks.
		setSwipeRefreshLoadingState();
		refurbish();
		setSwipeRefreshLoadedState();
	}
	/**
	 * 设置刷新
	 */
	private void setSwipeRefreshLoadingState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);

			// Disabling the layout blocks a second pull gesture while this one is being handled.
			mSwipeRefreshLayout.setEnabled(false);
		}
	}
	/**
	 * 设置刷新结束
	 */
	private void setSwipeRefreshLoadedState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setEnabled(true);
		}
	}
	/**
	 * 设置列表可以刷新
	 */
	private void setListCanPull() {
		mSwipeRefreshLayout.setEnabled(true);
	}

	/**
	 * 刷新方法
	 */
	private void refurbish() {
			RequestParams params = new RequestParams();
			params.put("restaurant_id", restaurant_id + "");
			params.put("page_no", "1");
			params.put("page_size", "10");
			HttpUtil.get(LiuyanURL, params, new JsonHttpResponseHandler() {
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					response.toString();

					try {
						iffirst = true;
						pageno = 2;
						totalpage = response.getJSONObject("info").getInt(
								"total_results")
								/ pagesize + 1;
						mSwipeRefreshLayout.setRefreshing(false);
						totalsize = response.getJSONObject("info").getInt(
								"total_results");
						// Replaces all rows with page 1, dropping any appended pages, just as the
						// other page-1 loads do.
						LiuYanJa = response.getJSONObject("info")
								.getJSONArray("items");
						length = LiuYanJa.length();
						if (LiuYanJa.length() != 0) {
							wuliuyanLayout.setVisibility(View.GONE);
						}
						count = LiuYanJa.length();

						// Setting the adapter again makes the list re-read the new array and
						// count.
						liuyanListView.setAdapter(adapter);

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
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;

		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 滑到列表底部时加载下一页

			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// With totalpage 3, pages 2 and 3 are fetched in turn. After that the toast branch
				// runs.
				if (pageno <= totalpage) {

					// 获取留言数据
					final int requestedPage = pageno;
					RequestParams params = new RequestParams();
					params.put("restaurant_id", restaurant_id + "");
					params.put("page_no", requestedPage + "");
					params.put("page_size", "10");

					HttpUtil.get(LiuyanURL, params,
							new JsonHttpResponseHandler() {
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									// Drops stale responses. If a refresh reset pageno to 2 while
									// page 3 was in flight, or two idle events both asked for page
									// 2 and one already arrived, the mismatch discards this page.
									if (requestedPage != pageno) {
										return;
									}

									try {
										JSONArray ja1 = response.getJSONObject(
												"info").getJSONArray("items");

										for (int i = 0; i < ja1.length(); i++) {
											// Indexes start at the current length, so new rows go
											// after the existing ones.
											LiuYanJa.put(length + i,
													ja1.getJSONObject(i));
										}
										length = LiuYanJa.length();
										// Advances only after a successful parse, so a failed page
										// is requested again on the next idle scroll at the
										// bottom.
										pageno++;
										adapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							});

				} else {
					// Shown once per page-1 load, then suppressed until the next reload sets
					// iffirst again.
					if (iffirst) {
						Toast.makeText(getApplication(), "已经没有更多数据了~", 500)
								.show();
						iffirst = false;
					}
				}
			}

			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		}
	}

	/**
	 * 异步查询用户是否已经登录
	 * 
	 * @return 当前记录的登录状态
	 */
	private boolean islogin() {

		// The request is asynchronous, so the returned value is the field's state before this
		// response. Callers should read the field later.
		HttpUtil.get("http://app.foodapp.example/index.do?method=LB.User.ifLogin",
				new JsonHttpResponseHandler() {
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// The login state comes from info.status in the response.
							islogin = response.getJSONObject("info")
									.getBoolean("status");

						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				});
		return islogin;
	}

	/**
	 * 留言列表适配
	 * 
	 */
	class LiuyanAdapter extends BaseAdapter {
		Context context;

		public LiuyanAdapter(Context context) {
			super();
			this.context = context;
		}

		public LiuyanAdapter() {

		}

		@Override
		public int getCount() {
			// Uses the outer `length`, which every load updates together with LiuYanJa.
			return length;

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A fresh holder is created on every call, but recycled views replace it with the one
			// stored in their tag.
			ViewHolder holder = new ViewHolder();

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.liuyanlistitem, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.liuyanname);
				holder.time = (TextView) convertView
						.findViewById(R.id.liuyantime);
				holder.content = (TextView) convertView
						.findViewById(R.id.liuyancontent);
				holder.headimg = (RoundImageView) convertView
						.findViewById(R.id.liuyanhead);
				holder.vimg = (ImageView) convertView.findViewById(R.id.vimg);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {

				holder.name.setText(LiuYanJa.getJSONObject(position).getString(
						"nick"));

				// createDate must match this pattern. Under 60 seconds old shows "刚刚". The same
				// day-of-month and month as now shows "今天 H:mm", and the previous day-of-month in
				// the same month shows "昨天 H:mm". Anything else shows month and day.
				SimpleDateFormat tempDate = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");

				String nowtime = tempDate.format(new java.util.Date())
						.toString();

				try {
					Date newstime = (tempDate.parse(LiuYanJa.getJSONObject(
							position).getString("createDate")));

					Date nowtime2 = new Date(System.currentTimeMillis());

					GregorianCalendar cal1 = new GregorianCalendar();

					GregorianCalendar cal2 = new GregorianCalendar();

					cal1.setTime(newstime);

					cal2.setTime(nowtime2);
					// Age in whole seconds, now minus creation time.
					long temp = (cal2.getTimeInMillis() - cal1
							.getTimeInMillis()) / 1000L;
					if (temp < 60) {
						holder.time.setText("刚刚");
					} else {

						if ((newstime.getDate() == nowtime2.getDate())
								&& (newstime.getMonth() == nowtime2.getMonth())) {

							// Pads single-digit minutes, so 9 hours 5 minutes shows as "9:05".
							// Hours are not padded.
							if (newstime.getMinutes() < 10) {
								holder.time.setText("今天 " + newstime.getHours()
										+ ":0" + newstime.getMinutes());
							} else {
								holder.time.setText("今天 " + newstime.getHours()
										+ ":" + newstime.getMinutes());
							}
						} else if (((newstime.getDate()) == nowtime2.getDate() - 1)
								&& (newstime.getMonth() == nowtime2.getMonth())) {
							if (newstime.getMinutes() < 10) {
								holder.time.setText("昨天 " + newstime.getHours()
										+ ":0" + newstime.getMinutes());
							} else {
								holder.time.setText("昨天 " + newstime.getHours()
										+ ":" + newstime.getMinutes());
							}
						} else {
							// Date.getMonth is zero-based, hence the +1.
							holder.time.setText((newstime.getMonth() + 1)
									+ "月" + newstime.getDate() + "日");
						}
					}

				} catch (ParseException e) {

					e.printStackTrace();
				}

				holder.content.setText(LiuYanJa.getJSONObject(position)
						.getString("message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				// Tests for the key by searching the whole serialized object text, not by looking
				// up the field.
				if (LiuYanJa.getJSONObject(position).toString()
						.contains("defaulthead")) {
					// Values containing this path are treated as relative and prefixed with the
					// image host. Other values are passed to the loader as given.
					if (LiuYanJa.getJSONObject(position)
							.getString("defaulthead")
							.contains("/images/user/head")) {
						imageLoader.displayImage(
								"http://image.foodapp.example"
										+ LiuYanJa.getJSONObject(position)
												.getString("defaulthead"),
								holder.headimg, options);
					} else {
						imageLoader.displayImage(LiuYanJa
								.getJSONObject(position).getString(
										"defaulthead"), holder.headimg,
								options);
					}
				} else {
					// Entries without that text get the bundled default avatar.
					holder.headimg.setImageResource(R.drawable.yangmi);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				// The badge is shown for every vtype except 1. A missing vtype throws, leaving the
				// visibility as it was.
				if (LiuYanJa.getJSONObject(position).getInt("vtype") != 1) {
					holder.vimg.setVisibility(View.VISIBLE);
				} else {
					holder.vimg.setVisibility(View.GONE);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// The listener is set on each bind and captures this row's position, so a recycled
			// view opens the user for its current row.
			holder.headimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LiuYanQiangActivity.this,
							HaoYouInfoActivity.class);
					try {
						intent.putExtra("friendid", LiuYanJa.getJSONObject(
								position).getString("other_userID"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});

			return convertView;
		}

	}

	/**
	 * Caches one row's subviews in the row view's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {

		TextView name;
		TextView time;
		TextView content;
		RoundImageView headimg;
		ImageView vimg;

	}

}
