/*
 * Shows one friend's activity feed, whose user id arrives as the "friendid" intent extra, as a
 * list of mixed cards with pull-to-refresh and paging as the user scrolls. onCreate and refurbish
 * fetch page 1 with ten items per page and store the items in the shared JSONArray chiyouquanja,
 * which ChiYouQuanAdapter reads directly. Each later page is appended to that same array. The
 * fields count1, pageno, totalpage and iffirst carry the paging state between the response
 * handlers and onScrollStateChanged. getView picks a card layout from each item's numeric "type"
 * by showing and hiding sections of one shared row layout, and the click listeners use the same
 * type to choose which detail screen to open.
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
 * Acts as its own scroll listener, to load the next page when the list settles at the bottom, and
 * as its own refresh listener, to reload page 1 on a pull. setRootView and initWidget override
 * hooks of the SwipeBackActivity base class.
 */
public class HisDongtaiActvity extends SwipeBackActivity implements
		AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
	private LinearLayout backll;
	private ListView chiyouquanList;
	private ChiYouQuanAdapter adapter;
	/**
	 * Reassigned by every getView call, so it only ever refers to the row bound most recently.
	 * Each row keeps its own holder in its view tag.
	 */
	private ViewHolder holder;
	/**
	 * Stays null until the first successful response. ChiYouQuanAdapter.getCount reads its length,
	 * so the adapter is attached to the list only after this array has been assigned.
	 */
	JSONArray chiyouquanja;

	private ImageView loadimg;
	
	private ImageAdapter imageAdapter;
	private View headview;
	/**
	 * Number of items currently held, used as the first index for appending the next page. After a
	 * first page of 10 items it is 10, so page 2 is written to indexes 10 to 19.
	 */
	private int count1;
	/**
	 * Page count as the ceiling of total_results / 10. For example, 23 results give 23 / 10 + 1 =
	 * 3 pages, and 20 results give exactly 2.
	 */
	private int totalpage;
	@BindView(id = R.id.listpull)
	private KJSwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * The same endpoint serves both the first page and later pages. The page is chosen with the
	 * page_no and page_size request parameters.
	 */
	private String ChiyoquuanURL = "http://api.foodapp.example/index.do?method=LB.MemberCenter.Dynamic.GetFriendDynamics";

	/**
	 * Lets the end-of-list toast show only once per first-page load. Each page-1 response sets it
	 * back to true.
	 */
	private boolean iffirst;
	private String friendid;
	
	/**
	 * Maps a row position, written as a decimal string such as "3", to the full image URL array of
	 * that type 7 row. The grid click listener in getView reads it to pass every URL to the pager
	 * screen.
	 */
	Map<String, String[]> map = new HashMap<String, String[]>();

	@Override
	public void setRootView() {
		setContentView(R.layout.hisdongtai);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.friendid = getIntent().getStringExtra("friendid");
		backll = (LinearLayout) findViewById(R.id.backll);
		loadimg = (ImageView) findViewById(R.id.jiazaiye);
		chiyouquanList = (ListView) findViewById(R.id.chiyouquanlist);
		headview = getLayoutInflater().inflate(R.layout.chiyouquanheadview,
				null);
		chiyouquanList.setOnScrollListener(this);
		chiyouquanList.addHeaderView(headview);
		adapter = new ChiYouQuanAdapter();
		// Requests page 1 with a page size of 10. onScrollStateChanged then continues from page 2,
		// and totalpage divides by the same 10.
		RequestParams params = new RequestParams();
		params.put("friend_userID", friendid);
		params.put("page_no", "1");
		params.put("page_size", "10");
		HttpUtil.get(ChiyoquuanURL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				// The loading image is hidden in both onSuccess and onFailure, so it never stays
				// on screen after the request ends.
				loadimg.setVisibility(View.GONE);
				try {
					chiyouquanja = response.getJSONObject("info").getJSONArray(
							"items");
					iffirst = true;
					if (response.getJSONObject("info").getInt("total_results") % 10 != 0) {
						totalpage = response.getJSONObject("info").getInt(
								"total_results") / 10 + 1;
					} else {
						totalpage = response.getJSONObject("info").getInt(
								"total_results") / 10;
					}
					count1 = chiyouquanja.length();
					// The adapter is set only on success. After a failed first load the list has
					// no adapter until refurbish attaches one.
					chiyouquanList.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				loadimg.setVisibility(View.GONE);
			}
		});
		// Opens a detail screen chosen by the tapped item's type. Types 3 and 9, and any other
		// type without a branch, open nothing. A missing JSON key throws JSONException, which is
		// only printed, so no screen opens.
		chiyouquanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// list positions include the header view
				position -= chiyouquanList.getHeaderViewsCount();
				try {

					// Types 1 and 2 carry the restaurant or dish id inside the nested object of
					// the same name. Types 5 and 6 pass the comment id, and type 7 passes its own
					// top-level dynamic_id.
					if (chiyouquanja.getJSONObject(position).getInt("type") == 1) {
						Intent i = new Intent(HisDongtaiActvity.this,CanTingDetail.class);
						i.putExtra("restaurant_id",chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getInt("restaurant_id"));
						startActivity(i);
					} else if (chiyouquanja.getJSONObject(position).getInt("type") == 2) {
						Intent i = new Intent(HisDongtaiActvity.this,CaiPinActivity.class);
						i.putExtra("dishes_id",chiyouquanja.getJSONObject(position).getJSONObject("dishes").getInt("dishes_id"));
						startActivity(i);
					} else if (chiyouquanja.getJSONObject(position).getInt("type") == 5) {
						Intent i = new Intent(HisDongtaiActvity.this,DianpingDetailActivity.class);
						i.putExtra("commentid",chiyouquanja.getJSONObject(position)
										.getJSONObject("restComm").getInt("restComm_id"));
						startActivity(i);
					} else if (chiyouquanja.getJSONObject(position).getInt("type") == 6) {
						Intent i = new Intent(HisDongtaiActvity.this,CaiPinDianPingdetailActivity.class);
						i.putExtra("commentid",chiyouquanja.getJSONObject(position)
										.getJSONObject("dishComm").getInt("dishComm_id"));
						startActivity(i);
					} else if (chiyouquanja.getJSONObject(position).getInt("type") == 7) {
						Intent i = new Intent(HisDongtaiActvity.this,SuiPaiDetailActivity.class);
						i.putExtra("dynamic_id", chiyouquanja.getJSONObject(position).getInt("dynamic_id"));
						startActivity(i);
					} else if (chiyouquanja.getJSONObject(position).getInt("type") == 8) {
						// A like (type 8) leads to a dish for praise_type 2 or a restaurant for
						// praise_type 1. Any other praise_type does nothing.
						if (chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("praise_type") == 2) {
							Intent i = new Intent(HisDongtaiActvity.this,CaiPinActivity.class);
							i.putExtra("dishes_id",chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("dishes_id"));
							startActivity(i);
						} else if (chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("praise_type") == 1) {
							Intent i = new Intent(HisDongtaiActvity.this,CanTingDetail.class);
							i.putExtra("restaurant_id",chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("restaurant_id"));
							startActivity(i);
						}
					} else if (chiyouquanja.getJSONObject(position).getInt("type") == 4) {
						// A share (type 4) leads to a restaurant, a dish or a posted dynamic for
						// share_type 1, 2 or 3, each id read from the nested "share" object.
						if (chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("share_type") == 1) {
							Intent i = new Intent(HisDongtaiActvity.this,CanTingDetail.class);
							i.putExtra("restaurant_id",chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("restaurant_id"));
							startActivity(i);
						} else if (chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("share_type") == 2) {
							Intent i = new Intent(HisDongtaiActvity.this,CaiPinActivity.class);
							i.putExtra("dishes_id",chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("dishes_id"));
							startActivity(i);
						} else if (chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("share_type") == 3) {
							Intent i = new Intent(HisDongtaiActvity.this,SuiPaiDetailActivity.class);
							i.putExtra("dynamic_id",chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("dynamic_id"));
							startActivity(i);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		// The back row closes this screen the same way as the system back action.
		backll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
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
		refurbish();
		// The request runs asynchronously, so this re-enables pulling as soon as the request is
		// sent. The spinner itself is stopped in refurbish's response handlers.
		setSwipeRefreshLoadedState();
	}
	
	/**
	 * Shows the spinner and disables the layout so that a second pull cannot start another refresh
	 * while this one begins.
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
	
	/**
	 * Enables pulling without the null check that the two helpers above make.
	 */
	private void setListCanPull() {
       mSwipeRefreshLayout.setEnabled(true);
    }

	
	/**
	 * Reloads page 1 and replaces the whole array, so items appended earlier by scrolling are
	 * dropped. The spinner is stopped on both success and failure.
	 */
	private void refurbish()
	{
		RequestParams params = new RequestParams();
		params.put("friend_userID", friendid);
		params.put("page_no", "1");
		params.put("page_size", "10");
		HttpUtil.get(ChiyoquuanURL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				loadimg.setVisibility(View.GONE);
				mSwipeRefreshLayout.setRefreshing(false);
				try {
					// Resets paging so that the next scroll-to-bottom asks for page 2 again. A
					// pending reply for any other page then fails the requestedPage == pageno
					// check and is ignored.
					pageno=2;
					chiyouquanja = response.getJSONObject("info").getJSONArray(
							"items");
					iffirst = true;
					if (response.getJSONObject("info").getInt("total_results") % 10 != 0) {
						totalpage = response.getJSONObject("info").getInt(
								"total_results") / 10 + 1;
					} else {
						totalpage = response.getJSONObject("info").getInt(
								"total_results") / 10;
					}
					// count1 must match the new array length, or the next page would be written at
					// the old offset and leave gaps or overwrite items.
					count1 = chiyouquanja.length();
					// Attaches the adapter if the first load in onCreate failed. Otherwise
					// notifying it is enough to redraw.
					if (chiyouquanList.getAdapter() == null) {
						chiyouquanList.setAdapter(adapter);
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

	/**
	 * Next page to request. It starts at 2 because onCreate has already loaded page 1, and it
	 * grows only after a page's reply arrives.
	 */
	private int pageno = 2;

	/**
	 * Empty on purpose: paging is driven only by onScrollStateChanged when the list comes to rest.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// getCount includes the header view. With one header and 10 items it returns 11, so
			// the last row is position 10.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// Stops requesting once every page has been loaded. After that, only the toast
				// is shown.
				if (pageno <= totalpage) {
				
					RequestParams params = new RequestParams();
					params.put("friend_userID", friendid);
					// Sends the current page; pageno advances only when that page arrives. A second
					// idle event while this request is pending asks for the same page, and the
					// later reply for it is ignored.
					final int requestedPage = pageno;
					// requestedPage is captured so the callback can compare it with the pageno in
					// effect when the reply arrives.
					params.put("page_no", requestedPage + "");
					params.put("page_size", "10");
					HttpUtil.get(ChiyoquuanURL, params,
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
										// JSONArray.put(index, value) writes at count1 + i, which
										// extends the array past its current end and so appends
										// the new items in order.
										for (int i = 0; i < ja1.length(); i++) {
											chiyouquanja.put(count1 + i,
													ja1.getJSONObject(i));
										}
										count1 = chiyouquanja.length();
										// Advances only after a successful page. This handler has
										// no onFailure, so after an error pageno is unchanged and
										// the next idle event at the bottom asks for the same page
										// again.
										pageno++;
										adapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				} else {
					// Once pageno has passed totalpage, the end-of-list toast is shown the first
					// time only, until a page-1 load sets iffirst back to true.
					if (iffirst == true) {
						Toast.makeText(HisDongtaiActvity.this.getApplication(),
								"已经没有更多数据了~", 500).show();
						iffirst = false;
					}
				}
			}
			break;
		}

	}
	/**
	 * Adapter over chiyouquanja. getItem returns null and getItemId returns 0, so click handlers
	 * read the JSON by position instead.
	 */
	private class ChiYouQuanAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return chiyouquanja.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Binds one feed item. It fills the shared header (nick, relative time, badge, avatar),
		 * then shows the sections that match the item's type and hides the rest, and finally sets
		 * click listeners that capture this position.
		 */
		@Override
		public View getView(final int position, View convertview, ViewGroup parent) {
			WindowManager windowManager = HisDongtaiActvity.this
					.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			// Screen width in pixels, used below to make the large image half the screen width
			// tall.
			int screenWidth = display.getWidth();
			display.getHeight();
			// Standard view-holder reuse: lookups happen only when a new row is inflated, and
			// recycled rows bring their holder back from the tag.
			if (convertview == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = HisDongtaiActvity.this
						.getLayoutInflater();
				convertview = inflater
						.inflate(R.layout.chiyouquanlistitem, null);
				holder.name = (TextView) convertview.findViewById(R.id.name);
				holder.time = (TextView) convertview.findViewById(R.id.time);
				holder.comment = (TextView) convertview
						.findViewById(R.id.comment);
				holder.locate = (TextView) convertview.findViewById(R.id.dizhi);
				holder.dizhiLayout = (LinearLayout) convertview
						.findViewById(R.id.dizhill);
				holder.caipinimg = (ImageView) convertview
						.findViewById(R.id.cpimg);
				holder.ctname = (TextView) convertview.findViewById(R.id.ctname);
				holder.gd = (NoScrollGridView) convertview
						.findViewById(R.id.imggv);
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
				holder.fabuct = (TextView) convertview
						.findViewById(R.id.fabuct);
				holder.fengxiangdongtaiimg = (ImageView) convertview
						.findViewById(R.id.fengxiangdongtaiimg);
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
				holder.beiguanzhuname = (TextView) convertview
						.findViewById(R.id.beiguanzhuname);
				holder.jiav = (ImageView) convertview.findViewById(R.id.jiav);
				holder.shoucangcaipinrl = (RelativeLayout) convertview
						.findViewById(R.id.shoucangcaipinrl);
				holder.fenxiangdongtairl = (RelativeLayout) convertview
						.findViewById(R.id.fenxiangdongtairl);
				holder.dizhi = (TextView) convertview.findViewById(R.id.dizhi);
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}

			try {
				holder.name.setText(chiyouquanja.getJSONObject(position).getJSONObject("userinfo").getString("nick"));
				// createDate is parsed with the "yyyy-MM-dd HH:mm:ss" pattern. A ParseException is
				// only printed, which leaves the time label with whatever text it held before.
				SimpleDateFormat tempDate = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				tempDate.format(new java.util.Date()).toString();
				try {
					Date newstime = tempDate.parse(chiyouquanja.getJSONObject(position).getString("createDate"));
					Date nowtime = new Date(System.currentTimeMillis());
					GregorianCalendar cal1 = new GregorianCalendar();
					GregorianCalendar cal2 = new GregorianCalendar();
					cal1.setTime(newstime);
					cal2.setTime(nowtime);
					// Age in whole seconds. For example, an item created 45 s ago gives l = 45 and
					// the "just now" label. Older items are compared by day of month and month
					// only, with the year ignored.
					long l = (cal2.getTimeInMillis() - cal1.getTimeInMillis())
							/ 1000;
					if (l < 60) {
						holder.time.setText("刚刚");
					} else if (newstime.getDate() == nowtime.getDate()
							&& newstime.getMonth() == nowtime.getMonth()) {
						// Minutes are padded by hand but hours are not, so 9:05 shows as "9:05"
						// and 14:30 as "14:30".
						if (newstime.getMinutes() < 10) {
							holder.time.setText("今天 "
									+ newstime.getHours()
									+ ":0" + newstime.getMinutes());
						} else {
							holder.time
									.setText("今天 " + newstime.getHours()
											+ ":" + newstime.getMinutes());
						}
					} else if (newstime.getDate() == nowtime.getDate() - 1
							&& newstime.getMonth() == nowtime.getMonth()) {
						if (newstime.getMinutes() < 10) {
							holder.time.setText("昨天 "
									+ newstime.getHours()
									+ ":0" + newstime.getMinutes());
						} else {
							holder.time
									.setText("昨天 " + newstime.getHours()
											+ ":" + newstime.getMinutes());
						}
					} else {
						// Date.getMonth() is zero-based, hence the +1. For example, March 7 shows
						// as month 3, day 7.
						holder.time.setText((newstime.getMonth() + 1) + "月"
								+ newstime.getDate() + "日");
					}
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				// A vtype of 1 hides the badge image, and every other value shows it.
				if (chiyouquanja.getJSONObject(position).getJSONObject("userinfo").getInt("vtype") == 1) {

					holder.jiav.setVisibility(View.GONE);
				} else {
					holder.jiav.setVisibility(View.VISIBLE);
				}
				imageLoader.displayImage("http://img.foodapp.example"
						+ chiyouquanja.getJSONObject(position).getJSONObject(
								"userinfo").getString("defaulthead"),
						holder.userheadimg, options);
					
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// The large image is always sized to half the screen width. Each type block below then
			// decides whether it is visible.
			holder.caipinimg.getLayoutParams().height = (int)(screenWidth * 0.5);
			try {
				// Each type block sets the visibility of every section, because rows are recycled
				// and would otherwise keep the layout of the item bound before. A type with no
				// block here keeps the recycled row's visibility.
				if (chiyouquanja.getJSONObject(position).getInt("type") == 1) {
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
					holder.fabuctname.setText(chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getString("dinnername"));
					// An averagePrice of 0 is shown as the no-data text instead of a price per
					// person.
					if(chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getInt("averagePrice")==0)
					{
						holder.fabuctjiage.setText("￥： 暂无数据");
					}
					else
					{
						holder.fabuctjiage.setText("￥："+ chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getInt("averagePrice")+"/人");
					}
					
					holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getString("detailaddr"));
					imageLoader.displayImage("http://img.foodapp.example"
							+ chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getString("rest_img_path")
							+ chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getString("smallimg"),
							holder.fabuctimg, options);
				}
				if (chiyouquanja.getJSONObject(position).getInt("type") == 2) {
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
					holder.ctname.setText(chiyouquanja.getJSONObject(position).getString("dinnername"));
					// An empty dish description hides the comment line, while any other text is
					// shown.
					if (!chiyouquanja.getJSONObject(position).getJSONObject("dishes").getString("desc").equals("")) {
						holder.comment.setVisibility(View.VISIBLE);
						
						holder.comment.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishes").getString("desc"));
					} else {
						holder.comment.setVisibility(View.GONE);
					}
					// The image URL is the image host, the dish's image path, "/", then the first
					// imagelist entry's name. An empty imagelist throws JSONException, which skips
					// the rest of this try block.
					imageLoader.displayImage("http://img.foodapp.example"
							+ chiyouquanja.getJSONObject(position).getJSONObject("dishes").getString("dishes_img_path")
							+ "/"
							+ chiyouquanja.getJSONObject(position).getJSONObject("dishes").getJSONArray("imagelist")
									.getJSONObject(0).getString("imgname"),
							holder.caipinimg, options);
				}

				// Type 3 is a favourite. collect_type 1 shows the restaurant card and collect_type
				// 2 shows the dish card.
				if (chiyouquanja.getJSONObject(position).getInt("type") == 3) {
					holder.fabuct.setVisibility(View.VISIBLE);
					holder.fabuct.setText("收藏了");
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.gd.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.comment.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.GONE);
					// collect_type 1 fills the restaurant card from top-level keys and
					// collect_type 2 fills the dish card. Any other value leaves both cards as the
					// recycled row had them.
					if (chiyouquanja.getJSONObject(position).getInt("collect_type") == 1) {
						holder.fabuctrl.setVisibility(View.VISIBLE);
						holder.fabuctname.setText(chiyouquanja.getJSONObject(position).getString("dinnername"));
						holder.fabuctjiage.setText("￥："+ chiyouquanja.getJSONObject(position).getInt("averagePrice")+"/人");
						holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(position).getString("addrinfo"));
						holder.shoucangcaipinrl.setVisibility(View.GONE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						imageLoader.displayImage(
								"http://img.foodapp.example"
										+ chiyouquanja.getJSONObject(position).getString("rest_img_path")
										+ chiyouquanja.getJSONObject(position).getString("smallimg"),
								holder.fabuctimg, options);
					}
					if (chiyouquanja.getJSONObject(position).getInt("collect_type") == 2) {
						holder.fabuctrl.setVisibility(View.GONE);
						holder.shoucangcaipinrl.setVisibility(View.VISIBLE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.fenxiangcpname.setText(chiyouquanja.getJSONObject(position).getString("diskname"));
						holder.fenxiangcpprice.setText("￥"+ chiyouquanja.getJSONObject(position).getInt("salePrice")+"/人");
						imageLoader.displayImage(
								"http://img.foodapp.example"
										+ chiyouquanja.getJSONObject(position).getString("dishes_img_path")
										+ "/"
										+ chiyouquanja.getJSONObject(position).getJSONArray("imagelist").getJSONObject(0)
												.getString("imgname"),
								holder.shoucangcpimg, options);
					}
				} else if (chiyouquanja.getJSONObject(position).getInt("type") == 4) {
					holder.fabuct.setVisibility(View.VISIBLE);
					holder.fabuct.setText("分享了");
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.gd.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.comment.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.GONE);
					// share_type 1, 2 and 3 select the restaurant card, the dish card or the
					// shared-dynamic card. All three read their data from the nested "share"
					// object.
					if (chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("share_type") == 1) {
						holder.fabuctrl.setVisibility(View.VISIBLE);
						holder.shoucangcaipinrl.setVisibility(View.GONE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.fabuctname.setText(chiyouquanja.getJSONObject(position).getJSONObject("share").getString("dinnername"));
						holder.fabuctjiage.setText("￥"+ chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("averagePrice")+"/人");
						holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(position).getJSONObject("share").getString("detailaddr"));
						imageLoader.displayImage(
								"http://img.foodapp.example"
										+ chiyouquanja.getJSONObject(position) .getJSONObject("share").getString("rest_img_path")
										+ chiyouquanja.getJSONObject(position).getJSONObject("share").getString("smallimg"),
								holder.fabuctimg, options);
					} else if (chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("share_type") == 2) {
						holder.fabuctrl.setVisibility(View.GONE);
						holder.shoucangcaipinrl.setVisibility(View.VISIBLE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.fenxiangcpname.setText(chiyouquanja.getJSONObject(position).getJSONObject("share").getString("diskname"));
						holder.fenxiangcpprice.setText("￥"+ chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("salePrice")+"/人");
						imageLoader.displayImage(
								"http://img.foodapp.example"
										+ chiyouquanja.getJSONObject(position).getJSONObject("share") .getString("dishes_img_path")
										+ "/"
										+ chiyouquanja.getJSONObject(position).getJSONObject("share") .getJSONArray("imagelist").getJSONObject(0)
												.getString("imgname"),
								holder.shoucangcpimg, options);
					} else if (chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("share_type") == 3) {
						holder.fabuctrl.setVisibility(View.GONE);
						holder.shoucangcaipinrl.setVisibility(View.GONE);
						holder.fenxiangdongtairl.setVisibility(View.VISIBLE);
						
						// Tests the serialized JSON text, so any key or value containing "motto"
						// matches, not only a key of that name. Without it, the text falls back to
						// the nick followed by a shared-picture label.
						if (chiyouquanja.getJSONObject(position).getJSONObject(
								"share").toString().contains("motto")) {
							holder.fenxiangdongtaitv.setText(chiyouquanja
									.getJSONObject(position).getJSONObject(
											"share").getString("md_nick")
									+ ":"
									+ chiyouquanja.getJSONObject(position)
											.getJSONObject("share").getString(
													"motto"));
						} else {
							holder.fenxiangdongtaitv.setText(chiyouquanja
									.getJSONObject(position).getJSONObject(
											"share").getString("md_nick")
									+ ":" + "分享图片");
						}
						// A shared dynamic with no images shows the poster's avatar
						// (userinfo.defaulthead) in the image slot instead.
						if(chiyouquanja.getJSONObject(position).getJSONObject("share").getJSONArray("imagelist").length()==0)
						{
							
							imageLoader.displayImage(
									"http://img.foodapp.example"
											+ chiyouquanja.getJSONObject(position) .getJSONObject("userinfo").getString("defaulthead"),
									holder.fengxiangdongtaiimg, options);
						}
						else
						{
							imageLoader.displayImage(
									"http://img.foodapp.example"
											+ chiyouquanja.getJSONObject(position).getJSONObject("share").getString("dynamic_img_path")
											+ "/"
											+ chiyouquanja.getJSONObject(position).getJSONObject("share") .getJSONArray("imagelist").getJSONObject(0)
													.getString("imgname"),
									holder.fengxiangdongtaiimg, options);
						}
						
					}

				}
				if (chiyouquanja.getJSONObject(position).getInt("type") == 5) {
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
					holder.ctname.setText(chiyouquanja.getJSONObject(position).getString("dinnername"));
					holder.comment2.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getString("content"));
					// Restaurant comments without images hide the large image, even though it was
					// made visible a few lines above.
					if (chiyouquanja.getJSONObject(position).getJSONObject("restComm").getJSONArray("imagelist").length() == 0) {
						holder.caipinimg.setVisibility(View.GONE);
					} else {
						holder.caipinimg.setVisibility(View.VISIBLE);
						imageLoader.displayImage("http://img.foodapp.example"
								+ chiyouquanja.getJSONObject(position).getJSONObject("restComm").getString("rest_comm_img_path")
								+ "/"
								+ chiyouquanja.getJSONObject(position).getJSONObject("restComm").getJSONArray("imagelist")
										.getJSONObject(0).getString("imgname"),
								holder.caipinimg, options);
					}
				}
				if (chiyouquanja.getJSONObject(position).getInt("type") == 6) {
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
					holder.ctname.setText(chiyouquanja.getJSONObject(position).getString("dinnername"));
					holder.comment2
							.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getString("content"));
					if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getJSONArray("imagelist").length() == 0) {
						holder.caipinimg.setVisibility(View.GONE);
					} else {
						holder.caipinimg.setVisibility(View.VISIBLE);
						imageLoader.displayImage("http://img.foodapp.example"
								+ chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getString("dishes_comm_img_path")
								+ "/"
								+ chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getJSONArray("imagelist")
										.getJSONObject(0).getString("imgname"),
								holder.caipinimg, options);
					}

				}
				if (chiyouquanja.getJSONObject(position).getInt("type") == 7) {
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
					// The same substring test as for motto. A match expects an "addrinfo" object
					// with an "address" string.
					if (chiyouquanja.getJSONObject(position).toString().contains("addrinfo")) {
						holder.dizhiLayout.setVisibility(View.VISIBLE);
						
						holder.dizhi.setText(chiyouquanja.getJSONObject(position).getJSONObject("addrinfo")
								.getString("address"));
					} else {
						holder.dizhiLayout.setVisibility(View.GONE);
					}
					if (chiyouquanja.getJSONObject(position).toString().contains("motto")) {
						holder.comment.setText(chiyouquanja.getJSONObject(position).getString(
								"motto"));
					} else {
						holder.comment.setVisibility(View.GONE);
					}

					// Builds one URL per image. A single image gets one full-width column and any
					// larger count gets three columns. The array is kept in map under this
					// position for the grid click listener.
					JSONArray picArray = chiyouquanja.getJSONObject(position).getJSONArray("imagelist");
					if (picArray.length() != 0) {
						holder.gd.setVisibility(View.VISIBLE);
						String[] temp = new String[picArray.length()];
						for (int i = 0; i < picArray.length(); i++) {
							temp[i] = "http://img.foodapp.example"
									+ chiyouquanja.getJSONObject(position).getString("dynamic_img_path")
									+ "/"
									+ picArray.getJSONObject(i)
											.getString("imgname");
						}
						if (temp.length == 1) {
							holder.gd.setNumColumns(1);
						} else {
							holder.gd.setNumColumns(3);
						}
						map.put(new StringBuilder().append(position).toString(),
								temp);
						// A new ImageAdapter is made on every bind. It reads the whole temp array
						// for its count and cell height.
						imageAdapter = new ImageAdapter(temp);
						holder.gd.setAdapter(imageAdapter);
					}
					else
					{
						holder.gd.setVisibility(View.GONE);
					}
				}
				if (chiyouquanja.getJSONObject(position).getInt("type") == 8) {

					holder.fabuct.setVisibility(View.VISIBLE);
					holder.fabuct.setText("赞了");
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.gd.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.comment.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.GONE);
					// praise_type 1 shows the restaurant card, with the no-data text when
					// averagePrice is 0. praise_type 2 shows the dish card, whose first image
					// comes from "listimgs" rather than "imagelist".
					if (chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("praise_type") == 1) {
						holder.fabuctrl.setVisibility(View.VISIBLE);
						holder.shoucangcaipinrl.setVisibility(View.GONE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.fabuctname.setText(chiyouquanja.getJSONObject(position).getJSONObject("praise").getString("dinnername"));
						holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(position).getJSONObject("praise").getString("detailaddr"));
						imageLoader.displayImage(
								"http://img.foodapp.example"
										+ chiyouquanja.getJSONObject(position).getJSONObject("praise") .getString("rest_img_path")
										+ "/"
										+ chiyouquanja.getJSONObject(position).getJSONObject("praise") .getString("smallimg"),
								holder.fabuctimg, options);
						if (chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("averagePrice") != 0) {
							holder.fabuctjiage.setText("￥： "
									+ chiyouquanja.getJSONObject(position) .getJSONObject("praise").getInt("averagePrice")+"/人");
						}
						else
						{
							holder.fabuctjiage.setText("￥：暂无数据");
						}
					}
					if (chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("praise_type") == 2) {
						holder.fabuctrl.setVisibility(View.GONE);
						holder.shoucangcaipinrl.setVisibility(View.VISIBLE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.fenxiangcpname.setText(chiyouquanja.getJSONObject(position).getJSONObject("praise").getString("diskname"));
						holder.fenxiangcpprice.setText("￥："
								+ chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("salePrice"));
						imageLoader.displayImage(
								"http://img.foodapp.example"
										+ chiyouquanja.getJSONObject(position).getJSONObject("praise") .getString("dishes_img_path")
										+ "/"
										+ chiyouquanja.getJSONObject(position).getJSONObject("praise") .getJSONArray("listimgs").getJSONObject(0)
												.getString("imgname"),
								holder.shoucangcpimg, options);
					}
				}
				// A follow shows only the followed user's nick. Tapping it opens that user's
				// profile through the listener set below.
				if (chiyouquanja.getJSONObject(position).getInt("type") == 9) {
					holder.fabuct.setVisibility(View.VISIBLE);
					holder.fabuct.setText("关注了");
					holder.beiguanzhuname.setVisibility(View.VISIBLE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.comment.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.gd.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.fabuctrl.setVisibility(View.GONE);
					holder.shoucangcaipinrl.setVisibility(View.GONE);
					holder.fenxiangdongtairl.setVisibility(View.GONE);
					holder.beiguanzhuname.setText(chiyouquanja.getJSONObject(position).getString("other_nick"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Listeners are set again on every bind, so the captured final position always matches
			// the item now shown in this recycled row.
			holder.ctLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(HisDongtaiActvity.this,CanTingDetail.class);
					try {
						i.putExtra("restaurant_id",chiyouquanja.getJSONObject(position).getInt("restaurant_id"));
						startActivity(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// The profile screen opens even if other_userID is missing, in which case no friendid
			// extra is added.
			holder.beiguanzhuname.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(HisDongtaiActvity.this,HaoYouInfoActivity.class);
					try {
						i.putExtra("friendid", chiyouquanja.getJSONObject(position).getString("other_userID"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(i);
				}
			});
			// Passes the tapped image's index and the whole URL array saved for this row, so the
			// pager can start at that image.
			holder.gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int imagePosition, long id) {
					Intent i = new Intent(HisDongtaiActvity.this,ImagePagerActivity.class);
					i.putExtra("position", imagePosition);
					i.putExtra("picurl", map.get(new StringBuilder()
							.append(position).toString()));
					startActivity(i);
				}
			});
			// Builds the full-size URL from the same path and first image as the list card, for
			// types 2, 5 and 6. Other types start the viewer without a picurl extra.
			holder.caipinimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(HisDongtaiActvity.this,SingleTouchImageViewActivity.class);
					try {
						if (chiyouquanja.getJSONObject(position)
								.getInt("type") == 2) {
							i.putExtra("picurl",
									"http://img.foodapp.example"
											+ chiyouquanja.getJSONObject(position).getJSONObject("dishes")
													.getString("dishes_img_path")
											+ "/"
											+ chiyouquanja.getJSONObject(position) .getJSONObject("dishes")
													.getJSONArray("imagelist")
													.getJSONObject(0)
													.getString("imgname"));
						} else if (chiyouquanja.getJSONObject(position)
								.getInt("type") == 5) {
							i.putExtra("picurl",
									"http://img.foodapp.example"
											+ chiyouquanja.getJSONObject(position) .getJSONObject("restComm")
													.getString("rest_comm_img_path")
											+ "/"
											+ chiyouquanja
													.getJSONObject(position)
													.getJSONObject("restComm")
													.getJSONArray("imagelist")
													.getJSONObject(0)
													.getString("imgname"));
						} else if (chiyouquanja.getJSONObject(position) .getInt("type") == 6) {
							i.putExtra("picurl",
									"http://img.foodapp.example"
											+ chiyouquanja.getJSONObject(position) .getJSONObject("dishComm")
													.getString("dishes_comm_img_path")
											+ "/"
											+ chiyouquanja
													.getJSONObject(position)
													.getJSONObject("dishComm")
													.getJSONArray("imagelist")
													.getJSONObject(0)
													.getString("imgname"));
						}
						HisDongtaiActvity.this.startActivity(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			return convertview;
		}
	}

	/**
	 * Caches the child views of one inflated list row. getView stores it in the row's tag so
	 * recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView name;
		TextView time;
		TextView comment;
		TextView ctname;
		TextView locate;
		TextView fabuctname;
		TextView fabuctjiage;
		TextView fabuctdizhi;
		TextView fabuct;
		TextView comment2;
		TextView fenxiangcpname;
		TextView fenxiangcpprice;
		TextView fenxiangdongtaitv;
		TextView beiguanzhuname;
		TextView dizhi;
		LinearLayout ctLayout;
		LinearLayout dizhiLayout;
		ImageView caipinimg;
		ImageView shoucangcpimg;
		ImageView fabuctimg;
		ImageView fengxiangdongtaiimg;
		ImageView jiav;
		RelativeLayout shoucangcaipinrl;
		RelativeLayout fenxiangdongtairl;
		RelativeLayout fabuctrl;
		RoundImageView userheadimg;
		NoScrollGridView gd;
	}
	/**
	 * Grid adapter for a type 7 post's images. One image is drawn at half the screen width tall
	 * and several at 0.3 of it, so a 1080 px wide screen gives 540 px or 324 px.
	 */
	public class ImageAdapter extends BaseAdapter {
		// 图片的下载地址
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

			// Returns the position as the id. The grid listener uses the position argument, not
			// this id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				// The grid item layout's root must be an ImageView, because the inflated view is
				// cast to one directly.
				imageView = (ImageView) getLayoutInflater().inflate(
						R.layout.gridview_item, parent, false);
			} else {
				imageView = (ImageView) convertView;
			}
			WindowManager windowManager = HisDongtaiActvity.this
					.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			int screenWidth = display.getWidth();
			display.getHeight();
			if (picString.length == 1) {
				imageView.getLayoutParams().height = (int)(screenWidth * 0.5);
			} else {
				imageView.getLayoutParams().height = (int)(screenWidth * 0.3);
			}

			// Loads the URL for this cell into the reused or newly inflated ImageView with the
			// activity's display options.
			imageLoader.displayImage(picString[position], imageView, options);

			return imageView;
		}
	}
}
