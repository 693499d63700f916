/*
 * Shows the comments for one restaurant, whose id comes from the launching intent, as a
 * pull-to-refresh list with paging and a set of actions on each row. onCreate loads page 1.
 * refurbish loads page 1 again when the user pulls down. onScrollStateChanged appends later pages
 * when the list stops at its last row. All three paths share the commentja, count1, pageno,
 * totalpage and iffirst fields, and the adapter reads commentja directly by position. Each row's
 * rate buttons depend on the islogin flag. The row's report dialog depends on the error-type
 * arrays. Both are filled by asynchronous requests started in onCreate.
 */
package com.norronex.View;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.ListView;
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

/**
 * Implements both listener interfaces, so the activity registers itself with the swipe layout in
 * initWidget and with the list in onCreate.
 */
public class CantingVpingActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener {
	private ListView pinglunListView;
	private ImageView loadimg;
	private MyCtpinglunAdapter adapter;
	private LinearLayout backLayout;
	private int restaurant_id;
	/**
	 * Filled by the framework's BindView annotation from the layout id rather than by a
	 * findViewById call, so initWidget can use it.
	 */
	@BindView(id = R.id.listpull)
	private KJSwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Shared by the first load, the refresh and paging, which differ only in page_no.
	 */
	private String PinglunURL = "http://app.food-review.example/index.do?method=LB.Restaurant.Comments.GetList";
	/**
	 * Number of items in commentja, and the index where the next page's first item is put.
	 */
	private int count1;
	/**
	 * Next page number to request. It starts at 2 because page 1 comes from onCreate or refurbish,
	 * and both set it back to 2.
	 */
	private int pageno = 2;
	/**
	 * Starts as an empty array, so getCount returns 0 until the first page arrives.
	 */
	private JSONArray commentja = new JSONArray();
	/**
	 * Page count derived from total_results. Paging stops once pageno passes it.
	 */
	private int totalpage;
	/**
	 * Lets the "no more data" toast show once per page-1 load. Loading page 1 sets it to true and
	 * the toast clears it.
	 */
	private boolean iffirst;
	/**
	 * Written only by the islogin callback and read by the three rate buttons. It stays false
	 * until that response arrives.
	 */
	private boolean islogin;
	/**
	 * Request code passed with the detail screen launch.
	 */
	private int DIANPINGCODE = 22;
	private String ctcommentdianzanURL = "http://app.food-review.example/index.do?method=LB.RestaurantComments.GivePraise";//餐厅点评点赞
	/**
	 * Dialog labels for error reporting. They are index-aligned with suipaibaocuoja, so a chosen
	 * label's index also picks the matching type id.
	 */
	private String[] suipaibaocuoStrings;
	private JSONArray suipaibaocuoja;
	private String getbaocuotypeURL = "http://app.food-review.example/index.do?method=LB.Error.GetErrorType";//获取餐厅报错类型
	private String tijiaobaocuoURL = "http://app.food-review.example/index.do?method=LB.Error.ReportError"; //提交报错

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only starts the login check. The returned value is ignored, and the islogin field fills
		// in later, which the rate buttons read at tap time.
		islogin();
		// Falls back to 0 when the intent carries no restaurant_id.
		restaurant_id = getIntent().getIntExtra("restaurant_id", 0);
		pinglunListView = (ListView) findViewById(R.id.vpinglunlist);
		loadimg = (ImageView) findViewById(R.id.jiazaiye);
		backLayout = (LinearLayout) findViewById(R.id.backll);
		// The adapter is attached while commentja is still empty, so the list shows no rows until
		// the first response.
		pinglunListView.setOnScrollListener(this);
		adapter = new MyCtpinglunAdapter();
		pinglunListView.setAdapter(adapter);
		//初始化返回键的点击事件
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Fetches the type-3 error categories for the report dialog. Until this succeeds,
		// suipaibaocuoStrings is still null.
		RequestParams typeparams1 = new RequestParams();
		typeparams1.put("type", "3");
		HttpUtil.get(getbaocuotypeURL, typeparams1, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					// Reads info.errorType and copies each entry's typeName into the label array
					// in the same order.
					suipaibaocuoja = response.getJSONObject("info").getJSONArray("errorType");
					suipaibaocuoStrings = new String[suipaibaocuoja.length()];
					for (int i = 0; i < suipaibaocuoja.length(); i++) {
						suipaibaocuoStrings[i] = suipaibaocuoja.getJSONObject(i).getString("typeName");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// First page: 10 items, page_no 1, mem_type 2. refurbish sends the same parameters.
		RequestParams params2 = new RequestParams();
		params2.put("restaurant_id", restaurant_id + "");
		params2.put("mem_type", "2");
		params2.put("page_no", "1");
		params2.put("page_size", "10");
		HttpUtil.get(PinglunURL, params2, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				// The loading image is hidden on success before parsing, so a malformed body still
				// removes it.
				loadimg.setVisibility(View.GONE);
				try {
					// With zero results, commentja stays empty and totalpage stays 0. Then pageno
					// 2 > 0, so scrolling requests nothing, and iffirst stays false, so no toast
					// appears either.
					if (response.getJSONObject("info").getInt("total_results") != 0) {
						commentja = response.getJSONObject("info").getJSONArray("usercomments");
						count1 = commentja.length();
						iffirst = true;
						pageno = 2;
						// Example: total_results 25 gives 25 / 10 + 1 = 3, so scrolling fetches
						// pages 2 and 3.
						totalpage = response.getJSONObject("info").getInt("total_results") / 10 + 1;
					}
					// Re-attaching the adapter makes the list read the new commentja through
					// getCount and getView.
					pinglunListView.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, JSONObject response) {
				super.onFailure(error, response);
				Toast.makeText(getApplication(), "网络延时", 1000).show();
			}
		});
		//设置listview的点击监听事件
		pinglunListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes commentja directly. This works because getItem returns null and
				// the list has no header rows added here.
				Intent intent = new Intent(CantingVpingActivity.this, DianpingDetailActivity.class);
				try {
					intent.putExtra("commentid", commentja.getJSONObject(position).getInt("id"));
					startActivityForResult(intent, DIANPINGCODE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.cantingvping);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Registers this activity's onRefresh for pull-down gestures and sets the four spinner
		// colours.
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2,
				R.color.swiperefresh_color3, R.color.swiperefresh_color4);
	}

