/*
 * Shows a community feed in a pull-to-refresh list with four tabs, each backed by its own paged
 * JSON endpoint, and offers praise, rating, error reports, detail screens and sharing on every
 * card. The initial load, a tab click and a pull refresh each replace the shared array jingxuanja
 * with page 1 and reset pageno to 2. Scrolling to the bottom at rest appends the next page into
 * that same array. The inner adapter builds every row from jingxuanja, switching on the active tab
 * in which and on each item's catetype, because each tab returns its items in a different JSON
 * shape. A card's share button fills the share fields and opens a pop-up whose targets read those
 * fields, so the fields must be set before a target is tapped.
 */
package com.norronex.View;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.Util;
import com.norronex.tools.ZiTiPopWindow;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.KJSwipeRefreshLayout;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.widget.AdapterView;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import com.norronex.tools.AccessTokenKeeper;
import com.norronex.tools.ThreadManager;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import java.io.ByteArrayOutputStream;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import com.norronex.tools.NoScrollGridView;
import com.norronex.tools.RoundImageView;
import com.loopj.android.http.BinaryHttpResponseHandler;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Community feed screen: four tabbed lists behind a swipe-refresh list, plus share targets (QQ,
 * Qzone, WeChat, Weibo, in-app circle) and a share dialog driven by the share* fields.
 *
 * Feed screen. One list adapter renders every card type from the JSON array jingxuanja, and the
 * layout switches on each item's "catetype" and on the active tab in which.
 */
public class QuanZiActivity extends KJActivity implements SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener, IWeiboHandler.Response {
	/**
	 * Scene codes passed to sendWxUrl. Only zero versus non-zero matters there: 0 sends to a
	 * single chat, and 1 or any other value posts to the timeline.
	 */
	private static final int WXSceneSession = 0;
	private static final int WXSceneTimeline = 1;

	/**
	 * Maps a row position, written as a decimal string such as "7", to the full image URLs built
	 * for that dynamic card in getView. The grid click handler and the share handler both read the
	 * array stored under the same position key, so getView must have bound that row before either
	 * handler can find its pictures.
	 */
	Map<String, String[]> map = new HashMap<String, String[]>();

	private int high;

	/**
	 * Filled through the framework's BindView annotation. onCreate calls setRefreshing on it right
	 * after super.onCreate, so the binding has to be done by the time super.onCreate returns.
	 */
	@BindView(id = R.id.listpull)
	private KJSwipeRefreshLayout mSwipeRefreshLayout;

	private Map<android.R.integer, String[]> picmap = new HashMap<android.R.integer, String[]>();

	/**
	 * The four tab containers. A tab click recolors all four labels, leaving only the tapped one
	 * highlighted, and shows exactly one of the underline images hongxian1 to hongxian4.
	 */
	RelativeLayout jingxuanLayout, tongchengLayout, remenLayout, zuixinLayout;
	TextView jingxuantv, tongchengtv, rementv, zuixintv;
	LinearLayout rlayout, search02;
	ListView listview;
	
	Quanziadapter adapter;
	
	/**
	 * Underline images under the tabs. Each tab click sets one of them to VISIBLE and the other
	 * three to GONE, so at most one underline shows at a time.
	 */
	ImageView hongxian1, hongxian2, hongxian3, hongxian4;

	/**
	 * List endpoints, one per value of which: 1 uses JingxuanURL, 2 RemenURL, 3 ZuixinURL and 4
	 * TongchengURL. Every list call sends page_no and a page_size of 10, and the same-city
	 * endpoint also needs city_id.
	 */
	private String JingxuanURL = "http://api.foodapp.example/index.do?method=LB.Main.Choice";
	private String RemenURL = "http://api.foodapp.example/index.do?method=LB.Main.HotTop";
	private String ZuixinURL = "http://api.foodapp.example/index.do?method=LB.Main.Newest";
	private String TongchengURL = "http://api.foodapp.example/index.do?method=LB.Main.SameCity";
	// 点赞所用
	private String ctdianzanURL = "http://api.foodapp.example/index.do?method=LB.Restaurant.GivePraise";
	/**
	 * Praise endpoints: ctdianzanURL takes restaurant_id, this one takes dishes_id and the dynamic
	 * one takes dynamic_id. The check endpoint takes type (1 restaurant, 2 dish, 3 dynamic) plus
	 * appoint_id and answers with a boolean in info.status that says whether this user already
	 * praised the target.
	 */
	private String cpdianzanURL = "http://api.foodapp.example/index.do?method=LB.Dishes.GivePraise";
	private String dongtaidianzanURL = "http://api.foodapp.example/index.do?method=LB.Dynamic.GivePraise";
	private String checkifdianzanURL = "http://api.foodapp.example/index.do?method=LB.Praise.IfPraised";
	/**
	 * Returns the error-type list for one category under info.errorType. onCreate calls it once
	 * with type 3 and once with type 1 and keeps both lists for the report dialogs.
	 */
	private String getbaocuotypeURL = "http://api.foodapp.example/index.do?method=LB.Error.GetErrorType";
	// 报错所用
	private String tijiaobaocuoURL = "http://api.foodapp.example/index.do?method=LB.Error.ReportError";
	
	/**
	 * Active tab, from 1 to 4, set only by the tab click listeners. The adapter, the paging code
	 * and almost every click handler branch on it, because tab 3 nests an item's data in a
	 * sub-object while the other tabs put the fields on the item itself, with differing key names.
	 */
	private int which = 1;

	int jingxuancount = 1;

	/**
	 * Rating endpoints for comment cards. The good, average and poor buttons call them with the
	 * comment id and a rate of 2, 1 or 0.
	 */
	private String ctpinglundianzanURL = "http://api.foodapp.example/index.do?method=LB.RestaurantComments.GivePraise";
	private String cppinglundianzanURL = "http://api.foodapp.example/index.do?method=LB.DishesComments.GivePraise";

	/**
	 * Location preferences. Only the int stored under shiid is read, as the same-city city_id, and
	 * 170 is used when nothing has been stored.
	 */
	SharedPreferences addrinfosp = null;

	/**
	 * Inflated from quanziheadview in onCreate. Only its child topll is looked up from it.
	 */
	View headView;

	/**
	 * Holds the grid adapter most recently created in getView. Each dynamic card binds its own new
	 * instance to its grid, so this field only tracks the last one built.
	 */
	ImageAdapter imageAdapter;

	int gridwith;

	    /**
	     * Shared image loader singleton. onCreate initializes it with the default configuration,
	     * and every card picture, avatar and grid image is loaded through it.
	     */
	    protected ImageLoader imageLoader=ImageLoader.getInstance();
	    /**
	     * Options applied to every image in the feed. RGB_565 decoding uses two bytes per pixel
	     * instead of the four needed by ARGB_8888, which halves the memory taken by cached bitmaps
	     * at the cost of the alpha channel.
	     */
	    protected DisplayImageOptions options= new DisplayImageOptions.Builder() 
	    .showStubImage(R.drawable.zhengzaijiazai)          //设置图片下载期间显示的图片          
	    .showImageForEmptyUri(R.drawable.ic_empty)  //设置图片Uri为空或是错误的时候显示的图片          
	    .showImageOnFail(R.drawable.jiazaishibai)       //设置图片加载或解码过程中发生错误显示的图片            
	    .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中          
	    .cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中          
	    .bitmapConfig(Bitmap.Config.RGB_565)        //设置图片的解码类型         
	    .build();

	/**
	 * Top of the list view inside its parent, recorded once the window gains focus.
	 */
	private int searchLayoutTop;

	/**
	 * What the share-to-circle request sends as appoint_id. The share button sets it to the
	 * dynamic, restaurant or dish id of the card, and type is set at the same moment to 3, 1 or 2.
	 */
	private int typeid;
	/**
	 * Number of pages, derived from total_results as total / 10 + 1 by every first-page load.
	 * Paging keeps requesting while pageno is at most this value.
	 */
	private int totalpage;
	/**
	 * Next page to request. Page 1 always comes from the initial load, a tab click or a refresh,
	 * and each of those sets this back to 2, so paging starts at page 2.
	 */
	private int pageno = 2;
	/**
	 * Current item count of jingxuanja. Paging uses it as the index where the next page's first
	 * item goes, then sets it to the new length.
	 */
	private int length;

	/**
	 * Current share payload, written by a card's share button right after the pop-up opens and
	 * read by whichever target is tapped. QQ and Qzone use the image URL, while WeChat and Weibo
	 * use sharebitmap.
	 */
	private String imgeurl;
	private String sharetitle;
	private String shareurl;
	private String sharedec;

	/**
	 * Display names of the two error-type lists, index-aligned with suipaibaocuoja and ctbaocuoja,
	 * so the index chosen in a dialog selects the matching id. They stay null until the type
	 * requests in onCreate succeed.
	 */
	private String[] suipaibaocuoStrings, ctbaocuoStrings;

	private String typename;
	/**
	 * Lets the no-more-data toast appear once per tab. Paging sets it to false after the toast,
	 * and each tab click sets it back to true.
	 */
	private boolean iffirst = true;
	
	/**
	 * Share-to-circle endpoint taking type and appoint_id. It answers info.status success for a
	 * new share, or shared when this item has already been shared.
	 */
	private String shareURL = "http://api.foodapp.example/index.do?method=LB.Share.AddShare";
	
	/**
	 * Raw error-type arrays kept so that a dialog choice can be turned back into the type's id for
	 * the report request.
	 */
	private JSONArray ctbaocuoja,suipaibaocuoja;

	/**
	 * Items of the active tab. A first-page load replaces it, and paging grows it in place. The
	 * adapter reads it directly, so getCount always reports its current length.
	 */
	private JSONArray jingxuanja;

	/**
	 * Search bar. A tap opens SearchActivity.
	 */
	private RelativeLayout searchrl;

	// 分享所用
	private int type;

	/**
	 * Screen size in pixels, read in onCreate. width sizes the card images to half its value.
	 */
	private int width, height;

// QQ
	private int densityDpi;

	/**
	 * Share pop-up. A new one is created on every share tap, with itemsOnClick as the listener for
	 * its targets.
	 */
	private ZiTiPopWindow zitiWindow;

	/**
	 * Tencent SDK handle created in onCreate. doShareToQQ and doShareToQzone skip their call while
	 * it is null.
	 */
	private Tencent mTencent;
	
	/**
	 * Picture attached to WeChat and Weibo shares. When it is null, WeChat sends no thumbnail and
	 * Weibo sends text only.
	 */
	private Bitmap sharebitmap;
	/**
	 * Weibo share API. It is created and registered in onCreate, and onNewIntent also uses it to
	 * read share results.
	 */
	private IWeiboShareAPI mWeiboShareAPI;

