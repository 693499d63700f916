/*
 * Shows a paged, pull-to-refresh list of the user's activity feed. The feed is fetched as JSON
 * from a member-center service, and each row is laid out according to the entry's "type". onCreate
 * reads the user's name, head image, vtype and id from the launching Intent and requests page 1.
 * refurbish reloads page 1 on a pull, and onScrollStateChanged appends the next page when the list
 * comes to rest on its last row. All three paths write the shared JSONArray chiyouquanja along
 * with length, pageno, totalpage and iffirst. ChiYouQuanAdapter reads that array on every redraw,
 * and taps on rows or images start detail activities with ids or image URLs taken from the tapped
 * entry.
 */
package com.norronex.View;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.NoScrollGridView;
import com.norronex.tools.RoundImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.KJSwipeRefreshLayout;

/**
 * The activity is its own refresh listener and its own list scroll listener, so the
 * pull-to-refresh and paging callbacks are the onRefresh and onScrollStateChanged methods below.
 */
public class MyDongTaiActivity extends SwipeBackActivity implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	/**
	 * Read from the Intent with a default of 1. The adapter hides the jiav badge when it is 1 and
	 * shows the badge for any other value.
	 */
	private int vtype;
	private ImageView loadimg;
	private ListView chiyouquanList;
	private LinearLayout backll;
	private ViewHolder holder;
	private String myname,myhead,myid;
	private ChiYouQuanAdapter adapter;
	/**
	 * Number of entries already in chiyouquanja. The paging callback writes new entries starting
	 * at this index and then re-reads it from the array.
	 */
	private int length;
	/**
	 * Set true by every successful page-1 load and cleared after the end-of-list toast, so that
	 * toast appears once per load rather than on every rest at the bottom.
	 */
	private boolean iffirst;
	/**
	 * Endpoint shared by the first load, the refresh and paging; each call sends page_no and a
	 * page_size of 10 as request parameters.
	 */
	private String ChiyoquuanURL = "http://app.service.example/index.do?method=LB.MemberCenter.Dynamic";
	/**
	 * All loaded entries in display order. It is null until the first reply arrives, and both
	 * first-load callbacks leave it non-null before the adapter is attached, because getCount
	 * reads its length.
	 */
	JSONArray chiyouquanja;
	/**
	 * Image URL arrays for type 7 rows, keyed by the row position as a string, so the grid's click
	 * handler can pass the whole set to the pager.
	 */
	Map<String, String[]> map = new HashMap<String, String[]>();
	private ImageAdapter imageAdapter;
	/**
	 * Next page to request, starting at 1. onCreate moves it to 2 as it sends page 1, refurbish
	 * sets it to 2, and the paging callback advances it after appending.
	 */
	private int pageno = 1;
	/**
	 * Page count derived from total_results. It stays 0 until a page-1 reply succeeds, and while
	 * it is 0 no further pages are requested.
	 */
	private int totalpage;
	/**
	 * Filled by view binding from the listpull id. onCreate uses it right after super.onCreate, so
	 * the binding must be complete by then.
	 */
	@BindView(id = R.id.listpull)
	private KJSwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Layout that page-1 replies hide as soon as they contain at least one item.
	 */
	private RelativeLayout wuneirongLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSwipeRefreshLayout.setRefreshing(true);
		wuneirongLayout = (RelativeLayout) findViewById(R.id.wuneirongrl);
		Intent intent = this.getIntent();
		myname = intent.getStringExtra("myname");
		myhead = intent.getStringExtra("myhead");
		// vtype falls back to 1 when the Intent carries no such extra.
		vtype = intent.getIntExtra("vtype", 1);
		myid = intent.getStringExtra("myid");
		backll = (LinearLayout) findViewById(R.id.backll);
		loadimg = (ImageView) findViewById(R.id.jiazaiye);
		chiyouquanList = (ListView) findViewById(R.id.chiyouquanlist);
		chiyouquanList.setOnScrollListener(this);
		// Created here but attached to the list only in the response callbacks, once chiyouquanja
		// has been set.
		adapter = new ChiYouQuanAdapter();
		RequestParams chiyouquan_params = new RequestParams();
		// Post-increment: page 1 is sent and pageno is already 2, so a scroll to the bottom asks
		// for page 2 even before this reply arrives.
		chiyouquan_params.put("page_no", (pageno++) + ""); // 设置请求的参数
		// The page size of 10 matches the divisor used for totalpage in the callbacks, so the two
		// must change together.
		chiyouquan_params.put("page_size", "10");
		// The reply arrives later through the handler below; onCreate carries on without waiting.
		HttpUtil.get(ChiyoquuanURL, chiyouquan_params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject res) {
						super.onSuccess(res);
						String response = res.toString();
						// The loading image is hidden on success and on failure alike.
						loadimg.setVisibility(View.GONE);
						mSwipeRefreshLayout.setRefreshing(false);
						try {
							chiyouquanja = res.getJSONObject("info")
									.getJSONArray("items");
							// Re-arms the one-time end-of-list toast for this load.
							iffirst = true;
							// Rounds up to whole pages of 10: 25 results give 3 pages, 30 give 3.
							totalpage = (res.getJSONObject("info").getInt(
									"total_results") + 9) / 10;
							// Seeds length so that later pages are appended right after these
							// items.
							length = chiyouquanja.length();
							if (chiyouquanja.length() != 0) {
								wuneirongLayout.setVisibility(View.GONE);
							}
							// Attaching the adapter here, after chiyouquanja is set, is what first
							// shows the rows.
							chiyouquanList.setAdapter(adapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable e) {
						super.onFailure(e);
						loadimg.setVisibility(View.GONE);
						mSwipeRefreshLayout.setRefreshing(false);
						if (chiyouquanja == null) {
							chiyouquanja = new JSONArray();
						}
						chiyouquanList.setAdapter(adapter);
					}
				});
		/**
		 * 列表项单击事件，按动态类型进入详情
		 */
		chiyouquanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			// Dispatches on the entry's type, and for types 8 and 4 also on praise_type or
			// share_type. It starts the matching detail activity with an id read from the entry's
			// nested object. Types with no branch, such as 3 and 9, and sub-types other than those
			// listed do nothing on tap.
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				try {
					// No header views are added to this list, so the click position is used
					// directly as the array index.
					if (chiyouquanja.getJSONObject(postion).getInt("type") == 1) { // 餐厅
						Intent intent = new Intent(MyDongTaiActivity.this,
								CanTingDetail.class);
						intent.putExtra(
								"restaurant_id",
								chiyouquanja.getJSONObject(postion)
										.getJSONObject("restaurant")
										.getInt("restaurant_id"));
						startActivity(intent);
					} else if (chiyouquanja.getJSONObject(postion).getInt(
							"type") == 2) { // 菜品
						Intent intent = new Intent(MyDongTaiActivity.this,
								CaiPinActivity.class);
						intent.putExtra("dishes_id", chiyouquanja
								.getJSONObject(postion).getJSONObject("dishes")
								.getInt("dishes_id"));
						startActivity(intent);
					} else if (chiyouquanja.getJSONObject(postion).getInt(
							"type") == 5) { // 餐厅点评
						Intent intent = new Intent(MyDongTaiActivity.this,
								DianpingDetailActivity.class);
						intent.putExtra("commentid", chiyouquanja
								.getJSONObject(postion)
								.getJSONObject("restComm")
								.getInt("restComm_id"));
						startActivity(intent);
					} else if (chiyouquanja.getJSONObject(postion).getInt(
							"type") == 6) { // 菜品点评
						Intent intent = new Intent(MyDongTaiActivity.this,
								CaiPinDianPingdetailActivity.class);
						intent.putExtra("commentid", chiyouquanja
								.getJSONObject(postion)
								.getJSONObject("dishComm")
								.getInt("dishComm_id"));
						startActivity(intent);
					} else if (chiyouquanja.getJSONObject(postion).getInt(
							"type") == 7) { // 随拍
						Intent intent = new Intent(MyDongTaiActivity.this,
								SuiPaiDetailActivity.class);
						// Type 7 reads dynamic_id from the entry itself, while the other branches
						// read their ids from a nested object.
						intent.putExtra("dynamic_id", chiyouquanja
								.getJSONObject(postion).getInt("dynamic_id"));
						startActivity(intent);
					} else if (chiyouquanja.getJSONObject(postion).getInt(
							"type") == 8) { // 赞
						if (chiyouquanja.getJSONObject(postion)
								.getJSONObject("praise").getInt("praise_type") == 2) {// 赞菜品
							Intent intent = new Intent(MyDongTaiActivity.this,
									CaiPinActivity.class);
							intent.putExtra("dishes_id", chiyouquanja
									.getJSONObject(postion)
									.getJSONObject("praise")
									.getInt("dishes_id"));
							startActivity(intent);
						} else if (chiyouquanja.getJSONObject(postion)
								.getJSONObject("praise").getInt("praise_type") == 1) {// 赞餐厅
							Intent intent = new Intent(MyDongTaiActivity.this,
									CanTingDetail.class);
							intent.putExtra("restaurant_id", chiyouquanja
									.getJSONObject(postion)
									.getJSONObject("praise")
									.getInt("restaurant_id"));
							startActivity(intent);
						}
					} else if (chiyouquanja.getJSONObject(postion).getInt(
							"type") == 4) {// 分享
						if (chiyouquanja.getJSONObject(postion)
								.getJSONObject("share").getInt("share_type") == 1) {// 分享餐厅
							Intent intent = new Intent(MyDongTaiActivity.this,
									CanTingDetail.class);
							intent.putExtra("restaurant_id", chiyouquanja
									.getJSONObject(postion)
									.getJSONObject("share")
									.getInt("restaurant_id"));
							startActivity(intent);
						} else if (chiyouquanja.getJSONObject(postion)
								.getJSONObject("share").getInt("share_type") == 2) {// 分享菜品
							Intent intent = new Intent(MyDongTaiActivity.this,
									CaiPinActivity.class);
							intent.putExtra("dishes_id", chiyouquanja
									.getJSONObject(postion)
									.getJSONObject("share")
									.getInt("dishes_id"));
							startActivity(intent);
						} else if (chiyouquanja.getJSONObject(postion)
								.getJSONObject("share").getInt("share_type") == 3) {// 分享图片
							Intent intent = new Intent(MyDongTaiActivity.this,
									SuiPaiDetailActivity.class);
							intent.putExtra("dynamic_id", chiyouquanja
									.getJSONObject(postion)
									.getJSONObject("share")
									.getInt("dynamic_id"));
							startActivity(intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// The back row simply finishes the activity.
		backll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.mydongtai2);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2, R.color.swiperefresh_color3, R.color.swiperefresh_color4);
	}

	@Override
	public void onRefresh() {
		setSwipeRefreshLoadingState();
		refurbish();
		setSwipeRefreshLoadedState();
	}

	/**
	 * 设置刷新状态
	 */
	private void setSwipeRefreshLoadingState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
			// Disable the gesture until we're finished refreshing.
			mSwipeRefreshLayout.setEnabled(false);
		}
	}

	/**
	 * Re-enables the pull gesture only; the refreshing indicator is left to the request callbacks.
	 */
	private void setSwipeRefreshLoadedState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setEnabled(true);
		}
	}

	// 设置可以刷新
	private void setListCanPull() {
		mSwipeRefreshLayout.setEnabled(true);
	}

	/**
	 * Reloads page 1 and replaces the whole list with it, whereas paging appends to the list.
	 */
	private void refurbish() {
		RequestParams refurbish_params = new RequestParams();
		refurbish_params.put("page_no", "1"); // 设置请求的参数
		refurbish_params.put("page_size", "10");
		HttpUtil.get(ChiyoquuanURL, refurbish_params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject res) {
						super.onSuccess(res);
						String response = res.toString();
						mSwipeRefreshLayout.setRefreshing(false);
						try {
							// Page 1 is now on screen, so the next rest at the bottom asks for
							// page 2. This also makes a still-pending reply for any other page
							// fail the requestedPage check.
							pageno = 2;
							iffirst = true;
							totalpage = (res.getJSONObject("info").getInt(
									"total_results") + 9) / 10;
							// The array is replaced rather than appended to, so rows from later
							// pages disappear until paging loads them again.
							chiyouquanja = res.getJSONObject("info")
									.getJSONArray("items");
							length = chiyouquanja.length();
							if (chiyouquanja.length() != 0) {
								wuneirongLayout.setVisibility(View.GONE);
							}
							// The adapter reads chiyouquanja through the field, so notifying is
							// enough to show the new array.
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable e) {
						super.onFailure(e);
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
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// getCount counts every row in the list view, so this is true only when the final
			// loaded entry is on screen.
			if (view.getLastVisiblePosition() == view.getCount() - 1) { // 到底部了
				RequestParams s_params = new RequestParams();
				// Loading stops once pageno passes totalpage. pageno is incremented only when the
				// requested page arrives, so a failed page is asked for again, and a reply for a
				// page that is no longer the next one is ignored.
				if (pageno <= totalpage) {
					// Captured so the callback can compare it with pageno, which may have moved on
					// by the time the reply arrives.
					final int requestedPage = pageno;
					s_params.put("page_no", requestedPage + ""); // 设置请求的参数
					s_params.put("page_size", "10");
					HttpUtil.get(ChiyoquuanURL, s_params,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject res) {
									super.onSuccess(res);
									if (requestedPage != pageno) {
										return;
									}
									try {
										JSONArray ja1 = res.getJSONObject(
												"info").getJSONArray("items");
										// Writes each new entry at the next free index; calling
										// put with an index equal to the array's length appends to
										// the array.
										for (int i = 0; i < ja1.length(); i++) {
											chiyouquanja.put((length + i), ja1
													.getJSONObject(i));
										}
										// Re-read from the array so the next page starts after
										// these entries.
										length = chiyouquanja.length();
										pageno++;
										adapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				} else {
					// When iffirst is already false, for example after a failed first load or on a
					// second rest at the end, reaching the bottom does nothing.
					if (iffirst) {
						Toast.makeText(getApplication(), "已经没有更多数据了~", 500)
								.show();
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
	 * Builds one feed row per chiyouquanja entry. getItem returns null and getItemId returns 0,
	 * because the click handlers look entries up by position in the array instead.
	 */
	private class ChiYouQuanAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Must not run while chiyouquanja is null, which is why the adapter is attached only
			// after the array is set.
			return chiyouquanja.length();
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
		public View getView(final int postion, View convertview, ViewGroup arg2) {
			if (convertview == null) {
				// holder is an activity field reassigned on every call, so it always refers to the
				// row currently being bound.
				holder = new ViewHolder();
				LayoutInflater inflater = getLayoutInflater();
				convertview = inflater.inflate(R.layout.mydongtailistitem, null);
				holder.name = (TextView) convertview.findViewById(R.id.name);
				holder.time = (TextView) convertview.findViewById(R.id.time);
				holder.comment = (TextView) convertview
						.findViewById(R.id.comment);
				holder.fengxiangdongtaiimg = (ImageView) convertview
						.findViewById(R.id.fengxiangdongtaiimg);
				holder.locate = (TextView) convertview.findViewById(R.id.dizhi);
				holder.dizhiLayout = (LinearLayout) convertview.findViewById(R.id.dizhill);
				holder.caipinimg = (ImageView) convertview
						.findViewById(R.id.cpimg);
				holder.ctname = (TextView) convertview.findViewById(R.id.ctname);
				holder.gd = (NoScrollGridView) convertview.findViewById(R.id.imggv);
				holder.topline = (ImageView) convertview
						.findViewById(R.id.topline);
				holder.ctLayout = (LinearLayout) convertview
						.findViewById(R.id.ctlayout);
				holder.fabuctname = (TextView) convertview
						.findViewById(R.id.fabuctname);
				holder.fabuctjiage = (TextView) convertview
						.findViewById(R.id.fabuctprice);
				holder.fabuctdizhi = (TextView) convertview
						.findViewById(R.id.fabuctdizhi);
				holder.fabuctrl = (RelativeLayout) convertview
						.findViewById(R.id.fabuctrl);
				holder.fabuctimg = (ImageView) convertview
						.findViewById(R.id.fabuctimg);
				holder.fabuct = (TextView) convertview.findViewById(R.id.fabuct);
				holder.userheadimg = (RoundImageView) convertview
						.findViewById(R.id.jingxuanheadview);
				holder.comment2 = (TextView) convertview
						.findViewById(R.id.comment2);
				holder.fenxiangcpname = (TextView) convertview
						.findViewById(R.id.shoucangcaipinname);
				holder.fenxiangcpprice = (TextView) convertview
						.findViewById(R.id.shoucangcaipinprice);
				holder.shoucangcpimg = (ImageView) convertview
						.findViewById(R.id.shoucangcpimg);
				holder.fenxiangdongtaitv = (TextView) convertview
						.findViewById(R.id.dongtaitv);
				holder.beiguanzhuname = (TextView) convertview.findViewById(R.id.beiguanzhuname);
				holder.jiav = (ImageView) convertview.findViewById(R.id.jiav);
				holder.shoucangcaipinrl = (RelativeLayout) convertview.findViewById(R.id.shoucangcaipinrl);
				holder.fenxiangdongtairl = (RelativeLayout) convertview.findViewById(R.id.fenxiangdongtairl);
				// dizhi and locate are both bound to the same view id.
				holder.dizhi = (TextView) convertview.findViewById(R.id.dizhi);
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}
			try {
				// Every row shows the profile owner's name and head image from the Intent, not a
				// per-entry author.
				holder.name.setText(myname);
				// The same format object is used to parse createDate.
				SimpleDateFormat tempDate = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String nowtime = tempDate.format(new java.util.Date())
						.toString();
				// Relative time rules: under 60 seconds gives the just-now text, and the same day
				// of month and month gives today plus H:mm. One day of month earlier in the same
				// month gives yesterday, and anything else shows month and day. The year is never
				// compared. Example: a post at 9:05 earlier today prints as today 9:05, because
				// minutes under 10 get a leading zero while hours do not.
				try {
					Date newstime = tempDate.parse(chiyouquanja
							.getJSONObject(postion).getString("createDate"));
					Date nowtime1 = new Date(System.currentTimeMillis());
					GregorianCalendar cal1 = new GregorianCalendar();
					GregorianCalendar cal2 = new GregorianCalendar();
					cal1.setTime(newstime);
					cal2.setTime(nowtime1);
					long diff = cal2.getTimeInMillis() - cal1.getTimeInMillis();
					// diff is in milliseconds and diff / 1000 is whole seconds, so 59.9 seconds
					// still counts as under a minute. A createDate in the future gives a negative
					// diff and also lands here.
					if (diff / 1000 < 60) {
						holder.time.setText("刚刚");
					} else if (newstime.getDate() == nowtime1.getDate()
							&& newstime.getMonth() == nowtime1.getMonth()) {
						if (newstime.getMinutes() < 10) {
							holder.time.setText("今天 " + newstime.getHours()
									+ ":0" + newstime.getMinutes());
						} else {
							holder.time.setText("今天 " + newstime.getHours() + ":"
									+ newstime.getMinutes());
						}
					} else if (newstime.getDate() == nowtime1.getDate() - 1
							&& newstime.getMonth() == nowtime1.getMonth()) {
						if (newstime.getMinutes() < 10) {
							holder.time.setText("昨天 " + newstime.getHours()
									+ ":0" + newstime.getMinutes());
						} else {
							holder.time.setText("昨天 " + newstime.getHours() + ":"
									+ newstime.getMinutes());
						}
					} else {
						// getMonth is zero-based, hence the plus one. An entry from the last day
						// of the previous month reaches this branch even when it was yesterday,
						// because the yesterday test needs the same month and compares against a
						// day number of 0 on the first.
						holder.time.setText((newstime.getMonth() + 1) + "月"
								+ newstime.getDate() + "日");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// jiav is shown for every vtype other than 1.
				if (vtype == 1) {
					holder.jiav.setVisibility(View.GONE);
				} else {
					holder.jiav.setVisibility(View.VISIBLE);
				}
				// A head path containing /images/user/head gets the image host prefixed, and any
				// other value is handed to the loader unchanged. With no head extra, the avatar is
				// not loaded at all.
				if(myhead!=null){
					if (myhead.contains("/images/user/head")) {
						imageLoader.displayImage(
								"http://image.service.example"+myhead,
								holder.userheadimg, options);
					} else {
						imageLoader.displayImage(
								myhead,
								holder.userheadimg, options);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (postion == 0) {
				holder.topline.setVisibility(View.VISIBLE);
			}
			// The rest of the row is chosen by type. A missing key anywhere in a branch throws
			// JSONException, which stops that branch part-way; the exception is only logged.
			try {
				if (chiyouquanja.getJSONObject(postion).getInt("type") == 1) { // 发布餐厅
					holder.fabuct.setVisibility(View.VISIBLE);
					
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.gd.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.fabuctrl.setVisibility(View.VISIBLE);
					holder.comment.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.GONE);
					holder.shoucangcaipinrl.setVisibility(View.GONE);
					holder.fenxiangdongtairl.setVisibility(View.GONE);
					holder.fabuct.setText("发布了餐厅");
					holder.fabuctname.setText(chiyouquanja.getJSONObject(postion).getJSONObject("restaurant").getString("dinnername"));
					// An averagePrice of 0 is shown as the no-data text instead of a price.
					if(chiyouquanja.getJSONObject(postion).getJSONObject("restaurant").getInt("averagePrice")==0){
						holder.fabuctjiage.setText("￥： "+"暂无数据");
					}else{
						holder.fabuctjiage.setText("￥："+chiyouquanja.getJSONObject(postion).getJSONObject("restaurant").getInt("averagePrice")+"/人");
					}
					holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(postion).getJSONObject("restaurant").getString("detailaddr"));
					imageLoader.displayImage(
							"http://image.service.example"
									+ chiyouquanja.getJSONObject(postion).getJSONObject("restaurant")
											.getString("rest_img_path")
									+ chiyouquanja.getJSONObject(postion).getJSONObject("restaurant")
											.getString("smallimg"),
							holder.fabuctimg, options);
				} else if (chiyouquanja.getJSONObject(postion).getInt("type") == 2) { // 菜品
					holder.fabuct.setVisibility(View.GONE);
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.VISIBLE);
					holder.comment.setVisibility(View.VISIBLE);
					holder.comment2.setVisibility(View.GONE);
					holder.gd.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.VISIBLE);
					holder.fabuctrl.setVisibility(View.GONE);
					holder.shoucangcaipinrl.setVisibility(View.GONE);
					holder.fenxiangdongtairl.setVisibility(View.GONE);
					holder.ctname.setText(chiyouquanja.getJSONObject(postion).getString("dinnername"));
					// An empty desc hides the comment line instead of showing a blank one.
					if (!(chiyouquanja.getJSONObject(postion).getJSONObject("dishes").getString("desc").equals(""))) {
						holder.comment.setVisibility(View.VISIBLE);
						holder.comment.setText(chiyouquanja.getJSONObject(postion).getJSONObject("dishes").getString("desc"));
					}else{
						holder.comment.setVisibility(View.GONE);
					}
					// Only the first image in imagelist is shown. An empty imagelist throws at
					// getJSONObject(0), and the catch below ends the branch.
					imageLoader.displayImage(
							"http://image.service.example"
									+ chiyouquanja.getJSONObject(postion).getJSONObject("dishes")
											.getString("dishes_img_path")
									+ "/"
									+ chiyouquanja.getJSONObject(postion).getJSONObject("dishes")
											.getJSONArray("imagelist").getJSONObject(0)
											.getString("imgname"),
							holder.caipinimg, options);
				} else if (chiyouquanja.getJSONObject(postion).getInt("type") == 3) { // 收藏
					holder.fabuct.setVisibility(View.VISIBLE);
					holder.fabuct.setText("收藏了");
					
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.gd.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.comment.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.GONE);
					// For favourites, collect_type 1 fills the restaurant card and collect_type 2
					// fills the dish card.
					if(chiyouquanja.getJSONObject(postion).getInt("collect_type")==1){ //收藏餐厅
						holder.fabuctrl.setVisibility(View.VISIBLE);
						holder.fabuctname.setText(chiyouquanja.getJSONObject(postion).getString("dinnername"));
						holder.fabuctjiage.setText("￥："+chiyouquanja.getJSONObject(postion).getInt("averagePrice")+"/人");
						holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(postion).getString("addrinfo"));
						holder.shoucangcaipinrl.setVisibility(View.GONE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						imageLoader.displayImage(
								"http://image.service.example"
										+ chiyouquanja.getJSONObject(postion).getString("rest_img_path")
										+ chiyouquanja.getJSONObject(postion).getString("smallimg"),
								holder.fabuctimg, options);
					}
					if(chiyouquanja.getJSONObject(postion).getInt("collect_type")==2){ //收藏菜品
						holder.fabuctrl.setVisibility(View.GONE);
						holder.shoucangcaipinrl.setVisibility(View.VISIBLE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.fenxiangcpname.setText(chiyouquanja.getJSONObject(postion).getString("diskname"));
						holder.fenxiangcpprice.setText("￥"+chiyouquanja.getJSONObject(postion).getInt("salePrice")+"/人");
						imageLoader.displayImage(
								"http://image.service.example"
										+ chiyouquanja.getJSONObject(postion).getString("dishes_img_path")
										+ "/"
										+ chiyouquanja.getJSONObject(postion).getJSONArray("imagelist").getJSONObject(0)
												.getString("imgname"),
								holder.shoucangcpimg, options);
					}
				} else if (chiyouquanja.getJSONObject(postion).getInt("type") == 4) { // 分享
					holder.fabuct.setVisibility(View.VISIBLE);
					holder.fabuct.setText("分享了");
					
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.gd.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.comment.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.GONE);
					// share_type selects one of three cards: 1 the restaurant card, 2 the dish
					// card and 3 the shared-photo card.
					if(chiyouquanja.getJSONObject(postion).getJSONObject("share").getInt("share_type")==1){ //分享餐厅
						holder.fabuctrl.setVisibility(View.VISIBLE);
						holder.shoucangcaipinrl.setVisibility(View.GONE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.fabuctname.setText(chiyouquanja.getJSONObject(postion).getJSONObject("share").getString("dinnername"));
						holder.fabuctjiage.setText("￥" + chiyouquanja.getJSONObject(postion).getJSONObject("share").getInt("averagePrice") + "/人");
						holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(postion).getJSONObject("share").getString("detailaddr"));
						imageLoader.displayImage(
								"http://image.service.example"
										+ chiyouquanja.getJSONObject(postion).getJSONObject("share")
												.getString("rest_img_path")
										+ chiyouquanja.getJSONObject(postion).getJSONObject("share")
												.getString("smallimg"),
								holder.fabuctimg, options);
					}else if(chiyouquanja.getJSONObject(postion).getJSONObject("share").getInt("share_type")==2){ //分享菜品
						holder.fabuctrl.setVisibility(View.GONE);
						holder.shoucangcaipinrl.setVisibility(View.VISIBLE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.fenxiangcpname.setText(chiyouquanja.getJSONObject(postion).getJSONObject("share").getString("diskname"));
						holder.fenxiangcpprice.setText("￥"+chiyouquanja.getJSONObject(postion).getJSONObject("share").getInt("salePrice")+"/人");
						imageLoader.displayImage(
								"http://image.service.example"
										+ chiyouquanja.getJSONObject(postion).getJSONObject("share")
												.getString("dishes_img_path")
										+ "/"
										+ chiyouquanja.getJSONObject(postion).getJSONObject("share")
												.getJSONArray("imagelist").getJSONObject(0)
												.getString("imgname"),
								holder.shoucangcpimg, options);
					}else if(chiyouquanja.getJSONObject(postion).getJSONObject("share").getInt("share_type")==3){ //分享随拍
						holder.fabuctrl.setVisibility(View.GONE);
						holder.shoucangcaipinrl.setVisibility(View.GONE);
						holder.fenxiangdongtairl.setVisibility(View.VISIBLE);
						// Searches the serialised share object as text, so this is true whenever
						// motto appears as a key or inside any value. Without it, the caption
						// falls back to the fixed share-image text.
						if (chiyouquanja.getJSONObject(postion).getJSONObject("share").toString().contains("motto")) {
							holder.fenxiangdongtaitv.setText(chiyouquanja.getJSONObject(postion).getJSONObject("share").getString("md_nick")+":"+chiyouquanja.getJSONObject(postion).getJSONObject("share").getString("motto"));
						}else{
							holder.fenxiangdongtaitv.setText(chiyouquanja.getJSONObject(postion).getJSONObject("share").getString("md_nick")+":"+"分享图片");
						}
						// With no shared images, the card shows the user's head image, prefixed by
						// the same rule as the avatar above.
						if(chiyouquanja.getJSONObject(postion).getJSONObject("share").getJSONArray("imagelist").length()==0){
							if (myhead != null && myhead.contains("/images/user/head")) {
								imageLoader.displayImage(
										"http://image.service.example"+myhead,
										holder.fengxiangdongtaiimg, options);
							} else {
								imageLoader.displayImage(
										myhead,
										holder.fengxiangdongtaiimg, options);
							}
						}else{
						// The shared photo URL is the image host, then dynamic_img_path, a slash
						// and the first imgname.
						imageLoader.displayImage(
								"http://image.service.example"
										+ chiyouquanja.getJSONObject(postion).getJSONObject("share")
												.getString("dynamic_img_path")
										+ "/"
										+ chiyouquanja.getJSONObject(postion).getJSONObject("share")
												.getJSONArray("imagelist").getJSONObject(0)
												.getString("imgname"),
								holder.fengxiangdongtaiimg, options);
						}
					}
				} 
				else if (chiyouquanja.getJSONObject(postion).getInt("type") == 5) { // 点评餐厅
					holder.fabuct.setVisibility(View.GONE);
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.VISIBLE);
					holder.gd.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.VISIBLE);
					holder.comment2.setVisibility(View.VISIBLE);
					holder.comment.setVisibility(View.GONE);
					holder.fabuctrl.setVisibility(View.GONE);
					holder.shoucangcaipinrl.setVisibility(View.GONE);
					holder.fenxiangdongtairl.setVisibility(View.GONE);
					holder.ctname.setText(chiyouquanja.getJSONObject(postion).getString("dinnername"));
					holder.comment2.setText(chiyouquanja.getJSONObject(postion).getJSONObject("restComm").getString("content"));
					// A review with no images hides the picture. Otherwise its first image is
					// shown, and tapping it opens the viewer through the caipinimg listener below.
					if(chiyouquanja.getJSONObject(postion).getJSONObject("restComm").getJSONArray("imagelist").length()==0){
						holder.caipinimg.setVisibility(View.GONE);
					}else{
						holder.caipinimg.setVisibility(View.VISIBLE);
					imageLoader.displayImage(
							"http://image.service.example"
									+ chiyouquanja.getJSONObject(postion).getJSONObject("restComm")
											.getString("rest_comm_img_path")
									+ "/"
									+ chiyouquanja.getJSONObject(postion).getJSONObject("restComm")
											.getJSONArray("imagelist").getJSONObject(0)
											.getString("imgname"),
							holder.caipinimg, options);
					}
					
				} else if (chiyouquanja.getJSONObject(postion).getInt("type") == 6) { // 点评菜品
					holder.fabuct.setVisibility(View.GONE);
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.VISIBLE);
					holder.comment2.setVisibility(View.VISIBLE);
					holder.comment.setVisibility(View.GONE);
					holder.gd.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.VISIBLE);
					holder.fabuctrl.setVisibility(View.GONE);
					holder.shoucangcaipinrl.setVisibility(View.GONE);
					holder.fenxiangdongtairl.setVisibility(View.GONE);
					holder.ctname.setText(chiyouquanja.getJSONObject(postion).getString("dinnername"));
					holder.comment2.setText(chiyouquanja.getJSONObject(postion).getJSONObject("dishComm").getString("content"));
					// Same rule as the restaurant review branch, using dishComm and its
					// dishes_comm_img_path.
					if(chiyouquanja.getJSONObject(postion).getJSONObject("dishComm").getJSONArray("imagelist").length()==0){
						holder.caipinimg.setVisibility(View.GONE);
					}else{
					holder.caipinimg.setVisibility(View.VISIBLE);
					imageLoader.displayImage(
							"http://image.service.example"
									+ chiyouquanja.getJSONObject(postion).getJSONObject("dishComm")
											.getString("dishes_comm_img_path")
									+ "/"
									+ chiyouquanja.getJSONObject(postion).getJSONObject("dishComm")
											.getJSONArray("imagelist").getJSONObject(0)
											.getString("imgname"),
							holder.caipinimg, options);
					}
				} else if (chiyouquanja.getJSONObject(postion).getInt("type") == 7) { // 随拍
					holder.fabuct.setVisibility(View.GONE);
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.VISIBLE);
					holder.comment.setVisibility(View.VISIBLE);
					holder.comment2.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.gd.setVisibility(View.VISIBLE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.fabuctrl.setVisibility(View.GONE);
					holder.shoucangcaipinrl.setVisibility(View.GONE);
					holder.fenxiangdongtairl.setVisibility(View.GONE);

					// Like the motto test, this searches the entry's whole JSON text, then reads
					// addrinfo as an object with an address field.
					if(chiyouquanja.getJSONObject(postion).toString().contains("addrinfo")){
						holder.dizhiLayout.setVisibility(View.VISIBLE);
						holder.dizhi.setText(chiyouquanja.getJSONObject(postion).getJSONObject("addrinfo").getString("address"));
					}else{
						holder.dizhiLayout.setVisibility(View.GONE);
					}
					if (chiyouquanja.getJSONObject(postion).toString().contains("motto")) {
						holder.comment.setText(chiyouquanja
								.getJSONObject(postion).getString("motto"));
					}else{
						holder.comment.setVisibility(View.GONE);
					}
					// Builds a full URL for every image and stores the array in map under this
					// position for the grid click handler. The grid then gets a fresh
					// ImageAdapter. One image uses one column and more use three, so four images
					// lay out as a row of three and a row of one.
					JSONArray a1 = chiyouquanja.getJSONObject(postion)
							.getJSONArray("imagelist");
					if (a1.length() != 0) {
						holder.gd.setVisibility(View.VISIBLE);
						String[] a2 = new String[a1.length()];
						for (int i = 0; i < a1.length(); i++) {
							a2[i] = "http://image.service.example"
									+ chiyouquanja.getJSONObject(postion)
											.getString("dynamic_img_path")
									+ "/"
									+ a1.getJSONObject(i).getString("imgname");
						}
						if(a2.length==1){
							holder.gd.setNumColumns(1);
						}else{
							holder.gd.setNumColumns(3);
						}
						map.put(postion + "", a2);
						imageAdapter = new ImageAdapter(a2);
						holder.gd.setAdapter(imageAdapter);
					}else{
						holder.gd.setVisibility(View.GONE);
					}
				}else if (chiyouquanja.getJSONObject(postion).getInt("type") == 8) { // 赞了
					holder.fabuct.setVisibility(View.VISIBLE);
					holder.fabuct.setText("赞了");
					
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.gd.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.comment.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.GONE);
					// praise_type 1 fills the restaurant card and 2 fills the dish card. For
					// dishes, the image list is read from listimgs rather than imagelist.
					if(chiyouquanja.getJSONObject(postion).getJSONObject("praise").getInt("praise_type")==1){ //赞餐厅
						holder.fabuctrl.setVisibility(View.VISIBLE);
						holder.shoucangcaipinrl.setVisibility(View.GONE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.fabuctname.setText(chiyouquanja.getJSONObject(postion).getJSONObject("praise").getString("dinnername"));
						holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(postion).getJSONObject("praise").getString("detailaddr"));
						imageLoader.displayImage(
								"http://image.service.example"
										+ chiyouquanja.getJSONObject(postion).getJSONObject("praise")
												.getString("rest_img_path")
										+ "/"
										+ chiyouquanja.getJSONObject(postion).getJSONObject("praise")
												.getString("smallimg"),
								holder.fabuctimg, options);
						// A non-zero averagePrice is shown per person; 0 shows the no-data text.
						if(chiyouquanja.getJSONObject(postion).getJSONObject("praise").getInt("averagePrice")!=0){
							holder.fabuctjiage.setText("￥： "+chiyouquanja.getJSONObject(postion).getJSONObject("praise").getInt("averagePrice")+"/人");
						}else{
							holder.fabuctjiage.setText("￥："+"暂无数据");
						}
					}
					if(chiyouquanja.getJSONObject(postion).getJSONObject("praise").getInt("praise_type")==2){ //赞菜品
						holder.fabuctrl.setVisibility(View.GONE);
						holder.shoucangcaipinrl.setVisibility(View.VISIBLE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.fenxiangcpname.setText(chiyouquanja.getJSONObject(postion).getJSONObject("praise").getString("diskname"));
						holder.fenxiangcpprice.setText("￥："+chiyouquanja.getJSONObject(postion).getJSONObject("praise").getInt("salePrice"));
						imageLoader.displayImage(
								"http://image.service.example"
										+ chiyouquanja.getJSONObject(postion).getJSONObject("praise")
												.getString("dishes_img_path")
										+ "/"
										+ chiyouquanja.getJSONObject(postion).getJSONObject("praise")
												.getJSONArray("listimgs").getJSONObject(0)
												.getString("imgname"),
								holder.shoucangcpimg, options);
					}
				}else if (chiyouquanja.getJSONObject(postion).getInt("type") == 9) { // 关注了
					// Type 9 shows only the followed user's nickname, which opens that user's
					// profile through the listener below.
					holder.fabuct.setVisibility(View.VISIBLE);
					holder.fabuct.setText("关注了");
					
					holder.beiguanzhuname.setVisibility(View.VISIBLE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.gd.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.comment.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.GONE);
					holder.fabuctrl.setVisibility(View.GONE);
					holder.shoucangcaipinrl.setVisibility(View.GONE);
					holder.fenxiangdongtairl.setVisibility(View.GONE);
					holder.beiguanzhuname.setText(chiyouquanja.getJSONObject(postion).getString("other_nick"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			/**
			 * 餐厅信息的单击事件，进入餐厅详情
			 */
			holder.ctLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads restaurant_id from the top level of the entry. ctLayout is visible
					// only in the type 2, 5 and 6 branches. If the key is missing, nothing is
					// started.
					Intent intent = new Intent(MyDongTaiActivity.this,
							CanTingDetail.class);
					try {
						intent.putExtra("restaurant_id",
								chiyouquanja.getJSONObject(postion)
										.getInt("restaurant_id"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			/**
			 * 关注好友昵称的单击事件，进入好友详情
			 */
			holder.beiguanzhuname.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The activity is started even when other_userID is missing, just without the
					// friendid extra, whereas the handler above starts nothing in that case.
					Intent intent = new Intent(MyDongTaiActivity.this,
							HaoYouInfoActivity.class);
					try {
						intent.putExtra("friendid",
								chiyouquanja.getJSONObject(postion).getString("other_userID"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(intent);
				}
			});
			/**
			 * 大图的展示
			 */
			holder.gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int imgposition, long id) {
					// map holds the URL array stored for this position when the row was bound as
					// type 7. position tells the pager which image to open first.
					Intent intent = new Intent(MyDongTaiActivity.this,
							ImagePagerActivity.class);
					intent.putExtra("position", imgposition);
					intent.putExtra("picurl", map.get(postion + ""));
					startActivity(intent);
				}
			});
			/**
			 * 点评大图的展示
			 */
			holder.caipinimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Picks the URL by type in the same way the row built caipinimg's image, using
					// the first image of dishes, restComm or dishComm. For any other type, the
					// viewer is started without a picurl extra.
					Intent intent = new Intent(MyDongTaiActivity.this,
							SingleTouchImageViewActivity.class);
					try {
						if (chiyouquanja.getJSONObject(postion).getInt("type") == 2) {
							intent.putExtra("picurl",
									"http://image.service.example"
											+ chiyouquanja.getJSONObject(postion)
													.getJSONObject("dishes")
													.getString(
															"dishes_img_path")
											+ "/"
											+ chiyouquanja.getJSONObject(
													postion)
													.getJSONObject("dishes")
													.getJSONArray(
															"imagelist")
													.getJSONObject(0)
													.getString("imgname"));
						} else if (chiyouquanja.getJSONObject(postion).getInt("type") == 5) {
							intent.putExtra("picurl",
									"http://image.service.example"
											+ chiyouquanja
													.getJSONObject(postion)
													.getJSONObject("restComm")
													.getString(
															"rest_comm_img_path")
											+ "/"
											+ chiyouquanja
													.getJSONObject(postion)
													.getJSONObject("restComm")
													.getJSONArray(
															"imagelist")
													.getJSONObject(0)
													.getString("imgname"));
						} else if (chiyouquanja.getJSONObject(postion).getInt("type") == 6) {
							intent.putExtra("picurl",
									"http://image.service.example"
											+ chiyouquanja
													.getJSONObject(postion)
													.getJSONObject("dishComm")
													.getString(
															"dishes_comm_img_path")
											+ "/"
											+ chiyouquanja
													.getJSONObject(postion)
													.getJSONObject("dishComm")
													.getJSONArray(
															"imagelist")
													.getJSONObject(0)
													.getString("imgname"));
						}
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			return convertview;
		}
	}

	/**
	 * Caches a row's child views so a recycled row skips the findViewById calls. One holder is
	 * created per inflated row and stored as that row's tag.
	 */
	class ViewHolder {
		TextView time, comment, locate, name, fabuctname, fabuctjiage,
				comment2, fenxiangcpname, fenxiangcpprice, fenxiangdongtaitv, fabuctdizhi,beiguanzhuname,dizhi;
		NoScrollGridView gd;
		ImageView caipinimg, topline, fabuctimg,
				fengxiangdongtaiimg, jiav, shoucangcpimg;
		RoundImageView userheadimg;
		RelativeLayout fabuctrl, shoucangcaipinrl, fenxiangdongtairl;
		LinearLayout ctLayout, dizhiLayout;
		TextView ctname, fabuct;
	}

	/**
	 * Grid adapter over the fixed array of image URLs for one type 7 row.
	 */
	public class ImageAdapter extends BaseAdapter {
		String[] picString;

		public ImageAdapter(String[] picString) {
			this.picString = picString;
		}

		@Override
		public int getCount() {
			return picString.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Returns the position as the id; getItem returns null because images are reached
			// through picString by index.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = (ImageView) getLayoutInflater().inflate(
						R.layout.gridview_item, parent, false);
			} else {
				imageView = (ImageView) convertView;
			}
			WindowManager wm = getWindowManager();
			Display disp = wm.getDefaultDisplay();
			// Tile height follows the screen width. On a 1080-pixel-wide screen, a lone image is
			// 540 pixels tall and each tile of a multi-image grid is 324.
			int gdWidth = disp.getWidth();
			int gdHeight = disp.getHeight();
			if(picString.length==1){
				// The layout params come from gridview_item inflated against the parent, so they
				// exist when the height is set here.
				imageView.getLayoutParams().height = (int) (gdWidth * 0.5);
			}else{
				imageView.getLayoutParams().height = (int) (gdWidth * 0.3);
			}
			imageLoader.displayImage(picString[position], imageView, options);
			return imageView;
		}
	}
}