	/**
	 * 下拉刷新事件，刷新网络数据
	 */
	@Override
	public void onRefresh() {
		// The spinner shows and pulling is disabled first. refurbish only queues the request, so
		// the layout is enabled again immediately. The spinner stops later, in refurbish's success
		// callback.
		setSwipeRefreshLoadingState();
		refurbish();
		setSwipeRefreshLoadedState();
	}

	/**
	 * 下拉刷新中
	 */
	private void setSwipeRefreshLoadingState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
			mSwipeRefreshLayout.setEnabled(false);
		}
	}

	/**
	 * 下拉刷新结束
	 */
	private void setSwipeRefreshLoadedState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setEnabled(true);
		}
	}

	private void setListCanPull() {
		mSwipeRefreshLayout.setEnabled(true);
	}

	/**
	 * 刷新数据的方法，下拉刷新时调用。 刷新完成后取消下拉刷新动画
	 */
	private void refurbish() {
		// Same request as the first load. The result replaces commentja instead of appending to
		// it, which discards any pages loaded by scrolling.
		RequestParams params2 = new RequestParams();
		params2.put("restaurant_id", restaurant_id + "");
		params2.put("mem_type", "2");
		params2.put("page_no", "1");
		params2.put("page_size", "10");
		HttpUtil.get(PinglunURL, params2, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				// The spinner is stopped before parsing, so a bad body does not leave it running.
				mSwipeRefreshLayout.setRefreshing(false);
				try {
					if (response.getJSONObject("info").getInt("total_results") != 0) {
						try {
							// Resets every paging field together, because paging continues from
							// count1 and pageno.
							commentja = response.getJSONObject("info").getJSONArray("usercomments");
							iffirst = true;
							count1 = commentja.length();
							pageno = 2;
							totalpage = response.getJSONObject("info").getInt("total_results") / 10 + 1;
							// The adapter is notified instead of re-attached, which keeps the
							// list's scroll position.
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, JSONObject response) {
				super.onFailure(error, response);
				Toast.makeText(getApplication(), "网络延时", 1000).show();
			}
		});
	}

	/**
	 * Left empty, because loading is driven only by scroll-state changes.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**************************************************************
	 * listview滑动事件，处理到达最后一条数据的时候自动加载数据，和更多数据全部显示完时提醒
	 * 
	 * @param view
	 *            当前listview视图
	 * @param scrollState
	 *            滑动状态
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Runs only when scrolling has settled with the last row visible. Example: 10 rows
			// loaded and last visible position 9 starts a load.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// Example with totalpage 3: pages 2 and 3 are requested, and once pageno reaches 4
				// the else branch runs.
				if (pageno <= totalpage) {
					// Captured so the callback can tell whether its page is still the one pageno
					// expects.
					final int requestedPage = pageno;
					RequestParams params2 = new RequestParams();
					params2.put("restaurant_id", restaurant_id + "");
					params2.put("mem_type", "2");
					// The counter advances only when this page's response arrives, so a second
					// stop at the bottom or a failed request asks for the same page again.
					params2.put("page_no", requestedPage + "");
					params2.put("page_size", "10");
					HttpUtil.get(PinglunURL, params2, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							// Two requests for page 2 can both be pending. The first response
							// raises pageno to 3, so the second sees 2 != 3 and is dropped instead
							// of appending duplicates.
							if (requestedPage != pageno) {
								return;
							}
							try {
								JSONArray ja1 = response.getJSONObject("info").getJSONArray("usercomments");
								for (int i = 0; i < ja1.length(); i++) {
									// Writes each new item at index count1 + i, which appends the
									// page after the items already held.
									commentja.put(count1 + i, ja1.getJSONObject(i));
								}
								// count1 and pageno advance only after the items are in place,
								// ready for the next request.
								count1 = commentja.length();
								pageno++;
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					// Shows the end-of-list toast once. Further stops at the bottom stay silent
					// until page 1 is loaded again.
					if (iffirst) {
						Toast.makeText(getApplication(), "已经没有更多数据了~", 500).show();
						iffirst = false;
					}
				}
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

			break;
		}
	}

	/**
	 * 判断你是否登录的方法
	 * 
	 * @return boolean 是否登录的标识
	 **/
	private boolean islogin() {
		// The request is asynchronous, so the value returned below is whatever islogin held before
		// this response.
		HttpUtil.get("http://app.food-review.example/index.do?method=LB.User.ifLogin", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					islogin = response.getJSONObject("info").getBoolean("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return islogin;
	}

	private class MyCtpinglunAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return commentja.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item data. Row clicks and row actions read commentja by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Only the screen width is used. It sets the comment image height to half of it, e.g.
			// 1080 gives 540.
			WindowManager wm = getWindowManager();
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			display.getHeight();
			final ViewHolder holder;
			// Inflates a new row only when none is recycled, and caches its views in a ViewHolder
			// through the view tag.
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.ctvpinglistitem, null);
				holder = new ViewHolder();
				holder.dianpingname = (TextView) convertView.findViewById(R.id.dianpingname);
				holder.dianpingtime = (TextView) convertView.findViewById(R.id.dianpingtime);
				holder.dianpingneirong = (TextView) convertView.findViewById(R.id.dianpingcontent);
				holder.zannum = (TextView) convertView.findViewById(R.id.zannum);
				holder.yibannum = (TextView) convertView.findViewById(R.id.yibannum);
				holder.chedannum = (TextView) convertView.findViewById(R.id.chedan);
				holder.userhead = (RoundImageView) convertView.findViewById(R.id.dianpingheadimg);
				holder.pinglunimg = (ImageView) convertView.findViewById(R.id.pinglunimg);
				holder.vhuang = (ImageView) convertView.findViewById(R.id.vimg);
				holder.pinglunnum = (TextView) convertView.findViewById(R.id.pinglunnum);
				holder.xiaoll = (LinearLayout) convertView.findViewById(R.id.xiaoll);
				holder.pingll = (LinearLayout) convertView.findViewById(R.id.pingll);
				holder.kull = (LinearLayout) convertView.findViewById(R.id.kull);
				holder.xiaoimg = (ImageView) convertView.findViewById(R.id.xiaoimg);
				holder.pingimg = (ImageView) convertView.findViewById(R.id.pingimg);
				holder.moreimg = (ImageView) convertView.findViewById(R.id.gengduoimg);
				holder.kuimg = (ImageView) convertView.findViewById(R.id.kuimg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.xiaoimg.setImageResource(R.drawable.xiaohui);
			holder.pingimg.setImageResource(R.drawable.pinghui);
			holder.kuimg.setImageResource(R.drawable.kuhui);
			try {
				// This checks the object's text for "rate", not a key lookup. The rate icons are
				// reset and then set each time a row view is bound.
				if (commentja.getJSONObject(position).toString().contains("rate")) {
					// Rate 2 lights xiaoimg, 1 lights pingimg and 0 lights kuimg. Any other value
					// leaves all three grey.
					if (commentja.getJSONObject(position).getInt("rate") == 2) {
						holder.xiaoimg.setImageResource(R.drawable.xiaohong);
					} else if (commentja.getJSONObject(position).getInt("rate") == 1) {
						holder.pingimg.setImageResource(R.drawable.pinghuang);
					} else if (commentja.getJSONObject(position).getInt("rate") == 0) {
						holder.kuimg.setImageResource(R.drawable.kuhei);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				holder.dianpingname.setText(commentja.getJSONObject(position).getJSONObject("memdata").getString("nick"));
				// As with rate, this is a text search of memdata. A defaulthead path containing
				// the site's user-head folder gets the image host prepended. Any other value is
				// used as a complete URL. Without defaulthead, a bundled drawable is shown.
				if (commentja.getJSONObject(position).getJSONObject("memdata").toString().contains("defaulthead")) {
					if (commentja.getJSONObject(position).getJSONObject("memdata").getString("defaulthead")
							.contains("/images/user/head")) {
						imageLoader.displayImage("http://image.food-review.example"
								+ commentja.getJSONObject(position).getJSONObject("memdata").getString("defaulthead"),
								holder.userhead, options);
					} else {
						imageLoader.displayImage(commentja.getJSONObject(position).getJSONObject("memdata").getString("defaulthead"),
								holder.userhead, options);
					}
				} else {
					holder.userhead.setImageResource(R.drawable.yangmi);
				}
				// createDate must match yyyy-MM-dd HH:mm:ss. Otherwise parse throws, the catch
				// only logs, and the time text is left as it was.
				SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				tempDate.format(new Date()).toString();
				try {
					Date newstime = tempDate.parse(commentja.getJSONObject(position).getString("createDate"));
					Date nowtime = new Date(System.currentTimeMillis());
					GregorianCalendar cal1 = new GregorianCalendar();
					GregorianCalendar cal2 = new GregorianCalendar();

					cal1.setTime(newstime);
					cal2.setTime(nowtime);
					// Age of the comment in whole seconds. Under 60 shows the fixed first label.
					long t = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / 1000;
					if (t < 60) {
						holder.dianpingtime.setText("刚刚");
					} else if (newstime.getDate() == nowtime.getDate() && newstime.getMonth() == nowtime.getMonth()) {
						if (newstime.getMinutes() < 10) {
							holder.dianpingtime.setText("今天 " + newstime.getHours() + ":" + "0" + newstime.getMinutes());
						} else {
							holder.dianpingtime.setText("今天 " + newstime.getHours() + ":" + newstime.getMinutes());
						}
					} else if ((newstime.getDate() == (nowtime.getDate() - 1)) && (newstime.getMonth() == (nowtime.getMonth()))) {
						if (newstime.getMinutes() < 10) {
							holder.dianpingtime.setText("昨天 " + newstime.getHours() + ":" + "0" + newstime.getMinutes());
						} else {
							holder.dianpingtime.setText("昨天 " + newstime.getHours() + ":" + newstime.getMinutes());
						}
					} else {
						// getMonth is zero-based, hence the + 1. Example: March 7 gives 3月7日.
						holder.dianpingtime.setText((newstime.getMonth() + 1) + "月" + (newstime.getDate()) + "日");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				holder.dianpingneirong.setText(commentja.getJSONObject(position).getString("content"));
				holder.zannum.setText(commentja.getJSONObject(position).getInt("good") + "");
				holder.yibannum.setText(commentja.getJSONObject(position).getInt("average") + "");
				holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor") + "");
				holder.pinglunnum.setText(commentja.getJSONObject(position).getString("replyNum"));
				// Only the first entry of listimage is shown. Its URL is the image host, then
				// rest_comm_img_path, "/", and that entry's imgname.
				if (commentja.getJSONObject(position).getJSONArray("listimage").length() != 0) {
					holder.pinglunimg.setVisibility(View.VISIBLE);
					holder.pinglunimg.getLayoutParams().height = (int) (width * 0.5);
					imageLoader.displayImage(
							"http://image.food-review.example" + commentja.getJSONObject(position).getString("rest_comm_img_path") + "/"
									+ commentja.getJSONObject(position).getJSONArray("listimage").getJSONObject(0).getString("imgname"),
							holder.pinglunimg, options);
				} else {
					holder.pinglunimg.setVisibility(View.GONE);
				}
				//判断加红标前先做判断，看是否是vip.
				if (commentja.getJSONObject(position).getJSONObject("memdata").getInt("vtype") != 1) {
					holder.vhuang.setVisibility(View.VISIBLE);
				} else {
					holder.vhuang.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Listeners are set again on every bind, so a recycled row's handlers use this call's
			// position and holder.
			holder.moreimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(CantingVpingActivity.this).setTitle("选择报错类型");
					// which is the index of the chosen label, and it picks the type id from
					// suipaibaocuoja at the same index.
					builder.setItems(suipaibaocuoStrings, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							RequestParams params = new RequestParams();
							try {
								// Kept in its own try, so a missing comment id still lets the
								// report be sent with only the type id.
								params.put("errorReport.restaurantComments.id", commentja.getJSONObject(position).getInt("id") + "");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								params.put("errorReport.errorType.id", suipaibaocuoja.getJSONObject(which).getInt("id") + "");
								HttpUtil.get(tijiaobaocuoURL, params, new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject response) {
										Toast.makeText(getApplication(), "感谢提交", 500).show();
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}).setNegativeButton("取消", null).show();
				}
			});
			// Opens the friend screen for the comment's author, passing memdata.userID as
			// friendid.
			holder.userhead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(CantingVpingActivity.this, HaoYouInfoActivity.class);
						intent.putExtra("friendid", commentja.getJSONObject(position).getJSONObject("memdata").getString("userID"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Casts rate 2. The request is sent only when islogin is true; otherwise a
			// not-logged-in toast appears.
			holder.xiaoll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (islogin) {
						RequestParams params = new RequestParams();
						try {
							params.put("restaurantComment_id", commentja.getJSONObject(position).getInt("id") + "");
							params.put("rate", "2");
							HttpUtil.get(ctcommentdianzanURL, params, new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) {
									// On success this row's icons switch to rate 2. The counters
									// below are computed from the stored comment, which is left
									// unchanged.
									holder.xiaoimg.setImageResource(R.drawable.xiaohong);
									holder.pingimg.setImageResource(R.drawable.pinghui);
									holder.kuimg.setImageResource(R.drawable.kuhui);
									try {
										// The stored rate is treated as the earlier vote, and the
										// counters move from it to rate 2. Example: good 5,
										// average 3, stored rate 1 shows 6 and 2. A stored rate of
										// 2 shows the loaded counts unchanged.
										if (commentja.getJSONObject(position).toString().contains("rate")) {
											if (commentja.getJSONObject(position).getInt("rate") == 2) {
												holder.zannum.setText(commentja.getJSONObject(position).getInt("good") + "");
												holder.yibannum.setText(commentja.getJSONObject(position).getInt("average") + "");
												holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor") + "");
											} else if (commentja.getJSONObject(position).getInt("rate") == 1) {
												holder.zannum.setText(commentja.getJSONObject(position).getInt("good") + 1 + "");
												holder.yibannum.setText(commentja.getJSONObject(position).getInt("average") - 1 + "");
												holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor") + "");
											} else if (commentja.getJSONObject(position).getInt("rate") == 0) {
												holder.zannum.setText(commentja.getJSONObject(position).getInt("good") + 1 + "");
												holder.yibannum.setText(commentja.getJSONObject(position).getInt("average") + "");
												holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor") - 1 + "");
											}
										} else {
											// Without a stored rate, this counts as a new vote, so
											// only good rises by one.
											holder.zannum.setText(commentja.getJSONObject(position).getInt("good") + 1 + "");
											holder.yibannum.setText(commentja.getJSONObject(position).getInt("average") + "");
											holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor") + "");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getApplication(), "您还没有登陆", 500).show();
					}
				}
			});
			// Casts rate 1 under the same login check. The counters move from the stored rate to
			// average.
			holder.pingll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (islogin) {
						RequestParams params = new RequestParams();
						try {
							params.put("restaurantComment_id", commentja.getJSONObject(position).getInt("id") + "");
							params.put("rate", "1");
							HttpUtil.get(ctcommentdianzanURL, params, new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) {
									// Example: good 5, average 3, stored rate 2 shows 4 and 4.
									// Without a stored rate, only average rises.
									holder.xiaoimg.setImageResource(R.drawable.xiaohui);
									holder.pingimg.setImageResource(R.drawable.pinghuang);
									holder.kuimg.setImageResource(R.drawable.kuhui);
									try {
										if (commentja.getJSONObject(position).toString().contains("rate")) {
											if (commentja.getJSONObject(position).getInt("rate") == 2) {
												holder.zannum.setText(commentja.getJSONObject(position).getInt("good") - 1 + "");
												holder.yibannum.setText(commentja.getJSONObject(position).getInt("average") + 1 + "");
												holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor") + "");
											} else if (commentja.getJSONObject(position).getInt("rate") == 1) {
												holder.zannum.setText(commentja.getJSONObject(position).getInt("good") + "");
												holder.yibannum.setText(commentja.getJSONObject(position).getInt("average") + "");
												holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor") + "");
											} else if (commentja.getJSONObject(position).getInt("rate") == 0) {
												holder.zannum.setText(commentja.getJSONObject(position).getInt("good") + "");
												holder.yibannum.setText(commentja.getJSONObject(position).getInt("average") + 1 + "");
												holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor") - 1 + "");
											}
										} else {
											holder.zannum.setText(commentja.getJSONObject(position).getInt("good") + "");
											holder.yibannum.setText(commentja.getJSONObject(position).getInt("average") + 1 + "");
											holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor") + "");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getApplication(), "您还没有登陆", 500).show();
					}
				}
			});
			// Casts rate 0 under the same login check. The counters move from the stored rate to
			// poor.
			holder.kull.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (islogin) {
						RequestParams params = new RequestParams();
						try {
							params.put("restaurantComment_id", commentja.getJSONObject(position).getInt("id") + "");
							params.put("rate", "0");
							HttpUtil.get(ctcommentdianzanURL, params, new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) {
									// Example: average 3, poor 1, stored rate 1 shows 2 and 2.
									// Without a stored rate, only poor rises.
									holder.xiaoimg.setImageResource(R.drawable.xiaohui);
									holder.pingimg.setImageResource(R.drawable.pinghui);
									holder.kuimg.setImageResource(R.drawable.kuhei);
									try {
										if (commentja.getJSONObject(position).toString().contains("rate")) {
											if (commentja.getJSONObject(position).getInt("rate") == 2) {
												holder.zannum.setText(commentja.getJSONObject(position).getInt("good") - 1 + "");
												holder.yibannum.setText(commentja.getJSONObject(position).getInt("average") + "");
												holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor") + 1 + "");
											} else if (commentja.getJSONObject(position).getInt("rate") == 1) {
												holder.zannum.setText(commentja.getJSONObject(position).getInt("good") + "");
												holder.yibannum.setText(commentja.getJSONObject(position).getInt("average") - 1 + "");
												holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor") + 1 + "");
											} else if (commentja.getJSONObject(position).getInt("rate") == 0) {
												holder.zannum.setText(commentja.getJSONObject(position).getInt("good") + "");
												holder.yibannum.setText(commentja.getJSONObject(position).getInt("average") + "");
												holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor") + "");
											}
										} else {
											holder.zannum.setText(commentja.getJSONObject(position).getInt("good") + "");
											holder.yibannum.setText(commentja.getJSONObject(position).getInt("average") + "");
											holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor") + 1 + "");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getApplication(), "您还没有登陆", 500).show();
					}
				}
			});
			return convertView;
		}
	}
	/**
	 * Holds one row's looked-up views, stored as the row's tag, so recycled rows skip the
	 * findViewById calls.
	 */
	class ViewHolder {
		TextView chedannum;
		TextView dianpingneirong;
		TextView dianpingname;
		TextView dianpingtime;
		TextView zannum;
		TextView yibannum;
		RoundImageView userhead;
		ImageView pinglunimg;
		ImageView vhuang;
		TextView pinglunnum;
		LinearLayout xiaoll;
		LinearLayout pingll;
		LinearLayout kull;
		ImageView xiaoimg;
		ImageView pingimg;
		ImageView moreimg;
		ImageView kuimg;
	}
}