	/**
	 * Listener for the share pop-up. Each target builds its request only from the share fields set
	 * by the card that opened the pop-up.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.qqsharell:
				// QQ share bundle with title, target link, image URL and summary. doShareToQQ
				// posts the call to the main thread.
				final Bundle params = new Bundle();
				params.putString("title", sharetitle);
				params.putString("targetUrl", shareurl);
				params.putString("imageUrl", imgeurl);
				params.putString("summary", sharedec);
				doShareToQQ(params);
				break;
			case R.id.kongjiansharell:
				// Qzone share uses req_type 1 and passes the image as a one-element list of URLs,
				// unlike the single URL string used for QQ.
				Bundle bundle = new Bundle();
				bundle.putInt("req_type", 1);
				bundle.putString("title", sharetitle);
				bundle.putString("summary", sharedec);
				bundle.putString("targetUrl", shareurl);
				ArrayList<String> imgeList = new ArrayList<String>();
				imgeList.add(imgeurl);
				bundle.putStringArrayList("imageUrl", imgeList);
				doShareToQzone(bundle);
				break;
			// Chat and timeline both go through sendWxUrl and differ only in the scene code.
			case R.id.weixinsharell:
				sendWxUrl(WXSceneSession);
				break;
			case R.id.pengyouquansharell:
				sendWxUrl(WXSceneTimeline);
				break;
			// Weibo goes through sendMessage, which builds a text message and adds an image when
			// sharebitmap is set.
			case R.id.weibosharell:
				sendMessage();
				break;

			// Sharing to the in-app circle needs a logged-in user. Otherwise the tap does nothing
			// at all. When logged in, a confirm dialog sends type and typeid to shareURL.
			case R.id.chiyouquansharell:
				if (MainActivity.islogin) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							QuanZiActivity.this);
					dialog.setTitle("确定分享到吃友圈？");
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface,
										int whichButton) {
									RequestParams params = new RequestParams();
									// type and typeid were set by the share handler of the card
									// whose button opened this pop-up.
									params.put("type", type + "");
									params.put("appoint_id", typeid + "");
									HttpUtil.get(shareURL, params,
											new JsonHttpResponseHandler() {
												@Override
												public void onSuccess(
														JSONObject response) {
													super.onSuccess(response);
													
													try {
														// status success means the item was shared now, and
														// shared means this user shared it before. Any other
														// status shows nothing, and a reply without
														// info.status only prints a stack trace.
														if(response.getJSONObject("info").getString("status").equals("success")){
															Toast.makeText(getApplication(), "分享成功", 500).show();
														}else if(response.getJSONObject("info").getString("status").equals("shared")){
															Toast.makeText(getApplication(), "你已经分享过了哟~", 500).show();
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
											
												}
											});
									
								}
							});
					// Cancel only dismisses the dialog and sends nothing.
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

	
	
	/**
	 * Qzone share callbacks. Each outcome is shown as a toast, and errors include the SDK's
	 * message.
	 */
	IUiListener qZoneShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Util.toastMessage(QuanZiActivity.this,"onCancel: ");
		}
		@Override
		public void onError(UiError e) {
			Util.toastMessage(QuanZiActivity.this,"onError: " + e.errorMessage, "e");
		}
		@Override
		public void onComplete(Object response) {
			Util.toastMessage(QuanZiActivity.this, "onComplete: " + response.toString());
		}
	};
	
	/**
	 * QQ share callbacks. Cancel is silent, while completion and error show toasts.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}
		@Override
		public void onComplete(Object response) {
			Util.toastMessage(QuanZiActivity.this, "onComplete: " + response.toString());
		}
		@Override
		public void onError(UiError e) {
			Util.toastMessage(QuanZiActivity.this, "onError: " + e.errorMessage, "e");
		}
	};
	/**
	 * Sets up the SDKs, screen metrics and views, starts the two error-type requests and the first
	 * page of tab 1, then wires up the item, tab and search clicks. All list requests are
	 * asynchronous, so jingxuanja, totalpage, length and adapter exist only after a success
	 * callback has run.
	 */
	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);	
		// The Weibo API is created and registered first, so a relaunch with saved state can hand
		// the launching intent to handleWeiboResponse a few lines below.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,"YOUR_WEIBO_APP_KEY"); 
		mWeiboShareAPI.registerApp();  // 将应用注册到微博客户端
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		// On a recreated activity, the launching intent may carry a Weibo share result. Passing it
		// to the SDK with this activity as handler leads to onResponse.
		if(savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
			}
		// Screen metrics are read once. Only width, height and densityDpi are kept in fields;
		// width later drives image heights in both adapters.
		DisplayMetrics metric = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metric); 
		width = metric.widthPixels; // 屏幕宽度（像素） 
		height = metric.heightPixels; // 屏幕高度（像素） 
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5） 
		float scaledDensity = metric.scaledDensity; // 字体缩放密度
		densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
		// The spinner stays on until the first list request succeeds or fails.
		mSwipeRefreshLayout.setRefreshing(true);
		// Private preferences file addrinfo, read by the same-city tab for its city id.
		addrinfosp = getSharedPreferences("addrinfo", MODE_PRIVATE);
		// The loader must be initialized before any displayImage call. Rows are only built after a
		// list request returns, which happens after this line has run.
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
		imageLoader.init(configuration);
		// Inflated without a parent. Only its child topll is looked up from it.
		headView = getLayoutInflater().inflate(R.layout.quanziheadview, null);
		listview=(ListView) findViewById(R.id.mainlist);
		rlayout=(LinearLayout) headView.findViewById(R.id.topll);
		jingxuanLayout=(RelativeLayout) findViewById(R.id.jingxuanrl);
		searchrl=(RelativeLayout) findViewById(R.id.searchrl);
		remenLayout=(RelativeLayout) findViewById(R.id.remenrl);
		zuixinLayout=(RelativeLayout) findViewById(R.id.zuixinrl);
		tongchengLayout=(RelativeLayout) findViewById(R.id.tongchengrl);
		jingxuantv=(TextView) findViewById(R.id.jingxuantv);
		rementv=(TextView) findViewById(R.id.rementv);
		zuixintv=(TextView) findViewById(R.id.zuixintv);
		tongchengtv=(TextView) findViewById(R.id.tongchengtv);
		hongxian1=(ImageView) findViewById(R.id.hongxian1);
		hongxian2=(ImageView) findViewById(R.id.hongxian2);
		hongxian3=(ImageView) findViewById(R.id.hongxian3);
		hongxian4=(ImageView) findViewById(R.id.hongxian4);
		search02=(LinearLayout) findViewById(R.id.search02);

		// Over-scroll effects are turned off, and the activity receives scroll events.
		// onScrollStateChanged uses those events to trigger paging.
		listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listview.setOnScrollListener(this);
		// 随拍报错类型
		RequestParams typeparams=new RequestParams();
		// Type 3 fetches the error types shown in the dialogs for dynamic and comment cards. The
		// request further down with type 1 fetches the restaurant error types.
		typeparams.put("type", "3");
		HttpUtil.get(getbaocuotypeURL, typeparams, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);
				arg0.toString();
				try {
					// Builds a name array as long as the type array, so dialog index i maps to
					// item i of suipaibaocuoja. If parsing fails, the fields keep whatever had
					// been assigned before the exception.
					suipaibaocuoja=arg0.getJSONObject("info").getJSONArray("errorType");
					suipaibaocuoStrings=new String[suipaibaocuoja.length()];
					for(int i=0;i<suipaibaocuoja.length();i++) {
						suipaibaocuoStrings[i]=suipaibaocuoja.getJSONObject(i).getString("typeName");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		});
		
		// 餐厅报错类型
		RequestParams typeparams2=new RequestParams();
		typeparams2.put("type", "1");
		HttpUtil.get(getbaocuotypeURL, typeparams2, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);
				arg0.toString();
				try {
					// Same build for restaurant error types. An index chosen in ctbaocuoStrings
					// selects the matching entry of ctbaocuoja.
					ctbaocuoja=arg0.getJSONObject("info").getJSONArray("errorType");
					ctbaocuoStrings=new String[ctbaocuoja.length()];
					for(int i=0;i<ctbaocuoja.length();i++) {
						ctbaocuoStrings[i]=ctbaocuoja.getJSONObject(i).getString("typeName");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		});

		// Row taps open the detail screen for the item's catetype. Tab 3 items keep their ids
		// inside a nested object (dishes, restaurant, dynamic, restComm or dishComm), while tabs
		// 1, 2 and 4 carry the ids on the item itself.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				//1为菜品，2为餐厅，3为dynamic 4为餐厅点评  5为菜品评论
				try {
					// Dish items open CaiPinActivity with dishes_id. Any tab value outside 1 to 4
					// opens nothing.
					if(jingxuanja.getJSONObject(position).getInt("catetype")==1) {
						if(which==3) {
							Intent intent=new Intent(QuanZiActivity.this, CaiPinActivity.class);
							intent.putExtra("dishes_id", jingxuanja.getJSONObject(position).getJSONObject("dishes").getInt("dishes_id"));
							startActivity(intent);
						}else if(which==2||which==4||which==1) {
							Intent intent=new Intent(QuanZiActivity.this, CaiPinActivity.class);
							intent.putExtra("dishes_id", jingxuanja.getJSONObject(position).getInt("dishes_id"));
							startActivity(intent);
						}
					}
					// Restaurant items open CanTingDetail with restaurant_id, read from the nested
					// restaurant object in tab 3.
					if(jingxuanja.getJSONObject(position).getInt("catetype")==2) {
						if(which==3) {
							Intent intent=new Intent(QuanZiActivity.this, CanTingDetail.class);
							intent.putExtra("restaurant_id", jingxuanja.getJSONObject(position).getJSONObject("restaurant").getInt("restaurant_id"));
							startActivity(intent);
						}else if(which==2||which==4||which==1) {
							Intent intent=new Intent(QuanZiActivity.this, CanTingDetail.class);
							intent.putExtra("restaurant_id", jingxuanja.getJSONObject(position).getInt("restaurant_id"));
							startActivity(intent);
						}


					}
					// Dynamic items open SuiPaiDetailActivity with dynamic_id, read from the
					// nested dynamic object in tab 3.
					if(jingxuanja.getJSONObject(position).getInt("catetype")==3) {
						if(which==3) {
							Intent intent=new Intent(QuanZiActivity.this, SuiPaiDetailActivity.class);
							intent.putExtra("dynamic_id", jingxuanja.getJSONObject(position).getJSONObject("dynamic").getInt("dynamic_id"));
							startActivity(intent);
						}else if(which==2||which==4||which==1) {
							Intent intent=new Intent(QuanZiActivity.this, SuiPaiDetailActivity.class);
							intent.putExtra("dynamic_id", jingxuanja.getJSONObject(position).getInt("dynamic_id"));
							startActivity(intent);
						}


					}
					// Restaurant comment ids use a different key per tab: the nested
					// restComm.restComm_id in tab 3, a flat restComm_id in tab 2, and
					// restComment_id in every other tab.
					if(jingxuanja.getJSONObject(position).getInt("catetype")==4) {
						if(which==3) {
							Intent intent=new Intent(QuanZiActivity.this, DianpingDetailActivity.class);
							intent.putExtra("commentid", jingxuanja.getJSONObject(position).getJSONObject("restComm").getInt("restComm_id"));
							startActivity(intent);
						}else if(which==2) {
							Intent intent=new Intent(QuanZiActivity.this, DianpingDetailActivity.class);
							intent.putExtra("commentid", jingxuanja.getJSONObject(position).getInt("restComm_id"));
							startActivity(intent);

						}else {
							Intent intent=new Intent(QuanZiActivity.this, DianpingDetailActivity.class);
							intent.putExtra("commentid", jingxuanja.getJSONObject(position).getInt("restComment_id"));
							startActivity(intent);

						}

					}
					// Dish comments read dishComm.dishComm_id in tab 3, a flat dishComm_id in tab
					// 2 and dishesComment_id in tabs 1 and 4.
					if(jingxuanja.getJSONObject(position).getInt("catetype")==5) {
						if(which==3) {
							Intent intent=new Intent(QuanZiActivity.this, CaiPinDianPingdetailActivity.class);
							intent.putExtra("commentid", jingxuanja.getJSONObject(position).getJSONObject("dishComm").getInt("dishComm_id"));
							startActivity(intent);
						}else if(which==2) {
							Intent intent=new Intent(QuanZiActivity.this, CaiPinDianPingdetailActivity.class);
							intent.putExtra("commentid", jingxuanja.getJSONObject(position).getInt("dishComm_id"));
							startActivity(intent);
						}else if(which==4||which==1) {
							Intent intent=new Intent(QuanZiActivity.this, CaiPinDianPingdetailActivity.class);
							intent.putExtra("commentid", jingxuanja.getJSONObject(position).getInt("dishesComment_id"));
							startActivity(intent);
						}

					}
				} catch (JSONException e) {
					// A missing field or a wrong category aborts the tap without opening anything.
					// Only the stack trace is printed.
					e.printStackTrace();
				}
			}

		});



		// First page of tab 1, 10 items. On success it sets the array, the page count and the item
		// count, then attaches a new adapter. Success and failure both stop the spinner that
		// onCreate turned on.
		RequestParams jingxuanparams=new RequestParams();
		jingxuanparams.put("page_no", "1");
		jingxuanparams.put("page_size", "10");
		HttpUtil.get(JingxuanURL, jingxuanparams, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);
				arg0.toString();
				mSwipeRefreshLayout.setRefreshing(false);
				try {
					
					pageno=2;
					jingxuanja=arg0.getJSONObject("info").getJSONArray("items");
					// Page count from the total. For example, 25 results give 25 / 10 + 1 = 3, so
					// scrolling fetches pages 2 and 3. An exact multiple such as 30 gives 4, and
					// page 4 is requested as well.
					totalpage=arg0.getJSONObject("info").getInt("total_results")/10+1;
					length=jingxuanja.length();
					adapter=new Quanziadapter();
					listview.setAdapter(adapter);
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
		// Tab 1 click: resets paging and the end-of-list toast flag, highlights its own label and
		// underline, turns on the spinner and reloads page 1.
		jingxuanLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// 精选
				iffirst=true;
				pageno=2;
				which=1;
				jingxuantv.setTextColor(getResources().getColor(R.color.huangse2));
				rementv.setTextColor(getResources().getColor(R.color.white));
				zuixintv.setTextColor(getResources().getColor(R.color.white));
				tongchengtv.setTextColor(getResources().getColor(R.color.white));
				
				hongxian1.setVisibility(View.VISIBLE);
				hongxian2.setVisibility(View.GONE);
				hongxian3.setVisibility(View.GONE);
				hongxian4.setVisibility(View.GONE);
				mSwipeRefreshLayout.setRefreshing(true);
				RequestParams jingxuanparams=new RequestParams();
				jingxuanparams.put("page_no", "1");
				jingxuanparams.put("page_size", "10");
				HttpUtil.get(JingxuanURL, jingxuanparams, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);


						arg0.toString();
						
						mSwipeRefreshLayout.setRefreshing(false);
						try {
							jingxuanja=arg0.getJSONObject("info").getJSONArray("items");
							
							totalpage=arg0.getJSONObject("info").getInt("total_results")/10+1;
							length=jingxuanja.length();
							// Reattaches the adapter already held instead of creating a new one.
							// getView reads jingxuanja directly, so the existing adapter shows the
							// new array. This handler, unlike the initial load, does not reset
							// pageno here; it was already reset before the request.
							listview.setAdapter(adapter);
							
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

		});
		// Tab 2 click: same reset and highlight steps as tab 1, then loads page 1 from RemenURL
		// and attaches a fresh adapter.
		remenLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// 热门
				mSwipeRefreshLayout.setRefreshing(true);
				iffirst=true;
				pageno=2;
				which=2;
				jingxuantv.setTextColor(getResources().getColor(R.color.white));
				rementv.setTextColor(getResources().getColor(R.color.huangse2));
				zuixintv.setTextColor(getResources().getColor(R.color.white));
				tongchengtv.setTextColor(getResources().getColor(R.color.white));
				hongxian1.setVisibility(View.GONE);
				hongxian2.setVisibility(View.VISIBLE);
				hongxian3.setVisibility(View.GONE);
				hongxian4.setVisibility(View.GONE);
				RequestParams remenparams=new RequestParams();
				remenparams.put("page_no", "1");
				remenparams.put("page_size", "10");
				HttpUtil.get(RemenURL, remenparams, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						arg0.toString();
						// The spinner is stopped before parsing, so a malformed reply still ends
						// the refresh indicator while the old list stays attached.
						mSwipeRefreshLayout.setRefreshing(false);
						try {
							jingxuanja=arg0.getJSONObject("info").getJSONArray("items");
							totalpage=arg0.getJSONObject("info").getInt("total_results")/10+1;
							length=jingxuanja.length();
							adapter= new Quanziadapter();
							listview.setAdapter(adapter);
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

		});
		// Tab 3's listener is on the label zuixintv itself, not on its surrounding layout, so only
		// taps on the text switch to this tab.
		zuixintv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// 最新
				iffirst=true;
				pageno=2;
				mSwipeRefreshLayout.setRefreshing(true);
				which=3;
				jingxuantv.setTextColor(getResources().getColor(R.color.white));
				rementv.setTextColor(getResources().getColor(R.color.white));
				zuixintv.setTextColor(getResources().getColor(R.color.huangse2));
				tongchengtv.setTextColor(getResources().getColor(R.color.white));
				hongxian1.setVisibility(View.GONE);
				hongxian2.setVisibility(View.GONE);
				hongxian3.setVisibility(View.VISIBLE);
				hongxian4.setVisibility(View.GONE);
				RequestParams zuixinparams=new RequestParams();
				zuixinparams.put("page_no", "1");
				zuixinparams.put("page_size", "10");
				HttpUtil.get(ZuixinURL, zuixinparams, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						arg0.toString();
						mSwipeRefreshLayout.setRefreshing(false);
						try {
							jingxuanja=arg0.getJSONObject("info").getJSONArray("items");
							totalpage=arg0.getJSONObject("info").getInt("total_results")/10+1;
							length=jingxuanja.length();
							// A new adapter resets the list to its top, because setAdapter rebinds
							// every row from position 0.
							adapter= new Quanziadapter();
							listview.setAdapter(adapter);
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

		});
		// Tab 4 click: same steps as the other tabs, plus the stored city id so the results belong
		// to that city.
		tongchengLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// 同城
				iffirst=true;
				mSwipeRefreshLayout.setRefreshing(true);
				pageno=2;
				which=4;
				jingxuantv.setTextColor(getResources().getColor(R.color.white));
				rementv.setTextColor(getResources().getColor(R.color.white));
				zuixintv.setTextColor(getResources().getColor(R.color.white));
				tongchengtv.setTextColor(getResources().getColor(R.color.huangse2));
				hongxian1.setVisibility(View.GONE);
				hongxian2.setVisibility(View.GONE);
				hongxian3.setVisibility(View.GONE);
				hongxian4.setVisibility(View.VISIBLE);
				RequestParams tongchengparams=new RequestParams();
				// The city id goes through a StringBuilder, but the result equals String.valueOf
				// of the stored int, or "170" when no id is stored.
				tongchengparams.put("city_id", new StringBuilder(String.valueOf(addrinfosp.getInt("shiid", 170))).toString());
				tongchengparams.put("page_no", "1");
				tongchengparams.put("page_size", "10");
				HttpUtil.get(TongchengURL, tongchengparams, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						arg0.toString();
						mSwipeRefreshLayout.setRefreshing(false);
						try {
							jingxuanja=arg0.getJSONObject("info").getJSONArray("items");
							totalpage=arg0.getJSONObject("info").getInt("total_results")/10+1;
							length=jingxuanja.length();
							adapter= new Quanziadapter();
							listview.setAdapter(adapter);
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

		});
		// Opens the search screen. The feed state is left unchanged.
		searchrl.setOnClickListener(new View.OnClickListener(){


			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(QuanZiActivity.this,SearchActivity.class);
				startActivity(intent);
			}

		});		
	}
	 
	 /**
	  * Records the list's top once the window has focus. By then layout has run, so getTop returns
	  * the real position instead of 0.
	  */
	 @Override
	 public void onWindowFocusChanged(boolean hasFocus) {
	        super.onWindowFocusChanged(hasFocus);
	        // 窗口获得焦点时列表已完成布局，记录其顶部位置
	        if (hasFocus) {
	            searchLayoutTop = listview.getTop();
	        }
	    }
	 
	    // 获得滚动y值
	    public int getScrollY() {
	        int scrollY = 0;
	        View c = listview.getChildAt(0);
	        if (c == null) {
	            return 0;
	        }
	        int firstVisiblePosition = listview.getFirstVisiblePosition();
	        int top = c.getTop();
	        // Estimates the scroll offset from the first visible row and assumes every row has
	        // that row's height. For example, first visible position 3, row height 200 and top -50
	        // give 50 + 3 × 200 = 650. An empty list returns 0 early.
	        scrollY = -top + firstVisiblePosition * c.getHeight();
	        return scrollY;
	    }
	    
	 /**
	  * Framework setup hook. It registers this activity as the pull-refresh listener and sets the
	  * four spinner colors.
	  */
	 @Override
	 public void initWidget()
	    {
	        super.initWidget();
	        
	        mSwipeRefreshLayout.setOnRefreshListener(this);


			// 设置下拉刷新进度条的颜色主题
			mSwipeRefreshLayout.setColorSchemeResources(
					R.color.swiperefresh_color1, R.color.swiperefresh_color2,
					R.color.swiperefresh_color3, R.color.swiperefresh_color4);
			
	    };
	    /**
	     * Pull to refresh: locks the pull gesture, starts a page-1 request for the current tab
	     * through refurbish, and then unlocks pulling again.
	     */
	    @Override
		public void onRefresh() {
			// 先从网络下载数据，再刷新列表
			setSwipeRefreshLoadingState();
			// refurbish only starts an asynchronous request, so the loaded state below is set
			// before the data arrives. The spinner stops once the request succeeds or fails.
			refurbish();
			
			setSwipeRefreshLoadedState();
		}

		/**
		 * 设置为正在刷新状态
		 */
		private void setSwipeRefreshLoadingState()
		{
		        // Guarded because the layout is injected. While it is null, the refresh state is
		        // simply left unchanged.
		        if(null!=mSwipeRefreshLayout)
		        {
		            mSwipeRefreshLayout.setRefreshing(true);

		            // 防止多次重复刷新
		            mSwipeRefreshLayout.setEnabled(false);
		        }
		    }

		/**
		 * Only re-enables pulling. The spinner itself is stopped by the request callbacks in
		 * refurbish.
		 */
		private void setSwipeRefreshLoadedState()
		    {
		        if(null!=mSwipeRefreshLayout)
		        {
		            mSwipeRefreshLayout.setEnabled(true);
		        }
		    }

		/**
		 * 允许下拉刷新
		 */
		private void setListCanPull()
	    {
	            // Same effect as the enabling step of setSwipeRefreshLoadedState, but without the
	            // null check.
	            mSwipeRefreshLayout.setEnabled(true);
	    }
		/**
		 * Called by the framework to set the content view. The bound layout and the findViewById
		 * calls in onCreate all rely on views from this layout.
		 */
		@Override
		public void setRootView() {
			setContentView(R.layout.quanzi);
		
		}
		/**
		 * Reloads page 1 of the active tab, choosing the endpoint by which. The same-city tab also
		 * sends city_id. On success it resets pageno to 2, recomputes totalpage and length, and
		 * attaches a new adapter over the fresh array.
		 */
		private void refurbish() {
			RequestParams zuixinparams = new RequestParams();
			zuixinparams.put("page_no", "1");
			zuixinparams.put("page_size", "10");

			String shuaxinURL ="";
			switch (which){
			case 1:
				shuaxinURL=JingxuanURL;
				break;
			case 2:
				shuaxinURL=RemenURL;
				break;
			case 3:
				shuaxinURL=ZuixinURL;
				break;
			case 4:
				shuaxinURL=TongchengURL;
				zuixinparams.put("city_id", addrinfosp.getInt("shiid", 170)+"");
				break;
			}
			
			// Success and failure both call setRefreshing(false). That matters because onRefresh
			// returns right after starting this request, while the spinner is still on.
			HttpUtil.get(shuaxinURL, zuixinparams, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) 
				{
					super.onSuccess(response);
					response.toString();
					mSwipeRefreshLayout.setRefreshing(false);
					try {
							pageno=2;
							jingxuanja = response.getJSONObject("info").getJSONArray("items");
							totalpage = response.getJSONObject("info").getInt("total_results")/10+1;
							length = jingxuanja.length();
							adapter = new Quanziadapter();
							listview.setAdapter(adapter);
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
		 * Paging trigger. It runs only when scrolling comes to rest with the last row visible. It
		 * then requests page pageno of the active tab, or shows the end toast once pageno has
		 * passed totalpage.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				 //判断滚动到底部
                if(view.getLastVisiblePosition() == (view.getCount() - 1)){
                	// With totalpage 3, pages 2 and 3 are requested. After page 3 has been
                	// appended, pageno becomes 4 and the iffirst branch runs instead.
                	if(pageno<=totalpage)
                	{
	                	if (which ==1)
	        			{
								// The page number is captured for the reply, because pageno may
								// change before the reply arrives.
								final int requestedPage = pageno;
								RequestParams jingxuanparams = new RequestParams();
								// The page number goes up only once its page has been appended,
								// so a failed request asks for the same page again.
								jingxuanparams.put("page_no", requestedPage+"");
								jingxuanparams.put("page_size", "10");
								HttpUtil.get(JingxuanURL, jingxuanparams, new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject response) 
									{
										// A reply is used only if pageno still equals the page it
										// asked for. If the user stops at the bottom twice before
										// page 2 arrives, two page-2 requests fly; the first reply
										// appends and raises pageno to 3, and the second is then
										// dropped instead of adding the same items again.
										if (requestedPage != pageno) {
											return;
										}
										try {
											JSONArray ja1=response.getJSONObject("info").getJSONArray("items");
											for(int i=0;i<ja1.length();i++)
											{
												// Appends at indices length, length + 1 and so on,
												// so the new page follows the current items. With 10
												// items and a 10-item page, the new items land at 10
												// to 19, and length then becomes 20.
												jingxuanja.put(length+i,ja1.getJSONObject(i));
											}
											jingxuanja.toString();
											length = jingxuanja.length();
											pageno++;
											// notifyDataSetChanged adds the new rows without
											// reattaching the adapter, so the list keeps its
											// scroll position.
											adapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									}
								});
	        			}
	                	else if(which ==2)
	        			{
							// Tab 2 pages work the same way against RemenURL. Only a successful
							// reply advances pageno, so a failed request asks for the same page at
							// the next stop.
							final int requestedPage = pageno;
							RequestParams jingxuanparams = new RequestParams();
							jingxuanparams.put("page_no", requestedPage+"");
							jingxuanparams.put("page_size", "10");
							HttpUtil.get(RemenURL, jingxuanparams, new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) 
								{
									if (requestedPage != pageno) {
										return;
									}
									try {
										JSONArray ja1=response.getJSONObject("info").getJSONArray("items");
										for(int i=0;i<ja1.length();i++)
										{
											jingxuanja.put(length+i,ja1.getJSONObject(i));
										}
										length = jingxuanja.length();
										pageno++;
										adapter.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								}
							});

	        			  		
	        			}
	        			else if(which ==3)
	        			{
							// Tab 3 pages come from ZuixinURL, with the same stale-reply check and
							// the same append logic.
							final int requestedPage = pageno;
							RequestParams jingxuanparams = new RequestParams();
							jingxuanparams.put("page_no", requestedPage+"");
							jingxuanparams.put("page_size", "10");
							HttpUtil.get(ZuixinURL, jingxuanparams, new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) 
								{
									if (requestedPage != pageno) {
										return;
									}
									try {
										JSONArray ja1=response.getJSONObject("info").getJSONArray("items");
										for(int i=0;i<ja1.length();i++)
										{
											jingxuanja.put(length+i,ja1.getJSONObject(i));
										}
										length = jingxuanja.length();
										pageno++;
										adapter.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								}
							});
	        			}
	        			else if(which ==4)
	        			{
							final int requestedPage = pageno;
							RequestParams jingxuanparams = new RequestParams();
							// Tab 4 pages must carry the same city_id as the first page, so all
							// appended items belong to one result set.
							jingxuanparams.put("city_id", addrinfosp.getInt("shiid", 170)+"");
							jingxuanparams.put("page_no", requestedPage+"");
							jingxuanparams.put("page_size", "10");
							HttpUtil.get(TongchengURL, jingxuanparams, new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) 
								{
									if (requestedPage != pageno) {
										return;
									}
									try {
										JSONArray ja1=response.getJSONObject("info").getJSONArray("items");
										for(int i=0;i<ja1.length();i++)
										{
											jingxuanja.put(length+i,ja1.getJSONObject(i));
										}
										length = jingxuanja.length();
										pageno++;
										adapter.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								}
							});
	        			}
                	}
                	else if(iffirst)
                	{
		                    Toast.makeText(getApplication(),
		                            "\u5df2\u7ecf\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86~", 500).show();
	                    // Reached only after pageno has passed totalpage. After one toast, iffirst
	                    // turns false, so later stops at the bottom stay silent until a tab click
	                    // sets it to true again.
	                    iffirst=false;

                	}
                }
				break;
			}
			
		}
		
		/**
		 * Empty. Paging reacts only to scroll state changes, not to every scroll step.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		/**
		 * Weibo entry point from the share pop-up. It delegates to sendMultiMessage.
		 */
		private void sendMessage() {
	       sendMultiMessage();
	}
	
	
	    /**
	     * Weibo text is the title, a colon, then the description and the link with no separator
	     * between them. For example, title A, description B and link C give A:BC.
	     */
	    private TextObject getTextObj() {
	        TextObject textObject = new TextObject();
	        textObject.text=sharetitle+":"+
                    sharedec+			
                    shareurl;
	        return textObject;
	    }
	
	    // Don't use a very large picture which one can't see the picture in weibo client when the picture is small.
	    private ImageObject getImageObj() {
	        ImageObject imageObject = new ImageObject();
	        // Without a bitmap this returns an empty image object, but sendMultiMessage only calls
	        // it when sharebitmap is non-null.
	        if(null != sharebitmap)
	        	imageObject.setImageObject(sharebitmap);
	        return imageObject;
	    }
	
	    /**
	     * Builds a webpage object with a unique identify value, the share title and description,
	     * an 80 by 80 thumbnail when a bitmap exists, and the share link as action URL.
	     * sendMultiMessage does not attach it to the message.
	     */
	    private WebpageObject getWebpageObj() {
	        WebpageObject mediaObject = new WebpageObject();
	        mediaObject.identify = Utility.generateGUID();
	        mediaObject.title = sharetitle;
	        mediaObject.description = sharedec;
	
	        if(null != sharebitmap)
	        	{Bitmap thumb = Bitmap.createScaledBitmap(sharebitmap, 80, 80, true);
	        	mediaObject.setThumbImage(thumb);}
	
	        mediaObject.actionUrl = shareurl;
	        mediaObject.defaultText = "Webpage \u9ed8\u8ba4\u6587\u6848";
	        return mediaObject;
	    }
	
	    /**
	     * 发送一个多媒体消息。
	     *
	     * multimessage，选择此消息将使用sdk的图文消息模式，
	     * 即可以图文混排，同时包含文字、图片、视频的消息体将会以该字段发送。
	     */
	    private void sendMultiMessage() 
	    {
	        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
	        
	        weiboMessage.textObject = getTextObj();
	
	        // The image part is added only when a bitmap exists, so a share without a picture
	        // sends the text alone.
	        if(null != sharebitmap)
	        {
	            weiboMessage.imageObject = getImageObj();
	        }
	        
	        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	        // The transaction is the current time in milliseconds, so each request gets its own
	        // id.
	        request.transaction = String.valueOf(System.currentTimeMillis());
	        request.multiMessage = weiboMessage;
	        // Authorization details sent with the request: app key, redirect page and the
	        // requested permission scopes, given as one comma-separated string.
	        AuthInfo authInfo = new AuthInfo(QuanZiActivity.this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
		        "email,direct_messages_read,direct_messages_write," +
		"friendships_groups_read,friendships_groups_write,statuses_to_me_read," +"follow_app_official_microblog," + "invitation_write");
	        // A stored token is read first. Without one, an empty token string is passed to the
	        // SDK.
	        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
	        String token = "";
	        if (accessToken != null) {
	            token = accessToken.getToken();
	        }
	        // Exceptions and cancellation are ignored. Only a completed authorization is acted on.
	        mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
	
	            @Override
	            public void onWeiboException( WeiboException arg0 ) {
	            }
	
	            @Override
	            public void onComplete( Bundle bundle ) {
	                // After authorization, the returned token is parsed, stored for later shares
	                // and shown in a toast.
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
		 * Maps the Weibo share result code to a toast: success, cancel, or failure with the SDK's
		 * message. Other codes show nothing.
		 */
		@Override
		public void onResponse(BaseResponse baseResp) {
			switch (baseResp.errCode) {
			case WBConstants.ErrorCode.ERR_OK:
				Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
				break;
			case WBConstants.ErrorCode.ERR_CANCEL:
				Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
				break;
			case WBConstants.ErrorCode.ERR_FAIL:
				Toast.makeText(this, 
						getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
						Toast.LENGTH_LONG).show();
				break;
			}
			
		}
		/**
		 * Weibo returns to this activity with a new intent. Passing it to the SDK leads to
		 * onResponse with the share result.
		 */
		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			mWeiboShareAPI.handleWeiboResponse(intent, this);
		}
		
		 /**
	     * 分享网页到微信
	     * @param scene  0 发送给好友，其他值 分享到朋友圈
	     */
		public void sendWxUrl(int scene)
		{
		    // Builds a WeChat webpage message from the share fields and sends it through
		    // MainActivity.api. That API object must already be set up by MainActivity for the
		    // call to work.
		    WXWebpageObject webpage = new WXWebpageObject();
		    webpage.webpageUrl = shareurl;
		    WXMediaMessage msg = new WXMediaMessage(webpage);
		    //设置title
		    msg.title = sharetitle;
		    //设置概要
		    msg.description = sharedec;
		    // The thumbnail is sharebitmap scaled to 80 by 80 and PNG encoded. Without a bitmap,
		    // the message goes without thumbData.
		    if(null != sharebitmap)
            {	
	        	Bitmap thumb = Bitmap.createScaledBitmap(sharebitmap, 80, 80, true);
	            msg.thumbData = Bitmap2Bytes(thumb);	            
            }
		    SendMessageToWX.Req req = new SendMessageToWX.Req();
		    req.transaction = buildTransaction("webpage");
		    req.message = msg;
		    // Only zero selects the chat scene. WXSceneTimeline (1) and any other value post to
		    // the timeline.
		    if(scene==0)
		    {
		    	req.scene =SendMessageToWX.Req.WXSceneSession;
		    }else{
		    	req.scene =SendMessageToWX.Req.WXSceneTimeline;
		    }
		    
		    MainActivity.api.sendReq(req);
		}
		
		/**
		 * Transaction id: the type followed by the current millisecond time, for example webpage
		 * followed by the millis. A null type gives the time alone.
		 */
		private String buildTransaction(final String type) {
		    return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		}
		 //将bitmap转换成byte数组 
	    public byte[] Bitmap2Bytes(Bitmap bm)
	        {
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            // PNG is lossless, so the quality argument of 100 does not change the output. The
	            // whole bitmap is written to an in-memory byte array.
	            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
	            return baos.toByteArray();
	        }
	    private Bitmap Bytes2Bimap(byte[] b) {
			 // An empty array gives null. Otherwise BitmapFactory decodes the bytes, and it also
			 // returns null when they are not a decodable image.
			 if (b.length != 0) {
			    return BitmapFactory.decodeByteArray(b, 0, b.length);
			 } else {
			  return null;
			 }
			}
	    /**
	     * QQ分享消息请求
	     */
	    private void doShareToQQ(final Bundle params) {
	        // QQ分享要在主线程做
	        ThreadManager.getMainHandler().post(new Runnable() {
				
				@Override
				public void run() {
					// Skipped without any message when the Tencent instance was not created. The
					// result arrives through qqShareListener.
					if (null != mTencent) {
			                mTencent.shareToQQ(QuanZiActivity.this, params, qqShareListener);
			        }
					
				}
			});
	       
	    }
	    
	    
	    /**
	     * Qzone分享消息请求
	     */
	    private void doShareToQzone(final Bundle params) {
	        // QZone分享要在主线程做
	        ThreadManager.getMainHandler().post(new Runnable() {
				
				@Override
				public void run() {
					// Same null guard for Qzone. Results go to qZoneShareListener.
					if (null != mTencent) {
			                mTencent.shareToQzone(QuanZiActivity.this, params, qZoneShareListener);
			        }
					
				}
			});
	    }
	    	/**
	    	 * Grid adapter for one card's pictures: one image view per URL, each loaded through
	    	 * the shared loader with center cropping. A single picture gets a height of half the
	    	 * screen width; with several pictures the item layout decides the height.
	    	 */
	    	public class ImageAdapter extends BaseAdapter
    	{
    		String[] picString;
    		public  ImageAdapter(String[] picString) {
				this.picString=picString;
			}
    		public  ImageAdapter() {
			}

    		@Override
    		public int getCount() 
    		{
    			// Requires the constructor that takes an array, because the no-argument
    			// constructor leaves picString unset and this count reads it.
    			return picString.length;
    		}

    		@Override
    		public Object getItem(int position) 
    		{
    			// Items are not exposed. Grid clicks use the clicked position together with the
    			// URL array kept in map.
    			return null;
    		}

    		@Override
    		public long getItemId(int position) 
    		{
    			return position;
    		}

    		@Override
    		public View getView(int position, View convertView, ViewGroup parent) {
    			// The screen size is read again on each call. Only the width is used, and only for
    			// single-picture grids.
    			WindowManager windowManager = getWindowManager();
    			Display display = windowManager.getDefaultDisplay();
    			int screenWidth = display.getWidth();
    			int screenHeight = display.getHeight();
    			ImageView imageView;
    			if (convertView == null)
    			{
    				// Inflated with the grid as parent but not attached to it, so the view gets
    				// layout params that can be resized below.
    				imageView = (ImageView) getLayoutInflater().inflate(R.layout.gridview_item, parent, false);
    			} else
    			{
    				imageView = (ImageView) convertView;
    			}
    			// For a single picture, the height is set to half the screen width, for example
    			// 540 pixels on a 1080-pixel-wide screen.
    			if(picString.length==1){
    				int width = (int) (screenWidth *0.5);
    				imageView.getLayoutParams().height=width;
    			}
    			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    			imageLoader.displayImage(picString[position],imageView,options);
    			return imageView;
    		}

    	}

	/**
	 * List adapter for the feed. getCount and getItem read jingxuanja directly. getView fills one
	 * shared row layout by hiding the parts a category does not use and reading fields in the
	 * shape the active tab returns, then fires praise-state requests and attaches click handlers
	 * that capture this row's position and holder.
	 */
	class Quanziadapter extends BaseAdapter {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each new row inflates quanzilistitem once. The holder keeps its child views in the
			// view's tag, so recycled rows skip the lookups.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.quanzilistitem, null);
				holder.dingbuxian = (ImageView) convertView
						.findViewById(R.id.dingbuxian);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.comment = (TextView) convertView
						.findViewById(R.id.comment);
				holder.xihuannum = (TextView) convertView
						.findViewById(R.id.xihuannum);
				holder.dianpingnum = (TextView) convertView
						.findViewById(R.id.dianpingnum);
				holder.xiaonum = (TextView) convertView
						.findViewById(R.id.xiaonum);
				holder.pingnum = (TextView) convertView
						.findViewById(R.id.pingnum);
				holder.kunum = (TextView) convertView.findViewById(R.id.kunum);
				holder.pinglunnum = (TextView) convertView
						.findViewById(R.id.pinglunnum);
				holder.locate = (TextView) convertView.findViewById(R.id.dizhi);
				holder.dizhiLayout = (LinearLayout) convertView
						.findViewById(R.id.dizhill);
				holder.sharell = (LinearLayout) convertView
						.findViewById(R.id.fenxiangll);
				holder.caipinimg = (ImageView) convertView
						.findViewById(R.id.cpimg);
				holder.ctname = (TextView) convertView.findViewById(R.id.ctname);
				holder.gd = (NoScrollGridView) convertView
						.findViewById(R.id.imggv);
				holder.pinglunlayout = (RelativeLayout) convertView
						.findViewById(R.id.pinglunlayout);
				holder.feipinglunLayou = (LinearLayout) convertView
						.findViewById(R.id.feipinglunlayout);
				holder.ctLayout = (LinearLayout) convertView
						.findViewById(R.id.ctlayout);
				holder.fabuctname = (TextView) convertView
						.findViewById(R.id.fabuctname);
				holder.fabuctimg = (ImageView) convertView
						.findViewById(R.id.fabuctimg);
				holder.fabuctjiage = (TextView) convertView
						.findViewById(R.id.fabuctprice);
				holder.fabuctdizhi = (TextView) convertView
						.findViewById(R.id.fabuctdizhi);
				holder.fabuctrl = (RelativeLayout) convertView
						.findViewById(R.id.fabuctrl);
				holder.fabuct = (TextView) convertView.findViewById(R.id.fabuct);
				holder.userheadimg = (RoundImageView) convertView
						.findViewById(R.id.jingxuanheadview);
				holder.comment2 = (TextView) convertView
						.findViewById(R.id.comment2);
				holder.xiaoimg = (ImageView) convertView
						.findViewById(R.id.xiaoimg);
				holder.pingimg = (ImageView) convertView
						.findViewById(R.id.pingimg);
				holder.kuimg = (ImageView) convertView.findViewById(R.id.kuimg);
				holder.zanimg = (ImageView) convertView
						.findViewById(R.id.xihuanimg);
				holder.vimg = (ImageView) convertView.findViewById(R.id.vhuang);
				holder.xiaoll = (LinearLayout) convertView
						.findViewById(R.id.xiaoll);
				holder.pingll = (LinearLayout) convertView
						.findViewById(R.id.pingll);
				holder.kull = (LinearLayout) convertView.findViewById(R.id.kull);
				holder.xihuanll = (LinearLayout) convertView
						.findViewById(R.id.xihuanll);
				holder.pinglunll = (LinearLayout) convertView
						.findViewById(R.id.pinglunll);
				holder.baocuoll = (LinearLayout) convertView
						.findViewById(R.id.baocuoll);
				holder.vpinglunhuang = (ImageView) convertView
						.findViewById(R.id.vpinglunhuang);
				holder.moreimg = (ImageView) convertView
						.findViewById(R.id.gengduoimg);

				// The holder is stored on the row view, so the recycled branch below can get it
				// back with getTag.
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Rate icons and the praise tag are reset on every bind because rows are recycled.
			holder.xiaoimg.setImageResource(R.drawable.xiaohui);
			holder.pingimg.setImageResource(R.drawable.pinghui);
			holder.kuimg.setImageResource(R.drawable.kuhui);
			holder.zanimg.setTag(position);
				// Rating icons: rate 2 lights the good icon, 1 the average icon and 0 the poor
				// icon. Only comment categories 4 and 5 are handled here.
				try {
					// 餐厅评论
					if (jingxuanja.getJSONObject(position).getInt("catetype") == 4) {
						// 我的评论
						if (which == 3) {
							// Tab 3 keeps the rate inside restComm. The presence test is a
							// substring search of that object's JSON text, not a key lookup, so a
							// rate is read only when the text contains "rate" somewhere.
							if (jingxuanja.getJSONObject(position)
									.getJSONObject("restComm").toString()
									.contains("rate")) {
								// 好评
								if (jingxuanja.getJSONObject(position)
										.getJSONObject("restComm")
										.getInt("rate") == 2) {
									holder.xiaoimg
											.setImageResource(R.drawable.xiaohong);
								}
								// 中评
								if (jingxuanja.getJSONObject(position)
										.getJSONObject("restComm")
										.getInt("rate") == 1) {
									holder.pingimg
											.setImageResource(R.drawable.pinghuang);
								}
								// 差评
								if (jingxuanja.getJSONObject(position)
										.getJSONObject("restComm")
										.getInt("rate") == 0) {
									holder.kuimg
											.setImageResource(R.drawable.kuhei);
								}
							}

						}
						// 推荐 和大家的
						else if (which == 4 || which == 1) {
							// Tabs 1 and 4 keep the rate on the item itself and use the same
							// substring test on the whole item.
							if (jingxuanja.getJSONObject(position).toString()
									.contains("rate")) {
								// 好评
								if (jingxuanja.getJSONObject(position).getInt(
										"rate") == 2) {
									holder.xiaoimg
											.setImageResource(R.drawable.xiaohong);
								}
								// 中评
								if (jingxuanja.getJSONObject(position).getInt(
										"rate") == 1) {
									holder.pingimg
											.setImageResource(R.drawable.pinghuang);
								}
								// 差评
								if (jingxuanja.getJSONObject(position).getInt(
										"rate") == 0) {
									holder.kuimg
											.setImageResource(R.drawable.kuhei);
								}
							}
						}
						// 我关注的
						else if (which == 2) {
							// Tab 2 also keeps the rate on the item. Its handling matches tabs 1
							// and 4.
							if (jingxuanja.getJSONObject(position).toString()
									.contains("rate")) {
								// 好评
								if (jingxuanja.getJSONObject(position).getInt(
										"rate") == 2) {
									holder.xiaoimg
											.setImageResource(R.drawable.xiaohong);
								}
								// 中评
								if (jingxuanja.getJSONObject(position).getInt(
										"rate") == 1) {
									holder.pingimg
											.setImageResource(R.drawable.pinghuang);
								}
								// 差评
								if (jingxuanja.getJSONObject(position).getInt(
										"rate") == 0) {
									holder.kuimg
											.setImageResource(R.drawable.kuhei);
								}
							}
						}
					}
					// 菜品评论
					if (jingxuanja.getJSONObject(position).getInt("catetype") == 5) {
						// 我的评论
						if (which == 3) {
							// Dish comments follow the same rules. In tab 3 the nested object is
							// named dishComm.
							if (jingxuanja.getJSONObject(position)
									.getJSONObject("dishComm").toString()
									.contains("rate")) {
								// 好评
								if (jingxuanja.getJSONObject(position)
										.getJSONObject("dishComm")
										.getInt("rate") == 2) {
									holder.xiaoimg
											.setImageResource(R.drawable.xiaohong);
								}
								// 中评
								if (jingxuanja.getJSONObject(position)
										.getJSONObject("dishComm")
										.getInt("rate") == 1) {
									holder.pingimg
											.setImageResource(R.drawable.pinghuang);
								}
								// 差评
								if (jingxuanja.getJSONObject(position)
										.getJSONObject("dishComm")
										.getInt("rate") == 0) {
									holder.kuimg
											.setImageResource(R.drawable.kuhei);
								}
							}
						}
						// 推荐 和大家的
						else if (which == 4 || which == 1) {
							if (jingxuanja.getJSONObject(position).toString()
									.contains("rate")) {
								// 好评
								if (jingxuanja.getJSONObject(position).getInt(
										"rate") == 2) {
									holder.xiaoimg
											.setImageResource(R.drawable.xiaohong);
								}
								// 中评
								if (jingxuanja.getJSONObject(position).getInt(
										"rate") == 1) {
									holder.pingimg
											.setImageResource(R.drawable.pinghuang);
								}
								// 差评
								if (jingxuanja.getJSONObject(position).getInt(
										"rate") == 0) {
									holder.kuimg
											.setImageResource(R.drawable.kuhei);
								}
							}
						}
						// 我关注的
						else if (which == 2) {
							if (jingxuanja.getJSONObject(position).toString()
									.contains("rate")) {
								// 好评
								if (jingxuanja.getJSONObject(position).getInt(
										"rate") == 2) {
									holder.xiaoimg
											.setImageResource(R.drawable.xiaohong);
								}
								// 中评
								if (jingxuanja.getJSONObject(position).getInt(
										"rate") == 1) {
									holder.pingimg
											.setImageResource(R.drawable.pinghuang);
								}
								// 差评
								if (jingxuanja.getJSONObject(position).getInt(
										"rate") == 0) {
									holder.kuimg
											.setImageResource(R.drawable.kuhei);
								}
							}
						}
					}
				} catch (JSONException e2) {

					e2.printStackTrace();
				}

			// Card image height is half the screen width in pixels, for example 540 on a
			// 1080-pixel screen. It is set on every bind, whichever category the row shows.
			holder.caipinimg.getLayoutParams().height = (int) (0.5 * width);

			// The top divider shows only on the first row. Recycled rows hide it again.
			if (position == 0) {
				holder.dingbuxian.setVisibility(View.VISIBLE);
			} else {
				holder.dingbuxian.setVisibility(View.GONE);
			}

			// Reset first, so a recycled row does not keep a badge from another item. The branches
			// below turn it back on where it applies.
			holder.vpinglunhuang.setVisibility(View.GONE);
			// 我的评论，我关注的评论
			if (which == 3 || which == 2) {
				// Tabs 2 and 3 keep the poster in a nested userdata object, so name, badge and
				// time are filled here for every category. Tabs 1 and 4 fill them inside each
				// category branch instead.
				try {
					holder.name.setText(jingxuanja.getJSONObject(position)
							.getJSONObject("userdata").getString("nick"));
					// vimg说明是V2还是V3，V1表示非V
					if (jingxuanja.getJSONObject(position)
							.getJSONObject("userdata").getInt("vtype") != 1) {
						// For tabs 2 and 3, the yellow comment badge joins the main badge only on
						// comment cards, catetype 4 or 5.
						holder.vimg.setVisibility(View.VISIBLE);
						// 评论类才显示黄色V
						if (jingxuanja.getJSONObject(position).getInt(
								"catetype") == 4
								|| jingxuanja.getJSONObject(position).getInt(
										"catetype") == 5) {
							holder.vpinglunhuang.setVisibility(View.VISIBLE);
						}
					} else {
						holder.vimg.setVisibility(View.GONE);
						holder.vpinglunhuang.setVisibility(View.GONE);
					}
					// createDate must match year-month-day with 24-hour time. A string in another
					// form throws ParseException, and the time text then keeps whatever the
					// recycled row showed before.
					SimpleDateFormat tempDate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String datetime = tempDate.format(new java.util.Date())
							.toString();
					try {
						Date newstime = tempDate.parse(jingxuanja
								.getJSONObject(position)
								.getString("createDate"));
						Date nowtime = new Date(System.currentTimeMillis());
						GregorianCalendar cal1 = new GregorianCalendar();
						GregorianCalendar cal2 = new GregorianCalendar();
						cal1.setTime(newstime);
						cal2.setTime(nowtime);
						// Seconds between creation and now. Anything under 60 shows the just-now
						// text, including a future time, which gives a negative value.
						long time = (cal2.getTimeInMillis() - cal1
								.getTimeInMillis()) / 1000;

						// 一分钟之内
						if (time < 60) {
							holder.time.setText("刚刚");
						}
						// 今天之内
						else if ((newstime.getDate() == nowtime.getDate())
								&& (newstime.getMonth() == nowtime.getMonth())) {
							// Same day is decided by day of month and month only. 14:07 shows as
							// 今天 14:07, while 9:05 shows as 今天 9:05, because minutes under 10 get
							// a leading zero but hours never do.
							if (newstime.getMinutes() < 10) {
								holder.time.setText("今天 " + newstime.getHours()
										+ ":0" + newstime.getMinutes());
							} else {
								holder.time.setText("今天 " + newstime.getHours()
										+ ":" + newstime.getMinutes());
							}
						}
						// 昨天内
						else if ((newstime.getDate() == nowtime.getDate() - 1)
								&& (newstime.getMonth() == nowtime.getMonth())) {
							// Yesterday means a day of month one less within the same month. An
							// item from the last day of the previous month therefore falls through
							// to the month-and-day format.
							if (newstime.getMinutes() < 10) {
								holder.time.setText("昨天 " + newstime.getHours()
										+ ":0" + newstime.getMinutes());
							} else {
								holder.time.setText("昨天 " + newstime.getHours()
										+ ":" + newstime.getMinutes());
							}
						}
						// 以前
						else {
							// Older items show month and day. getMonth is zero-based, hence the
							// plus one.
							holder.time.setText((newstime.getMonth() + 1)
									+ "月" + newstime.getDate() + "日");
						}
					} catch (ParseException e) {
				
						e.printStackTrace();
					}

				} catch (JSONException e1) {
					
					e1.printStackTrace();
				}
			}
			// Category layout. Each branch first sets the visibility of the row parts it controls,
			// hiding parts that a recycled row used for its previous category.
			try {
				// 菜品
				if (jingxuanja.getJSONObject(position).getInt("catetype") == 1) {
					// Dish cards show the big image, the description and the restaurant strip, and
					// hide the grid, address, published-restaurant block and comment area.
					holder.caipinimg.setVisibility(View.VISIBLE);
					holder.comment.setVisibility(View.VISIBLE);
					holder.gd.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.VISIBLE);
					holder.fabuctrl.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.GONE);
					holder.feipinglunLayou.setVisibility(View.VISIBLE);
					holder.pinglunlayout.setVisibility(View.GONE);
					holder.fabuct.setVisibility(View.GONE);
					// 我的评论
					if (which == 3) {
						holder.ctname.setText(jingxuanja.getJSONObject(position)
								.getJSONObject("dishes").getString("dinnername"));
						holder.xihuannum.setText(jingxuanja
								.getJSONObject(position).getJSONObject("dishes")
								.getInt("praiseNum")
								+ "");
						holder.dianpingnum.setText(jingxuanja
								.getJSONObject(position).getJSONObject("dishes")
								.getInt("commentCount")
								+ "");
						// Tab 3 dish fields live in the nested dishes object. The description is
						// hidden when it is an empty string.
						if (!jingxuanja.getJSONObject(position)
								.getJSONObject("dishes").getString("desc")
								.equals("")) {
							holder.comment.setText(jingxuanja
									.getJSONObject(position)
									.getJSONObject("dishes").getString("desc"));
						} else {
							holder.comment.setVisibility(View.GONE);
						}

						// 赞
						RequestParams paramsifdianzan = new RequestParams();
						// Asks whether the user already praised this dish (type 2) so the heart
						// can be colored. The request goes out on every bind of the row.
						paramsifdianzan.put("type", "2");
						paramsifdianzan.put("appoint_id", jingxuanja
								.getJSONObject(position)
								.getJSONObject("dishes").getInt("dishes_id")
								+ "");

						HttpUtil.get(checkifdianzanURL, paramsifdianzan,
								new JsonHttpResponseHandler() {
									public void onSuccess(JSONObject response) {
										super.onSuccess(response);
										JSONObject checkifdianzanjson = response;
										checkifdianzanjson.toString();
										// The reply is applied only while the heart's tag still
										// holds this position. A recycled row has been retagged
										// with its new position, so a late reply for its old item
										// is ignored.
										if (!Integer.valueOf(position).equals(holder.zanimg.getTag())) {
											return;
										}

										try {
											if (checkifdianzanjson.getJSONObject(
													"info").getBoolean(
													"status")) {
												// The callback captures this holder. A reply for a
												// row that now shows another item is skipped by the
												// position check above.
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

						// Image URL is the image host, then the stored path, then the big image
						// name, joined with no separator.
						imageLoader.displayImage(
								"http://image.foodring.example"
										+ jingxuanja.getJSONObject(position)
												.getJSONObject("dishes")
												.getString("dishes_img_path")
										+ jingxuanja.getJSONObject(position)
												.getJSONObject("dishes")
												.getString("bigimage"),
								holder.caipinimg, options);

					} else if (which == 2) {
						// Tab 2 dish fields sit on the item itself, and the comment count key is
						// commentCount.
						holder.ctname.setText(jingxuanja.getJSONObject(position)
								.getString("dinnername"));
						holder.xihuannum.setText(jingxuanja
								.getJSONObject(position).getInt("praiseNum")
								+ "");
						holder.dianpingnum.setText(jingxuanja
								.getJSONObject(position)
								.getInt("commentCount") + "");
						if (!jingxuanja.getJSONObject(position)
								.getString("desc").equals("")) {
							holder.comment.setText(jingxuanja.getJSONObject(
									position).getString("desc"));
						} else {
							holder.comment.setVisibility(View.GONE);
						}

						// 赞
						RequestParams paramsifdianzan = new RequestParams();
						paramsifdianzan.put("type", "2");
						paramsifdianzan.put("appoint_id", jingxuanja
								.getJSONObject(position).getInt("dishes_id")
								+ "");

						// Same praise-state check for tab 2, using the flat dishes_id.
						HttpUtil.get(checkifdianzanURL, paramsifdianzan,
								new JsonHttpResponseHandler() {
									public void onSuccess(JSONObject response) {
										super.onSuccess(response);
										JSONObject checkifdianzanjson = response;
										checkifdianzanjson.toString();
										if (!Integer.valueOf(position).equals(holder.zanimg.getTag())) {
											return;
										}

										try {
											if (checkifdianzanjson.getJSONObject(
													"info").getBoolean(
													"status")) {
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

						imageLoader.displayImage(
								"http://image.foodring.example"
										+ jingxuanja.getJSONObject(position)
												.getString("dishes_img_path")
										+ jingxuanja.getJSONObject(position)
												.getString("bigimage"),
								holder.caipinimg, options);
					}
					// 推荐 和 大家的
					else if (which == 4 || which == 1) {

						// Tabs 1 and 4 fill the poster's name, badge and time inside this branch.
						// A missing field stops only this inner block, not the rest of the card.
						try {
							holder.name.setText(jingxuanja.getJSONObject(
									position).getString("nick"));
							// vimg说明是V2还是V3，V1表示非V
							if (jingxuanja.getJSONObject(position)
									.getInt("vtype") != 1) {
								holder.vimg.setVisibility(View.VISIBLE);
							} else {
								holder.vimg.setVisibility(View.GONE);
							}
							// Praise-state check for tabs 1 and 4, with the same stale-reply guard
							// on the heart's tag.
							RequestParams paramsifdianzan = new RequestParams();
							paramsifdianzan.put("type", "2");
							paramsifdianzan.put("appoint_id", jingxuanja
									.getJSONObject(position).getInt("dishes_id")
									+ "");

							HttpUtil.get(checkifdianzanURL, paramsifdianzan,
									new JsonHttpResponseHandler() {
										public void onSuccess(
												JSONObject response) {
											super.onSuccess(response);
											JSONObject checkifdianzanjson = response;
											checkifdianzanjson.toString();
											if (!Integer.valueOf(position).equals(holder.zanimg.getTag())) {
												return;
											}

											try {
												if (checkifdianzanjson.getJSONObject(
														"info").getBoolean(
														"status")) {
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
							SimpleDateFormat tempDate = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							String datetime = tempDate
									.format(new java.util.Date()).toString();
							try {
								Date newstime = tempDate.parse(jingxuanja
										.getJSONObject(position).getString(
												"createDate"));
								Date nowtime = new Date(
										System.currentTimeMillis());
								GregorianCalendar cal1 = new GregorianCalendar();
								GregorianCalendar cal2 = new GregorianCalendar();
								cal1.setTime(newstime);
								cal2.setTime(nowtime);
								long time = (cal2.getTimeInMillis() - cal1
										.getTimeInMillis()) / 1000;

								// 一分钟之内
								if (time < 60) {
									holder.time.setText("刚刚");
								}
								// 今天之内
								else if ((newstime.getDate() == nowtime
										.getDate())
										&& (newstime.getMonth() == nowtime
												.getMonth())) {
									if (newstime.getMinutes() < 10) {
										holder.time.setText("今天 "
												+ newstime.getHours() + ":0"
												+ newstime.getMinutes());
									} else {
										holder.time.setText("今天 "
												+ newstime.getHours() + ":"
												+ newstime.getMinutes());
									}
								}
								// 昨天内
								else if ((newstime.getDate() == nowtime
										.getDate() - 1)
										&& (newstime.getMonth() == nowtime
												.getMonth())) {
									if (newstime.getMinutes() < 10) {
										holder.time.setText("昨天 "
												+ newstime.getHours() + ":0"
												+ newstime.getMinutes());
									} else {
										holder.time.setText("昨天 "
												+ newstime.getHours() + ":"
												+ newstime.getMinutes());
									}
								}
								// 以前
								else {
									holder.time.setText((newstime.getMonth() + 1)
											+ "月" + newstime.getDate() + "日");
								}
							} catch (ParseException e) {
								
								e.printStackTrace();
							}

						} catch (JSONException e1) {
							
							e1.printStackTrace();
						}

						holder.ctname.setText(jingxuanja.getJSONObject(position)
								.getString("dinnername"));
						holder.xihuannum.setText(jingxuanja
								.getJSONObject(position).getInt("praiseNum")
								+ "");
						// Tabs 1 and 4 name the comment count commentsNum, while tabs 2 and 3 use
						// commentCount.
						holder.dianpingnum.setText(jingxuanja
								.getJSONObject(position)
								.getInt("commentsNum") + "");
						if (!jingxuanja.getJSONObject(position)
								.getString("desc").equals("")) {
							holder.comment.setText(jingxuanja.getJSONObject(
									position).getString("desc"));
						} else {
							holder.comment.setVisibility(View.GONE);
						}
						imageLoader.displayImage(
								"http://image.foodring.example"
										+ jingxuanja.getJSONObject(position)
												.getString("dishes_img_path")
										+ jingxuanja.getJSONObject(position)
												.getString("bigimage"),
								holder.caipinimg, options);

						// Avatar: a value containing /images/user/head is a server path and gets
						// the image host prepended. Any other value is used as a full URL, and no
						// value at all gives the default picture.
						if (jingxuanja.getJSONObject(position).toString()
								.contains("defaulthead")) {
							if (jingxuanja.getJSONObject(position)
									.getString("defaulthead").contains("/images/user/head")) {
								imageLoader.displayImage(
										"http://image.foodring.example"
												+ jingxuanja.getJSONObject(
														position).getString(
														"defaulthead"),
										holder.userheadimg, options);
							} else {
								imageLoader.displayImage(
										jingxuanja.getJSONObject(position)
												.getString("defaulthead"),
										holder.userheadimg, options);
							}

						} else {
							holder.userheadimg
									.setImageResource(R.drawable.yangmi);
						}
					}
				}

				// 晒图
				else if (jingxuanja.getJSONObject(position).getInt("catetype") == 3) {

					// Dynamic cards show a picture grid instead of the single image, and hide the
					// restaurant strip, the comment area and the published-restaurant block.
					holder.caipinimg.setVisibility(View.GONE);
					holder.comment.setVisibility(View.GONE);
					holder.gd.setVisibility(View.VISIBLE);
					holder.comment2.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.feipinglunLayou.setVisibility(View.VISIBLE);
					holder.pinglunlayout.setVisibility(View.GONE);
					holder.fabuctrl.setVisibility(View.GONE);
					holder.fabuct.setVisibility(View.GONE);
					// 我的评论
					if (which == 3) {
						// Tab 3 dynamic fields live in the nested dynamic object. With an empty
						// imagelist the grid is hidden and no praise check is sent for this row.
						if (jingxuanja.getJSONObject(position)
								.getJSONObject("dynamic")
								.getJSONArray("imagelist").length() != 0) {
							holder.gd.setVisibility(View.VISIBLE);
							JSONArray picArray = jingxuanja
									.getJSONObject(position)
									.getJSONObject("dynamic")
									.getJSONArray("imagelist");
							// Each URL is the image host, the dynamic's image path, a slash and
							// the file name. For example, path /p and file a.jpg give host +
							// /p/a.jpg.
							String[] temp = new String[picArray.length()];
							for (int i = 0; i < picArray.length(); i++) {
								temp[i] = "http://image.foodring.example"
										+ jingxuanja.getJSONObject(position)
												.getJSONObject("dynamic")
												.getString("dynamic_img_path")
										+ "/"
										+ jingxuanja.getJSONObject(position)
												.getJSONObject("dynamic")
												.getJSONArray("imagelist")
												.getJSONObject(i)
												.getString("imgname");
							}
							// Stored under this row's position so the grid click and the share
							// button can reuse the same URLs.
							map.put(position + "", temp);

							imageAdapter = new ImageAdapter(temp);
							holder.gd.setAdapter(imageAdapter);
							// One picture uses one column and anything more uses three, so 4
							// pictures fill one row of three plus one more.
							if (temp.length == 1) {
								holder.gd.setNumColumns(1);
							} else {
								holder.gd.setNumColumns(3);
							}

							holder.gd.setAdapter(imageAdapter);

							// 赞
							RequestParams paramsifdianzan = new RequestParams();
							// Praise state for a dynamic uses check type 3 with the dynamic id.
							paramsifdianzan.put("type", "3");
							paramsifdianzan.put(
									"appoint_id",
									jingxuanja.getJSONObject(position)
											.getJSONObject("dynamic")
											.getInt("dynamic_id") + "");

							HttpUtil.get(checkifdianzanURL, paramsifdianzan,
									new JsonHttpResponseHandler() {
										public void onSuccess(
												JSONObject response) {

											super.onSuccess(response);
											JSONObject checkifdianzanjson = response;
											checkifdianzanjson.toString();
											if (!Integer.valueOf(position).equals(holder.zanimg.getTag())) {
												return;
											}
											try {
												if (checkifdianzanjson.getJSONObject(
														"info").getBoolean(
														"status")) {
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

						} else {
							holder.gd.setVisibility(View.GONE);
						}

						// motto is shown only when the dynamic's JSON text contains it. Otherwise
						// the comment text is hidden.
						if (jingxuanja.getJSONObject(position)
								.getJSONObject("dynamic").toString()
								.contains("motto")) {
							holder.comment.setVisibility(View.VISIBLE);
							holder.comment.setText(jingxuanja.getJSONObject(
									position).getJSONObject("dynamic")
									.getString("motto"));
						} else {
							holder.comment.setVisibility(View.GONE);
						}
						holder.xihuannum.setText(jingxuanja
								.getJSONObject(position).getJSONObject("dynamic")
								.getInt("praiseNum")
								+ "");
						holder.dianpingnum.setText(jingxuanja
								.getJSONObject(position).getJSONObject("dynamic")
								.getInt("replyNum")
								+ "");
						// Tab 3 shows the address from addrinfo.address when the item text
						// mentions addrinfo.
						if (jingxuanja.getJSONObject(position).toString()
								.contains("addrinfo")) {
							holder.dizhiLayout.setVisibility(View.VISIBLE);
							holder.locate.setText(jingxuanja
									.getJSONObject(position)
									.getJSONObject("addrinfo")
									.getString("address"));
						} else {
							holder.dizhiLayout.setVisibility(View.GONE);
						}
					}
					// 我关注的
					else if (which == 2) {

						// Tab 2 lists pictures under imagelist on the item itself. Its praise
						// check runs only when that list has pictures.
						if (jingxuanja.getJSONObject(position)
								.getJSONArray("imagelist").length() != 0) {

							holder.gd.setVisibility(View.VISIBLE);

							// 赞
							RequestParams paramsifdianzan = new RequestParams();
							paramsifdianzan.put("type", "3");
							paramsifdianzan.put("appoint_id", jingxuanja
									.getJSONObject(position)
									.getInt("dynamic_id") + "");

							HttpUtil.get(checkifdianzanURL, paramsifdianzan,
									new JsonHttpResponseHandler() {
										public void onSuccess(
												JSONObject response) {
											super.onSuccess(response);
											JSONObject checkifdianzanjson = response;
											checkifdianzanjson.toString();
											if (!Integer.valueOf(position).equals(holder.zanimg.getTag())) {
												return;
											}

											try {
												if (checkifdianzanjson.getJSONObject(
														"info").getBoolean(
														"status")) {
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

							JSONArray picArray = jingxuanja.getJSONObject(
									position).getJSONArray("imagelist");
							// Same URL build as tab 3, but reading the path and file names from
							// the item itself.
							String[] temp = new String[picArray.length()];
							for (int i = 0; i < picArray.length(); i++) {
								temp[i] = "http://image.foodring.example"
										+ jingxuanja.getJSONObject(position)
												.getString("dynamic_img_path")
										+ "/"
										+ jingxuanja.getJSONObject(position)
												.getJSONArray("imagelist")
												.getJSONObject(i)
												.getString("imgname");
							}
							map.put(position + "", temp);

							imageAdapter = new ImageAdapter(temp);
							holder.gd.setAdapter(imageAdapter);
							if (temp.length == 1) {
								holder.gd.setNumColumns(1);
							} else {
								holder.gd.setNumColumns(3);
							}

							holder.gd.setAdapter(imageAdapter);
						} else {
							holder.gd.setVisibility(View.GONE);
						}

						if (jingxuanja.getJSONObject(position).toString()
								.contains("motto")) {
							holder.comment.setVisibility(View.VISIBLE);
							holder.comment.setText(jingxuanja.getJSONObject(
									position).getString("motto"));
						} else {
							holder.comment.setVisibility(View.GONE);
						}
						holder.xihuannum.setText(jingxuanja
								.getJSONObject(position).getInt("praiseNum")
								+ "");
						holder.dianpingnum.setText(jingxuanja
								.getJSONObject(position)
								.getInt("commentCount") + "");
						// Tab 2 tests for "addr" anywhere in the item text, then reads the address
						// from addrinfo.address.
						if (jingxuanja.getJSONObject(position).toString()
								.contains("addr")) {
							holder.dizhiLayout.setVisibility(View.VISIBLE);
							holder.locate.setText(jingxuanja
									.getJSONObject(position)
									.getJSONObject("addrinfo")
									.getString("address"));
						} else {
							holder.dizhiLayout.setVisibility(View.GONE);
						}

					}
					// 大家的 和 推荐
					else if (which == 4 || which == 1) {

						// Tabs 1 and 4 set name, badge, praise state, time and avatar inside this
						// block. A missing field skips the rest of the block but not the grid and
						// counts below.
						try {
							holder.name.setText(jingxuanja.getJSONObject(
									position).getString("nick"));
							// vimg说明是V2还是V3，V1表示非V
							if (jingxuanja.getJSONObject(position)
									.getInt("vtype") != 1) {
								holder.vimg.setVisibility(View.VISIBLE);
							} else {
								holder.vimg.setVisibility(View.GONE);
							}
							// 赞
							RequestParams paramsifdianzan = new RequestParams();
							paramsifdianzan.put("type", "3");
							paramsifdianzan.put("appoint_id", jingxuanja
									.getJSONObject(position)
									.getInt("dynamic_id") + "");

							HttpUtil.get(checkifdianzanURL, paramsifdianzan,
									new JsonHttpResponseHandler() {
										public void onSuccess(
												JSONObject response) {
											super.onSuccess(response);
											JSONObject checkifdianzanjson = response;
											checkifdianzanjson.toString();
											if (!Integer.valueOf(position).equals(holder.zanimg.getTag())) {
												return;
											}

											try {
												if (checkifdianzanjson.getJSONObject(
														"info").getBoolean(
														"status")) {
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
							SimpleDateFormat tempDate = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							String datetime = tempDate
									.format(new java.util.Date()).toString();
							try {
								Date newstime = tempDate.parse(jingxuanja
										.getJSONObject(position).getString(
												"createDate"));
								Date nowtime = new Date(
										System.currentTimeMillis());
								GregorianCalendar cal1 = new GregorianCalendar();
								GregorianCalendar cal2 = new GregorianCalendar();
								cal1.setTime(newstime);
								cal2.setTime(nowtime);
								long time = (cal2.getTimeInMillis() - cal1
										.getTimeInMillis()) / 1000;

								// 一分钟之内
								if (time < 60) {
									holder.time.setText("刚刚");
								}
								// 今天之内
								else if ((newstime.getDate() == nowtime
										.getDate())
										&& (newstime.getMonth() == nowtime
												.getMonth())) {
									if (newstime.getMinutes() < 10) {
										holder.time.setText("今天 "
												+ newstime.getHours() + ":0"
												+ newstime.getMinutes());
									} else {
										holder.time.setText("今天 "
												+ newstime.getHours() + ":"
												+ newstime.getMinutes());
									}
								}
								// 昨天内
								else if ((newstime.getDate() == nowtime
										.getDate() - 1)
										&& (newstime.getMonth() == nowtime
												.getMonth())) {
									if (newstime.getMinutes() < 10) {
										holder.time.setText("昨天 "
												+ newstime.getHours() + ":0"
												+ newstime.getMinutes());
									} else {
										holder.time.setText("昨天 "
												+ newstime.getHours() + ":"
												+ newstime.getMinutes());
									}
								}
								// 以前
								else {
									holder.time.setText((newstime.getMonth() + 1)
											+ "月" + newstime.getDate() + "日");
								}

								// The avatar step comes after the time text in the same try, so it
								// runs only when createDate parses.
								if (jingxuanja.getJSONObject(position)
										.toString().contains("defaulthead")) {
									if (jingxuanja.getJSONObject(position)
											.getString("defaulthead").contains("/images/user/head")) {
										imageLoader
												.displayImage(
														"http://image.foodring.example"
																+ jingxuanja
																		.getJSONObject(
																				position)
																		.getString(
																				"defaulthead"),
														holder.userheadimg,
														options);
									} else {
										imageLoader
												.displayImage(
														jingxuanja
																.getJSONObject(
																		position)
																.getString(
																		"defaulthead"),
														holder.userheadimg,
														options);
									}
								} else {
									holder.userheadimg
											.setImageResource(R.drawable.yangmi);
								}
							} catch (ParseException e) {
								
								e.printStackTrace();
							}

						} catch (JSONException e1) {
							
							e1.printStackTrace();
						}

						// Tabs 1 and 4 list pictures under listimgs instead of imagelist.
						if (jingxuanja.getJSONObject(position)
								.getJSONArray("listimgs").length() != 0) {
							holder.gd.setVisibility(View.VISIBLE);

							JSONArray picArray = jingxuanja.getJSONObject(
									position).getJSONArray("listimgs");
							String[] temp = new String[picArray.length()];
							for (int i = 0; i < picArray.length(); i++) {
								temp[i] = "http://image.foodring.example"
										+ jingxuanja.getJSONObject(position)
												.getString("dynamic_img_path")
										+ "/"
										+ jingxuanja.getJSONObject(position)
												.getJSONArray("listimgs")
												.getJSONObject(i)
												.getString("imgname");
							}
							map.put(position + "", temp);

							imageAdapter = new ImageAdapter(temp);
							holder.gd.setAdapter(imageAdapter);
							if (temp.length == 1) {
								holder.gd.setNumColumns(1);
							} else {
								holder.gd.setNumColumns(3);
							}

							holder.gd.setAdapter(imageAdapter);
						} else {
							holder.gd.setVisibility(View.GONE);
						}

						if (jingxuanja.getJSONObject(position).toString()
								.contains("motto")) {
							holder.comment.setVisibility(View.VISIBLE);
							holder.comment.setText(jingxuanja.getJSONObject(
									position).getString("motto"));
						} else {
							holder.comment.setVisibility(View.GONE);
						}
						holder.xihuannum.setText(jingxuanja
								.getJSONObject(position).getInt("praiseNum")
								+ "");
						holder.dianpingnum.setText(jingxuanja
								.getJSONObject(position)
								.getInt("commentsNum") + "");
						// Tabs 1 and 4 read the address from addr.address when the item text
						// contains "addr".
						if (jingxuanja.getJSONObject(position).toString()
								.contains("addr")) {
							holder.dizhiLayout.setVisibility(View.VISIBLE);
							holder.locate.setText(jingxuanja
									.getJSONObject(position)
									.getJSONObject("addr").getString("address"));
						} else {
							holder.dizhiLayout.setVisibility(View.GONE);
						}

					}

				}
				// 餐厅评论
				else if (jingxuanja.getJSONObject(position).getInt("catetype") == 4) {
					// Comment cards hide the single-item parts and show the comment area: content
					// plus good, average and poor counts. Only the first picture of a comment is
					// shown, in the big image view.
					holder.caipinimg.setVisibility(View.GONE);
					holder.gd.setVisibility(View.GONE);
					holder.comment.setVisibility(View.GONE);
					holder.feipinglunLayou.setVisibility(View.GONE);
					holder.pinglunlayout.setVisibility(View.VISIBLE);
					holder.ctLayout.setVisibility(View.VISIBLE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.fabuctrl.setVisibility(View.GONE);
					holder.fabuct.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.VISIBLE);
					// 我的评论
					if (which == 3) {
						// Tab 3 restaurant comment fields live in restComm. The picture folder key
						// is restcomm_img_path there.
						holder.ctname.setText(jingxuanja.getJSONObject(position)
								.getJSONObject("restComm")
								.getString("dinnername"));
						holder.comment2.setText(jingxuanja
								.getJSONObject(position).getJSONObject("restComm")
								.getString("content"));
						holder.xiaonum.setText(jingxuanja
								.getJSONObject(position).getJSONObject("restComm")
								.getInt("good")
								+ "");
						holder.pingnum.setText(jingxuanja
								.getJSONObject(position).getJSONObject("restComm")
								.getInt("average")
								+ "");
						holder.kunum.setText(jingxuanja.getJSONObject(position)
								.getJSONObject("restComm").getInt("poor")
								+ "");
						holder.pinglunnum.setText(jingxuanja
								.getJSONObject(position).getJSONObject("restComm")
								.getInt("commentCount")
								+ "");
						// Only item 0 of imagelist is displayed. An empty list hides the image
						// view.
						JSONArray imgArray = jingxuanja.getJSONObject(position)
								.getJSONObject("restComm")
								.getJSONArray("imagelist");
						if (imgArray.length() != 0) {
							holder.caipinimg.setVisibility(View.VISIBLE);
							imageLoader.displayImage(
									"http://image.foodring.example"
											+ jingxuanja.getJSONObject(position)
													.getJSONObject("restComm")
													.getString(
															"restcomm_img_path")
											+ "/"
											+ imgArray.getJSONObject(0)
													.getString("imgname"),
									holder.caipinimg, options);
						} else {
							holder.caipinimg.setVisibility(View.GONE);
						}
					}
					// 我关注的
					else if (which == 2) {
						// Tab 2 restaurant comments are flat on the item, and their picture folder
						// key is rest_comm_img_path.
						holder.ctname.setText(jingxuanja.getJSONObject(position)
								.getString("dinnername"));
						holder.comment2.setText(jingxuanja.getJSONObject(
								position).getString("content"));
						holder.xiaonum.setText(jingxuanja.getJSONObject(position)
								.getInt("good") + "");
						holder.pingnum.setText(jingxuanja.getJSONObject(position)
								.getInt("average") + "");
						holder.kunum.setText(jingxuanja.getJSONObject(position)
								.getInt("poor") + "");
						holder.pinglunnum.setText(jingxuanja
								.getJSONObject(position)
								.getInt("commentCount") + "");
						JSONArray imgArray = jingxuanja.getJSONObject(position)
								.getJSONArray("imagelist");
						if (imgArray.length() != 0) {
							holder.caipinimg.setVisibility(View.VISIBLE);
							imageLoader.displayImage(
									"http://image.foodring.example"
											+ jingxuanja.getJSONObject(position)
													.getString(
															"rest_comm_img_path")
											+ "/"
											+ imgArray.getJSONObject(0)
													.getString("imgname"),
									holder.caipinimg, options);
						} else {
							holder.caipinimg.setVisibility(View.GONE);
						}

					}
					// 大家的 和 推荐
					else if (which == 4 || which == 1) {
						// Tabs 1 and 4 light the yellow comment badge together with the main badge
						// whenever vtype is not 1.
						try {
							holder.name.setText(jingxuanja.getJSONObject(
									position).getString("nick"));
							// vimg说明是V2还是V3，V1表示非V
							if (jingxuanja.getJSONObject(position)
									.getInt("vtype") != 1) {
								holder.vimg.setVisibility(View.VISIBLE);
								holder.vpinglunhuang.setVisibility(View.VISIBLE);
							} else {
								holder.vimg.setVisibility(View.GONE);
								holder.vpinglunhuang.setVisibility(View.GONE);
							}

							SimpleDateFormat tempDate = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							String datetime = tempDate
									.format(new java.util.Date()).toString();
							try {
								Date newstime = tempDate.parse(jingxuanja
										.getJSONObject(position).getString(
												"createDate"));
								Date nowtime = new Date(
										System.currentTimeMillis());
								GregorianCalendar cal1 = new GregorianCalendar();
								GregorianCalendar cal2 = new GregorianCalendar();
								cal1.setTime(newstime);
								cal2.setTime(nowtime);
								long time = (cal2.getTimeInMillis() - cal1
										.getTimeInMillis()) / 1000;

								// 一分钟之内
								if (time < 60) {
									holder.time.setText("刚刚");
								}
								// 今天之内
								else if ((newstime.getDate() == nowtime
										.getDate())
										&& (newstime.getMonth() == nowtime
												.getMonth())) {
									if (newstime.getMinutes() < 10) {
										holder.time.setText("今天 "
												+ newstime.getHours() + ":0"
												+ newstime.getMinutes());
									} else {
										holder.time.setText("今天 "
												+ newstime.getHours() + ":"
												+ newstime.getMinutes());
									}
								}
								// 昨天内
								else if ((newstime.getDate() == nowtime
										.getDate() - 1)
										&& (newstime.getMonth() == nowtime
												.getMonth())) {
									if (newstime.getMinutes() < 10) {
										holder.time.setText("昨天 "
												+ newstime.getHours() + ":0"
												+ newstime.getMinutes());
									} else {
										holder.time.setText("昨天 "
												+ newstime.getHours() + ":"
												+ newstime.getMinutes());
									}
								}
								// 以前
								else {
									holder.time.setText((newstime.getMonth() + 1)
											+ "月" + newstime.getDate() + "日");
								}
							} catch (ParseException e) {
								
								e.printStackTrace();
							}

						} catch (JSONException e1) {
							
							e1.printStackTrace();
						}

						// After the user block, tabs 1 and 4 fill the restaurant name, content and
						// rating counts, with commentsNum as the comment count.
						holder.ctname.setText(jingxuanja.getJSONObject(position)
								.getString("dinnername"));
						holder.comment2.setText(jingxuanja.getJSONObject(
								position).getString("content"));
						holder.xiaonum.setText(jingxuanja.getJSONObject(position)
								.getInt("good") + "");
						holder.pingnum.setText(jingxuanja.getJSONObject(position)
								.getInt("average") + "");
						holder.kunum.setText(jingxuanja.getJSONObject(position)
								.getInt("poor") + "");
						holder.pinglunnum.setText(jingxuanja
								.getJSONObject(position)
								.getInt("commentsNum") + "");
						// Tabs 1 and 4 take the comment's first picture from listimgs.
						JSONArray imgArray = jingxuanja.getJSONObject(position)
								.getJSONArray("listimgs");
						if (imgArray.length() != 0) {
							holder.caipinimg.setVisibility(View.VISIBLE);
							imageLoader.displayImage(
									"http://image.foodring.example"
											+ jingxuanja.getJSONObject(position)
													.getString(
															"rest_comm_img_path")
											+ "/"
											+ imgArray.getJSONObject(0)
													.getString("imgname"),
									holder.caipinimg, options);
						} else {
							holder.caipinimg.setVisibility(View.GONE);
						}
						if (jingxuanja.getJSONObject(position).toString()
								.contains("defaulthead")) {
							if (jingxuanja.getJSONObject(position)
									.getString("defaulthead").contains("/images/user/head")) {
								imageLoader
										.displayImage(
												"http://image.foodring.example"
														+ jingxuanja
																.getJSONObject(
																		position)
																.getString(
																		"defaulthead"),
												holder.userheadimg, options);
							} else {
								imageLoader
										.displayImage(
												jingxuanja.getJSONObject(
														position).getString(
														"defaulthead"),
												holder.userheadimg, options);
							}

						} else {
							holder.userheadimg
									.setImageResource(R.drawable.yangmi);
						}
					}

				}
				// 菜品评论
				else if (jingxuanja.getJSONObject(position).getInt("catetype") == 5) {
					// Dish comment cards use the same layout as restaurant comments.
					holder.caipinimg.setVisibility(View.GONE);
					holder.gd.setVisibility(View.GONE);
					holder.comment.setVisibility(View.GONE);
					holder.feipinglunLayou.setVisibility(View.GONE);
					holder.pinglunlayout.setVisibility(View.VISIBLE);
					holder.ctLayout.setVisibility(View.VISIBLE);
					holder.comment2.setVisibility(View.VISIBLE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.fabuctrl.setVisibility(View.GONE);
					holder.fabuct.setVisibility(View.GONE);
					// 我的评论
					if (which == 3) {

						// Tab 3 dish comment fields live in dishComm, and the picture folder key
						// is dishescomm_img_path.
						holder.comment2.setText(jingxuanja.getJSONObject(
								position).getJSONObject("dishComm")
								.getString("content"));
						holder.xiaonum.setText(jingxuanja.getJSONObject(position)
								.getJSONObject("dishComm").getInt("good")
								+ "");
						holder.pingnum.setText(jingxuanja.getJSONObject(position)
								.getJSONObject("dishComm").getInt("average")
								+ "");
						holder.kunum.setText(jingxuanja.getJSONObject(position)
								.getJSONObject("dishComm").getInt("poor")
								+ "");
						holder.pinglunnum.setText(jingxuanja
								.getJSONObject(position).getJSONObject("dishComm")
								.getInt("commentCount")
								+ "");
						holder.ctname.setText(jingxuanja.getJSONObject(position)
								.getJSONObject("dishComm").getString("dinnername"));
					
						if (jingxuanja.getJSONObject(position)
								.getJSONObject("dishComm")
								.getJSONArray("imagelist").length() != 0) {
							holder.caipinimg.setVisibility(View.VISIBLE);
							imageLoader.displayImage(
									"http://image.foodring.example"
											+ jingxuanja
													.getJSONObject(position)
													.getJSONObject("dishComm")
													.getString(
															"dishescomm_img_path")
											+ "/"
											+ jingxuanja
													.getJSONObject(position)
													.getJSONObject("dishComm")
													.getJSONArray("imagelist")
													.getJSONObject(0)
													.getString("imgname"),
									holder.caipinimg, options);
						}  else {
							holder.caipinimg.setVisibility(View.GONE);
						}
						

					}
					// 我关注的
					else if (which == 2) {
						// Tab 2 dish comments are flat on the item, and the picture folder key is
						// dishes_comm_img_path.
						holder.comment2.setText(jingxuanja.getJSONObject(
								position).getString("content"));
						holder.xiaonum.setText(jingxuanja.getJSONObject(position)
								.getInt("good") + "");
						holder.pingnum.setText(jingxuanja.getJSONObject(position)
								.getInt("average") + "");
						holder.kunum.setText(jingxuanja.getJSONObject(position)
								.getInt("poor") + "");
						holder.pinglunnum.setText(jingxuanja
								.getJSONObject(position)
								.getInt("commentCount") + "");
						holder.ctname.setText(jingxuanja.getJSONObject(position)
								.getString("dinnername"));
						if (jingxuanja.getJSONObject(position)
								.getJSONArray("imagelist").length() != 0) {
							holder.caipinimg.setVisibility(View.VISIBLE);
							imageLoader.displayImage(
									"http://image.foodring.example"
											+ jingxuanja.getJSONObject(position)
													.getString(
															"dishes_comm_img_path")
											+ "/"
											+ jingxuanja
													.getJSONObject(position)
													.getJSONArray("imagelist")
													.getJSONObject(0)
													.getString("imgname"),
									holder.caipinimg, options);
						}  else {
							holder.caipinimg.setVisibility(View.GONE);
						}

					}
					// 大家的 和 推荐
					else if (which == 4 || which == 1) {

						// Tabs 1 and 4 add the poster block, then fill the same fields with
						// commentsNum and listimgs.
						try {
							holder.name.setText(jingxuanja.getJSONObject(
									position).getString("nick"));
							// vimg说明是V2还是V3，V1表示非V
							if (jingxuanja.getJSONObject(position)
									.getInt("vtype") != 1) {
								holder.vimg.setVisibility(View.VISIBLE);
								holder.vpinglunhuang.setVisibility(View.VISIBLE);
							} else {
								holder.vimg.setVisibility(View.GONE);
								holder.vpinglunhuang.setVisibility(View.GONE);
							}

							SimpleDateFormat tempDate = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							String datetime = tempDate
									.format(new java.util.Date()).toString();
							try {
								Date newstime = tempDate.parse(jingxuanja
										.getJSONObject(position).getString(
												"createDate"));
								Date nowtime = new Date(
										System.currentTimeMillis());
								GregorianCalendar cal1 = new GregorianCalendar();
								GregorianCalendar cal2 = new GregorianCalendar();
								cal1.setTime(newstime);
								cal2.setTime(nowtime);
								long time = (cal2.getTimeInMillis() - cal1
										.getTimeInMillis()) / 1000;

								// 一分钟之内
								if (time < 60) {
									holder.time.setText("刚刚");
								}
								// 今天之内
								else if ((newstime.getDate() == nowtime
										.getDate())
										&& (newstime.getMonth() == nowtime
												.getMonth())) {
									if (newstime.getMinutes() < 10) {
										holder.time.setText("今天 "
												+ newstime.getHours() + ":0"
												+ newstime.getMinutes());
									} else {
										holder.time.setText("今天 "
												+ newstime.getHours() + ":"
												+ newstime.getMinutes());
									}
								}
								// 昨天内
								else if ((newstime.getDate() == nowtime
										.getDate() - 1)
										&& (newstime.getMonth() == nowtime
												.getMonth())) {
									if (newstime.getMinutes() < 10) {
										holder.time.setText("昨天 "
												+ newstime.getHours() + ":0"
												+ newstime.getMinutes());
									} else {
										holder.time.setText("昨天 "
												+ newstime.getHours() + ":"
												+ newstime.getMinutes());
									}
								}
								// 以前
								else {
									holder.time.setText((newstime.getMonth() + 1)
											+ "月" + newstime.getDate() + "日");
								}
							} catch (ParseException e) {
								
								e.printStackTrace();
							}

						} catch (JSONException e1) {
							
							e1.printStackTrace();
						}

						holder.comment2.setText(jingxuanja.getJSONObject(
								position).getString("content"));
						holder.xiaonum.setText(jingxuanja.getJSONObject(position)
								.getInt("good") + "");
						holder.pingnum.setText(jingxuanja.getJSONObject(position)
								.getInt("average") + "");
						holder.kunum.setText(jingxuanja.getJSONObject(position)
								.getInt("poor") + "");
						holder.pinglunnum.setText(jingxuanja
								.getJSONObject(position)
								.getInt("commentsNum") + "");
						holder.ctname.setText(jingxuanja.getJSONObject(position)
								.getString("dinnername"));
						if (jingxuanja.getJSONObject(position)
								.getJSONArray("listimgs").length() != 0) {
							holder.caipinimg.setVisibility(View.VISIBLE);
							imageLoader.displayImage(
									"http://image.foodring.example"
											+ jingxuanja.getJSONObject(position)
													.getString(
															"dishes_comm_img_path")
											+ "/"
											+ jingxuanja
													.getJSONObject(position)
													.getJSONArray("listimgs")
													.getJSONObject(0)
													.getString("imgname"),
									holder.caipinimg, options);
						} else {
							holder.caipinimg.setVisibility(View.GONE);
						}
						if (jingxuanja.getJSONObject(position).toString()
								.contains("defaulthead")) {
							if (jingxuanja.getJSONObject(position)
									.getString("defaulthead").contains("/images/user/head")) {
								imageLoader
										.displayImage(
												"http://image.foodring.example"
														+ jingxuanja
																.getJSONObject(
																		position)
																.getString(
																		"defaulthead"),
												holder.userheadimg, options);
							} else {
								imageLoader
										.displayImage(
												jingxuanja.getJSONObject(
														position).getString(
														"defaulthead"),
												holder.userheadimg, options);
							}

						} else {
							holder.userheadimg
									.setImageResource(R.drawable.yangmi);
						}
					}

				}
				// 餐厅
				else if (jingxuanja.getJSONObject(position).getInt("catetype") == 2) {
					// Restaurant cards show the published-restaurant block: name, address, small
					// image and average price. They keep the praise and comment strip below.
					holder.caipinimg.setVisibility(View.GONE);
					holder.gd.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.fabuctrl.setVisibility(View.VISIBLE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.GONE);
					holder.fabuct.setVisibility(View.VISIBLE);
					holder.comment.setVisibility(View.GONE);
					holder.pinglunlayout.setVisibility(View.GONE);
					holder.feipinglunLayou.setVisibility(View.VISIBLE);
					// 我的评论
					if (which == 3) {
						// Tab 3 reads from the nested restaurant object, with the address in its
						// addrinfo string and the comment count under replyNum.
						holder.fabuctname.setText(jingxuanja
								.getJSONObject(position)
								.getJSONObject("restaurant")
								.getString("dinnername"));
						holder.fabuctdizhi.setText(jingxuanja.getJSONObject(
								position).getJSONObject("restaurant")
								.getString("addrinfo"));
						holder.xihuannum.setText(jingxuanja.getJSONObject(position)
								.getJSONObject("restaurant").getInt("praiseNum")
								+ "");
						holder.dianpingnum.setText(jingxuanja
								.getJSONObject(position)
								.getJSONObject("restaurant").getInt("replyNum")
								+ "");
						// 赞
						RequestParams params3 = new RequestParams();
						// Praise state for a restaurant uses check type 1 with restaurant_id.
						params3.put("type", "1");
						params3.put("appoint_id", jingxuanja.getJSONObject(
								position).getJSONObject("restaurant")
								.getInt("restaurant_id")
								+ "");
						HttpUtil.get(checkifdianzanURL, params3,
								new JsonHttpResponseHandler() {
									public void onSuccess(JSONObject response) {

										super.onSuccess(response);
										JSONObject checkifdianzanjson = response;
										// The reply is ignored once the holder shows another
										// position, as with the other praise checks.
										if (!Integer.valueOf(position).equals(holder.zanimg.getTag())) {
											return;
										}
									

										try {
											if (checkifdianzanjson.getJSONObject(
													"info").getBoolean(
													"status")) {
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

						// Restaurant image URL is the host, rest_img_path and smallimg joined with
						// no separator.
						imageLoader
								.displayImage(
										"http://image.foodring.example"
												+ jingxuanja.getJSONObject(
														position)
														.getJSONObject(
																"restaurant")
														.getString(
																"rest_img_path")
												+ jingxuanja
														.getJSONObject(position)
														.getJSONObject(
																"restaurant")
														.getString("smallimg"),
										holder.fabuctimg, options);
						// A zero average price shows the no-data text, while 58, for example,
						// shows ￥：58/人.
						if (jingxuanja.getJSONObject(position)
								.getJSONObject("restaurant")
								.getInt("averagePrice") != 0) {
							holder.fabuctjiage.setText("￥："
									+ jingxuanja.getJSONObject(position)
											.getJSONObject("restaurant")
											.getInt("averagePrice") + "/人");
						} else {
							holder.fabuctjiage.setText("￥：暂无数据");
						}
					}
					// 我关注的
					else if (which == 2) {
						// Tabs 2, 1 and 4 read dinnerName, with a capital N, and detailAddr from
						// the item itself.
						holder.fabuctname.setText(jingxuanja.getJSONObject(position)
								.getString("dinnerName"));
						holder.fabuctdizhi.setText(jingxuanja.getJSONObject(
								position).getString("detailAddr"));
						holder.xihuannum.setText(jingxuanja.getJSONObject(position)
								.getInt("praiseNum") + "");
						holder.dianpingnum.setText(jingxuanja.getJSONObject(
								position).getInt("commentCount")
								+ "");
						// 赞
						RequestParams params3 = new RequestParams();
						params3.put("type", "1");
						params3.put("appoint_id", jingxuanja.getJSONObject(
								position).getInt("restaurant_id")
								+ "");
						HttpUtil.get(checkifdianzanURL, params3,
								new JsonHttpResponseHandler() {
									public void onSuccess(JSONObject response) {

										super.onSuccess(response);
										JSONObject checkifdianzanjson = response;
										if (!Integer.valueOf(position).equals(holder.zanimg.getTag())) {
											return;
										}

										try {
											if (checkifdianzanjson.getJSONObject(
													"info").getBoolean(
													"status")) {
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

						imageLoader.displayImage(
								"http://image.foodring.example"
										+ jingxuanja.getJSONObject(position)
												.getString("rest_img_path")
										+ jingxuanja.getJSONObject(position)
												.getString("smallimg"),
								holder.fabuctimg, options);
						if (jingxuanja.getJSONObject(position).getInt(
								"averagePrice") != 0) {
							holder.fabuctjiage.setText("￥："
									+ jingxuanja.getJSONObject(position).getInt(
											"averagePrice") + "/人");
						} else {
							holder.fabuctjiage.setText("￥：暂无数据");
						}
					}
					// 推荐 和大家的
					else if (which == 4 || which == 1) {
						// Tabs 1 and 4 fill the poster block, then the restaurant fields, with
						// commentsNum as the comment count.
						try {
							holder.name.setText(jingxuanja.getJSONObject(
									position).getString("nick"));
							// vimg说明是V2还是V3，V1表示非V
							if (jingxuanja.getJSONObject(position)
									.getInt("vtype") != 1) {
								holder.vimg.setVisibility(View.VISIBLE);
							} else {
								holder.vimg.setVisibility(View.GONE);
							}
							RequestParams params3 = new RequestParams();
							params3.put("type", "1");
							params3.put("appoint_id",
									jingxuanja.getJSONObject(position)
											.getInt("restaurant_id") + "");
							HttpUtil.get(checkifdianzanURL, params3,
									new JsonHttpResponseHandler() {
										public void onSuccess(
												JSONObject response) {

											super.onSuccess(response);
											JSONObject checkifdianzanjson = response;
											if (!Integer.valueOf(position).equals(holder.zanimg.getTag())) {
												return;
											}
											

											try {
												if (checkifdianzanjson.getJSONObject(
														"info").getBoolean(
														"status")) {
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
							SimpleDateFormat tempDate = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							String datetime = tempDate
									.format(new java.util.Date()).toString();
							try {
								Date newstime = tempDate.parse(jingxuanja
										.getJSONObject(position).getString(
												"createDate"));
								Date nowtime = new Date(
										System.currentTimeMillis());
								GregorianCalendar cal1 = new GregorianCalendar();
								GregorianCalendar cal2 = new GregorianCalendar();
								cal1.setTime(newstime);
								cal2.setTime(nowtime);
								long time = (cal2.getTimeInMillis() - cal1
										.getTimeInMillis()) / 1000;

								// 一分钟之内
								if (time < 60) {
									holder.time.setText("刚刚");
								}
								// 今天之内
								else if ((newstime.getDate() == nowtime
										.getDate())
										&& (newstime.getMonth() == nowtime
												.getMonth())) {
									if (newstime.getMinutes() < 10) {
										holder.time.setText("今天 "
												+ newstime.getHours() + ":0"
												+ newstime.getMinutes());
									} else {
										holder.time.setText("今天 "
												+ newstime.getHours() + ":"
												+ newstime.getMinutes());
									}
								}
								// 昨天内
								else if ((newstime.getDate() == nowtime
										.getDate() - 1)
										&& (newstime.getMonth() == nowtime
												.getMonth())) {
									if (newstime.getMinutes() < 10) {
										holder.time.setText("昨天 "
												+ newstime.getHours() + ":0"
												+ newstime.getMinutes());
									} else {
										holder.time.setText("昨天 "
												+ newstime.getHours() + ":"
												+ newstime.getMinutes());
									}
								}
								// 以前
								else {
									holder.time.setText((newstime.getMonth() + 1)
											+ "月" + newstime.getDate() + "日");
								}
							} catch (ParseException e) {
								
								e.printStackTrace();
							}

						} catch (JSONException e1) {
							
							e1.printStackTrace();
						}

						holder.fabuctname.setText(jingxuanja.getJSONObject(position)
								.getString("dinnerName"));
						holder.fabuctdizhi.setText(jingxuanja.getJSONObject(
								position).getString("detailAddr"));
						holder.xihuannum.setText(jingxuanja.getJSONObject(position)
								.getInt("praiseNum") + "");
						holder.dianpingnum.setText(jingxuanja.getJSONObject(
								position).getInt("commentsNum")
								+ "");
						imageLoader.displayImage(
								"http://image.foodring.example"
										+ jingxuanja.getJSONObject(position)
												.getString("rest_img_path")
										+ jingxuanja.getJSONObject(position)
												.getString("smallimg"),
								holder.fabuctimg, options);
						if (jingxuanja.getJSONObject(position).getInt(
								"averagePrice") != 0) {
							holder.fabuctjiage.setText("￥："
									+ jingxuanja.getJSONObject(position).getInt(
											"averagePrice") + "/人");
						} else {
							holder.fabuctjiage.setText("￥：暂无数据");
						}
						if (jingxuanja.getJSONObject(position).toString()
								.contains("defaulthead")) {
							if (jingxuanja.getJSONObject(position)
									.getString("defaulthead").contains("/images/user/head")) {
								imageLoader
										.displayImage(
												"http://image.foodring.example"
														+ jingxuanja
																.getJSONObject(
																		position)
																.getString(
																		"defaulthead"),
												holder.userheadimg, options);
							} else {
								imageLoader
										.displayImage(
												jingxuanja.getJSONObject(
														position).getString(
														"defaulthead"),
												holder.userheadimg, options);
							}

						} else {
							holder.userheadimg
									.setImageResource(R.drawable.yangmi);
						}
					}

				}
				
			} catch (JSONException e2) {
				
				e2.printStackTrace();
			}
			
			

			// 头像点击跳到个人资料界面
			holder.userheadimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the poster's profile with friendid. Tabs 1 and 4 keep userID on the
					// item, while tabs 2 and 3 keep it inside userdata.
					Intent intent = new Intent(QuanZiActivity.this,
							HaoYouInfoActivity.class);
					try {
						// For any other tab value, the profile opens without friendid.
						if (which == 4 || which == 1) {
							intent.putExtra("friendid", jingxuanja
									.getJSONObject(position).getString("userID"));
						}
						// 我的评论
						else if (which == 3) {
							intent.putExtra("friendid", jingxuanja
									.getJSONObject(position)
									.getJSONObject("userdata").getString("userID"));
						}
						// 我关注的
						else if (which == 2) {
							intent.putExtra("friendid", jingxuanja
									.getJSONObject(position)
									.getJSONObject("userdata").getString("userID"));
						}

						startActivity(intent);
					} catch (JSONException e) {
						
						e.printStackTrace();
					}

				}
			});

			// 好评
			holder.xiaoll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Good-rating button: sends rate 2 for the comment. On success it lights only
					// the good icon and shows counts derived from the stored counts and the rate
					// already stored with the item.
					try {
						// 我的评论
						if (which == 3) {
							// 餐厅评论
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 4) {
								// Tab 3 restaurant comments send restComm.restComm_id as
								// restaurantComment_id.
								RequestParams params = new RequestParams();
								params.put(
										"restaurantComment_id",
										jingxuanja.getJSONObject(position)
												.getJSONObject("restComm")
												.getInt("restComm_id") + "");
								params.put("rate", "2");
								HttpUtil.get(ctpinglundianzanURL, params,
										new JsonHttpResponseHandler() {

											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);

												// Icons change only after the server answers. A
												// failed request leaves the row unchanged.
												holder.xiaoimg
														.setImageResource(R.drawable.xiaohong);
												holder.pingimg
														.setImageResource(R.drawable.pinghui);
												holder.kuimg
														.setImageResource(R.drawable.kuhui);
												try {

													// The stored item is not updated, so repeated taps
													// compute from the same stored counts and show the
													// same numbers each time.
													if (jingxuanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"restComm")
															.toString()
															.contains("rate")) {
														// Previous rate 2 leaves the counts as stored.
														// Previous 1 moves one vote from average to good, so
														// good 5 and average 3 show as 6 and 2. Previous 0
														// moves one from poor to good.
														if (jingxuanja
																.getJSONObject(
																		position)
																.getJSONObject(
																		"restComm")
																.getInt("rate") == 2) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getJSONObject(
																		"restComm")
																.getInt("rate") == 1) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("good") + 1)
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("average") - 1)
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getJSONObject(
																		"restComm")
																.getInt("rate") == 0) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("good") + 1)
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("poor") - 1)
																			+ "");
														}

													} else {
														// No stored rate counts as a new vote: good + 1,
														// other counts unchanged.
														holder.xiaonum
																.setText((jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt("good") + 1)
																		+ "");
														holder.pingnum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt("average")
																		+ "");
														holder.kunum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt("poor")
																		+ "");
													}

												} catch (JSONException e) {
													
													e.printStackTrace();
												}

											}
										});
							}
							// 菜品评论
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 5) {
								// Tab 3 dish comments send dishComm.dishComm_id as
								// dishesComment_id to the dish comment endpoint.
								RequestParams params = new RequestParams();
								params.put("dishesComment_id",
										jingxuanja.getJSONObject(position)
												.getJSONObject("dishComm")
												.getInt("dishComm_id") + "");
								params.put("rate", "2");
								HttpUtil.get(cppinglundianzanURL, params,
										new JsonHttpResponseHandler() {

											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);

												holder.xiaoimg
														.setImageResource(R.drawable.xiaohong);
												holder.pingimg
														.setImageResource(R.drawable.pinghui);
												holder.kuimg
														.setImageResource(R.drawable.kuhui);
												try {

													// Dish comments use the same count rules, with the
													// rate and counts read from dishComm.
													if (jingxuanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"dishComm")
															.toString()
															.contains("rate")) {
														if (jingxuanja
																.getJSONObject(
																		position)
																.getJSONObject(
																		"dishComm")
																.getInt("rate") == 2) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getJSONObject(
																		"dishComm")
																.getInt("rate") == 1) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("good") + 1)
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("average") - 1)
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getJSONObject(
																		"dishComm")
																.getInt("rate") == 0) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("good") + 1)
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("poor") - 1)
																			+ "");
														}

													} else {
														holder.xiaonum
																.setText((jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt("good") + 1)
																		+ "");
														holder.pingnum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt("average")
																		+ "");
														holder.kunum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt("poor")
																		+ "");
													}

												} catch (JSONException e) {
													
													e.printStackTrace();
												}

											}
										});
							}
						}
						// 推荐和大家的
						else if (which == 4 || which == 1) {
							// 餐厅评论
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 4) {
								// Tabs 1 and 4 send restComment_id, and the rate and counts come
								// from the item itself.
								RequestParams params = new RequestParams();
								params.put(
										"restaurantComment_id",
										jingxuanja.getJSONObject(position)
												.getInt("restComment_id") + "");
								params.put("rate", "2");
								HttpUtil.get(ctpinglundianzanURL, params,
										new JsonHttpResponseHandler() {

											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);

												holder.xiaoimg
														.setImageResource(R.drawable.xiaohong);
												holder.pingimg
														.setImageResource(R.drawable.pinghui);
												holder.kuimg
														.setImageResource(R.drawable.kuhui);
												try {

													// Same count rules as tab 3, but reading rate, good,
													// average and poor from the item itself.
													if (jingxuanja
															.getJSONObject(
																	position)
															.toString()
															.contains("rate")) {
														if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 2) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 1) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good") + 1)
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average") - 1)
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 0) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good") + 1)
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor") - 1)
																			+ "");
														}

													} else {
														holder.xiaonum
																.setText((jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("good") + 1)
																		+ "");
														holder.pingnum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("average")
																		+ "");
														holder.kunum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("poor")
																		+ "");
													}

												} catch (JSONException e) {
													
													e.printStackTrace();
												}

											}
										});
							}
							// 菜品评论
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 5) {
								// Tabs 1 and 4 dish comments send dishesComment_id.
								RequestParams params = new RequestParams();
								params.put("dishesComment_id",
										jingxuanja.getJSONObject(position)
												.getInt("dishesComment_id")
												+ "");
								params.put("rate", "2");
								HttpUtil.get(cppinglundianzanURL, params,
										new JsonHttpResponseHandler() {

											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);

												holder.xiaoimg
														.setImageResource(R.drawable.xiaohong);
												holder.pingimg
														.setImageResource(R.drawable.pinghui);
												holder.kuimg
														.setImageResource(R.drawable.kuhui);
												try {

													if (jingxuanja
															.getJSONObject(
																	position)
															.toString()
															.contains("rate")) {
														if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 2) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 1) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good") + 1)
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average") - 1)
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 0) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good") + 1)
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor") - 1)
																			+ "");
														}

													} else {
														holder.xiaonum
																.setText((jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("good") + 1)
																		+ "");
														holder.pingnum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("average")
																		+ "");
														holder.kunum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("poor")
																		+ "");
													}

												} catch (JSONException e) {
													
													e.printStackTrace();
												}

											}
										});
							}
						}

						// 我关注的
						else if (which == 2) {
							// 餐厅评论
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 4) {
								// Tab 2 restaurant comments send the flat restComm_id.
								RequestParams params = new RequestParams();
								params.put(
										"restaurantComment_id",
										jingxuanja.getJSONObject(position)
												.getInt("restComm_id") + "");
								params.put("rate", "2");
								HttpUtil.get(ctpinglundianzanURL, params,
										new JsonHttpResponseHandler() {

											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);

												holder.xiaoimg
														.setImageResource(R.drawable.xiaohong);
												holder.pingimg
														.setImageResource(R.drawable.pinghui);
												holder.kuimg
														.setImageResource(R.drawable.kuhui);
												try {

													if (jingxuanja
															.getJSONObject(
																	position)
															.toString()
															.contains("rate")) {
														if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 2) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 1) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good") + 1)
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average") - 1)
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 0) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good") + 1)
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor") - 1)
																			+ "");
														}

													} else {
														holder.xiaonum
																.setText((jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("good") + 1)
																		+ "");
														holder.pingnum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("average")
																		+ "");
														holder.kunum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("poor")
																		+ "");
													}

												} catch (JSONException e) {
													
													e.printStackTrace();
												}

											}
										});
							}
							// 菜品评论
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 5) {
								// Tab 2 dish comments send the flat dishComm_id. Cards that are
								// not comments send nothing from this button.
								RequestParams params = new RequestParams();
								params.put("dishesComment_id",
										jingxuanja.getJSONObject(position)
												.getInt("dishComm_id") + "");
								params.put("rate", "2");
								HttpUtil.get(cppinglundianzanURL, params,
										new JsonHttpResponseHandler() {

											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);

												holder.xiaoimg
														.setImageResource(R.drawable.xiaohong);
												holder.pingimg
														.setImageResource(R.drawable.pinghui);
												holder.kuimg
														.setImageResource(R.drawable.kuhui);
												try {

													if (jingxuanja
															.getJSONObject(
																	position)
															.toString()
															.contains("rate")) {
														if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 2) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 1) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good") + 1)
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average") - 1)
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 0) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good") + 1)
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor") - 1)
																			+ "");
														}

													} else {
														holder.xiaonum
																.setText((jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("good") + 1)
																		+ "");
														holder.pingnum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("average")
																		+ "");
														holder.kunum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("poor")
																		+ "");
													}

												} catch (JSONException e) {
													
													e.printStackTrace();
												}

											}
										});
							}
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
					}

				}
			});

			// 中评
			holder.pingll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Average button: sends rate 1. A previous 2 moves one vote from good to
					// average, a previous 0 moves one from poor to average, and no rate adds one
					// to average.
					try {
						// 我的评论
						if (which == 3) {
							// 餐厅评论
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 4) {
								// Tab 3 restaurant comment, nested id. For example, good 5 and
								// average 3 with a previous rate of 2 show as 4 and 4.
								RequestParams params = new RequestParams();
								params.put(
										"restaurantComment_id",
										jingxuanja.getJSONObject(position)
												.getJSONObject("restComm")
												.getInt("restComm_id") + "");
								params.put("rate", "1");
								HttpUtil.get(ctpinglundianzanURL, params,
										new JsonHttpResponseHandler() {

											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);

												// Only the average icon is lit after success. The
												// good and poor icons return to their grey versions.
												holder.xiaoimg
														.setImageResource(R.drawable.xiaohui);
												holder.pingimg
														.setImageResource(R.drawable.pinghuang);
												holder.kuimg
														.setImageResource(R.drawable.kuhui);
												try {

													if (jingxuanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"restComm")
															.toString()
															.contains("rate")) {
														if (jingxuanja
																.getJSONObject(
																		position)
																.getJSONObject(
																		"restComm")
																.getInt("rate") == 2) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("good") - 1)
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("average") + 1)
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getJSONObject(
																		"restComm")
																.getInt("rate") == 1) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getJSONObject(
																		"restComm")
																.getInt("rate") == 0) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("average") + 1)
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("poor") - 1)
																			+ "");
														}

													} else {
														// No stored rate: average + 1, with good and poor
														// shown as stored.
														holder.xiaonum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt("good")
																		+ "");
														holder.pingnum
																.setText((jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt("average") + 1)
																		+ "");
														holder.kunum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt("poor")
																		+ "");
													}

												} catch (JSONException e) {
													
													e.printStackTrace();
												}

											}
										});
							}
							// 菜品评论
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 5) {
								RequestParams params = new RequestParams();
								params.put("dishesComment_id",
										jingxuanja.getJSONObject(position)
												.getJSONObject("dishComm")
												.getInt("dishComm_id") + "");
								params.put("rate", "1");
								HttpUtil.get(cppinglundianzanURL, params,
										new JsonHttpResponseHandler() {

											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);

												holder.xiaoimg
														.setImageResource(R.drawable.xiaohui);
												holder.pingimg
														.setImageResource(R.drawable.pinghuang);
												holder.kuimg
														.setImageResource(R.drawable.kuhui);
												try {

													if (jingxuanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"dishComm")
															.toString()
															.contains("rate")) {
														if (jingxuanja
																.getJSONObject(
																		position)
																.getJSONObject(
																		"dishComm")
																.getInt("rate") == 2) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("good") - 1)
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("average") + 1)
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getJSONObject(
																		"dishComm")
																.getInt("rate") == 1) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getJSONObject(
																		"dishComm")
																.getInt("rate") == 0) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("average") + 1)
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("poor") - 1)
																			+ "");
														}

													} else {
														holder.xiaonum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt("good")
																		+ "");
														holder.pingnum
																.setText((jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt("average") + 1)
																		+ "");
														holder.kunum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt("poor")
																		+ "");
													}

												} catch (JSONException e) {
													
													e.printStackTrace();
												}

											}
										});
							}
						}
						// 推荐和大家的
						else if (which == 4 || which == 1) {
							// 餐厅评论
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 4) {
								// Tabs 1 and 4 send restComment_id with rate 1.
								RequestParams params = new RequestParams();
								params.put(
										"restaurantComment_id",
										jingxuanja.getJSONObject(position)
												.getInt("restComment_id") + "");
								params.put("rate", "1");
								HttpUtil.get(ctpinglundianzanURL, params,
										new JsonHttpResponseHandler() {

											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);

												holder.xiaoimg
														.setImageResource(R.drawable.xiaohui);
												holder.pingimg
														.setImageResource(R.drawable.pinghuang);
												holder.kuimg
														.setImageResource(R.drawable.kuhui);
												try {

													if (jingxuanja
															.getJSONObject(
																	position)
															.toString()
															.contains("rate")) {
														if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 2) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good") - 1)
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average") + 1)
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 1) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 0) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average") + 1)
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor") - 1)
																			+ "");
														}

													} else {
														holder.xiaonum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("good")
																		+ "");
														holder.pingnum
																.setText((jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("average") + 1)
																		+ "");
														holder.kunum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("poor")
																		+ "");
													}

												} catch (JSONException e) {
													
													e.printStackTrace();
												}

											}
										});
							}
							// 菜品评论
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 5) {
								RequestParams params = new RequestParams();
								params.put("dishesComment_id",
										jingxuanja.getJSONObject(position)
												.getInt("dishesComment_id")
												+ "");
								params.put("rate", "1");
								HttpUtil.get(cppinglundianzanURL, params,
										new JsonHttpResponseHandler() {

											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);

												holder.xiaoimg
														.setImageResource(R.drawable.xiaohui);
												holder.pingimg
														.setImageResource(R.drawable.pinghuang);
												holder.kuimg
														.setImageResource(R.drawable.kuhui);
												try {

													if (jingxuanja
															.getJSONObject(
																	position)
															.toString()
															.contains("rate")) {
														if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 2) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good") - 1)
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average") + 1)
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 1) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 0) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average") + 1)
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor") - 1)
																			+ "");
														}

													} else {
														holder.xiaonum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("good")
																		+ "");
														holder.pingnum
																.setText((jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("average") + 1)
																		+ "");
														holder.kunum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("poor")
																		+ "");
													}

												} catch (JSONException e) {
													
													e.printStackTrace();
												}

											}
										});
							}
						}

						// 我关注的
						else if (which == 2) {
							// 餐厅评论
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 4) {
								// Tab 2 sends the flat restComm_id with rate 1.
								RequestParams params = new RequestParams();
								params.put(
										"restaurantComment_id",
										jingxuanja.getJSONObject(position)
												.getInt("restComm_id") + "");
								params.put("rate", "1");
								HttpUtil.get(ctpinglundianzanURL, params,
										new JsonHttpResponseHandler() {

											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);

												holder.xiaoimg
														.setImageResource(R.drawable.xiaohui);
												holder.pingimg
														.setImageResource(R.drawable.pinghuang);
												holder.kuimg
														.setImageResource(R.drawable.kuhui);
												try {

													if (jingxuanja
															.getJSONObject(
																	position)
															.toString()
															.contains("rate")) {
														if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 2) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good") - 1)
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average") + 1)
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 1) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 0) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average") + 1)
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor") - 1)
																			+ "");
														}

													} else {
														holder.xiaonum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("good")
																		+ "");
														holder.pingnum
																.setText((jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("average") + 1)
																		+ "");
														holder.kunum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("poor")
																		+ "");
													}

												} catch (JSONException e) {
													
													e.printStackTrace();
												}

											}
										});
							}
							// 菜品评论
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 5) {
								RequestParams params = new RequestParams();
								params.put("dishesComment_id",
										jingxuanja.getJSONObject(position)
												.getInt("dishComm_id") + "");
								params.put("rate", "1");
								HttpUtil.get(cppinglundianzanURL, params,
										new JsonHttpResponseHandler() {

											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);

												holder.xiaoimg
														.setImageResource(R.drawable.xiaohui);
												holder.pingimg
														.setImageResource(R.drawable.pinghuang);
												holder.kuimg
														.setImageResource(R.drawable.kuhui);
												try {

													if (jingxuanja
															.getJSONObject(
																	position)
															.toString()
															.contains("rate")) {
														if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 2) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good") - 1)
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average") + 1)
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 1) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor")
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 0) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average") + 1)
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor") - 1)
																			+ "");
														}

													} else {
														holder.xiaonum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("good")
																		+ "");
														holder.pingnum
																.setText((jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("average") + 1)
																		+ "");
														holder.kunum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("poor")
																		+ "");
													}

												} catch (JSONException e) {
													
													e.printStackTrace();
												}

											}
										});
							}
						}
					}

					catch (JSONException e) {
						
						e.printStackTrace();
					}
				}

			});

			// 差评
			holder.kull.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Poor button: sends rate 0. A previous 2 moves one vote from good to poor, a
					// previous 1 moves one from average to poor, and no rate adds one to poor.
					try {
						// 我的评论
						if (which == 3) {
							// 餐厅评论
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 4) {
								// Tab 3 restaurant comment, nested id. For example, average 3 and
								// poor 1 with a previous rate of 1 show as 2 and 2.
								RequestParams params = new RequestParams();
								params.put(
										"restaurantComment_id",
										jingxuanja.getJSONObject(position)
												.getJSONObject("restComm")
												.getInt("restComm_id") + "");
								params.put("rate", "0");
								HttpUtil.get(ctpinglundianzanURL, params,
										new JsonHttpResponseHandler() {

											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);

												// Only the poor icon is lit after success. The other
												// two return to grey.
												holder.xiaoimg
														.setImageResource(R.drawable.xiaohui);
												holder.pingimg
														.setImageResource(R.drawable.pinghui);
												holder.kuimg
														.setImageResource(R.drawable.kuhei);
												try {

													if (jingxuanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"restComm")
															.toString()
															.contains("rate")) {
														// A previous rate equal to 0 leaves all three counts
														// as stored, because the vote does not move.
														if (jingxuanja
																.getJSONObject(
																		position)
																.getJSONObject(
																		"restComm")
																.getInt("rate") == 2) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("good") - 1)
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("poor") + 1)
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getJSONObject(
																		"restComm")
																.getInt("rate") == 1) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("average") - 1)
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("poor") + 1)
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getJSONObject(
																		"restComm")
																.getInt("rate") == 0) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restComm")
																			.getInt("poor")
																			+ "");
														}

													} else {
														// No stored rate: poor + 1, with good and average
														// shown as stored.
														holder.xiaonum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt("good")
																		+ "");
														holder.pingnum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt("average")
																		+ "");
														holder.kunum
																.setText((jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt("poor") + 1)
																		+ "");
													}

												} catch (JSONException e) {
													
													e.printStackTrace();
												}

											}
										});
							}
							// 菜品评论
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 5) {
								RequestParams params = new RequestParams();
								params.put("dishesComment_id",
										jingxuanja.getJSONObject(position)
												.getJSONObject("dishComm")
												.getInt("dishComm_id") + "");
								params.put("rate", "0");
								HttpUtil.get(cppinglundianzanURL, params,
										new JsonHttpResponseHandler() {

											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);

												holder.xiaoimg
														.setImageResource(R.drawable.xiaohui);
												holder.pingimg
														.setImageResource(R.drawable.pinghui);
												holder.kuimg
														.setImageResource(R.drawable.kuhei);
												try {

													if (jingxuanja
															.getJSONObject(
																	position)
															.getJSONObject(
																	"dishComm")
															.toString()
															.contains("rate")) {
														if (jingxuanja
																.getJSONObject(
																		position)
																.getJSONObject(
																		"dishComm")
																.getInt("rate") == 2) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("good") - 1)
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("poor") + 1)
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getJSONObject(
																		"dishComm")
																.getInt("rate") == 1) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("average") - 1)
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("poor") + 1)
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getJSONObject(
																		"dishComm")
																.getInt("rate") == 0) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"dishComm")
																			.getInt("poor")
																			+ "");
														}

													} else {
														holder.xiaonum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt("good")
																		+ "");
														holder.pingnum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt("average")
																		+ "");
														holder.kunum
																.setText((jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt("poor") + 1)
																		+ "");
													}

												} catch (JSONException e) {
													
													e.printStackTrace();
												}

											}
										});
							}
						}
						// 推荐和大家的
						else if (which == 4 || which == 1) {
							// 餐厅评论
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 4) {
								// Tabs 1 and 4 send restComment_id with rate 0.
								RequestParams params = new RequestParams();
								params.put(
										"restaurantComment_id",
										jingxuanja.getJSONObject(position)
												.getInt("restComment_id") + "");
								params.put("rate", "0");
								HttpUtil.get(ctpinglundianzanURL, params,
										new JsonHttpResponseHandler() {

											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);

												holder.xiaoimg
														.setImageResource(R.drawable.xiaohui);
												holder.pingimg
														.setImageResource(R.drawable.pinghui);
												holder.kuimg
														.setImageResource(R.drawable.kuhei);
												try {

													if (jingxuanja
															.getJSONObject(
																	position)
															.toString()
															.contains("rate")) {
														if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 2) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good") - 1)
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor") + 1)
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 1) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average") - 1)
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor") + 1)
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 0) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor")
																			+ "");
														}

													} else {
														holder.xiaonum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("good")
																		+ "");
														holder.pingnum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("average")
																		+ "");
														holder.kunum
																.setText((jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("poor") + 1)
																		+ "");
													}

												} catch (JSONException e) {
													
													e.printStackTrace();
												}

											}
										});
							}
							// 菜品评论
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 5) {
								RequestParams params = new RequestParams();
								params.put("dishesComment_id",
										jingxuanja.getJSONObject(position)
												.getInt("dishesComment_id")
												+ "");
								params.put("rate", "0");
								HttpUtil.get(cppinglundianzanURL, params,
										new JsonHttpResponseHandler() {

											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);

												holder.xiaoimg
														.setImageResource(R.drawable.xiaohui);
												holder.pingimg
														.setImageResource(R.drawable.pinghui);
												holder.kuimg
														.setImageResource(R.drawable.kuhei);
												try {

													if (jingxuanja
															.getJSONObject(
																	position)
															.toString()
															.contains("rate")) {
														if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 2) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good") - 1)
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor") + 1)
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 1) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average") - 1)
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor") + 1)
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 0) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor")
																			+ "");
														}

													} else {
														holder.xiaonum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("good")
																		+ "");
														holder.pingnum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("average")
																		+ "");
														holder.kunum
																.setText((jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("poor") + 1)
																		+ "");
													}

												} catch (JSONException e) {
													
													e.printStackTrace();
												}

											}
										});
							}
						}

						// 我关注的
						else if (which == 2) {
							// 餐厅评论
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 4) {
								// Tab 2 sends the flat restComm_id with rate 0.
								RequestParams params = new RequestParams();
								params.put(
										"restaurantComment_id",
										jingxuanja.getJSONObject(position)
												.getInt("restComm_id") + "");
								params.put("rate", "0");
								HttpUtil.get(ctpinglundianzanURL, params,
										new JsonHttpResponseHandler() {

											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);

												holder.xiaoimg
														.setImageResource(R.drawable.xiaohui);
												holder.pingimg
														.setImageResource(R.drawable.pinghui);
												holder.kuimg
														.setImageResource(R.drawable.kuhei);
												try {

													if (jingxuanja
															.getJSONObject(
																	position)
															.toString()
															.contains("rate")) {
														if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 2) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good") - 1)
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor") + 1)
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 1) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average") - 1)
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor") + 1)
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 0) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor")
																			+ "");
														}

													} else {
														holder.xiaonum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("good")
																		+ "");
														holder.pingnum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("average")
																		+ "");
														holder.kunum
																.setText((jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("poor") + 1)
																		+ "");
													}

												} catch (JSONException e) {
													
													e.printStackTrace();
												}

											}
										});
							}
							// 菜品评论
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 5) {
								RequestParams params = new RequestParams();
								params.put("dishesComment_id",
										jingxuanja.getJSONObject(position)
												.getInt("dishComm_id") + "");
								params.put("rate", "0");
								HttpUtil.get(cppinglundianzanURL, params,
										new JsonHttpResponseHandler() {

											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);

												holder.xiaoimg
														.setImageResource(R.drawable.xiaohui);
												holder.pingimg
														.setImageResource(R.drawable.pinghui);
												holder.kuimg
														.setImageResource(R.drawable.kuhei);
												try {

													if (jingxuanja
															.getJSONObject(
																	position)
															.toString()
															.contains("rate")) {
														if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 2) {
															holder.xiaonum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good") - 1)
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor") + 1)
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 1) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average") - 1)
																			+ "");
															holder.kunum
																	.setText((jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor") + 1)
																			+ "");
														} else if (jingxuanja
																.getJSONObject(
																		position)
																.getInt("rate") == 0) {
															holder.xiaonum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("good")
																			+ "");
															holder.pingnum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("average")
																			+ "");
															holder.kunum
																	.setText(jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("poor")
																			+ "");
														}

													} else {
														holder.xiaonum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("good")
																		+ "");
														holder.pingnum
																.setText(jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("average")
																		+ "");
														holder.kunum
																.setText((jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("poor") + 1)
																		+ "");
													}

												} catch (JSONException e) {
													
													e.printStackTrace();
												}

											}
										});
							}
						}
					}

					catch (JSONException e) {
						
						e.printStackTrace();
					}
				}

			});

			// 赞
			holder.xihuanll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Praise button: first asks whether the user already praised the target. If
					// so, it shows a toast. Otherwise it sends the praise, and on success turns
					// the heart red and adds one to the number shown. Comment cards, catetype 4
					// and 5, have no branch here.
					if (which == 3) {
						try {
							// Tab 3 reads ids from the nested dishes, restaurant or dynamic
							// object.
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 1) {

								RequestParams paramsifdianzan = new RequestParams();
								paramsifdianzan.put("type", "2");
								paramsifdianzan.put("appoint_id", jingxuanja
										.getJSONObject(position)
										.getJSONObject("dishes")
										.getInt("dishes_id") + "");

								HttpUtil.get(checkifdianzanURL,
										paramsifdianzan,
										new JsonHttpResponseHandler() {
											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);
												JSONObject checkifdianzanjson = response;
												checkifdianzanjson.toString();

												try {
													// A true status ends with the already-praised toast
													// and sends nothing further.
													if (checkifdianzanjson
															.getJSONObject(
																	"info")
															.getBoolean(
																	"status")) {
														Toast.makeText(
																getApplication(),
																"您已经赞过了~",
																500).show();
													} else {
														// The praise request is sent only after the check
														// says false, so one tap makes either one or two
														// requests.
														RequestParams paramsifdianzan = new RequestParams();
														paramsifdianzan
																.put("dishes_id",
																		jingxuanja
																				.getJSONObject(
																						position)
																				.getJSONObject(
																						"dishes")
																				.getInt("dishes_id")
																				+ "");
														HttpUtil.get(
																cpdianzanURL,
																paramsifdianzan,
																new JsonHttpResponseHandler() {
																	public void onSuccess(
																			JSONObject response) {
																		super.onSuccess(response);

																		holder.zanimg
																				.setImageResource(R.drawable.xihuanhong);
																		// The new count is the shown number plus one, for
																		// example 12 becomes 13. The stored item is not
																		// changed, so a rebind shows the stored count again.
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

							} else if (jingxuanja.getJSONObject(position)
									.getInt("catetype") == 2) {
								// Restaurant praise: check type 1, then ctdianzanURL with
								// restaurant_id.
								RequestParams params3 = new RequestParams();
								params3.put("type", "1");
								params3.put("appoint_id", jingxuanja
										.getJSONObject(position)
										.getJSONObject("restaurant")
										.getInt("restaurant_id") + "");
								HttpUtil.get(checkifdianzanURL, params3,
										new JsonHttpResponseHandler() {
											public void onSuccess(
													JSONObject response) {

												super.onSuccess(response);
												JSONObject checkifdianzanjson = response;
												

												try {
													if (checkifdianzanjson
															.getJSONObject(
																	"info")
															.getBoolean(
																	"status")) {
														Toast.makeText(
																getApplication(),
																"您已经赞过了~",
																500).show();
													} else {
														RequestParams paramsifdianzan = new RequestParams();
														paramsifdianzan
																.put("restaurant_id",
																		jingxuanja
																				.getJSONObject(
																						position)
																				.getJSONObject(
																						"restaurant")
																				.getInt("restaurant_id")
																				+ "");
														HttpUtil.get(
																ctdianzanURL,
																paramsifdianzan,
																new JsonHttpResponseHandler() {
																	public void onSuccess(
																			JSONObject response) {
																		super.onSuccess(response);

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

							// 晒图
							else if (jingxuanja.getJSONObject(position)
									.getInt("catetype") == 3) {

								// Dynamic praise: check type 3, then dongtaidianzanURL with
								// dynamic_id.
								RequestParams paramsifdianzan = new RequestParams();
								paramsifdianzan.put("type", "3");
								paramsifdianzan.put(
										"appoint_id",
										jingxuanja.getJSONObject(position)
												.getJSONObject("dynamic")
												.getInt("dynamic_id") + "");

								HttpUtil.get(checkifdianzanURL,
										paramsifdianzan,
										new JsonHttpResponseHandler() {
											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);
												JSONObject checkifdianzanjson = response;
												checkifdianzanjson.toString();

												try {
													if (checkifdianzanjson
															.getJSONObject(
																	"info")
															.getBoolean(
																	"status")) {
														Toast.makeText(
																getApplication(),
																"您已经赞过了~",
																500).show();
													} else {
														RequestParams paramsifdianzan = new RequestParams();
														paramsifdianzan
																.put("dynamic_id",
																		jingxuanja
																				.getJSONObject(
																						position)
																				.getJSONObject(
																						"dynamic")
																				.getInt("dynamic_id")
																				+ "");
														HttpUtil.get(
																dongtaidianzanURL,
																paramsifdianzan,
																new JsonHttpResponseHandler() {
																	public void onSuccess(
																			JSONObject response) {
																		super.onSuccess(response);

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
					} else {
						// Tabs 1, 2 and 4 read the same ids straight from the item.
						try {
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 1) {

								// Dish praise for the flat tabs: check type 2 with dishes_id, then
								// cpdianzanURL.
								RequestParams paramsifdianzan = new RequestParams();
								paramsifdianzan.put("type", "2");
								paramsifdianzan.put("appoint_id", jingxuanja
										.getJSONObject(position).getInt(
												"dishes_id")
										+ "");

								HttpUtil.get(checkifdianzanURL,
										paramsifdianzan,
										new JsonHttpResponseHandler() {
											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);
												JSONObject checkifdianzanjson = response;
												checkifdianzanjson.toString();

												try {
													if (checkifdianzanjson
															.getJSONObject(
																	"info")
															.getBoolean(
																	"status")) {
														Toast.makeText(
																getApplication(),
																"您已经赞过了~",
																500).show();
													} else {
														RequestParams paramsifdianzan = new RequestParams();
														paramsifdianzan
																.put("dishes_id",
																		jingxuanja
																				.getJSONObject(
																						position)
																				.getInt("dishes_id")
																				+ "");
														HttpUtil.get(
																cpdianzanURL,
																paramsifdianzan,
																new JsonHttpResponseHandler() {
																	public void onSuccess(
																			JSONObject response) {
																		super.onSuccess(response);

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

							} else if (jingxuanja.getJSONObject(position)
									.getInt("catetype") == 2) {
								// Restaurant praise for the flat tabs uses the item's
								// restaurant_id for both the check and the praise.
								RequestParams params3 = new RequestParams();
								params3.put("type", "1");
								params3.put("appoint_id", jingxuanja
										.getJSONObject(position).getInt(
												"restaurant_id")
										+ "");
								HttpUtil.get(checkifdianzanURL, params3,
										new JsonHttpResponseHandler() {
											public void onSuccess(
													JSONObject response) {

												super.onSuccess(response);
												JSONObject checkifdianzanjson = response;
												

												try {
													if (checkifdianzanjson
															.getJSONObject(
																	"info")
															.getBoolean(
																	"status")) {
														Toast.makeText(
																getApplication(),
																"您已经赞过了~",
																500).show();
													} else {
														RequestParams paramsifdianzan = new RequestParams();
														paramsifdianzan
																.put("restaurant_id",
																		jingxuanja
																				.getJSONObject(
																						position)
																				.getInt("restaurant_id")
																				+ "");
														HttpUtil.get(
																ctdianzanURL,
																paramsifdianzan,
																new JsonHttpResponseHandler() {
																	public void onSuccess(
																			JSONObject response) {
																		super.onSuccess(response);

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

							else if (jingxuanja.getJSONObject(position)
									.getInt("catetype") == 3) {

								// Dynamic praise for the flat tabs uses the item's dynamic_id.
								RequestParams paramsifdianzan = new RequestParams();
								paramsifdianzan.put("type", "3");
								paramsifdianzan.put("appoint_id", jingxuanja
										.getJSONObject(position).getInt(
												"dynamic_id")
										+ "");

								HttpUtil.get(checkifdianzanURL,
										paramsifdianzan,
										new JsonHttpResponseHandler() {
											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);
												JSONObject checkifdianzanjson = response;
												checkifdianzanjson.toString();

												try {
													if (checkifdianzanjson
															.getJSONObject(
																	"info")
															.getBoolean(
																	"status")) {
														Toast.makeText(
																getApplication(),
																"您已经赞过了~",
																500).show();
													} else {
														RequestParams paramsifdianzan = new RequestParams();
														paramsifdianzan
																.put("dynamic_id",
																		jingxuanja
																				.getJSONObject(
																						position)
																				.getInt("dynamic_id")
																				+ "");
														HttpUtil.get(
																dongtaidianzanURL,
																paramsifdianzan,
																new JsonHttpResponseHandler() {
																	public void onSuccess(
																			JSONObject response) {
																		super.onSuccess(response);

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
				}
			});

			// 点评
			holder.pinglunll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Comment button: logged-out users go to the login screen.
					if (!MainActivity.islogin) {
						Intent intent = new Intent(QuanZiActivity.this,
								LoginActivity.class);
						startActivity(intent);

					} else {
						try {
							// Only restaurant cards open DianpingCanTing. Taps on other categories
							// do nothing.
							if (jingxuanja.getJSONObject(position)
									.getInt("catetype") == 2) {
								Intent intent = new Intent(
										QuanZiActivity.this,
										DianpingCanTing.class);
								// Tab 3 nests the restaurant id in the restaurant object, while
								// other tabs keep it on the item.
								intent.putExtra("restaurant_id", (which == 3 ? jingxuanja
										.getJSONObject(position).getJSONObject("restaurant") : jingxuanja.getJSONObject(position)).getInt(
												"restaurant_id"));
								startActivity(intent);
							}
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
					}

				}
			});

			// 查看大图
			holder.caipinimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the single-image viewer. The URL is built per tab, and for categories
					// without a branch the viewer still starts, just without a picurl extra.
					Intent intent = new Intent(QuanZiActivity.this,
							SingleTouchImageViewActivity.class);
					// Tabs 1 and 4 use listimgs for comment pictures, tab 2 uses imagelist, and
					// tab 3 reads from the nested object.
					switch (which) {
					case 1:
						try {
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 1) {
								intent.putExtra(
										"picurl",
										"http://image.foodring.example"
												+ jingxuanja
														.getJSONObject(position)
														.getString(
																"dishes_img_path")
												+ jingxuanja
														.getJSONObject(position)
														.getString("bigimage"));
							}
							// 餐厅评论图片
							else if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 4) {
								// Only the first picture of a restaurant comment is passed,
								// matching the one shown on the card.
								intent.putExtra(
										"picurl",
										"http://image.foodring.example"
												+ jingxuanja
														.getJSONObject(position)
														.getString(
																"rest_comm_img_path")
												+ "/"
												+ jingxuanja
														.getJSONObject(position)
														.getJSONArray("listimgs")
														.getJSONObject(0)
														.getString("imgname")
												+ "");
							}
							// 菜品评论图片
							else if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 5) {
								intent.putExtra(
										"picurl",
										"http://image.foodring.example"
												+ jingxuanja
														.getJSONObject(position)
														.getString(
																"dishes_comm_img_path")
												+ "/"
												+ jingxuanja
														.getJSONObject(position)
														.getJSONArray("listimgs")
														.getJSONObject(0)
														.getString("imgname"));
							}
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
						startActivity(intent);
						break;
					// Tab 2 uses flat fields and imagelist.
					case 2:
						try {
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 1) {
								intent.putExtra(
										"picurl",
										"http://image.foodring.example"
												+ jingxuanja
														.getJSONObject(position)
														.getString(
																"dishes_img_path")
												+ jingxuanja
														.getJSONObject(position)
														.getString("bigimage"));
							}
							// 餐厅评论图片
							else if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 4) {
								intent.putExtra(
										"picurl",
										"http://image.foodring.example"
												+ jingxuanja
														.getJSONObject(position)
														.getString(
																"rest_comm_img_path")
												+ "/"
												+ jingxuanja
														.getJSONObject(position)
														.getJSONArray("imagelist")
														.getJSONObject(0)
														.getString("imgname")
												+ "");
							}
							// 菜品评论图片
							else if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 5) {
								intent.putExtra(
										"picurl",
										"http://image.foodring.example"
												+ jingxuanja
														.getJSONObject(position)
														.getString(
																"dishes_comm_img_path")
												+ "/"
												+ jingxuanja
														.getJSONObject(position)
														.getJSONArray("imagelist")
														.getJSONObject(0)
														.getString("imgname"));
							}
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
						startActivity(intent);

						break;
					// Tab 3 takes dish fields from dishes and comment pictures from restComm or
					// dishComm, with the folder keys restcomm_img_path and dishescomm_img_path.
					case 3:
						try {
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 1) {
								intent.putExtra(
										"picurl",
										"http://image.foodring.example"
												+ jingxuanja
														.getJSONObject(position)
														.getJSONObject("dishes")
														.getString(
																"dishes_img_path")
												+ jingxuanja
														.getJSONObject(position)
														.getJSONObject("dishes")
														.getString("bigimage"));
							}
							// 餐厅评论图片
							else if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 4) {
								intent.putExtra(
										"picurl",
										"http://image.foodring.example"
												+ jingxuanja
														.getJSONObject(position)
														.getJSONObject(
																"restComm")
														.getString(
																"restcomm_img_path")
												+ "/"
												+ jingxuanja
														.getJSONObject(position)
														.getJSONObject(
																"restComm")
														.getJSONArray(
																"imagelist")
														.getJSONObject(0)
														.getString("imgname")
												+ "");
							}
							// 菜品评论图片
							else if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 5) {
								intent.putExtra(
										"picurl",
										"http://image.foodring.example"
												+ jingxuanja
														.getJSONObject(position)
														.getJSONObject(
																"dishComm")
														.getString(
																"dishescomm_img_path")
												+ "/"
												+ jingxuanja
														.getJSONObject(position)
														.getJSONObject(
																"dishComm")
														.getJSONArray(
																"imagelist")
														.getJSONObject(0)
														.getString("imgname"));
							}
						} catch (JSONException e) {
							
							e.printStackTrace();
						}

						startActivity(intent);
						break;
					// Tab 4 matches tab 1: flat fields and listimgs.
					case 4:
						try {
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 1) {
								intent.putExtra(
										"picurl",
										"http://image.foodring.example"
												+ jingxuanja
														.getJSONObject(position)
														.getString(
																"dishes_img_path")
												+ jingxuanja
														.getJSONObject(position)
														.getString("bigimage"));
							}
							// 餐厅评论图片
							else if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 4) {
								intent.putExtra(
										"picurl",
										"http://image.foodring.example"
												+ jingxuanja
														.getJSONObject(position)
														.getString(
																"rest_comm_img_path")
												+ "/"
												+ jingxuanja
														.getJSONObject(position)
														.getJSONArray("listimgs")
														.getJSONObject(0)
														.getString("imgname")
												+ "");
							}
							// 菜品评论图片
							else if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 5) {
								intent.putExtra(
										"picurl",
										"http://image.foodring.example"
												+ jingxuanja
														.getJSONObject(position)
														.getString(
																"dishes_comm_img_path")
												+ "/"
												+ jingxuanja
														.getJSONObject(position)
														.getJSONArray("listimgs")
														.getJSONObject(0)
														.getString("imgname"));
							}
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
						startActivity(intent);
						break;
					}

				}

			});

			// Opens the image pager at the tapped picture, with all URLs stored for this row.
			holder.gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int clickedPosition, long id) {
					Intent intent = new Intent(QuanZiActivity.this,
							ImagePagerActivity.class);
					intent.putExtra("position", clickedPosition);
					// The array comes from map under this row's position, as written in getView
					// when the row was bound.
					intent.putExtra("picurl", map.get(position + ""));

					startActivity(intent);
				}
			});

			holder.ctLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the restaurant of a dish, dish comment or restaurant comment. For
					// other categories, the screen opens with no restaurant_id.
					Intent intent = new Intent(QuanZiActivity.this,
							CanTingDetail.class);
					// Tab 3 takes restaurant_id from the nested dishes, restComm or dishComm
					// object, while other tabs read it from the item.
					try {
						// 餐厅评论
						if (jingxuanja.getJSONObject(position)
								.getInt("catetype") == 4) {
							if (which == 3) {
								intent.putExtra(
										"restaurant_id",
										jingxuanja.getJSONObject(position)
												.getJSONObject("restComm")
												.getInt("restaurant_id"));
							} else if (which == 2 || which == 4 || which == 1) {
								intent.putExtra(
										"restaurant_id",
										jingxuanja.getJSONObject(position)
												.getInt("restaurant_id"));
							}

						}
						// 菜品评论
						else if (jingxuanja.getJSONObject(position).getInt(
								"catetype") == 5) {
							if (which == 3) {
								intent.putExtra(
										"restaurant_id",
										jingxuanja.getJSONObject(position)
												.getJSONObject("dishComm")
												.getInt("restaurant_id"));
							} else if (which == 2 || which == 4 || which == 1) {
								intent.putExtra(
										"restaurant_id",
										jingxuanja.getJSONObject(position)
												.getInt("restaurant_id"));
							}

						}
						// 菜品
						else if (jingxuanja.getJSONObject(position).getInt(
								"catetype") == 1) {
							if (which == 3) {
								intent.putExtra("restaurant_id",
										jingxuanja.getJSONObject(position)
												.getJSONObject("dishes")
												.getInt("restaurant_id"));
							} else if (which == 2 || which == 4 || which == 1) {
								intent.putExtra(
										"restaurant_id",
										jingxuanja.getJSONObject(position)
												.getInt("restaurant_id"));
							}

						}

					} catch (JSONException e) {
						
						e.printStackTrace();
					}
					startActivity(intent);
				}
			});

			// 分享
			holder.sharell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The pop-up is shown before the fields are filled, but both steps run in this
					// one click, before any target in the pop-up can be tapped. The targets
					// therefore see this card's values.
					zitiWindow = new ZiTiPopWindow(QuanZiActivity.this, itemsOnClick);
					zitiWindow.showAtLocation((View) findViewById(R.id.main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
					// Only dynamic, restaurant and dish cards set share fields. Comment cards
					// leave the previous card's values in place.
					try {
						if (jingxuanja.getJSONObject(position).getInt(
								"catetype") == 3) {
							sharetitle = "分享一条好玩的随拍";
							type = 3;
							// 我的评论
							if (which == 3) {
								// Tab 3 dynamic: id and motto come from the nested dynamic object,
								// and the link is the web page for that id.
								typeid = jingxuanja.getJSONObject(position)
										.getJSONObject("dynamic")
										.getInt("dynamic_id");
								shareurl = "http://web.foodring.example/memberDynamic/memberDynamic!toMemberDynamic.action?id="
										+ typeid;
								sharedec = jingxuanja.getJSONObject(position)
										.getJSONObject("dynamic")
										.getString("motto");
								if (jingxuanja.getJSONObject(position)
										.getJSONObject("dynamic")
										.getJSONArray("imagelist").length() != 0) {
									// The first picture URL stored for this row becomes the QQ
									// image. Its bytes are downloaded for WeChat and Weibo.
									imgeurl = map.get(position + "")[0];
									// sharebitmap is set only when the download succeeds. Until
									// then it keeps the value from an earlier share.
									HttpUtil.get(imgeurl,
											new BinaryHttpResponseHandler() {
												public void onSuccess(
														byte[] imagebyte) {
													super.onSuccess(imagebyte);
													sharebitmap = Bytes2Bimap(imagebyte);
												}

											});

								} else {
									sharebitmap = null;
									imgeurl = null;
								}
							}
							// 推荐和关注
							else {
								// Tabs 1, 2 and 4 read the dynamic's id and motto from the item
								// itself.
								typeid = jingxuanja.getJSONObject(position)
										.getInt("dynamic_id");
								shareurl = "http://web.foodring.example/memberDynamic/memberDynamic!toMemberDynamic.action?id="
										+ typeid;
								sharedec = jingxuanja.getJSONObject(position)
										.getString("motto");
								// Tab 2 lists pictures under imagelist, while tabs 1 and 4 use
								// listimgs.
								if (jingxuanja.getJSONObject(position)
										.getJSONArray(which == 2 ? "imagelist" : "listimgs").length() != 0) {
									imgeurl = map.get(position + "")[0];

									HttpUtil.get(imgeurl,
											new BinaryHttpResponseHandler() {
												public void onSuccess(
														byte[] imagebyte) {
													super.onSuccess(imagebyte);
													sharebitmap = Bytes2Bimap(imagebyte);
												}

											});
								} else {
									// With no pictures, both the bitmap and the image URL are
									// cleared, so the shares go without an image.
									sharebitmap = null;
									imgeurl = null;
								}

							}

						} else if (jingxuanja.getJSONObject(position).getInt(
								"catetype") == 2) {
							// Restaurant shares use type 1, a fixed title, the restaurant's name
							// as description and its small image.
							type = 1;
							sharetitle = "我发现了一个不错的餐厅";
							// 我的评论
							if (which == 3) {
								// 分享的餐厅id
								typeid = jingxuanja.getJSONObject(position)
										.getJSONObject("restaurant")
										.getInt("restaurant_id");
								// The link is the restaurant's web page with the id appended as
								// the query value.
								shareurl = "http://web.foodring.example/restaurant/restaurant!toRestaurantMobile.action?id="
										+ typeid;

								// 分享餐厅的名字
								sharedec = jingxuanja.getJSONObject(position)
										.getJSONObject("restaurant")
										.getString("dinnername");
								// 餐厅的图片地址
								imgeurl = "http://image.foodring.example"
										+ jingxuanja.getJSONObject(position)
												.getJSONObject("restaurant")
												.getString("rest_img_path")
										+ jingxuanja.getJSONObject(position)
												.getJSONObject("restaurant")
												.getString("smallimg");

							}
							// 关注 和 推荐
							else {
								// 分享的餐厅id
								typeid = jingxuanja.getJSONObject(position)
										.getInt("restaurant_id");
								// Tabs 1, 2 and 4 use dinnerName, with a capital N, from the item.
								shareurl = "http://web.foodring.example/restaurant/restaurant!toRestaurantMobile.action?id="
										+ typeid;

								// 分享餐厅的名字
								sharedec = jingxuanja.getJSONObject(position)
										.getString("dinnerName");
								// 餐厅的图片地址
								imgeurl = "http://image.foodring.example"
										+ jingxuanja.getJSONObject(position)
												.getString("rest_img_path")
										+ jingxuanja.getJSONObject(position)
												.getString("smallimg");

							}
							// The bitmap is taken from the restaurant image already shown on the
							// card, so the cast needs that view to hold a BitmapDrawable.
							sharebitmap = ((BitmapDrawable) holder.fabuctimg
									.getDrawable()).getBitmap();

						} else if (jingxuanja.getJSONObject(position).getInt(
								"catetype") == 1) {
							// Dish shares use type 2, the dish name as description and the big
							// image.
							type = 2;
							sharetitle = "我发现了一道不错的菜";
							// 我的评论
							if (which == 3) {
								// 分享的菜品id
								typeid = jingxuanja.getJSONObject(position)
										.getJSONObject("dishes")
										.getInt("dishes_id");
								shareurl = "http://web.foodring.example/dishes/dishes!toDishesMobile.action?id="
										+ typeid;

								// 分享菜品的名字
								sharedec = jingxuanja.getJSONObject(position)
										.getJSONObject("dishes")
										.getString("dishname");
								// 菜品的图片地址
								imgeurl = "http://image.foodring.example"
										+ jingxuanja.getJSONObject(position)
												.getJSONObject("dishes")
												.getString("dishes_img_path")
										+ jingxuanja.getJSONObject(position)
												.getJSONObject("dishes")
												.getString("bigimage");

							}
							// 大家的 和 推荐
							else {
								// 分享的菜品id
								typeid = jingxuanja.getJSONObject(position)
										.getInt("dishes_id");
								shareurl = "http://web.foodring.example/dishes/dishes!toDishesMobile.action?id="
										+ typeid;

								// 分享菜品的名字
								sharedec = jingxuanja.getJSONObject(position)
										.getString("dishname");
								// 菜品的图片地址
								imgeurl = "http://image.foodring.example"
										+ jingxuanja.getJSONObject(position)
												.getString("dishes_img_path")
										+ jingxuanja.getJSONObject(position)
												.getString("bigimage");

							}

							// The dish bitmap comes from the card's big image view in the same
							// way.
							sharebitmap = ((BitmapDrawable) holder.caipinimg
									.getDrawable()).getBitmap();

						}
					} catch (JSONException e1) {
						
						e1.printStackTrace();
					}

				}
			});

			holder.moreimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// More button on comment cards. For logged-in users only, it lists the type-3
					// error names and submits the chosen type's id with the comment id. Logged-out
					// users get no response.
					if (MainActivity.islogin) {
						try {
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 4) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										QuanZiActivity.this)
										.setTitle("选择报错类型");
								// The list shown and the id sent both come from the type-3 arrays,
								// so index i selects the same entry in both.
								builder.setItems(suipaibaocuoStrings,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int i) {
												RequestParams params = new RequestParams();

												// Tab 3 takes restComm.restComm_id. Tab 2 uses
												// restComm_id, and the other tabs use
												// restComment_id.
												if (which == 3) {
													try {
														params.put(
																"errorReport.restaurantComments.id",
																jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restComm")
																		.getInt("restComm_id")
																		+ "");
													} catch (JSONException e) {
														
														e.printStackTrace();
													}
												} else {
													try {
														params.put(
																"errorReport.restaurantComments.id",
																jingxuanja
																		.getJSONObject(
																				position)
																		.getInt(which == 2 ? "restComm_id" : "restComment_id")
																		+ "");
													} catch (JSONException e) {
														
														e.printStackTrace();
													}
												}
												try {
													// The chosen index maps to suipaibaocuoja, and a
													// thanks toast follows a successful submit.
													params.put(
															"errorReport.errorType.id",
															suipaibaocuoja
																	.getJSONObject(
																			i)
																	.getInt("id")
																	+ "");
													HttpUtil
															.get(tijiaobaocuoURL,
																	params,
																	new JsonHttpResponseHandler() {
																		public void onSuccess(
																				JSONObject response) {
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

										}).setNegativeButton("取消", null).show();
							} else if (jingxuanja.getJSONObject(position)
									.getInt("catetype") == 5) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										QuanZiActivity.this)
										.setTitle("选择报错类型");
								// Dish comments use the same dialog and the dishesComments id
								// field.
								builder.setItems(suipaibaocuoStrings,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int i) {
												RequestParams params = new RequestParams();

												// Tab 3 takes dishComm.dishComm_id. Tab 2 uses
												// dishComm_id, and the other tabs use
												// dishesComment_id.
												if (which == 3) {
													try {
														params.put(
																"errorReport.dishesComments.id",
																jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dishComm")
																		.getInt("dishComm_id")
																		+ "");
													} catch (JSONException e) {
														
														e.printStackTrace();
													}
												} else {
													try {
														params.put(
																"errorReport.dishesComments.id",
																jingxuanja
																		.getJSONObject(
																				position)
																		.getInt(which == 2 ? "dishComm_id" : "dishesComment_id")
																		+ "");
													} catch (JSONException e) {
														
														e.printStackTrace();
													}
												}
												try {
													params.put(
															"errorReport.errorType.id",
															suipaibaocuoja
																	.getJSONObject(
																			i)
																	.getInt("id")
																	+ "");
													HttpUtil
															.get(tijiaobaocuoURL,
																	params,
																	new JsonHttpResponseHandler() {
																		public void onSuccess(
																				JSONObject response) {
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

										}).setNegativeButton("取消", null).show();
							}
						} catch (JSONException e) {
							
							e.printStackTrace();
						}

					}
				}
			});

			holder.baocuoll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Report button: dynamics get the type-3 dialog, restaurants the type-1
						// dialog, and dishes open CaiPinBaoCuoActivity. Logged-out users see a
						// toast instead.
						if (MainActivity.islogin) {

							// 晒图
							if (jingxuanja.getJSONObject(position).getInt(
									"catetype") == 3) {

								AlertDialog.Builder builder = new AlertDialog.Builder(
										QuanZiActivity.this)
										.setTitle("选择报错类型");
								builder.setItems(suipaibaocuoStrings,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int i) {
												RequestParams params = new RequestParams();

												// The dynamic id is nested for tab 3 and flat
												// otherwise.
												if (which == 3) {
													try {
														params.put(
																"errorReport.memberDynamic.id",
																jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"dynamic")
																		.getInt("dynamic_id")
																		+ "");
													} catch (JSONException e) {
														
														e.printStackTrace();
													}
												} else {
													try {
														params.put(
																"errorReport.memberDynamic.id",
																jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("dynamic_id")
																		+ "");
													} catch (JSONException e) {
														
														e.printStackTrace();
													}
												}
												try {
													params.put(
															"errorReport.errorType.id",
															suipaibaocuoja
																	.getJSONObject(
																			i)
																	.getInt("id")
																	+ "");
													HttpUtil
															.get(tijiaobaocuoURL,
																	params,
																	new JsonHttpResponseHandler() {
																		public void onSuccess(
																				JSONObject response) {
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

										}).setNegativeButton("取消", null).show();
							}
							// 餐厅
							else if (jingxuanja.getJSONObject(position)
									.getInt("catetype") == 2) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										QuanZiActivity.this)
										.setTitle("选择报错类型");
								// Restaurant reports list the type-1 names, and the chosen index
								// maps back to ctbaocuoja.
								builder.setItems(ctbaocuoStrings,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int i) {
												try {
													// Choosing the restaurant error type with id 3 also
													// opens WolaiwanshanActivity with the restaurant id.
													// The report below is still submitted for every
													// choice, including that one.
													if (ctbaocuoja
															.getJSONObject(i)
															.getInt("id") == 3) {
														Intent intent = new Intent(
																QuanZiActivity.this,
																WolaiwanshanActivity.class);
														if (which == 3) {
															intent.putExtra(
																	"restaurant_id",
																	jingxuanja
																			.getJSONObject(
																					position)
																			.getJSONObject(
																					"restaurant")
																			.getInt("restaurant_id"));
														} else {
															intent.putExtra(
																	"restaurant_id",
																	jingxuanja
																			.getJSONObject(
																					position)
																			.getInt("restaurant_id"));
														}
														startActivity(intent);
													}
												} catch (JSONException e1) {
													
													e1.printStackTrace();
												}

												RequestParams params = new RequestParams();

												if (which == 3) {
													try {
														params.put(
																"errorReport.restaurant.id",
																jingxuanja
																		.getJSONObject(
																				position)
																		.getJSONObject(
																				"restaurant")
																		.getInt("restaurant_id")
																		+ "");
													} catch (JSONException e) {
														
														e.printStackTrace();
													}
												} else {
													try {
														params.put(
																"errorReport.restaurant.id",
																jingxuanja
																		.getJSONObject(
																				position)
																		.getInt("restaurant_id")
																		+ "");
													} catch (JSONException e) {
														
														e.printStackTrace();
													}
												}
												try {
													// The submitted type id is the chosen entry's id
													// field, not its index.
													params.put(
															"errorReport.errorType.id",
															ctbaocuoja
																	.getJSONObject(
																			i)
																	.getInt("id")
																	+ "");
													HttpUtil
															.get(tijiaobaocuoURL,
																	params,
																	new JsonHttpResponseHandler() {
																		public void onSuccess(
																				JSONObject response) {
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

										}).setNegativeButton("取消", null).show();

							}

							// 菜品
							else if (jingxuanja.getJSONObject(position)
									.getInt("catetype") == 1) {

								// Dish reports open a separate screen with the dish name, its
								// salePrice as a string and the dish id. The values are nested
								// under dishes for tab 3.
								Intent intent = new Intent(
										QuanZiActivity.this,
										CaiPinBaoCuoActivity.class);
								if (which == 3) {
									intent.putExtra(
											"cpname",
											jingxuanja.getJSONObject(position)
													.getJSONObject("dishes")
													.getString("dishname"));
									intent.putExtra(
											"cpjiage",
											jingxuanja
													.getJSONObject(position)
													.getJSONObject("dishes")
													.getInt("salePrice") + "");
									intent.putExtra(
											"dishid",
											jingxuanja.getJSONObject(position)
													.getJSONObject("dishes")
													.getInt("dishes_id"));
								} else {
									intent.putExtra(
											"cpname",
											jingxuanja.getJSONObject(position)
													.getString("dishname"));
									intent.putExtra(
											"cpjiage",
											jingxuanja
													.getJSONObject(position)
													.getInt("salePrice") + "");
									intent.putExtra(
											"dishid",
											jingxuanja.getJSONObject(position)
													.getInt("dishes_id"));
								}
								startActivity(intent);

							}

						} else {

							// Shown for every category when the user is not logged in.
							Toast.makeText(getApplication(), "您还没有登陆", 500)
									.show();

						}

					} catch (JSONException e) {
						
						e.printStackTrace();
					}

				}
			});

			try {
				// Final avatar pass for items that have a userdata object, as tab 2 and 3 items
				// do. Items without one throw here, and the catch leaves the avatar chosen in the
				// category branch.
				if (jingxuanja.getJSONObject(position).getJSONObject("userdata")
						.toString().contains("defaulthead")) {

					// Same rule as the other avatar code: a server path gets the host prepended,
					// and anything else is used as a full URL.
					if (jingxuanja.getJSONObject(position)
							.getJSONObject("userdata").getString("defaulthead").contains("/images/user/head")) {
						
						imageLoader.displayImage("http://image.foodring.example"+jingxuanja.getJSONObject(position)
								.getJSONObject("userdata").getString("defaulthead"),holder.userheadimg,options);
					}
					else{
						imageLoader.displayImage(jingxuanja.getJSONObject(position)
								.getJSONObject("userdata").getString("defaulthead"),holder.userheadimg,options);
						
					}

				} else {
					holder.userheadimg.setImageResource(R.drawable.yangmi);
				}

			} catch (JSONException e) {
				
				e.printStackTrace();
			}

			return convertView;
		}

		@Override
		public int getCount() {
			
			// Row count equals the array length. Paging appends to the same array, so
			// notifyDataSetChanged picks up the new rows.
			return jingxuanja.length();
		}

		@Override
		public Object getItem(int position) {
			
			// optJSONObject returns null for an index outside the array instead of throwing.
			return jingxuanja.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			
			// Positions serve as ids, so the ids change when the array is replaced.
			return position;
		}

	}

	/**
	 * Child views of one row, looked up once per inflated row and reused on every rebind. Click
	 * handlers and praise replies capture the holder, so they write to whatever item the row shows
	 * when they run.
	 */
	class ViewHolder {
		ImageView dingbuxian;
		/**
		 * Praise heart. Its tag holds the position the row currently shows, which the praise-state
		 * replies compare against.
		 */
		ImageView zanimg;
		TextView name;
		TextView comment2;
		ImageView vpinglunhuang;
		TextView time;
		TextView comment;
		TextView dianpingnum;
		TextView xihuannum;
		/**
		 * Good, average and poor counts of a comment card, rewritten by the rating buttons after
		 * each successful vote.
		 */
		TextView xiaonum;
		TextView pingnum;
		TextView kunum;
		ImageView xiaoimg;
		ImageView pingimg;
		ImageView kuimg;
		ImageView vimg;
		/**
		 * Single large image, used for dishes and for the first picture of a comment. Its height
		 * is set to half the screen width on each bind.
		 */
		ImageView caipinimg;
		ImageView moreimg;
		LinearLayout xiaoll;
		TextView pinglunnum;
		LinearLayout pingll;
		LinearLayout kull;
		LinearLayout xihuanll;
		LinearLayout pinglunll;
		LinearLayout baocuoll;
		// 地址
		TextView locate;
		LinearLayout dizhiLayout;
		// 发布的餐厅
		RelativeLayout fabuctrl;

		LinearLayout ctLayout;
		LinearLayout sharell;
		TextView ctname;
		TextView fabuctname;
		TextView fabuctjiage;
		TextView fabuctdizhi;
		ImageView fabuctimg;
		/**
		 * Picture grid for dynamic cards. It gets a new ImageAdapter and a column count of 1 or 3
		 * on each bind.
		 */
		NoScrollGridView gd;
		RelativeLayout pinglunlayout;
		LinearLayout feipinglunLayou;
		/**
		 * Round avatar. Tapping it opens the poster's profile.
		 */
		RoundImageView userheadimg;

		TextView fabuct;
	}
}
