/*
 * Shows a pull-to-refresh feed that loads one page at a time as JSON, and renders each entry's
 * numeric "type" (1 to 9) by showing or hiding sections of one shared row layout. The JSONArray
 * chiyouquanja holds the state that everything reads. onCreate and refurbish replace it,
 * onScrollStateChanged appends pages to it, and the adapter and every row listener index into it
 * by the position captured when the row was bound. Row actions send GET requests through HttpUtil
 * for likes, three-way ratings and error reports, and update the row's views in the reply
 * callbacks. Sharing takes two steps: the row's share tap fills the share fields and opens
 * ZiTiPopWindow, and itemsOnClick later reads those fields to send to Weibo, QQ, QZone, WX or the
 * in-app share endpoint.
 */
package com.norronex.View;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.Gravity;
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

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.AccessTokenKeeper;
import com.norronex.tools.NoScrollGridView;
import com.norronex.tools.RoundImageView;
import com.norronex.tools.ThreadManager;
import com.norronex.tools.Util;
import com.norronex.tools.ZiTiPopWindow;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * Implements the refresh, scroll and Weibo response callbacks itself, so the same instance is
 * handed to the swipe layout (initWidget), the ListView (onCreate) and handleWeiboResponse
 * (onCreate and onNewIntent).
 */
public class ChiyouquanActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener, IWeiboHandler.Response {
	private LinearLayout backll;
	private ListView chiyouquanList;
	/**
	 * Feed entries currently shown, one JSONObject per row in server order. It stays null until
	 * the first page arrives, and ChiYouQuanAdapter.getCount dereferences it, which is why the
	 * adapter is only attached inside a success callback and never earlier.
	 */
	JSONArray chiyouquanja;
	private ChiYouQuanAdapter adapter;
	/**
	 * Number of the next page to fetch. onCreate sends 1 and leaves 2, refurbish resets it to 2,
	 * and each successful append raises it by one, so after pages 1 and 2 are loaded it holds 3.
	 */
	private int pageno = 1;
	/**
	 * Entry count of chiyouquanja after the last load. The append loop in onScrollStateChanged
	 * writes new entries starting at this index and then reads the new length back.
	 */
	private int length;
	/**
	 * Highest page number, derived as total_results / 10 + 1 with integer division. Paging
	 * requests continue while pageno is not above it.
	 */
	private int totalpage;
	/**
	 * Feed endpoint. Every request to it passes page_no and a fixed page_size of 10, the same 10
	 * that divides total_results for totalpage.
	 */
	private String ChiyoquuanURL = "http://app.foodfriends.example/index.do?method=LB.MemberCenter.EatCirleFriend";
	private View headView;
	/**
	 * Asks whether the current user already liked a target. The calls below pass type 1 with a
	 * restaurant_id, 2 with a dishes_id and 3 with a dynamic_id as appoint_id, and the reply's
	 * info.status boolean decides the like icon or the "already liked" toast.
	 */
	private String checkifdianzanURL = "http://app.foodfriends.example/index.do?method=LB.Praise.IfPraised";
	/**
	 * Rating endpoints for restaurant comments and dish comments. The xiaoll, pingll and kull
	 * handlers send the comment id with rate 2, 1 or 0 respectively.
	 */
	private String ctpinglundianzanURL = "http://app.foodfriends.example/index.do?method=LB.RestaurantComments.GivePraise";
	private String cppinglundianzanURL = "http://app.foodfriends.example/index.do?method=LB.DishesComments.GivePraise";
	/**
	 * Like endpoints for restaurants, dishes and dynamic entries. xihuanll calls them only after
	 * checkifdianzanURL has reported a false status.
	 */
	private String ctdianzanURL = "http://app.foodfriends.example/index.do?method=LB.Restaurant.GivePraise";
	private String cpdianzanURL = "http://app.foodfriends.example/index.do?method=LB.Dishes.GivePraise";
	private String dongtaidianzanURL = "http://app.foodfriends.example/index.do?method=LB.Dynamic.GivePraise";
	/**
	 * Returns the list of error types for a given type parameter; onCreate loads it for type 3 and
	 * for type 1. tijiaobaocuoURL then receives the chosen errorType id together with the id of
	 * the reported item.
	 */
	private String getbaocuotypeURL = "http://app.foodfriends.example/index.do?method=LB.Error.GetErrorType";
	private String tijiaobaocuoURL = "http://app.foodfriends.example/index.do?method=LB.Error.ReportError";
	/**
	 * In-app share endpoint, called with the type and typeid that the last share tap stored.
	 */
	private String shareURL = "http://app.foodfriends.example/index.do?method=LB.Share.AddShare";
	private RelativeLayout wuneirongLayout;
	/**
	 * Popup with the share targets. It is recreated on every share tap and wired to itemsOnClick.
	 */
	private ZiTiPopWindow zitiWindow;
	/**
	 * Share payload. The row's share tap fills it, and itemsOnClick, sendWxUrl and the Weibo
	 * helpers read it later. Until a share tap sets these fields they are null.
	 */
	private String sharetitle;
	private String sharedec;
	private String shareurl;
	private String imgeurl;
	/**
	 * Image attached to outgoing shares. For dynamic entries it is filled asynchronously after a
	 * download finishes, so a share sent before then carries whatever bitmap was set earlier, or
	 * none.
	 */
	private Bitmap sharebitmap;
	private ImageAdapter imageAdapter;
	/**
	 * Error-type labels and records from the type 3 list. A dialog shows the String array, and the
	 * tapped index selects the record at the same index in the JSONArray to get its id, so both
	 * must come from one response.
	 */
	private String[] suipaibaocuoStrings;
	private JSONArray suipaibaocuoja;
	/**
	 * The same label/record pairing for the type 1 list, used only when reporting restaurant
	 * entries (feed type 1).
	 */
	private String[] ctbaocuoStrings;
	private JSONArray ctbaocuoja;
	/**
	 * Allows the "no more data" toast only once per load. It is set true whenever a first page
	 * arrives and cleared after the toast has shown.
	 */
	private boolean iffirst;
	/**
	 * Target of the in-app share: the share tap stores type 1, 2 or 3 for restaurant, dish and
	 * dynamic entries, and typeid holds the matching id.
	 */
	private int typeid;
	private int type;
	private ImageView loadimg;
	/**
	 * Image URL arrays of type 7 rows, keyed by the adapter position written as a string. getView
	 * writes them; the grid click and the share tap read the array for the same position.
	 */
	Map<String, String[]> map = new HashMap<String, String[]>();
	/**
	 * Tencent SDK handle created in onCreate. doShareToQQ and doShareToQzone skip the share when
	 * it is null.
	 */
	private Tencent mTencent;
	/** 微信分享的场景 */
	private static final int WXSceneSession = SendMessageToWX.Req.WXSceneSession;
	/**
	 * sendWxUrl compares its argument against WXSceneSession and treats any other value as the
	 * timeline scene.
	 */
	private static final int WXSceneTimeline = SendMessageToWX.Req.WXSceneTimeline;

	private IWeiboShareAPI mWeiboShareAPI;// 微博SDK接口实例
	private String typename;

	/**
	 * onCreate calls setRefreshing on this field right after super.onCreate, so the annotation
	 * binding must already have happened by then.
	 */
	@BindView(id = R.id.listpull)
	private KJSwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Sets up the sharing SDKs, starts three independent requests (two error-type lists and feed
	 * page 1) and installs the list listeners. The requests run in parallel and their callbacks
	 * may finish in any order. The report dialogs read the error lists only when they are opened.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The share API instance must exist before handleWeiboResponse or sendRequest is called;
		// both later use this same instance.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

		mWeiboShareAPI.registerApp(); // 将应用注册到新浪微博客户端

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

		// A recreated activity passes its launching intent back to the Weibo SDK here. Replies
		// that arrive while the activity is alive come through onNewIntent instead.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		// Shows the spinner from the start. The first page callback turns it off on both success
		// and failure.
		mSwipeRefreshLayout.setRefreshing(true);
		wuneirongLayout = (RelativeLayout) findViewById(R.id.wuneirongrl);
		backll = (LinearLayout) findViewById(R.id.backll);
		chiyouquanList = (ListView) findViewById(R.id.chiyouquanlist);
		loadimg = (ImageView) findViewById(R.id.jiazaiye);
		// Inflated without a parent view group, so the header's own root layout parameters are not
		// resolved against a container.
		headView = (View) getLayoutInflater().inflate(
				R.layout.chiyouquanheadview, null);
		// The header occupies list position 0. Because of it, click positions are shifted, and the
		// ListView's count is one more than the adapter's.
		chiyouquanList.addHeaderView(headView);
		chiyouquanList.setOnScrollListener(this);
		// Created now but attached only once chiyouquanja exists, because getCount reads its
		// length.
		adapter = new ChiYouQuanAdapter();
		RequestParams typeparams = new RequestParams();
		typeparams.put("type", "3");
		// Error types for type 3, used by the report dialogs of feed types 5, 6 and 7. If parsing
		// fails, suipaibaocuoStrings stays as it was, null on first load.
		HttpUtil.get(getbaocuotypeURL, typeparams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						arg0.toString();
						try {
							// The reply is expected as info.errorType, an array of objects each
							// carrying typeName for the label and id for the report.
							suipaibaocuoja = arg0.getJSONObject("info")
									.getJSONArray("errorType");
							// The label array has the same length as the record array, so dialog
							// index i always matches record i.
							suipaibaocuoStrings = new String[suipaibaocuoja
									.length()];
							for (int i = 0; i < suipaibaocuoja.length(); i++) {
								suipaibaocuoStrings[i] = suipaibaocuoja
										.getJSONObject(i).getString("typeName");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		RequestParams typeparams2 = new RequestParams();
		typeparams2.put("type", "1");
		// Error types for type 1, used only by the restaurant report dialog under baocuoll.
		HttpUtil.get(getbaocuotypeURL, typeparams2,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						arg0.toString();
						try {
							ctbaocuoja = arg0.getJSONObject("info")
									.getJSONArray("errorType");
							// Built the same way as the type 3 labels, keeping label index and
							// record index aligned.
							ctbaocuoStrings = new String[ctbaocuoja.length()];
							for (int i = 0; i < ctbaocuoja.length(); i++) {
								ctbaocuoStrings[i] = ctbaocuoja
										.getJSONObject(i).getString("typeName");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		RequestParams params = new RequestParams();
		// The post-increment sends page 1 and leaves pageno at 2 before the reply arrives. A
		// bottom scroll during this load would therefore ask for page 2.
		params.put("page_no", pageno++ + "");
		params.put("page_size", "10");
		HttpUtil.get(ChiyoquuanURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);
				arg0.toString();
				// The loading image is hidden and the spinner stopped before parsing, so a
				// malformed reply still clears both.
				loadimg.setVisibility(View.GONE);
				mSwipeRefreshLayout.setRefreshing(false);
				try {
					chiyouquanja = arg0.getJSONObject("info").getJSONArray(
							"items");
					iffirst = true;
					// Integer division plus one. For example, 25 results give 25 / 10 + 1 = 3
					// pages, and 5 results give 0 + 1 = 1 page.
					totalpage = (arg0.getJSONObject("info").getInt(
							"total_results") / 10) + 1;
					length = chiyouquanja.length();
					// wuneirongLayout is only hidden here when the page has items. With zero items
					// it keeps its layout visibility.
					if (chiyouquanja.length() != 0) {
						wuneirongLayout.setVisibility(View.GONE);
					}
					// The adapter is set only after the array is assigned, which is what keeps
					// getCount from reading a null array.
					chiyouquanList.setAdapter(adapter);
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
		// Opens the detail screen for the tapped entry. The screen is chosen by the entry's type
		// and, for types 4 and 8, by a nested share_type or praise_type. Types 3 and 9, and
		// subtypes with no branch, open nothing.
		chiyouquanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// the list has a header view, so shift to the data index
				position -= chiyouquanList.getHeaderViewsCount();
				// Tapping the header yields -1. getJSONObject throws for that index, and the catch
				// at the end swallows it, so nothing opens.
				try {
					// Types 1 and 2 read their id from the nested restaurant or dishes object, and
					// types 5 and 6 from restComm or dishComm. Type 7 carries dynamic_id at the
					// top level of the entry.
					if (chiyouquanja.getJSONObject(position).getInt("type") == 1) {
						Intent intent = new Intent(ChiyouquanActivity.this,
								CanTingDetail.class);
						intent.putExtra("restaurant_id", chiyouquanja
								.getJSONObject(position)
								.getJSONObject("restaurant")
								.getInt("restaurant_id"));
						startActivity(intent);
					} else if (chiyouquanja.getJSONObject(position).getInt(
							"type") == 2) {
						Intent intent = new Intent(ChiyouquanActivity.this,
								CaiPinActivity.class);
						intent.putExtra("dishes_id", chiyouquanja
								.getJSONObject(position)
								.getJSONObject("dishes").getInt("dishes_id"));
						startActivity(intent);
					} else if (chiyouquanja.getJSONObject(position).getInt(
							"type") == 5) {
						Intent intent = new Intent(ChiyouquanActivity.this,
								DianpingDetailActivity.class);
						intent.putExtra("commentid", chiyouquanja
								.getJSONObject(position)
								.getJSONObject("restComm")
								.getInt("restComm_id"));
						startActivity(intent);
					} else if (chiyouquanja.getJSONObject(position).getInt(
							"type") == 6) {
						Intent intent = new Intent(ChiyouquanActivity.this,
								CaiPinDianPingdetailActivity.class);
						intent.putExtra("commentid", chiyouquanja
								.getJSONObject(position)
								.getJSONObject("dishComm")
								.getInt("dishComm_id"));
						startActivity(intent);
					} else if (chiyouquanja.getJSONObject(position).getInt(
							"type") == 7) {
						Intent intent = new Intent(ChiyouquanActivity.this,
								SuiPaiDetailActivity.class);
						intent.putExtra("dynamic_id", chiyouquanja
								.getJSONObject(position).getInt("dynamic_id"));
						startActivity(intent);
					} else if (chiyouquanja.getJSONObject(position).getInt(
							"type") == 4) {
						// Shared entries keep the target id inside share. share_type 1, 2 and 3
						// open the restaurant, dish and dynamic screens, the same targets as feed
						// types 1, 2 and 7.
						if (chiyouquanja.getJSONObject(position)
								.getJSONObject("share").getInt("share_type") == 1) {
							Intent intent = new Intent(ChiyouquanActivity.this,
									CanTingDetail.class);
							intent.putExtra("restaurant_id", chiyouquanja
									.getJSONObject(position)
									.getJSONObject("share")
									.getInt("restaurant_id"));
							startActivity(intent);
						} else if (chiyouquanja.getJSONObject(position)
								.getJSONObject("share").getInt("share_type") == 2) {
							Intent intent = new Intent(ChiyouquanActivity.this,
									CaiPinActivity.class);
							intent.putExtra("dishes_id", chiyouquanja
									.getJSONObject(position)
									.getJSONObject("share")
									.getInt("dishes_id"));
							startActivity(intent);
						} else if (chiyouquanja.getJSONObject(position)
								.getJSONObject("share").getInt("share_type") == 3) {
							Intent intent = new Intent(ChiyouquanActivity.this,
									SuiPaiDetailActivity.class);
							intent.putExtra("dynamic_id", chiyouquanja
									.getJSONObject(position)
									.getJSONObject("share")
									.getInt("dynamic_id"));
							startActivity(intent);
						}
					} else if (chiyouquanja.getJSONObject(position).getInt(
							"type") == 8) {
						// Liked entries keep the target id inside praise. praise_type 2 opens a
						// dish and praise_type 1 opens a restaurant.
						if (chiyouquanja.getJSONObject(position)
								.getJSONObject("praise").getInt("praise_type") == 2) {
							Intent intent = new Intent(ChiyouquanActivity.this,
									CaiPinActivity.class);
							intent.putExtra("dishes_id", chiyouquanja
									.getJSONObject(position)
									.getJSONObject("praise")
									.getInt("dishes_id"));
							startActivity(intent);
						} else if (chiyouquanja.getJSONObject(position)
								.getJSONObject("praise").getInt("praise_type") == 1) {
							Intent intent = new Intent(ChiyouquanActivity.this,
									CanTingDetail.class);
							intent.putExtra("restaurant_id", chiyouquanja
									.getJSONObject(position)
									.getJSONObject("praise")
									.getInt("restaurant_id"));
							startActivity(intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// The back area closes this screen.
		backll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * @see {@link Activity#onNewIntent}
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
		// 来接收微博客户端返回的数据
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	/**
	 * Supplies the layout that holds every view looked up in onCreate, including the swipe layout
	 * and R.id.main, which the share popup uses as its anchor.
	 */
	@Override
	public void setRootView() {
		setContentView(R.layout.chiyouquan);
	}

	/**
	 * Registers this activity as the refresh listener and sets the four colours the spinner cycles
	 * through.
	 */
	@Override
	public void initWidget() {
		super.initWidget();
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(
				R.color.swiperefresh_color1, R.color.swiperefresh_color2,
				R.color.swiperefresh_color3, R.color.swiperefresh_color4);
	}

	/**
	 * refurbish only starts a request, so the loaded state re-enables swiping immediately, before
	 * any reply arrives. The spinner itself is stopped inside refurbish's callbacks.
	 */
	@Override
	public void onRefresh() {
		setSwipeRefreshLoadingState();
		refurbish();
		setSwipeRefreshLoadedState();
	}

	private void setSwipeRefreshLoadingState() {
		// The null check lets these helpers run even if the swipe layout was never bound.
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
			// 刷新的时候，禁止触发刷新事件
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
	 * Reloads page 1 and replaces chiyouquanja as a whole instead of merging, so any pages
	 * appended earlier are dropped from the list.
	 */
	private void refurbish() {
		RequestParams params = new RequestParams();
		params.put("page_no", "1");
		params.put("page_size", "10");
		HttpUtil.get(ChiyoquuanURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);
				arg0.toString();
				mSwipeRefreshLayout.setRefreshing(false);
				try {
					// Page 1 is loaded, so the next bottom scroll asks for page 2. The reset also
					// makes a page request already in flight compare unequal to pageno and discard
					// its reply, unless that request was for page 2.
					pageno = 2;
					iffirst = true;
					chiyouquanja = arg0.getJSONObject("info").getJSONArray(
							"items");
					length = chiyouquanja.length();
					// Recomputed from the new reply, since the total may have changed since the
					// first load.
					totalpage = (arg0.getJSONObject("info").getInt(
							"total_results") / 10) + 1;
					if (chiyouquanja.length() != 0) {
						wuneirongLayout.setVisibility(View.GONE);
					}
					// If the first load failed, the adapter was never attached, so it is attached
					// now. Otherwise notifyDataSetChanged makes it read the new array instance.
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
				// A failed refresh only stops the spinner and keeps the entries already shown.
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	/**
	 * Loads the next page only when scrolling comes to rest with the last row visible. The fling
	 * and touch-scroll states fall through to default and do nothing.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// Both counts include the header row, so the last visible index equal to count - 1
				// means the final feed entry is on screen. With 3 pages and pageno 3, page 3 is
				// requested; with pageno 4, the else branch runs.
				if (pageno <= totalpage) {
					// The page number is captured so the reply can be checked against pageno. If
					// two idle events both request page 3, the first reply appends and moves
					// pageno to 4, and the second sees 3 != 4 and is dropped.
					final int requestedPage = pageno;
					RequestParams params = new RequestParams();
					params.put("page_no", requestedPage + "");
					params.put("page_size", "10");
					HttpUtil.get(ChiyoquuanURL, params,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject arg0) {
									super.onSuccess(arg0);
									if (requestedPage != pageno) {
										return;
									}
									try {
										JSONArray ja1 = arg0.getJSONObject(
												"info").getJSONArray("items");
										for (int i = 0; i < ja1.length(); i++) {
											// Writing at index length + i appends after the
											// current entries. With length 10 and a reply of 10
											// items, indices 10 to 19 are filled.
											chiyouquanja.put(length + i,
													ja1.getJSONObject(i));
										}
										// pageno advances only after a successful append, so a
										// failed or unparsable reply leaves it unchanged and the
										// next bottom scroll asks for the same page again.
										length = chiyouquanja.length();
										pageno++;
										adapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				} else if (iffirst) {
					Toast.makeText(getApplication(), "已经没有更多数据了~",
							500).show();
					iffirst = false;
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	/**
	 * Binds one chiyouquanja entry per row. Rows are recycled, so each bind sets the visibility of
	 * every optional section and replaces every click listener. Each listener captures the
	 * position and holder of the latest bind, so a tap acts on the entry the row shows at that
	 * moment.
	 */
	private class ChiYouQuanAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads the live array length, so entries appended by paging appear after
			// notifyDataSetChanged.
			return chiyouquanja.length();
		}

		@Override
		public Object getItem(int arg0) {
			// Items and ids are not used. Every consumer reads chiyouquanja directly by position.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertview, ViewGroup arg2) {

			// All child views are inflated and looked up only for a new row. A recycled row reuses
			// the holder stored in its tag.
			final ViewHolder holder;
			if (convertview == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = getLayoutInflater();
				convertview = inflater.inflate(R.layout.chiyouquanlistitem1,
						null);
				holder.name = (TextView) convertview.findViewById(R.id.name);
				holder.time = (TextView) convertview.findViewById(R.id.time);
				holder.comment = (TextView) convertview
						.findViewById(R.id.comment);
				holder.xihuannum = (TextView) convertview
						.findViewById(R.id.xihuannum);
				holder.dianpingnum = (TextView) convertview
						.findViewById(R.id.dianpingnum);
				holder.xiaonum = (TextView) convertview
						.findViewById(R.id.xiaonum);
				holder.pingnum = (TextView) convertview
						.findViewById(R.id.pingnum);
				holder.kunum = (TextView) convertview.findViewById(R.id.kunum);
				holder.xiaoimg = (ImageView) convertview
						.findViewById(R.id.xiaoimg);
				holder.pingimg = (ImageView) convertview
						.findViewById(R.id.pingimg);
				holder.kuimg = (ImageView) convertview.findViewById(R.id.kuimg);
				holder.zanimg = (ImageView) convertview
						.findViewById(R.id.xihuanimg);
				holder.xiaoll = (LinearLayout) convertview
						.findViewById(R.id.xiaoll);
				holder.pingll = (LinearLayout) convertview
						.findViewById(R.id.pingll);
				holder.kull = (LinearLayout) convertview
						.findViewById(R.id.kull);
				holder.xihuanll = (LinearLayout) convertview
						.findViewById(R.id.xihuanll);
				holder.pinglunnum = (TextView) convertview
						.findViewById(R.id.pinglunnum);
				holder.locate = (TextView) convertview.findViewById(R.id.dizhi);
				holder.dizhiLayout = (LinearLayout) convertview
						.findViewById(R.id.dizhill);
				holder.caipinimg = (ImageView) convertview
						.findViewById(R.id.cpimg);
				holder.ctname = (TextView) convertview.findViewById(R.id.ctname);
				holder.gd = (NoScrollGridView) convertview
						.findViewById(R.id.imggv);
				holder.pinglunlayout = (RelativeLayout) convertview
						.findViewById(R.id.pinglunlayout);
				holder.feipinglunLayou = (LinearLayout) convertview
						.findViewById(R.id.feipinglunlayout);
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
				holder.fengexian = (ImageView) convertview
						.findViewById(R.id.fengexian);
				holder.fengxiangdongtaiimg = (ImageView) convertview
						.findViewById(R.id.fenxiangdongtaiimg);
				holder.baocuoll = (LinearLayout) convertview.findViewById(R.id.baocuoll);
				holder.sharell = (LinearLayout)convertview.findViewById(R.id.fenxiangll);
				holder.moreimg = (ImageView)convertview.findViewById(R.id.gengduoimg);
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}
			// Tags the like icon with the bound position, and the like-status replies check this
			// tag before touching the icon. If the row bound to position 3 is reused for position
			// 15 before the reply for 3 arrives, the tag reads 15 and that reply is ignored.
			holder.zanimg.setTag(position);
				try {
					// For review entries (types 5 and 6), sets the three rating icons from the
					// comment's rate. A rate of 2 highlights xiaoimg, 1 highlights pingimg, 0
					// highlights kuimg, and the other two stay in their grey drawables. The
					// contains test on the serialized object decides whether a rate is present;
					// without one, all three stay grey.
					if (chiyouquanja.getJSONObject(position).getInt("type") == 5) {
						if (chiyouquanja.getJSONObject(position)
								.getJSONObject("restComm").toString()
								.contains("rate")) {
							if (chiyouquanja.getJSONObject(position)
									.getJSONObject("restComm").getInt("rate") == 2) {
								holder.xiaoimg
										.setImageResource(R.drawable.xiaohong);
								holder.pingimg
										.setImageResource(R.drawable.pinghui);
								holder.kuimg
										.setImageResource(R.drawable.kuhui);
							} else if (chiyouquanja.getJSONObject(position)
									.getJSONObject("restComm").getInt("rate") == 1) {
								holder.pingimg
										.setImageResource(R.drawable.pinghuang);
								holder.xiaoimg
										.setImageResource(R.drawable.xiaohui);
								holder.kuimg
										.setImageResource(R.drawable.kuhui);
							} else if (chiyouquanja.getJSONObject(position)
									.getJSONObject("restComm").getInt("rate") == 0) {
								holder.kuimg
										.setImageResource(R.drawable.kuhei);
								holder.xiaoimg
										.setImageResource(R.drawable.xiaohui);
								holder.pingimg
										.setImageResource(R.drawable.pinghui);
							}
						} else {
							holder.kuimg.setImageResource(R.drawable.kuhui);
							holder.xiaoimg.setImageResource(R.drawable.xiaohui);
							holder.pingimg.setImageResource(R.drawable.pinghui);
						}
					} else if (chiyouquanja.getJSONObject(position).getInt(
							"type") == 6) {
						if (chiyouquanja.getJSONObject(position)
								.getJSONObject("dishComm").toString()
								.contains("rate")) {
							if (chiyouquanja.getJSONObject(position)
									.getJSONObject("dishComm").getInt("rate") == 2) {
								holder.xiaoimg
										.setImageResource(R.drawable.xiaohong);
								holder.pingimg
										.setImageResource(R.drawable.pinghui);
								holder.kuimg
										.setImageResource(R.drawable.kuhui);
							} else if (chiyouquanja.getJSONObject(position)
									.getJSONObject("dishComm").getInt("rate") == 1) {
								holder.pingimg
										.setImageResource(R.drawable.pinghuang);
								holder.xiaoimg
										.setImageResource(R.drawable.xiaohui);
								holder.kuimg
										.setImageResource(R.drawable.kuhui);
							} else if (chiyouquanja.getJSONObject(position)
									.getJSONObject("dishComm").getInt("rate") == 0) {
								holder.kuimg
										.setImageResource(R.drawable.kuhei);
								holder.xiaoimg
										.setImageResource(R.drawable.xiaohui);
								holder.pingimg
										.setImageResource(R.drawable.pinghui);
							}
						} else {
							holder.kuimg.setImageResource(R.drawable.kuhui);
							holder.xiaoimg.setImageResource(R.drawable.xiaohui);
							holder.pingimg.setImageResource(R.drawable.pinghui);
						}
					} else if (chiyouquanja.getJSONObject(position).getInt(
							"type") == 7) {
						// Types 7, 1 and 2 ask for the like status on every bind and colour zanimg
						// when the reply arrives. Other types leave zanimg as the previous bind of
						// this row set it.
						RequestParams paramsifdianzan = new RequestParams();
						paramsifdianzan.put("type", "3");
						paramsifdianzan.put(
								"appoint_id",
								chiyouquanja.getJSONObject(position).getInt(
										"dynamic_id")
										+ "");
						HttpUtil.get(checkifdianzanURL, paramsifdianzan,
								new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject arg0) {
										super.onSuccess(arg0);
										// Drops the reply when the row has since been rebound to
										// another position (see the tag set above).
										if (!Integer.valueOf(position).equals(holder.zanimg.getTag())) {
											return;
										}
										arg0.toString();
										try {
											if (arg0.getJSONObject("info")
													.getBoolean("status")) {
												holder.zanimg
														.setImageResource(R.drawable.xihuanhong);
											} else {
												holder.zanimg
														.setImageResource(R.drawable.xihuanhui);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								});
					} else if (chiyouquanja.getJSONObject(position).getInt(
							"type") == 1) {
						RequestParams params = new RequestParams();
						params.put("type", "1");
						params.put(
								"appoint_id",
								chiyouquanja.getJSONObject(position)
										.getJSONObject("restaurant")
										.getInt("restaurant_id")
										+ "");
						HttpUtil.get(checkifdianzanURL, params,
								new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject arg0) {
										super.onSuccess(arg0);
										if (!Integer.valueOf(position).equals(holder.zanimg.getTag())) {
											return;
										}
										try {
											if (arg0.getJSONObject("info")
													.getBoolean("status")) {
												holder.zanimg
														.setImageResource(R.drawable.xihuanhong);
											} else {
												holder.zanimg
														.setImageResource(R.drawable.xihuanhui);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
					} else if (chiyouquanja.getJSONObject(position).getInt(
							"type") == 2) {
						RequestParams paramsifdianzan = new RequestParams();
						paramsifdianzan.put("type", "2");
						paramsifdianzan.put(
								"appoint_id",
								chiyouquanja.getJSONObject(position)
										.getJSONObject("dishes")
										.getInt("dishes_id")
										+ "");
						HttpUtil.get(checkifdianzanURL, paramsifdianzan,
								new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject arg0) {
										super.onSuccess(arg0);
										if (!Integer.valueOf(position).equals(holder.zanimg.getTag())) {
											return;
										}
										arg0.toString();
										try {
											if (arg0.getJSONObject("info")
													.getBoolean("status")) {
												holder.zanimg
														.setImageResource(R.drawable.xihuanhong);
											} else {
												holder.zanimg
														.setImageResource(R.drawable.xihuanhui);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			try {
				// Header fields shared by every type: nickname, relative time, badge and avatar.
				holder.name.setText(chiyouquanja.getJSONObject(position)
						.getJSONObject("userinfo").getString("nick"));
				// createDate is parsed with this pattern in the device's default time zone. A
				// ParseException leaves the time text as the previous bind of this row set it.
				SimpleDateFormat tempDate = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				tempDate.format(new java.util.Date()).toString();
				try {
					Date newstime = (tempDate.parse(chiyouquanja
							.getJSONObject(position).getString("createDate")));
					Date nowtime = new Date(System.currentTimeMillis());
					GregorianCalendar cal1 = new GregorianCalendar();
					GregorianCalendar cal2 = new GregorianCalendar();

					cal1.setTime(newstime);
					cal2.setTime(nowtime);

					// Milliseconds between the post and now, taken from the two calendars.
					long i = cal2.getTimeInMillis() - cal1.getTimeInMillis();
					// Under 60 seconds shows 刚刚. Otherwise, a post with the same day of month and
					// month shows 今天 plus the time; minutes under 10 get a zero added by hand
					// (9:05, not 9:5), and hours are not padded. The previous day in the same
					// month shows 昨天, and anything else shows month and day, with the zero-based
					// getMonth raised by one.
					if (i / 1000 < 60) {
						holder.time.setText("刚刚");
					} else if (newstime.getDate() == nowtime.getDate()
							&& newstime.getMonth() == nowtime.getMonth()) {
						if (newstime.getMinutes() < 10) {
							holder.time.setText("今天 " + newstime.getHours()
									+ ":0" + newstime.getMinutes());
						} else {
							holder.time.setText("今天 " + newstime.getHours()
									+ ":" + newstime.getMinutes());
						}
					} else if (newstime.getDate() == nowtime.getDate() - 1
							&& newstime.getMonth() == nowtime.getMonth()) {
						if (newstime.getMinutes() < 10) {
							holder.time.setText("昨天 " + newstime.getHours()
									+ ":0" + newstime.getMinutes());
						} else {
							holder.time.setText("昨天 " + newstime.getHours()
									+ ":" + newstime.getMinutes());
						}
					} else {
						holder.time.setText((newstime.getMonth() + 1) + "月"
								+ newstime.getDate() + "日");
					}
				} catch (ParseException e2) {
					e2.printStackTrace();
				}
				// A vtype of 1 hides the jiav badge; every other value shows it.
				if (chiyouquanja.getJSONObject(position)
						.getJSONObject("userinfo").getInt("vtype") == 1) {
					holder.jiav.setVisibility(View.GONE);
				} else {
					holder.jiav.setVisibility(View.VISIBLE);
				}
				// Picks the avatar source. A defaulthead containing the user-head path is relative
				// and gets the image host prefixed, any other value is loaded as given, and a
				// missing defaulthead uses the bundled yangmi drawable.
				if (chiyouquanja.getJSONObject(position)
						.getJSONObject("userinfo").toString()
						.contains("defaulthead")) {
					if (chiyouquanja.getJSONObject(position)
							.getJSONObject("userinfo")
							.getString("defaulthead")
							.contains("/images/user/head")) {
						imageLoader
								.displayImage(
										"http://img.foodfriends.example"
												+ chiyouquanja
														.getJSONObject(position)
														.getJSONObject(
																"userinfo")
														.getString(
																"defaulthead"),
										holder.userheadimg, options);
					} else {
						imageLoader.displayImage(
								chiyouquanja.getJSONObject(position)
										.getJSONObject("userinfo")
										.getString("defaulthead"),
								holder.userheadimg, options);
					}
				} else {
					holder.userheadimg.setImageResource(R.drawable.yangmi);
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			try {
				// Per-type body. Each branch sets the visibility of every optional section because
				// the row may have shown a different type before. A section left untouched would
				// keep content from the earlier entry.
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
					holder.fengexian.setVisibility(View.GONE);
					holder.shoucangcaipinrl.setVisibility(View.GONE);
					holder.fenxiangdongtairl.setVisibility(View.GONE);
					holder.pinglunlayout.setVisibility(View.GONE);
					holder.feipinglunLayou.setVisibility(View.VISIBLE);
					// Restaurant entries read every field from the nested restaurant object and
					// show the fabuctrl block.
					holder.fabuct.setText("发布了餐厅");
					holder.fabuctname.setText(chiyouquanja.getJSONObject(
							position).getJSONObject("restaurant")
							.getString("dinnername"));
					// An averagePrice of 0 shows the 暂无数据 text instead of a per-person price.
					if (chiyouquanja.getJSONObject(position)
							.getJSONObject("restaurant").getInt("averagePrice") == 0) {
						holder.fabuctjiage.setText("￥： 暂无数据");
					} else {
						holder.fabuctjiage.setText("￥："
								+ chiyouquanja.getJSONObject(position)
										.getJSONObject("restaurant")
										.getInt("averagePrice") + "/人");
					}
					holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(
							position).getJSONObject("restaurant")
							.getString("detailaddr"));
					// The image URL is the host prefix followed directly by rest_img_path and
					// smallimg, with no slash inserted between them.
					imageLoader.displayImage(
							"http://img.foodfriends.example"
									+ chiyouquanja.getJSONObject(position)
											.getJSONObject("restaurant")
											.getString("rest_img_path")
									+ chiyouquanja.getJSONObject(position)
											.getJSONObject("restaurant")
											.getString("smallimg"),
							holder.fabuctimg, options);
					holder.xihuannum.setText(chiyouquanja.getJSONObject(
							position).getJSONObject("restaurant")
							.getInt("praiseNum")
							+ "");
					holder.dianpingnum.setText(chiyouquanja.getJSONObject(
							position).getJSONObject("restaurant")
							.getInt("commentCount")
							+ "");
				} else if (chiyouquanja.getJSONObject(position).getInt("type") == 2) {
					// Dish entry. dinnername comes from the top level of the entry, while desc,
					// image and counts come from dishes. An empty desc hides the comment line.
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
					holder.pinglunlayout.setVisibility(View.GONE);
					holder.fengexian.setVisibility(View.VISIBLE);
					holder.feipinglunLayou.setVisibility(View.VISIBLE);
					holder.ctname.setText(chiyouquanja.getJSONObject(position)
							.getString("dinnername"));
					if (!chiyouquanja.getJSONObject(position)
							.getJSONObject("dishes").getString("desc")
							.equals("")) {
						holder.comment.setVisibility(View.VISIBLE);
						holder.comment.setText(chiyouquanja
								.getJSONObject(position)
								.getJSONObject("dishes").getString("desc"));
					} else {
						holder.comment.setVisibility(View.GONE);
					}
					// Only the first image of imagelist is shown. An empty list makes
					// getJSONObject(0) throw, and the catch at the end then skips the like and
					// comment counts for this bind.
					imageLoader
							.displayImage(
									"http://img.foodfriends.example"
											+ chiyouquanja
													.getJSONObject(position)
													.getJSONObject("dishes")
													.getString(
															"dishes_img_path")
											+ "/"
											+ chiyouquanja
													.getJSONObject(position)
													.getJSONObject("dishes")
													.getJSONArray("imagelist")
													.getJSONObject(0)
													.getString("imgname"),
									holder.caipinimg, options);
					holder.xihuannum.setText(chiyouquanja.getJSONObject(
							position).getJSONObject("dishes")
							.getInt("praiseNum")
							+ "");
					holder.dianpingnum.setText(chiyouquanja.getJSONObject(
							position).getJSONObject("dishes")
							.getInt("commentCount")
							+ "");
				} else if (chiyouquanja.getJSONObject(position).getInt("type") == 3) {
					// Collected entry. collect_type 1 shows the restaurant block and 2 the dish
					// block, with fields read from the top level of the entry rather than a nested
					// object. For any other collect_type, the four block layouts keep their
					// previous visibility.
					holder.fabuct.setVisibility(View.VISIBLE);
					holder.fabuct.setText("收藏了");
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.gd.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.comment.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.GONE);
					holder.fengexian.setVisibility(View.GONE);
					if (chiyouquanja.getJSONObject(position).getInt(
							"collect_type") == 1) {
						holder.fabuctrl.setVisibility(View.VISIBLE);
						holder.fabuctname.setText(chiyouquanja.getJSONObject(
								position).getString("dinnername"));
						holder.fabuctjiage.setText("￥："
								+ chiyouquanja.getJSONObject(position)
										.getInt("averagePrice") + "/人");
						holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(
								position).getString("addrinfo"));
						holder.shoucangcaipinrl.setVisibility(View.GONE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.pinglunlayout.setVisibility(View.GONE);
						holder.feipinglunLayou.setVisibility(View.GONE);
						imageLoader.displayImage(
								"http://img.foodfriends.example"
										+ chiyouquanja.getJSONObject(position)
												.getString("rest_img_path")
										+ chiyouquanja.getJSONObject(position)
												.getString("smallimg"),
								holder.fabuctimg, options);
					}
					if (chiyouquanja.getJSONObject(position).getInt(
							"collect_type") == 2) {
						holder.fabuctrl.setVisibility(View.GONE);
						holder.shoucangcaipinrl.setVisibility(View.VISIBLE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.pinglunlayout.setVisibility(View.GONE);
						holder.feipinglunLayou.setVisibility(View.GONE);
						holder.fenxiangcpname.setText(chiyouquanja
								.getJSONObject(position).getString("diskname"));
						holder.fenxiangcpprice.setText("￥"
								+ chiyouquanja.getJSONObject(position)
										.getInt("salePrice") + "/人");
						imageLoader.displayImage(
								"http://img.foodfriends.example"
										+ chiyouquanja.getJSONObject(position)
												.getString("dishes_img_path")
										+ "/"
										+ chiyouquanja.getJSONObject(position)
												.getJSONArray("imagelist")
												.getJSONObject(0)
												.getString("imgname"),
								holder.shoucangcpimg, options);
					}
				} else if (chiyouquanja.getJSONObject(position).getInt("type") == 4) {
					// Shared entry. share_type 1, 2 and 3 show the restaurant, dish and dynamic
					// blocks, with all fields read from the nested share object.
					holder.fabuct.setVisibility(View.VISIBLE);
					holder.fabuct.setText("分享了");
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.gd.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.comment.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.GONE);
					holder.fengexian.setVisibility(View.GONE);

					if (chiyouquanja.getJSONObject(position)
							.getJSONObject("share").getInt("share_type") == 1) {
						holder.fabuctrl.setVisibility(View.VISIBLE);
						holder.shoucangcaipinrl.setVisibility(View.GONE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.pinglunlayout.setVisibility(View.GONE);
						holder.feipinglunLayou.setVisibility(View.GONE);
						holder.fabuctname.setText(chiyouquanja
								.getJSONObject(position)
								.getJSONObject("share").getString("dinnername"));
						// Unlike type 1, the price is shown with no check for zero.
						holder.fabuctjiage.setText("￥"
								+ chiyouquanja.getJSONObject(position)
										.getJSONObject("share")
										.getInt("averagePrice") + "/人");
						holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(
								position).getJSONObject("share")
								.getString("detailaddr"));
						imageLoader.displayImage(
								"http://img.foodfriends.example"
										+ chiyouquanja.getJSONObject(position)
												.getJSONObject("share")
												.getString("rest_img_path")
										+ chiyouquanja.getJSONObject(position)
												.getJSONObject("share")
												.getString("smallimg"),
								holder.fabuctimg, options);
					} else if (chiyouquanja.getJSONObject(position)
							.getJSONObject("share").getInt("share_type") == 2) {
						holder.fabuctrl.setVisibility(View.GONE);
						holder.shoucangcaipinrl.setVisibility(View.VISIBLE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.pinglunlayout.setVisibility(View.GONE);
						holder.feipinglunLayou.setVisibility(View.GONE);
						holder.fenxiangcpname.setText(chiyouquanja
								.getJSONObject(position)
								.getJSONObject("share").getString("diskname"));
						holder.fenxiangcpprice.setText("￥"
								+ chiyouquanja.getJSONObject(position)
										.getJSONObject("share")
										.getInt("salePrice") + "/人");
						imageLoader.displayImage(
								"http://img.foodfriends.example"
										+ chiyouquanja.getJSONObject(position)
												.getJSONObject("share")
												.getString("dishes_img_path")
										+ "/"
										+ chiyouquanja.getJSONObject(position)
												.getJSONObject("share")
												.getJSONArray("imagelist")
												.getJSONObject(0)
												.getString("imgname"),
								holder.shoucangcpimg, options);
					} else if (chiyouquanja.getJSONObject(position)
							.getJSONObject("share").getInt("share_type") == 3) {
						holder.fabuctrl.setVisibility(View.GONE);
						holder.shoucangcaipinrl.setVisibility(View.GONE);
						holder.fenxiangdongtairl.setVisibility(View.VISIBLE);
						holder.pinglunlayout.setVisibility(View.GONE);
						holder.feipinglunLayou.setVisibility(View.GONE);
						// A shared dynamic entry with a motto shows the nickname, a colon and the
						// motto; without one it shows the nickname followed by 分享图片.
						if (chiyouquanja.getJSONObject(position)
								.getJSONObject("share").toString()
								.contains("motto")) {
							holder.fenxiangdongtaitv.setText(chiyouquanja
									.getJSONObject(position)
									.getJSONObject("share")
									.getString("md_nick")
									+ ":"
									+ chiyouquanja.getJSONObject(position)
											.getJSONObject("share")
											.getString("motto"));
						} else {
							holder.fenxiangdongtaitv.setText(chiyouquanja
									.getJSONObject(position)
									.getJSONObject("share")
									.getString("md_nick")
									+ ":"
									+ "分享图片");
						}
						// A shared dynamic entry without images shows the entry's userinfo
						// defaulthead, with the host prefixed, in the image slot.
						if (chiyouquanja.getJSONObject(position)
								.getJSONObject("share")
								.getJSONArray("imagelist").length() == 0) {
							imageLoader.displayImage("http://img.foodfriends.example"
									+ chiyouquanja.getJSONObject(position)
											.getJSONObject("userinfo")
											.getString("defaulthead"),
									holder.fengxiangdongtaiimg, options);
						} else {
							imageLoader
									.displayImage(
											"http://img.foodfriends.example"
													+ chiyouquanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"share")
															.getString(
																	"dynamic_img_path")
													+ "/"
													+ chiyouquanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"share")
															.getJSONArray(
																	"imagelist")
															.getJSONObject(0)
															.getString(
																	"imgname"),
											holder.fengxiangdongtaiimg,
											options);
						}
					}
				} else if (chiyouquanja.getJSONObject(position).getInt("type") == 5) {
					// Restaurant review. content goes to comment2, the first review image (if any)
					// to caipinimg, and good, average, poor and commentCount to the rating row.
					holder.fabuct.setVisibility(View.GONE);
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.VISIBLE);
					holder.gd.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.VISIBLE);
					holder.comment2.setVisibility(View.VISIBLE);
					holder.comment.setVisibility(View.GONE);
					holder.fengexian.setVisibility(View.VISIBLE);
					holder.fabuctrl.setVisibility(View.GONE);
					holder.shoucangcaipinrl.setVisibility(View.GONE);
					holder.fenxiangdongtairl.setVisibility(View.GONE);
					holder.pinglunlayout.setVisibility(View.VISIBLE);
					holder.feipinglunLayou.setVisibility(View.GONE);
					holder.ctname.setText(chiyouquanja.getJSONObject(position)
							.getString("dinnername"));
					holder.comment2.setText(chiyouquanja
							.getJSONObject(position).getJSONObject("restComm")
							.getString("content"));
					// An empty imagelist hides caipinimg, so its click listener cannot be reached
					// for this entry.
					if (chiyouquanja.getJSONObject(position)
							.getJSONObject("restComm")
							.getJSONArray("imagelist").length() == 0) {
						holder.caipinimg.setVisibility(View.GONE);
					} else {
						holder.caipinimg.setVisibility(View.VISIBLE);
						imageLoader
								.displayImage(
										"http://img.foodfriends.example"
												+ chiyouquanja
														.getJSONObject(position)
														.getJSONObject(
																"restComm")
														.getString(
																"rest_comm_img_path")
												+ "/"
												+ chiyouquanja
														.getJSONObject(position)
														.getJSONObject(
																"restComm")
														.getJSONArray(
																"imagelist")
														.getJSONObject(0)
														.getString("imgname"),
										holder.caipinimg, options);
					}
					// These counts are also the base the rating handlers add to or subtract from
					// after a new rate is sent.
					holder.xiaonum.setText(chiyouquanja.getJSONObject(position)
							.getJSONObject("restComm").getInt("good")
							+ "");
					holder.pingnum.setText(chiyouquanja.getJSONObject(position)
							.getJSONObject("restComm").getInt("average")
							+ "");
					holder.kunum.setText(chiyouquanja.getJSONObject(position)
							.getJSONObject("restComm").getInt("poor")
							+ "");
					holder.pinglunnum.setText(chiyouquanja
							.getJSONObject(position).getJSONObject("restComm")
							.getInt("commentCount")
							+ "");
				} else if (chiyouquanja.getJSONObject(position).getInt("type") == 6) {
					// Dish review, laid out like type 5 but read from dishComm and its
					// dishes_comm_img_path.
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
					holder.pinglunlayout.setVisibility(View.VISIBLE);
					holder.feipinglunLayou.setVisibility(View.GONE);
					holder.fengexian.setVisibility(View.VISIBLE);
					holder.ctname.setText(chiyouquanja.getJSONObject(position)
							.getString("dinnername"));
					holder.comment2.setText(chiyouquanja
							.getJSONObject(position)
							.getJSONObject("dishComm").getString("content"));
					if (chiyouquanja.getJSONObject(position)
							.getJSONObject("dishComm")
							.getJSONArray("imagelist").length() == 0) {
						holder.caipinimg.setVisibility(View.GONE);
					} else {
						holder.caipinimg.setVisibility(View.VISIBLE);
						imageLoader
								.displayImage(
										"http://img.foodfriends.example"
												+ chiyouquanja
														.getJSONObject(position)
														.getJSONObject(
																"dishComm")
														.getString(
																"dishes_comm_img_path")
												+ "/"
												+ chiyouquanja
														.getJSONObject(position)
														.getJSONObject(
																"dishComm")
														.getJSONArray(
																"imagelist")
														.getJSONObject(0)
														.getString("imgname"),
										holder.caipinimg, options);
					}
					holder.xiaonum.setText(chiyouquanja.getJSONObject(position)
							.getJSONObject("dishComm").getInt("good")
							+ "");
					holder.pingnum.setText(chiyouquanja.getJSONObject(position)
							.getJSONObject("dishComm").getInt("average")
							+ "");
					holder.kunum.setText(chiyouquanja.getJSONObject(position)
							.getJSONObject("dishComm").getInt("poor")
							+ "");
					holder.pinglunnum.setText(chiyouquanja
							.getJSONObject(position).getJSONObject("dishComm")
							.getInt("commentCount")
							+ "");
				} else if (chiyouquanja.getJSONObject(position).getInt("type") == 7) {
					// Dynamic entry: an optional address, an optional motto, and a grid holding
					// every image in imagelist.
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
					holder.pinglunlayout.setVisibility(View.GONE);
					holder.feipinglunLayou.setVisibility(View.VISIBLE);
					holder.fengexian.setVisibility(View.VISIBLE);
					// Whether addrinfo and motto are present is tested on the serialized entry;
					// when a test fails, the matching line is hidden.
					if (chiyouquanja.getJSONObject(position).toString()
							.contains("addrinfo")) {
						holder.dizhiLayout.setVisibility(View.VISIBLE);
						holder.dizhi.setText(chiyouquanja
								.getJSONObject(position)
								.getJSONObject("addrinfo").getString("address"));
					} else {
						holder.dizhiLayout.setVisibility(View.GONE);
					}
					if (chiyouquanja.getJSONObject(position).toString()
							.contains("motto")) {
						holder.comment.setText(chiyouquanja.getJSONObject(
								position).getString("motto"));
					} else {
						holder.comment.setVisibility(View.GONE);
					}
					JSONArray picArray = chiyouquanja.getJSONObject(position)
							.getJSONArray("imagelist");
					if (picArray.length() != 0) {
						holder.gd.setVisibility(View.VISIBLE);
						String[] temp = new String[picArray.length()];
						for (int i = 0; i < picArray.length(); i++) {
							// Each URL is the host prefix, dynamic_img_path, a slash and the
							// image's imgname, so a 4-image entry yields 4 URLs in list order.
							temp[i] = "http://img.foodfriends.example"
									+ chiyouquanja.getJSONObject(position)
											.getString("dynamic_img_path")
									+ "/"
									+ picArray.getJSONObject(i).getString(
											"imgname");
						}
						// One image gets a single-column grid, which ImageAdapter shows at half
						// the screen width in height. Two or more images get three columns.
						if (temp.length == 1) {
							holder.gd.setNumColumns(1);
						} else {
							holder.gd.setNumColumns(3);
						}
						// The URLs are stored under this position so the grid click and the share
						// tap can reuse them without rebuilding them.
						map.put(position + "", temp);
						// A new ImageAdapter is built on every bind, so the grid always shows the
						// current entry's URLs. The imageAdapter field only keeps the last one
						// created.
						imageAdapter = new ImageAdapter(temp);
						holder.gd.setAdapter(imageAdapter);
					} else {
						holder.gd.setVisibility(View.GONE);
					}
					holder.xihuannum.setText(chiyouquanja.getJSONObject(
							position).getInt("praiseNum")
							+ "");
					holder.dianpingnum.setText(chiyouquanja.getJSONObject(
							position).getInt("replyNum")
							+ "");
				} else if (chiyouquanja.getJSONObject(position).getInt("type") == 8) {
					// Liked entry. praise_type 1 shows the restaurant block, with a slash between
					// rest_img_path and smallimg and 暂无数据 for a zero price. praise_type 2 shows
					// the dish block, whose first image comes from listimgs rather than imagelist.
					holder.fabuct.setVisibility(View.VISIBLE);
					holder.fabuct.setText("赞了");
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.gd.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.comment.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.GONE);
					holder.fengexian.setVisibility(View.GONE);

					if (chiyouquanja.getJSONObject(position)
							.getJSONObject("praise").getInt("praise_type") == 1) {
						holder.fabuctrl.setVisibility(View.VISIBLE);
						holder.shoucangcaipinrl.setVisibility(View.GONE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.pinglunlayout.setVisibility(View.GONE);
						holder.feipinglunLayou.setVisibility(View.GONE);
						holder.fabuctname.setText(chiyouquanja
								.getJSONObject(position)
								.getJSONObject("praise")
								.getString("dinnername"));
						holder.fabuctdizhi
								.setText(chiyouquanja
										.getJSONObject(position)
										.getJSONObject("praise")
										.getString("detailaddr"));
						imageLoader.displayImage(
								"http://img.foodfriends.example"
										+ chiyouquanja.getJSONObject(position)
												.getJSONObject("praise")
												.getString("rest_img_path")
										+ "/"
										+ chiyouquanja.getJSONObject(position)
												.getJSONObject("praise")
												.getString("smallimg"),
								holder.fabuctimg, options);
						if (chiyouquanja.getJSONObject(position)
								.getJSONObject("praise").getInt("averagePrice") != 0) {
							holder.fabuctjiage
									.setText("￥： " + chiyouquanja
											.getJSONObject(position)
											.getJSONObject("praise")
											.getInt("averagePrice") + "/人");
						} else {
							holder.fabuctjiage.setText("￥：暂无数据");
						}
					}
					if (chiyouquanja.getJSONObject(position)
							.getJSONObject("praise").getInt("praise_type") == 2) {
						holder.fabuctrl.setVisibility(View.GONE);
						holder.shoucangcaipinrl.setVisibility(View.VISIBLE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.pinglunlayout.setVisibility(View.GONE);
						holder.feipinglunLayou.setVisibility(View.GONE);
						holder.fenxiangcpname.setText(chiyouquanja
								.getJSONObject(position)
								.getJSONObject("praise")
								.getString("diskname"));
						// The dish price here has no per-person suffix, unlike the dish prices in
						// the collected and shared branches.
						holder.fenxiangcpprice.setText("￥："
								+ chiyouquanja.getJSONObject(position)
										.getJSONObject("praise")
										.getInt("salePrice"));
						imageLoader.displayImage(
								"http://img.foodfriends.example"
										+ chiyouquanja.getJSONObject(position)
												.getJSONObject("praise")
												.getString("dishes_img_path")
										+ "/"
										+ chiyouquanja.getJSONObject(position)
												.getJSONObject("praise")
												.getJSONArray("listimgs")
												.getJSONObject(0)
												.getString("imgname"),
								holder.shoucangcpimg, options);
					}
				} else if (chiyouquanja.getJSONObject(position).getInt("type") == 9) {
					// Follow entry. Only the followed user's nickname is shown, and tapping it
					// opens that user's profile through the listener set below.
					holder.fabuct.setVisibility(View.VISIBLE);
					holder.fabuct.setText("关注了");
					holder.beiguanzhuname.setVisibility(View.VISIBLE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.comment.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.gd.setVisibility(View.GONE);
					holder.fengexian.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.fabuctrl.setVisibility(View.GONE);
					holder.shoucangcaipinrl.setVisibility(View.GONE);
					holder.fenxiangdongtairl.setVisibility(View.GONE);
					holder.pinglunlayout.setVisibility(View.GONE);
					holder.feipinglunLayou.setVisibility(View.GONE);
					holder.beiguanzhuname
							.setText(chiyouquanja
									.getJSONObject(position).getString(
											"other_nick"));
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			// Opens the restaurant using the entry's top-level restaurant_id. The listener is set
			// on every row, but ctLayout is only visible for types 2, 5 and 6.
			holder.ctLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ChiyouquanActivity.this,
							CanTingDetail.class);
					try {
						intent.putExtra("restaurant_id", chiyouquanja
								.getJSONObject(position)
								.getInt("restaurant_id"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Opens the share popup first, then fills the share payload for this entry. The
			// popup's buttons read the payload only when tapped, so it is in place by then. Types
			// other than 7, 1 and 2 keep the payload from the previous share tap.
			holder.sharell.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					zitiWindow = new ZiTiPopWindow(ChiyouquanActivity.this, itemsOnClick);
					// R.id.main in the activity layout anchors the popup at the bottom centre.
					zitiWindow.showAtLocation((View) findViewById(R.id.main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					try {
						if(chiyouquanja.getJSONObject(position).getInt("type")==7){
							type=3;
							typeid=chiyouquanja.getJSONObject(position).getInt("dynamic_id");
							sharetitle = "我发现了一个好玩的随拍";
							shareurl="http://web.foodfriends.example/memberDynamic/memberDynamic!toMemberDynamic.action?id="+chiyouquanja.getJSONObject(position).getInt("dynamic_id");
							sharedec=chiyouquanja.getJSONObject(position).getString("motto");
							// Dynamic entries take the first URL that getView saved in map and
							// download it. sharebitmap is replaced only when that download
							// succeeds.
							if(chiyouquanja.getJSONObject(position).getJSONArray("imagelist").length()!=0){
								imgeurl=map.get(position+"")[0];
								HttpUtil.get(imgeurl, new BinaryHttpResponseHandler(){
									@Override
									public void onSuccess(byte[] arg0) {
										super.onSuccess(arg0);
										sharebitmap=Bytes2Bimap(arg0);
									}
								});
							}
						}else if(chiyouquanja.getJSONObject(position).getInt("type")==1){
							type=1;
							typeid=chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getInt("restaurant_id");
							sharetitle = "我发现了一个不错的餐厅";
							shareurl="http://web.foodfriends.example/restaurant/restaurant!toRestaurantMobile.action?id="+chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getInt("restaurant_id");
							sharedec=chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getString("dinnername");
							imgeurl="http://img.foodfriends.example"+chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getString("rest_img_path")+chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getString("smallimg");
							// Restaurant and dish shares reuse the bitmap already shown in the
							// row's image view instead of downloading it again. The cast expects
							// that view to hold a BitmapDrawable.
							sharebitmap=((BitmapDrawable)holder.fabuctimg.getDrawable()).getBitmap();
						}else if(chiyouquanja.getJSONObject(position).getInt("type")==2){
							type=2;
							typeid=chiyouquanja.getJSONObject(position).getJSONObject("dishes").getInt("dishes_id");
							sharetitle = "我发现了一道很不错的菜";
							shareurl = "http://web.foodfriends.example/dishes/dishes!toDishesMobile.action?id="
									+ chiyouquanja.getJSONObject(position)
											.getJSONObject("dishes")
											.getInt("dishes_id");
							sharedec=chiyouquanja.getJSONObject(position).getJSONObject("dishes").getString("diskname");
							imgeurl="http://img.foodfriends.example"+ chiyouquanja.getJSONObject(position).getJSONObject("dishes").getString("dishes_img_path")+ "/"+ chiyouquanja.getJSONObject(position).getJSONObject("dishes").getJSONArray("imagelist").getJSONObject(0).getString("imgname");
							sharebitmap=((BitmapDrawable)holder.caipinimg.getDrawable()).getBitmap();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Report menu for review entries (types 5 and 6). The dialog lists the type 3 error
			// labels; the tapped index selects the record at the same index in suipaibaocuoja,
			// whose id is sent with the review's id.
			holder.moreimg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					try {
						if (chiyouquanja.getJSONObject(position).getInt("type") == 5) {
							final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface paramDialogInterface,
										int paramInt) {
									RequestParams params = new RequestParams();
									try {
										// If the review id cannot be read, the error is only
										// printed and the report below is still sent, without that
										// parameter.
										params.put(
												"errorReport.restaurantComments.id",
												chiyouquanja
														.getJSONObject(position)
														.getJSONObject(
																"restComm").getInt(
																"restComm_id")
														+ "");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									try {
										params.put("errorReport.errorType.id",
												suipaibaocuoja.getJSONObject(
														paramInt).getInt("id")
														+ "");
										// Only a successful reply shows the thanks toast; a failed
										// request shows nothing.
										HttpUtil.get(tijiaobaocuoURL, params,
												new JsonHttpResponseHandler() {
													@Override
													public void onSuccess(
															JSONObject arg0) {
														Toast.makeText(
																getApplication(),
																"感谢提交",
																500)
																.show();
													}
												});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							};
							AlertDialog.Builder localBuilder = new AlertDialog.Builder(
									ChiyouquanActivity.this).setTitle("选择报错类型");
							localBuilder.setItems(suipaibaocuoStrings, listener)
									.setNegativeButton("取消", null).show();
						} else if (chiyouquanja.getJSONObject(position)
								.getInt("type") == 6) {
							// Same flow as type 5, sending the dish review's id under
							// errorReport.dishesComments.id.
							final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface paramDialogInterface,
										int paramInt) {
									RequestParams params = new RequestParams();
									try {
										params.put(
												"errorReport.dishesComments.id",
												chiyouquanja
														.getJSONObject(position)
														.getJSONObject(
																"dishComm").getInt(
																"dishComm_id")
														+ "");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									try {
										params.put("errorReport.errorType.id",
												suipaibaocuoja.getJSONObject(
														paramInt).getInt("id")
														+ "");
										HttpUtil.get(tijiaobaocuoURL, params,
												new JsonHttpResponseHandler() {
													@Override
													public void onSuccess(
															JSONObject arg0) {
														Toast.makeText(
																getApplication(),
																"感谢提交",
																500)
																.show();
													}
												});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							};
							AlertDialog.Builder localBuilder = new AlertDialog.Builder(
									ChiyouquanActivity.this).setTitle("选择报错类型");
							localBuilder.setItems(suipaibaocuoStrings, listener)
									.setNegativeButton("取消", null).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Error-report entry point for types 7, 1 and 2. Dynamic entries use the type 3 error
			// list and restaurants the type 1 list. Dishes instead open a separate report screen
			// carrying the dish's name, price and id.
			holder.baocuoll.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					try {
						if (chiyouquanja.getJSONObject(position).getInt("type") == 7) {
							final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface paramDialogInterface,
										int paramInt) {
									RequestParams params = new RequestParams();
									try {
										params.put("errorReport.memberDynamic.id",
												chiyouquanja.getJSONObject(position)
														.getInt("dynamic_id")
														+ "");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									try {
										params.put("errorReport.errorType.id",
												suipaibaocuoja.getJSONObject(
														paramInt).getInt("id")
														+ "");
										HttpUtil.get(tijiaobaocuoURL, params,
												new JsonHttpResponseHandler() {
													@Override
													public void onSuccess(
															JSONObject arg0) {
														Toast.makeText(
																getApplication(),
																"感谢提交",
																500)
																.show();
													}
												});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							};
							AlertDialog.Builder localBuilder = new AlertDialog.Builder(
									ChiyouquanActivity.this).setTitle("选择报错类型");
							localBuilder.setItems(suipaibaocuoStrings, listener)
									.setNegativeButton("取消", null).show();
						} else if (chiyouquanja.getJSONObject(position)
								.getInt("type") == 1) {
							final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface paramDialogInterface,
										int paramInt) {
									try {
										// Choosing the error type whose id is 3 also opens
										// WolaiwanshanActivity for this restaurant. The report
										// request below is sent in every case, including that one.
										if (ctbaocuoja.getJSONObject(paramInt).getInt("id") == 3) {
											Intent intent = new Intent(
													ChiyouquanActivity.this,
													WolaiwanshanActivity.class);
											intent.putExtra(
													"restaurant_id",
													chiyouquanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"restaurant")
															.getInt("restaurant_id"));
											startActivity(intent);
										}
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									RequestParams params = new RequestParams();
									try {
										params.put(
												"errorReport.restaurant.id",
												chiyouquanja
														.getJSONObject(position)
														.getJSONObject(
																"restaurant")
														.getInt("restaurant_id")
														+ "");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									try {
										params.put(
												"errorReport.errorType.id",
												ctbaocuoja.getJSONObject(
														paramInt).getInt("id")
														+ "");
										HttpUtil.get(tijiaobaocuoURL, params,
												new JsonHttpResponseHandler() {
													@Override
													public void onSuccess(
															JSONObject arg0) {
														Toast.makeText(
																getApplication(),
																"感谢提交",
																500)
																.show();
													}
												});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							};
							AlertDialog.Builder localBuilder = new AlertDialog.Builder(
									ChiyouquanActivity.this).setTitle("选择报错类型");
							// Restaurant reports list ctbaocuoStrings, so the tapped index is
							// looked up in ctbaocuoja.
							localBuilder.setItems(ctbaocuoStrings, listener)
									.setNegativeButton("取消", null).show();
						} else if (chiyouquanja.getJSONObject(position)
								.getInt("type") == 2) {
							Intent intent = new Intent(ChiyouquanActivity.this, CaiPinBaoCuoActivity.class);
							intent.putExtra("cpname", chiyouquanja.getJSONObject(position).getJSONObject("dishes").getString("diskname"));
							// The price is passed as a String, while the dish id is passed as an
							// int extra.
							intent.putExtra("cpjiage", chiyouquanja.getJSONObject(position).getJSONObject("dishes").getInt("salePrice")+"");
							intent.putExtra("dishid", chiyouquanja.getJSONObject(position).getJSONObject("dishes").getInt("dishes_id"));
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Reads other_userID at click time. If it is missing, the profile screen still opens,
			// without the friendid extra.
			holder.beiguanzhuname.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ChiyouquanActivity.this,
							HaoYouInfoActivity.class);
					try {
						intent.putExtra("friendid", chiyouquanja
										.getJSONObject(position).getString("other_userID"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(intent);
				}
			});
			// position1 is the tapped image within the grid and position is the feed row. The
			// pager receives that start index and the row's full URL array from map.
			holder.gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position1, long arg3) {
					Intent intent = new Intent(ChiyouquanActivity.this,
							ImagePagerActivity.class);
					intent.putExtra("position", position1);
					intent.putExtra("picurl", map.get(position + ""));
					startActivity(intent);
				}
			});
			// Opens the poster's profile using userinfo.userID. If that id cannot be read, nothing
			// opens.
			holder.userheadimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ChiyouquanActivity.this,
							HaoYouInfoActivity.class);
					try {
						intent.putExtra("friendid", chiyouquanja
										.getJSONObject(position)
										.getJSONObject("userinfo").getString("userID"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Full-screen view of the first image of a dish, restaurant-review or dish-review
			// entry. For other types the screen is started without a picurl extra.
			holder.caipinimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ChiyouquanActivity.this,
							SingleTouchImageViewActivity.class);
					try {
						if (chiyouquanja.getJSONObject(position).getInt("type") == 2) {
							intent.putExtra("picurl", "http://img.foodfriends.example"
											+ chiyouquanja.getJSONObject(position).getJSONObject("dishes").getString("dishes_img_path")
											+ "/"
											+ chiyouquanja.getJSONObject(position).getJSONObject("dishes").getJSONArray("imagelist").getJSONObject(0).getString("imgname"));
						} else if (chiyouquanja.getJSONObject(position).getInt("type") == 5) {
							intent.putExtra("picurl", "http://img.foodfriends.example"
											+ chiyouquanja.getJSONObject(position).getJSONObject("restComm").getString("rest_comm_img_path")
											+ "/"
											+ chiyouquanja.getJSONObject(position).getJSONObject("restComm").getJSONArray("imagelist").getJSONObject(0).getString("imgname"));
						} else if (chiyouquanja.getJSONObject(position).getInt("type") == 6) {
							intent.putExtra("picurl", "http://img.foodfriends.example"
											+ chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getString("dishes_comm_img_path")
											+ "/"
											+ chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getJSONArray("imagelist").getJSONObject(0).getString("imgname"));
						}
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Rates the review 2. On success the xiaoimg highlight is shown and the counts are
			// recomputed from the cached entry's rate: from 1, good rises and average falls; from
			// 0, good rises and poor falls; with no rate, good rises; from 2, all counts stay. The
			// cached JSON is not updated, so repeated taps show the same numbers.
			holder.xiaoll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						if (chiyouquanja.getJSONObject(position).getInt("type") == 5) {
							RequestParams params = new RequestParams();
							params.put(
									"restaurantComment_id",
									chiyouquanja.getJSONObject(position)
											.getJSONObject("restComm")
											.getInt("restComm_id")
											+ "");
							params.put("rate", "2");
							HttpUtil.get(ctpinglundianzanURL, params,
									new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(JSONObject arg0) {
											holder.xiaoimg
													.setImageResource(R.drawable.xiaohong);
											holder.pingimg
													.setImageResource(R.drawable.pinghui);
											holder.kuimg
													.setImageResource(R.drawable.kuhui);
											try {
												if (chiyouquanja
														.getJSONObject(
																position)
														.getJSONObject(
																"restComm")
														.toString()
														.contains("rate")) {
													if (chiyouquanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"restComm")
															.getInt("rate") == 2) {
														holder.xiaonum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"good")
																		+ "");
														holder.pingnum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"average")
																		+ "");
														holder.kunum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"poor")
																		+ "");
													} else if (chiyouquanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"restComm")
															.getInt("rate") == 1) {
														// Worked case: with good 4, average 2 and a cached
														// rate of 1, the row shows good 5 and average 1.
														holder.xiaonum
																.setText((chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"good") + 1)
																		+ "");
														holder.pingnum
																.setText((chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"average") - 1)
																		+ "");
														holder.kunum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"poor")
																		+ "");
													} else if (chiyouquanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"restComm")
															.getInt("rate") == 0) {
														holder.xiaonum
																.setText((chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"good") + 1)
																		+ "");
														holder.pingnum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"average")
																		+ "");
														holder.kunum
																.setText((chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"poor") - 1)
																		+ "");
													}
												} else {
													holder.xiaonum
															.setText((chiyouquanja
																	.getJSONObject(
																			position)
																	.getJSONObject(
																			"restComm")
																	.getInt(
																			"good") + 1)
																	+ "");
													holder.pingnum
															.setText(chiyouquanja
																	.getJSONObject(
																			position)
																	.getJSONObject(
																			"restComm")
																	.getInt(
																			"average")
																	+ "");
													holder.kunum
															.setText(chiyouquanja
																	.getJSONObject(
																			position)
																	.getJSONObject(
																			"restComm")
																	.getInt(
																			"poor")
																	+ "");
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
						} else if (chiyouquanja.getJSONObject(position)
								.getInt("type") == 6) {
							// Dish-review version of the same update, sent to cppinglundianzanURL
							// with dishesComment_id and computed from dishComm.
							RequestParams params = new RequestParams();
							params.put(
									"dishesComment_id",
									chiyouquanja.getJSONObject(position)
											.getJSONObject("dishComm")
											.getInt("dishComm_id")
											+ "");
							params.put("rate", "2");
							HttpUtil.get(cppinglundianzanURL, params,
									new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(JSONObject arg0) {
											super.onSuccess(arg0);
											holder.xiaoimg
													.setImageResource(R.drawable.xiaohong);
											holder.pingimg
													.setImageResource(R.drawable.pinghui);
											holder.kuimg
													.setImageResource(R.drawable.kuhui);
											try {
												if (chiyouquanja
														.getJSONObject(
																position)
														.getJSONObject(
																"dishComm")
														.toString()
														.contains("rate")) {
													if (chiyouquanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"dishComm")
															.getInt("rate") == 2) {
														holder.xiaonum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt(
																				"good")
																		+ "");
														holder.pingnum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt(
																				"average")
																		+ "");
														holder.kunum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt(
																				"poor")
																		+ "");
													} else if (chiyouquanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"dishComm")
															.getInt("rate") == 1) {
														holder.xiaonum
																.setText((chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt(
																				"good") + 1)
																		+ "");
														holder.pingnum
																.setText((chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt(
																				"average") - 1)
																		+ "");
														holder.kunum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt(
																				"poor")
																		+ "");
													} else if (chiyouquanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"dishComm")
															.getInt("rate") == 0) {
														holder.xiaonum
																.setText((chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt(
																				"good") + 1)
																		+ "");
														holder.pingnum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt(
																				"average")
																		+ "");
														holder.kunum
																.setText((chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt(
																				"poor") - 1)
																		+ "");
													}
												} else {
													holder.xiaonum
															.setText((chiyouquanja
																	.getJSONObject(
																			position)
																	.getJSONObject(
																			"dishComm")
																	.getInt(
																			"good") + 1)
																	+ "");
													holder.pingnum
															.setText(chiyouquanja
																	.getJSONObject(
																			position)
																	.getJSONObject(
																			"dishComm")
																	.getInt(
																			"average")
																	+ "");
													holder.kunum
															.setText(chiyouquanja
																	.getJSONObject(
																			position)
																	.getJSONObject(
																			"dishComm")
																	.getInt(
																			"poor")
																	+ "");
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Rates the review 1 and shows the pingimg highlight. From a cached 2, good falls and
			// average rises; from 0, average rises and poor falls; with no rate, average rises;
			// from 1, all counts stay. For example, good 4, average 2 and a cached rate of 2 show
			// 3 and 3.
			holder.pingll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						if (chiyouquanja.getJSONObject(position).getInt("type") == 5) {
							RequestParams params = new RequestParams();
							params.put(
									"restaurantComment_id",
									chiyouquanja.getJSONObject(position)
											.getJSONObject("restComm")
											.getInt("restComm_id")
											+ "");
							params.put("rate", "1");
							HttpUtil.get(ctpinglundianzanURL, params,
									new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(JSONObject arg0) {
											holder.xiaoimg
													.setImageResource(R.drawable.xiaohui);
											holder.pingimg
													.setImageResource(R.drawable.pinghuang);
											holder.kuimg
													.setImageResource(R.drawable.kuhui);
											try {
												if (chiyouquanja
														.getJSONObject(
																position)
														.getJSONObject(
																"restComm")
														.toString()
														.contains("rate")) {
													if (chiyouquanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"restComm")
															.getInt("rate") == 2) {
														holder.xiaonum
																.setText((chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"good") - 1)
																		+ "");
														holder.pingnum
																.setText((chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"average") + 1)
																		+ "");
														holder.kunum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"poor")
																		+ "");
													} else if (chiyouquanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"restComm")
															.getInt("rate") == 1) {
														holder.xiaonum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"good")
																		+ "");
														holder.pingnum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"average")
																		+ "");
														holder.kunum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"poor")
																		+ "");
													} else if (chiyouquanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"restComm")
															.getInt("rate") == 0) {
														holder.xiaonum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"good")
																		+ "");
														holder.pingnum
																.setText((chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"average") + 1)
																		+ "");
														holder.kunum
																.setText((chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"poor") - 1)
																		+ "");
													}
												} else {
													holder.xiaonum
															.setText(chiyouquanja
																	.getJSONObject(
																			position)
																	.getJSONObject(
																			"restComm")
																	.getInt(
																			"good")
																	+ "");
													holder.pingnum
															.setText((chiyouquanja
																	.getJSONObject(
																			position)
																	.getJSONObject(
																			"restComm")
																	.getInt(
																			"average") + 1)
																	+ "");
													holder.kunum
															.setText(chiyouquanja
																	.getJSONObject(
																			position)
																	.getJSONObject(
																			"restComm")
																	.getInt(
																			"poor")
																	+ "");
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
						} else if (chiyouquanja.getJSONObject(position).getInt("type") == 6) {
							// Dish-review version of the rate-1 update, reading the base counts
							// and cached rate from dishComm.
							RequestParams params = new RequestParams();
							params.put("dishesComment_id", chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("dishComm_id")+ "");
							params.put("rate", "1");
							HttpUtil.get(cppinglundianzanURL, params,new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(JSONObject arg0) {
											super.onSuccess(arg0);
											holder.xiaoimg.setImageResource(R.drawable.xiaohui);
											holder.pingimg.setImageResource(R.drawable.pinghuang);
											holder.kuimg.setImageResource(R.drawable.kuhui);
											try {
												if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").toString().contains("rate")) {
													if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("rate") == 2) {
														holder.xiaonum.setText((chiyouquanja
																		.getJSONObject(position)
																		.getJSONObject("dishComm").getInt("good") - 1)
																		+ "");
														holder.pingnum.setText((chiyouquanja.getJSONObject(position)
																		.getJSONObject("dishComm").getInt("average") + 1)
																		+ "");
														holder.kunum.setText(chiyouquanja.getJSONObject(position)
																		.getJSONObject("dishComm").getInt("poor")+ "");
													} else if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("rate") == 1) {
														holder.xiaonum.setText(chiyouquanja.getJSONObject(position)
																		.getJSONObject("dishComm").getInt("good")+ "");
														holder.pingnum.setText(chiyouquanja.getJSONObject(position)
																		.getJSONObject("dishComm").getInt("average")+ "");
														holder.kunum.setText(chiyouquanja.getJSONObject(position)
																		.getJSONObject("dishComm").getInt("poor")+ "");
													} else if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("rate") == 0) {
														holder.xiaonum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("good")+ "");
														holder.pingnum.setText((chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("average") + 1)+ "");
														holder.kunum.setText((chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("poor") - 1)+ "");
													}
												} else {
													holder.xiaonum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("good")+ "");
													holder.pingnum.setText((chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("average") + 1)+ "");
													holder.kunum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("poor")+ "");
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Rates the review 0 and shows the kuimg highlight. From a cached 2, good falls and
			// poor rises; from 1, average falls and poor rises; with no rate, poor rises; from 0,
			// all counts stay. For example, poor 1, average 3 and a cached rate of 1 show poor 2
			// and average 2.
			holder.kull.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						if (chiyouquanja.getJSONObject(position).getInt("type") == 5) {
							RequestParams params = new RequestParams();
							params.put(
									"restaurantComment_id",
									chiyouquanja.getJSONObject(position)
											.getJSONObject("restComm")
											.getInt("restComm_id")
											+ "");
							params.put("rate", "0");
							HttpUtil.get(ctpinglundianzanURL, params,
									new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(JSONObject arg0) {
											holder.xiaoimg
													.setImageResource(R.drawable.xiaohui);
											holder.pingimg
													.setImageResource(R.drawable.pinghui);
											holder.kuimg
													.setImageResource(R.drawable.kuhei);
											try {
												if (chiyouquanja
														.getJSONObject(
																position)
														.getJSONObject(
																"restComm")
														.toString()
														.contains("rate")) {
													if (chiyouquanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"restComm")
															.getInt("rate") == 2) {
														holder.xiaonum
																.setText((chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"good") - 1)
																		+ "");
														holder.pingnum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"average")
																		+ "");
														holder.kunum
																.setText((chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"poor") + 1)
																		+ "");
													} else if (chiyouquanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"restComm")
															.getInt("rate") == 1) {
														holder.xiaonum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"good")
																		+ "");
														holder.pingnum
																.setText((chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"average") - 1)
																		+ "");
														holder.kunum
																.setText((chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"poor") + 1)
																		+ "");
													} else if (chiyouquanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"restComm")
															.getInt("rate") == 0) {
														holder.xiaonum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"good")
																		+ "");
														holder.pingnum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"average")
																		+ "");
														holder.kunum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt(
																				"poor")
																		+ "");
													}
												} else {
													holder.xiaonum
															.setText(chiyouquanja
																	.getJSONObject(
																			position)
																	.getJSONObject(
																			"restComm")
																	.getInt(
																			"good")
																	+ "");
													holder.pingnum
															.setText(chiyouquanja
																	.getJSONObject(
																			position)
																	.getJSONObject(
																			"restComm")
																	.getInt(
																			"average")
																	+ "");
													holder.kunum
															.setText((chiyouquanja
																	.getJSONObject(
																			position)
																	.getJSONObject(
																			"restComm")
																	.getInt(
																			"poor") + 1)
																	+ "");
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
						} else if (chiyouquanja.getJSONObject(position)
								.getInt("type") == 6) {
							// Dish-review version of the rate-0 update, reading the base counts
							// and cached rate from dishComm.
							RequestParams params = new RequestParams();
							params.put(
									"dishesComment_id",
									chiyouquanja.getJSONObject(position)
											.getJSONObject("dishComm")
											.getInt("dishComm_id")
											+ "");
							params.put("rate", "0");
							HttpUtil.get(cppinglundianzanURL, params,
									new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(JSONObject arg0) {
											super.onSuccess(arg0);
											holder.xiaoimg
													.setImageResource(R.drawable.xiaohui);
											holder.pingimg
													.setImageResource(R.drawable.pinghui);
											holder.kuimg
													.setImageResource(R.drawable.kuhei);
											try {
												if (chiyouquanja
														.getJSONObject(
																position)
														.getJSONObject(
																"dishComm")
														.toString()
														.contains("rate")) {
													if (chiyouquanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"dishComm")
															.getInt("rate") == 2) {
														holder.xiaonum
																.setText((chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt(
																				"good") - 1)
																		+ "");
														holder.pingnum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt(
																				"average")
																		+ "");
														holder.kunum
																.setText((chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt(
																				"poor") + 1)
																		+ "");
													} else if (chiyouquanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"dishComm")
															.getInt("rate") == 1) {
														holder.xiaonum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt(
																				"good")
																		+ "");
														holder.pingnum
																.setText((chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt(
																				"average") - 1)
																		+ "");
														holder.kunum
																.setText((chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt(
																				"poor") + 1)
																		+ "");
													} else if (chiyouquanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"dishComm")
															.getInt("rate") == 0) {
														holder.xiaonum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt(
																				"good")
																		+ "");
														holder.pingnum
																.setText(chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt(
																				"average")
																		+ "");
														holder.kunum
																.setText((chiyouquanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt(
																				"poor"))
																		+ "");
													}
												} else {
													holder.xiaonum
															.setText(chiyouquanja
																	.getJSONObject(
																			position)
																	.getJSONObject(
																			"dishComm")
																	.getInt(
																			"good")
																	+ "");
													holder.pingnum
															.setText(chiyouquanja
																	.getJSONObject(
																			position)
																	.getJSONObject(
																			"dishComm")
																	.getInt(
																			"average")
																	+ "");
													holder.kunum
															.setText((chiyouquanja
																	.getJSONObject(
																			position)
																	.getJSONObject(
																			"dishComm")
																	.getInt(
																			"poor") + 1)
																	+ "");
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Like button for types 1, 2 and 7. It first asks checkifdianzanURL: a true status
			// only shows the 您已经赞过了~ toast. Otherwise it calls the like endpoint for that type
			// and, on success, colours the icon and adds one to the number on screen.
			holder.xihuanll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						if (chiyouquanja.getJSONObject(position).getInt("type") == 1) {
							RequestParams params3 = new RequestParams();
							params3.put("type", "1");
							params3.put("appoint_id",
									chiyouquanja.getJSONObject(position)
											.getJSONObject("restaurant")
											.getInt("restaurant_id") + "");
							HttpUtil.get(checkifdianzanURL, params3,
									new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(JSONObject arg0) {
											try {
												if (arg0.getJSONObject("info")
														.getBoolean("status")) {
													Toast.makeText(
															getApplication(),
															"您已经赞过了~",
															500).show();
												} else {
													RequestParams paramsifdianzan = new RequestParams();
													paramsifdianzan
															.put("restaurant_id",
																	chiyouquanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restaurant")
																			.getInt(
																					"restaurant_id")
																			+ "");
													HttpUtil.get(
															ctdianzanURL,
															paramsifdianzan,
															new JsonHttpResponseHandler() {
																@Override
																public void onSuccess(
																		JSONObject arg0) {
																	super
																			.onSuccess(arg0);
																	holder.zanimg
																			.setImageResource(R.drawable.xihuanhong);
																	// The increment parses the text currently on screen,
																	// so it builds on the count set by the bind or by an
																	// earlier like; for example, 12 becomes 13.
																	holder.xihuannum
																			.setText((Integer
																					.parseInt(holder.xihuannum
																							.getText()
																							.toString()) + 1)
																					+ "");
																}
															});
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
						} else if (chiyouquanja.getJSONObject(position)
								.getInt("type") == 2) {
							RequestParams paramsifdianzan = new RequestParams();
							paramsifdianzan.put("type", "2");
							paramsifdianzan.put(
									"appoint_id",
									chiyouquanja.getJSONObject(position)
											.getJSONObject("dishes")
											.getInt("dishes_id")
											+ "");
							HttpUtil.get(checkifdianzanURL, paramsifdianzan,
									new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(JSONObject arg0) {
											super.onSuccess(arg0);
											arg0.toString();
											try {
												if (arg0.getJSONObject("info")
														.getBoolean("status")) {
													Toast.makeText(
															getApplication(),
															"您已经赞过了~",
															500).show();
												} else {
													// The like request names its target with a
													// type-specific key (restaurant_id, dishes_id or
													// dynamic_id) instead of type plus appoint_id.
													RequestParams paramsifdianzan = new RequestParams();
													paramsifdianzan
															.put("dishes_id",
																	chiyouquanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishes")
																			.getInt(
																					"dishes_id")
																			+ "");
													HttpUtil.get(
															cpdianzanURL,
															paramsifdianzan,
															new JsonHttpResponseHandler() {
																@Override
																public void onSuccess(
																		JSONObject arg0) {
																	super
																			.onSuccess(arg0);
																	holder.zanimg
																			.setImageResource(R.drawable.xihuanhong);
																	holder.xihuannum
																			.setText((Integer
																					.parseInt(holder.xihuannum
																							.getText()
																							.toString()) + 1)
																					+ "");
																}
															});
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
						} else if (chiyouquanja.getJSONObject(position)
								.getInt("type") == 7) {
							RequestParams paramsifdianzan = new RequestParams();
							paramsifdianzan.put("type", "3");
							paramsifdianzan.put(
									"appoint_id",
									chiyouquanja.getJSONObject(position)
											.getInt("dynamic_id") + "");
							HttpUtil.get(checkifdianzanURL, paramsifdianzan,
									new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(JSONObject arg0) {
											super.onSuccess(arg0);
											arg0.toString();
											try {
												if (arg0.getJSONObject("info")
														.getBoolean("status")) {
													Toast.makeText(
															getApplication(),
															"您已经赞过了~",
															500).show();
												} else {
													RequestParams paramsifdianzan = new RequestParams();
													paramsifdianzan
															.put("dynamic_id",
																	chiyouquanja
																			.getJSONObject(
																					position)
																			.getInt(
																					"dynamic_id")
																			+ "");
													HttpUtil.get(
															dongtaidianzanURL,
															paramsifdianzan,
															new JsonHttpResponseHandler() {
																@Override
																public void onSuccess(
																		JSONObject arg0) {
																	super
																			.onSuccess(arg0);
																	holder.zanimg
																			.setImageResource(R.drawable.xihuanhong);
																	holder.xihuannum
																			.setText((Integer
																					.parseInt(holder.xihuannum
																							.getText()
																							.toString()) + 1)
																					+ "");
																}
															});
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

			return convertview;
		}
	}

	/**
	 * Child views of one recycled row, looked up once per inflated row and stored in its tag.
	 * locate and dizhi both hold the view with id R.id.dizhi.
	 */
	class ViewHolder {
		TextView name;
		TextView time;
		TextView comment;
		TextView xihuannum;
		TextView dianpingnum;
		TextView xiaonum;
		TextView pingnum;
		TextView kunum;
		ImageView xiaoimg;
		ImageView pingimg;
		ImageView kuimg;
		ImageView zanimg;
		LinearLayout xiaoll;
		LinearLayout pingll;
		LinearLayout kull;
		LinearLayout xihuanll;
		TextView pinglunnum;
		TextView locate;
		LinearLayout dizhiLayout;
		ImageView caipinimg;
		TextView ctname;
		NoScrollGridView gd;
		RelativeLayout pinglunlayout;
		LinearLayout feipinglunLayou;
		LinearLayout ctLayout;
		TextView fabuctname;
		TextView fabuctjiage;
		TextView fabuctdizhi;
		RelativeLayout fabuctrl;
		ImageView fabuctimg;
		TextView fabuct;
		RoundImageView userheadimg;
		TextView comment2;
		TextView fenxiangcpname;
		TextView fenxiangcpprice;
		ImageView shoucangcpimg;
		TextView fenxiangdongtaitv;
		TextView beiguanzhuname;
		ImageView jiav;
		RelativeLayout shoucangcaipinrl;
		RelativeLayout fenxiangdongtairl;
		TextView dizhi;
		ImageView fengexian;
		ImageView fengxiangdongtaiimg;
		LinearLayout baocuoll;
		ImageView moreimg;
		LinearLayout sharell;
	}

	/**
	 * Grid adapter over a dynamic entry's image URLs, one ImageView per URL, reusing convertView
	 * when the grid offers one.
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				// Inflated against the grid as parent without attaching, so the item's layout
				// parameters exist and its height can be set below.
				imageView = (ImageView) getLayoutInflater().inflate(
						R.layout.gridview_item, parent, false);
			} else {
				imageView = (ImageView) convertView;
			}
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			// The height comes from the screen width: 0.3 of a 1080-pixel width gives 324 pixels
			// per cell, and a lone image gets 0.5, which is 540.
			imageView.getLayoutParams().height = (int) (screenWidth * 0.3);
			imageLoader.displayImage(picString[position], imageView, options);
			if (picString.length == 1) {
				imageView.getLayoutParams().height = (int) (screenWidth * 0.5);
			} else {
				imageView.getLayoutParams().height = (int) (screenWidth * 0.3);
			}
			return imageView;
		}
	}

	/**
	 * Handles taps on the share popup, dispatching by view id and reading the share fields that
	 * the last row share tap filled.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.kongjiansharell: {
				// QZone bundle with req_type 1. The image URL list is empty when no image URL was
				// set.
				Bundle params = new Bundle();
				params.putInt("req_type", 1);
				params.putString("title", sharetitle);
				params.putString("summary", sharedec);
				params.putString("targetUrl", shareurl);
				ArrayList<String> imageUrls = new ArrayList<String>();
				if (imgeurl != null) {
					imageUrls.add(imgeurl);
				}
				params.putStringArrayList("imageUrl", imageUrls);
				doShareToQzone(params);
				break;
			}
			case R.id.weixinsharell:
				// Both WX targets share sendWxUrl and differ only in the scene constant passed to
				// it.
				sendWxUrl(WXSceneSession);
				break;

			case R.id.pengyouquansharell:
				sendWxUrl(WXSceneTimeline);
				break;

			case R.id.weibosharell:
				sendMessage();
				break;
			case R.id.qqsharell:
				// The QQ bundle passes imgeurl as is, which is null if no share tap has set it.
				Bundle params = new Bundle();
				params.putString("title", sharetitle);
				params.putString("targetUrl", shareurl);
				params.putString("imageUrl", imgeurl);
				params.putString("summary", sharedec);
				doShareToQQ(params);
				break;
			case R.id.chiyouquansharell:
				// The in-app share is offered only when MainActivity.islogin is true; otherwise
				// the tap does nothing. A reply status of "success" or "shared" picks the toast,
				// and any other status shows nothing.
				if (MainActivity.islogin) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(ChiyouquanActivity.this);
					dialog.setTitle("确定分享到吃友圈？");
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									RequestParams params = new RequestParams();
									// Sends the type and typeid stored by the last share tap, so
									// the entry shared is the one whose share button was tapped
									// most recently.
									params.put("type", type + "");
									params.put("appoint_id", typeid + "");
									HttpUtil.get(shareURL, params, new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(JSONObject arg0) {
											super.onSuccess(arg0);
											try {
												if (arg0.getJSONObject("info").getString("status").equals("success")) {
													Toast.makeText(getApplication(), "分享成功", 500).show();
												} else if (arg0.getJSONObject("info").getString("status").equals("shared")) {
													Toast.makeText(getApplication(), "你已经分享过了哟~", 500).show();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
								}
							});
					dialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					dialog.show();
				}
				break;
			default:
				break;
			}
		}
	};

	// 分享微博
	private void sendMessage() {
		// Popup entry point for the Weibo share; all the work happens in sendMultiMessage.
		sendMultiMessage();
	}

	// 第三方应用发送请求消息到微博，唤起微博分享界面。
	private void sendMultiMessage() {
		// The message always carries the text object, and carries the image object only when
		// sharebitmap exists.
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); // 初始化微博的分享消息
		weiboMessage.textObject = getTextObj();
		if (sharebitmap != null) {
			weiboMessage.imageObject = getImageObj();
		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// A millisecond timestamp serves as the transaction id that tags this request.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// Authorization details sent with the request; the scope string lists the permissions
		// asked for.
		AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,"
				+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
				+ "follow_app_official_microblog," + "invitation_write");
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(getApplicationContext());
		// Without a stored token, an empty string is passed.
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		mWeiboShareAPI.sendRequest(ChiyouquanActivity.this, request, authInfo, token, new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException arg0) {

			}

			@Override
			public void onComplete(Bundle bundle) {
				// A completed authorization stores the new token, so later shares reuse it through
				// readAccessToken.
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
				Toast.makeText(getApplicationContext(), "onAuthorizeComplete token = " + newToken.getToken(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		// Joins title, a colon, description and URL, with nothing between description and URL:
		// title T, description D and url U give T:DU.
		TextObject textObject = new TextObject();
		textObject.text = sharetitle + ":" + sharedec + shareurl;
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		if (sharebitmap != null) {
			imageObject.setImageObject(sharebitmap);
		}
		return imageObject;
	}

	/**
	 * 创建多媒体（网页）消息对象。
	 *
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = sharetitle;
		mediaObject.description = sharedec;
		if (sharebitmap != null) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(sharebitmap, 80, 80, true);
			mediaObject.setThumbImage(thumbBmp);
		}
		mediaObject.actionUrl = shareurl;
		mediaObject.defaultText = "Webpage 默认文案";
		return mediaObject;
	}

	/**
	 * Result of a Weibo share, delivered through handleWeiboResponse. Error code 0 shows the
	 * success text, 1 the cancelled text, and 2 the failure text followed by errMsg; other codes
	 * show nothing.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 微信网页分享
	 */
	public void sendWxUrl(int scene) {
		// Sends a webpage message for shareurl, titled and described from the share fields. When a
		// bitmap exists, it is scaled to 80 by 80 pixels and PNG-encoded as the thumbnail.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareurl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = sharetitle;
		msg.description = sharedec;
		if (sharebitmap != null) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(sharebitmap, 80, 80, true);
			msg.thumbData = Bitmap2Bytes(thumbBmp);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		if (scene == WXSceneSession) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		// The request goes through the static MainActivity.api instance.
		MainActivity.api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// Puts the type in front of the current milliseconds, e.g. "webpage" followed by the
		// timestamp digits. Requests made in different milliseconds therefore get distinct ids.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect on the output bytes.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	private Bitmap Bytes2Bimap(byte[] b) {
		// An empty download yields null. BitmapFactory also returns null for bytes it cannot
		// decode, so sharebitmap can become null either way.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	/** QQ空间的回调响应 */
	IUiListener qZoneShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			// Each QZone result shows a toast: cancel, error with its message, or completion with
			// the response text.
			Util.toastMessage(ChiyouquanActivity.this, "onCancel: ");
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(ChiyouquanActivity.this, "onError: " + e.errorMessage, "e");
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(ChiyouquanActivity.this, "onComplete: " + response.toString());
		}
	};
	/** QQ好友分享的回调响应 */
	IUiListener qqShareListener = new IUiListener() {
		// QQ friend-share results. A cancel is silent, while completion and error show a toast.
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(ChiyouquanActivity.this, "onComplete: " + response.toString());
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(ChiyouquanActivity.this, "onError: " + e.errorMessage, "e");
		}
	};

	private void doShareToQQ(final Bundle params) {
		// 在主线程中进行QQ分享
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(ChiyouquanActivity.this, params, qqShareListener);
				}
			}
		});
	}

	/**
	 * QQ空间分享
	 * */
	private void doShareToQzone(final Bundle params) {
		// 在主线程中进行QZone分享
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				// Same main-thread posting and null check as doShareToQQ, using the QZone
				// listener.
				if (null != mTencent) {
					mTencent.shareToQzone(ChiyouquanActivity.this, params, qZoneShareListener);
				}
			}
		});
	}

}
