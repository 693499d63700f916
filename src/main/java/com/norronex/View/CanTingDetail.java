/*
 * Drives a restaurant detail screen: a header view sits above a paged list of user reviews, and a
 * bottom bar offers like, collect, sign-in, error reporting and review writing. onCreate wires the
 * widgets and fires several independent asynchronous GETs through HttpUtil, and each callback
 * fills its own part of the screen. Shared state lives in fields. restaurant_id keys every
 * request, commentja backs the review list, pinglunja backs the header pager, jsonArray holds the
 * recommended dishes and islogin gates the guarded actions. Pull-to-refresh, scroll paging and the
 * return from the review screens all reload or extend commentja and notify the adapters, while a
 * share menu sends the restaurant's web page through QQ, Qzone, WeChat, Weibo or an in-app share
 * request.
 */
package com.norronex.View;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.galhttprequest.GalHttpRequest;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.AccessTokenKeeper;
import com.norronex.tools.MyDialog;
import com.norronex.tools.RoundImageView;
import com.norronex.tools.SelectPicPopupWindow;
import com.norronex.tools.ThreadManager;
import com.norronex.tools.Util;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.KJSwipeRefreshLayout;

/**
 * The activity is itself the refresh listener for the swipe layout, the scroll listener for the
 * review list and the receiver of Weibo share results, so those callbacks are methods further down
 * this class.
 */
public class CanTingDetail extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener, IWeiboHandler.Response {
	/**
	 * Declared with BindView against the listpull id of the layout set in setRootView; initWidget
	 * registers the refresh callbacks on it, so it must already be populated when initWidget runs.
	 */
	@BindView(id = R.id.listpull)
	private KJSwipeRefreshLayout mSwipeRefreshLayout;
	private ImageView loadimg,bannerimg;
	private LinearLayout morevpingll;
	private TextView ctname,updatetime,meishi1,meishi2,meishi3,meishi4,meishi5,meishi6,price1,price2,price3,price4,price5,price6;
	private Bitmap photo;
	private ListView pinglunListView;
	private ImageView alldish;
	private FrameLayout vpingfl;
	private ImageView tuijiancai1,tuijiancai2,tuijiancai3,tuijiancai4,tuijiancai5,tuijiancai6;
	private TextView picnum;
	private String ctimgurl;
	private GalHttpRequest request;
	/**
	 * The dishes array from the latest detail response. The dish slot click handlers read ids from
	 * it by slot index, so it stays null until Requestcaipin succeeds with a dishes entry.
	 */
	private JSONArray jsonArray;
	private RelativeLayout zanwutuijianrl,meiyoupinglun,zanwuvpingrl;
	private TextView gengduo,wolaishangchuan;
	/**
	 * Backs MyAdapter1 in the header pager. It is replaced rather than merged each time a detail
	 * response is parsed, and its length also decides how many page dots are shown.
	 */
	private JSONArray pinglunja=new JSONArray();//推荐评论的数组
	/**
	 * Backs MyCtpinglunAdapter. A first-page load replaces it, and later pages are appended
	 * starting at index count1, so it holds the pages loaded so far in order.
	 */
	private JSONArray commentja=new JSONArray();
	private String CanTingdetailURL="http://app.dining-hub.example/index.do?method=LB.Restaurant.Get";
	private String PinglunURL="http://app.dining-hub.example/index.do?method=LB.Restaurant.Comments.GetList";
	/**
	 * Index at which the next page is appended; it is set to commentja.length() after each load.
	 */
	private int count1;
	private ImageView zanimg,shoucangimg,fenxiangimg,shareView;
	/**
	 * Mirrors the server's like state. The IfPraised check sets it and a successful like flips it,
	 * and while it is true the like button only shows a toast.
	 */
	private boolean iszan=false;
	private boolean isshoucang=false;
	private String ctshoucangURL="http://app.dining-hub.example/index.do?method=LB.Collection.AddCollection";
	private String ctdianzanURL="http://app.dining-hub.example/index.do?method=LB.Restaurant.GivePraise";
	private String checkifdianzanURL="http://app.dining-hub.example/index.do?method=LB.Praise.IfPraised";
	private String checkifshoucangURL="http://app.dining-hub.example/index.do?method=LB.Collection.IfCollected";
	private String cantingqiandaoURL="http://app.dining-hub.example/index.do?method=LB.Restaurant.SignIn";
	private String ctcommentdianzanURL="http://app.dining-hub.example/index.do?method=LB.RestaurantComments.GivePraise";
	SharedPreferences sp=null;
	/**
	 * Written only by the callback in islogin(). The guarded actions read this field at click
	 * time, so they see whatever the last finished check reported, and false before any check has
	 * answered.
	 */
	private boolean islogin=false;
	/**
	 * Sets up in this order: share SDK registration, the login check, the restaurant id from the
	 * intent, widget lookups, then network requests and click handlers. Views come from two roots,
	 * ctheadview for header parts and the activity layout for the bottom bar, and a lookup against
	 * the wrong root returns null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both QQ share paths use this instance; doShareToQQ and doShareToQzone skip the share
		// when it is null.
		mTencent=Tencent.createInstance(mAppid,getApplicationContext());
		// The Weibo API is registered here, before handleWeiboResponse below and before
		// onNewIntent, so responses can be dispatched to onResponse.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		// A non-null state bundle means the activity is being recreated, so the launching intent
		// is passed to the Weibo API, which reports any share result through onResponse.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		sp=getSharedPreferences("userinfo",0);
		islogin();
		// Defaults to 0 when the extra is absent. Every request sends it as a decimal string,
		// built with restaurant_id+"".
		restaurant_id=getIntent().getIntExtra("restaurant_id", 0);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		photo=BitmapFactory.decodeResource(getResources(),R.drawable.yangmi);
		pinglunListView=(ListView)findViewById(R.id.ctdianpinglistview);
		// Inflated without a parent and attached later with addHeaderView, so all of its children
		// are looked up through ctheadview rather than the activity.
		ctheadview=getLayoutInflater().inflate(R.layout.cantingdetailheadview,null);
		ctname=(TextView)ctheadview.findViewById(R.id.ctname);
		qiandaoLayout=(LinearLayout)findViewById(R.id.qiandaoll);
		loadimg=(ImageView)findViewById(R.id.jiazaiye);
		shareView=(ImageView)findViewById(R.id.ctfenxiangimg);
		shoucangimg=(ImageView)findViewById(R.id.ctshoucangimg);
		fenxiangimg=(ImageView)findViewById(R.id.ctfenxiangimg);
		backllLayout=(LinearLayout)findViewById(R.id.backll);
		updatetime=(TextView)ctheadview.findViewById(R.id.updatetime);
		alldish=(ImageView)ctheadview.findViewById(R.id.alldish);
		gengduo=(TextView)ctheadview.findViewById(R.id.gengduo);
		meishi1=(TextView)ctheadview.findViewById(R.id.meishi1);
		price1=(TextView)ctheadview.findViewById(R.id.price1);
		vpingfl=(FrameLayout)ctheadview.findViewById(R.id.vpingfl);
		meishi2=(TextView)ctheadview.findViewById(R.id.meishi2);
		price2=(TextView)ctheadview.findViewById(R.id.price2);
		meishi3=(TextView)ctheadview.findViewById(R.id.meishi3);
		price3=(TextView)ctheadview.findViewById(R.id.price3);
		meishi4=(TextView)ctheadview.findViewById(R.id.meishi4);
		price4=(TextView)ctheadview.findViewById(R.id.price4);
		meishi5=(TextView)ctheadview.findViewById(R.id.meishi5);
		price5=(TextView)ctheadview.findViewById(R.id.price5);
		meishi6=(TextView)ctheadview.findViewById(R.id.meishi6);
		price6=(TextView)ctheadview.findViewById(R.id.price6);
		tuijianll=(LinearLayout)ctheadview.findViewById(R.id.tuijianll);
		morevpingll=(LinearLayout)ctheadview.findViewById(R.id.morevpingll);
		ctbannerLayout=(RelativeLayout)ctheadview.findViewById(R.id.ctbannerrl);
		zanwutuijianrl=(RelativeLayout)ctheadview.findViewById(R.id.zanwucaipinrl);
		meiyoupinglun=(RelativeLayout)ctheadview.findViewById(R.id.meiyoupinglun);
		wolaishangchuan=(TextView)ctheadview.findViewById(R.id.wolaishangchuan);
		zanLayout=(LinearLayout)findViewById(R.id.zanll);
		baocuoLayout=(LinearLayout)findViewById(R.id.baocuoll);
		tuijianll1=(LinearLayout)ctheadview.findViewById(R.id.tuijianll1);
		tuijianll2=(LinearLayout)ctheadview.findViewById(R.id.tuijianll2);
		tuijianll3=(LinearLayout)ctheadview.findViewById(R.id.tuijianll3);
		tuijianll4=(LinearLayout)ctheadview.findViewById(R.id.tuijianll4);
		tuijianll5=(LinearLayout)ctheadview.findViewById(R.id.tuijianll5);
		tuijianll6=(LinearLayout)ctheadview.findViewById(R.id.tuijianll6);
		zanimg=(ImageView)findViewById(R.id.zanimg);
		liuyanLayout=(RelativeLayout)ctheadview.findViewById(R.id.liuyanrl);
		viewPagervpinglun=(ViewPager)ctheadview.findViewById(R.id.vpvpinglun);
		viewPagervpinglun.requestFocus();
		zanwuvpingrl=(RelativeLayout)ctheadview.findViewById(R.id.zanwuvpingrl);
		dianpingll=(LinearLayout)findViewById(R.id.dianpingll);
		
		tuijiancai1=(ImageView)ctheadview.findViewById(R.id.tuijiancai1);
		tuijiancai2=(ImageView)ctheadview.findViewById(R.id.tuijiancai2);
		tuijiancai3=(ImageView)ctheadview.findViewById(R.id.tuijiancai3);
		tuijiancai4=(ImageView)ctheadview.findViewById(R.id.tuijiancai4);
		tuijiancai5=(ImageView)ctheadview.findViewById(R.id.tuijiancai5);
		tuijiancai6=(ImageView)ctheadview.findViewById(R.id.tuijiancai6);//菜品推荐的6张图片
		
		bannerimg=(ImageView)ctheadview.findViewById(R.id.ctbannerimg);//banner图
		picnum=(TextView)ctheadview.findViewById(R.id.picnum);
		
		// Type 3 fetches the error types offered from each review row's more button, and the type
		// 1 request below fetches those offered for the restaurant itself. Each response fills a
		// label array for the dialog and keeps the JSON array, so a chosen index can be mapped
		// back to its id.
		RequestParams typeparams1=new RequestParams();
		typeparams1.put("type", "3");
		HttpUtil.get(getbaocuotypeURL, typeparams1, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					suipaibaocuoja=response.getJSONObject("info").getJSONArray("errorType");
					// Labels are copied in array order, so the dialog index which equals the JSON
					// index. For example, choosing the second label later sends the id of
					// suipaibaocuoja element 1.
					suipaibaocuoStrings=new String[suipaibaocuoja.length()];
					for(int i=0;i<suipaibaocuoja.length();i++){
						suipaibaocuoStrings[i]=suipaibaocuoja.getJSONObject(i).getString("typeName");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		RequestParams typeparams=new RequestParams();
		typeparams.put("type", "1");
		HttpUtil.get(getbaocuotypeURL, typeparams, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					ctbaocuoja=response.getJSONObject("info").getJSONArray("errorType");
					ctbaocuoStrings=new String[ctbaocuoja.length()];
					for(int i=0;i<ctbaocuoja.length();i++){
						ctbaocuoStrings[i]=ctbaocuoja.getJSONObject(i).getString("typeName");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		// Opens the restaurant's full list of header reviews, keyed only by restaurant_id.
		morevpingll.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CanTingDetail.this,CantingVpingActivity.class);
				intent.putExtra("restaurant_id", restaurant_id);
				startActivity(intent);
			}
		});
		
		// Created now but attached to the pager only in Requestcaipin, after pinglunja has been
		// filled from the detail response.
		vpingadaAdapter=new MyAdapter1();
		
		// Sends the collect request with type 1 and the restaurant id, then shows the filled or
		// empty icon according to the status the server returns. The icon therefore follows the
		// server's answer and is not toggled locally.
		shoucangimg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				RequestParams params=new RequestParams();
				params.put("type", "1");
				params.put("appoint_id", restaurant_id+"");
				HttpUtil.get(ctshoucangURL, params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						response.toString();
						try {
							if(response.getJSONObject("info").getBoolean("status")){
								shoucangimg.setImageResource(R.drawable.shoucanghuang);
							}else{
								shoucangimg.setImageResource(R.drawable.ctshoucangbai);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		
		// Builds a fresh popup on every tap, and its item clicks are routed to itemsOnClick.
		shareView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				menuWindow = new SelectPicPopupWindow(CanTingDetail.this, itemsOnClick);
				menuWindow.showAtLocation((View) findViewById(R.id.ctmain), 117, 0, 0);
			}	
		});
		
		// Both the dish image and the text link open the full dish list, passing the restaurant
		// name as currently shown in the header together with restaurant_id.
		alldish.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CanTingDetail.this,AllDishActivity.class);
				intent.putExtra("ctname", ctname.getText().toString());
				intent.putExtra("restaurant_id", restaurant_id);
				startActivity(intent);
			}
		});
		
		gengduo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CanTingDetail.this,AllDishActivity.class);
				intent.putExtra("ctname", ctname.getText().toString());
				intent.putExtra("restaurant_id", restaurant_id);
				startActivity(intent);
			}
		});
		
		// Likes only once. The request is sent only while iszan is false, and the icon and flag
		// change only on success, so a failed request leaves the button tappable again.
		zanLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!iszan){
					RequestParams params=new RequestParams();
					params.put("restaurant_id", restaurant_id+"");
					HttpUtil.get(ctdianzanURL, params, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							zanimg.setImageResource(R.drawable.ctzanhuang);
							Toast.makeText(getApplication(), "点赞成功", 500).show();
							iszan=!iszan;
						}
					});
				}else{
					Toast.makeText(getApplication(), "您已经赞过了~", 500).show();
				}
			}
		});
		
		// Requires login. The user picks an error type from ctbaocuoStrings. The type whose id is
		// 3 opens WolaiwanshanActivity for this restaurant, and any other id is sent to the report
		// endpoint together with the restaurant id.
		baocuoLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(islogin){
					AlertDialog.Builder localBuilder = new AlertDialog.Builder(CanTingDetail.this).setTitle("选择报错类型");
					localBuilder.setItems(ctbaocuoStrings, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						try{
							// The id is read from ctbaocuoja at the same index as the chosen
							// label, which holds because both were filled in the same loop.
							if(ctbaocuoja.getJSONObject(which).getInt("id")==3){
								Intent intent=new Intent(CanTingDetail.this,WolaiwanshanActivity.class);
								intent.putExtra("restaurant_id", restaurant_id);
								startActivity(intent);
							}
							else{
								RequestParams params=new RequestParams();
								params.put("errorReport.restaurant.id", restaurant_id+"");
								params.put("errorReport.errorType.id", ctbaocuoja.getJSONObject(which).getInt("id")+"");
								HttpUtil.get(tijiaobaocuoURL, params, new JsonHttpResponseHandler(){
									@Override
									public void onSuccess(JSONObject response) {
										Toast.makeText(getApplication(), "感谢提交", 500).show();
									}
								});	
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				}).setNegativeButton("取消", null).show();
				}else{
					Toast.makeText(getApplication(), "您还没有登陆", 500).show();
				}
			}
		});
		
		// dots1 keeps the three dots in pager order so MyPageChangeListener1 can index them by
		// page number. All three start hidden, and the detail callbacks show them according to the
		// number of pager items.
		dots1=new ArrayList<View>();
		dots1.add(ctheadview.findViewById(R.id.v_dot0));
		dots1.add(ctheadview.findViewById(R.id.v_dot1));
		dots1.add(ctheadview.findViewById(R.id.v_dot2));
		ctheadview.findViewById(R.id.v_dot1).setVisibility(View.GONE);
		ctheadview.findViewById(R.id.v_dot2).setVisibility(View.GONE);
		ctheadview.findViewById(R.id.v_dot0).setVisibility(View.GONE);
		
		// Requests the detail before the header is attached to the list. The callback writes into
		// header views, which already exist because they were found on the inflated ctheadview.
		Requestcaipin();//请求餐厅详情页的信息  并显示推荐菜品
		// The header is added before setAdapter is called in the reviews callback, which older
		// ListView versions require for header views.
		pinglunListView.addHeaderView(ctheadview);
		pinglunListView.setOnScrollListener(this);
		adapter =new MyCtpinglunAdapter();

		// Requests the first page of reviews, 10 per page. When total_results is 0, commentja
		// stays empty and the no-review placeholder stays visible, but the adapter is attached
		// either way so the header still shows.
		RequestParams params2 = new RequestParams();
		params2.put("restaurant_id", restaurant_id+"");
		params2.put("mem_type","1");
		params2.put("page_no", "1");
		params2.put("page_size", "10");
		HttpUtil.get(PinglunURL, params2, new JsonHttpResponseHandler() {
			 public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					if(response.getJSONObject("info").getInt("total_results")!=0){
						commentja=response.getJSONObject("info").getJSONArray("usercomments");
						count1=commentja.length();
						iffirst=true;
						// Page 1 is now loaded, so the next scroll-triggered request asks for page
						// 2.
						pageno=2;
						// Page count is total_results/10+1 with integer division. For example, 25
						// results give 2+1=3, so scrolling may request pages 2 and 3.
						totalpage=(response.getJSONObject("info").getInt("total_results"))/10+1;
						meiyoupinglun.setVisibility(View.GONE);
					}
					pinglunListView.setAdapter(adapter);
					loadimg.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable throwable, JSONObject errorResponse) {
				super.onFailure(throwable, errorResponse);
				Toast.makeText(getApplication(), "网络延时", 1000).show();
			}
		});

		 // Position 0 is the header view, so row positions are shifted by one. Tapping the first
		 // review gives position 1 and reads commentja index 0, while tapping the header gives -1,
		 // which getJSONObject rejects with a caught JSONException, so nothing opens. The detail
		 // screen is started for a result, so onActivityResult can reload the list under
		 // DIANPINGCODE.
		 pinglunListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent=new Intent(CanTingDetail.this,DianpingDetailActivity.class);
				try {
					intent.putExtra("commentid", commentja.getJSONObject(position-1).getInt("id"));
					startActivityForResult(intent, DIANPINGCODE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		 // Reads the like state once at creation. Status true shows the filled icon and sets iszan
		 // so the like button refuses a second like, and either answer hides the loading image.
		 RequestParams params3 = new RequestParams();
			params3.put("type", "1");
			params3.put("appoint_id",restaurant_id+"");
		 HttpUtil.get(checkifdianzanURL,params3,new JsonHttpResponseHandler(){
			@Override
			 public void onSuccess(JSONObject response) {
			 super.onSuccess(response);
			try {
				if(!response.getJSONObject("info").getBoolean("status")){
					zanimg.setImageResource(R.drawable.ctzan);
					iszan=false;
				}else{
					zanimg.setImageResource(R.drawable.ctzanhuang);
					iszan=true;
				}
				loadimg.setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
		 });
		 
		 // Reads the collect state once at creation and sets the icon and isshoucang from the
		 // returned status.
		 RequestParams params4 = new RequestParams();
			params4.put("type", "1");
			params4.put("appoint_id",restaurant_id+"");
		 HttpUtil.get(checkifshoucangURL,params4,new JsonHttpResponseHandler(){
			@Override
			 public void onSuccess(JSONObject response) {
			 super.onSuccess(response);
			try {
				if(!response.getJSONObject("info").getBoolean("status")){
					shoucangimg.setImageResource(R.drawable.ctshoucangbai);
					isshoucang=false;
				}else{
					shoucangimg.setImageResource(R.drawable.shoucanghuang);
					isshoucang=true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
		 });
	
		// Users who are not logged in are sent to LoginActivity. Otherwise the sign-in response's
		// info is stored in qiandaojo before showsuccessdialog reads signNum, gradepoint and bcoin
		// from it, so that order must be kept.
		qiandaoLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!islogin){
					Intent intent=new Intent(CanTingDetail.this,LoginActivity.class);
					startActivity(intent);
				}else{
				RequestParams paramsqiandao=new RequestParams();
				paramsqiandao.put("restaurant_id", restaurant_id+"");
				HttpUtil.get(cantingqiandaoURL, paramsqiandao, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						response.toString();
						try {
							qiandaojo = response.getJSONObject("info");
							// Any feedback other than success is reported as an earlier sign-in
							// today.
							if(qiandaojo.getString("feedback").equals("success")){
								showsuccessdialog();
							}else{
								Toast.makeText(getApplication(), "您今天已经签过到了哦", 500).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						}
					});
				}
			}
		});
		
		liuyanLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CanTingDetail.this,LiuYanQiangActivity.class);
				intent.putExtra("restaurant_id", restaurant_id);
				startActivity(intent);
			}
		});
		
		ctbannerLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CanTingDetail.this,CanTingInfoActivity.class);
				intent.putExtra("restaurant_id", restaurant_id);
				startActivity(intent);
			}
		});
		
		wolaishangchuan.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CanTingDetail.this,FaBuCaiPinActivity.class);
				intent.putExtra("ctname", ctname.getText().toString());
				intent.putExtra("restaurant_id", restaurant_id);
				startActivity(intent);
			}
		});
		
		// Slot 1's listener sits on its whole layout tuijianll1, while the other slots use the
		// dish images. Slots 1, 3 and 5 open the dish at index 0, 2 and 4 without a count check.
		// The even slots check tuijiancount first, so with 3 dishes a tap on slot 4 does nothing
		// instead of reading index 3.
		tuijianll1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CanTingDetail.this,CaiPinActivity.class);
				try {
					intent.putExtra("dishes_id", jsonArray.getJSONObject(0).getInt("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
		tuijiancai2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(tuijiancount>=2){
				Intent intent=new Intent(CanTingDetail.this,CaiPinActivity.class);
				try {
					intent.putExtra("dishes_id", jsonArray.getJSONObject(1).getInt("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
				}
			}
		});
		tuijiancai3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CanTingDetail.this,CaiPinActivity.class);
				try {
					intent.putExtra("dishes_id", jsonArray.getJSONObject(2).getInt("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
		tuijiancai4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(tuijiancount>=4){
				Intent intent=new Intent(CanTingDetail.this,CaiPinActivity.class);
				try {
					intent.putExtra("dishes_id", jsonArray.getJSONObject(3).getInt("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
				}
			}
		});
		tuijiancai5.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CanTingDetail.this,CaiPinActivity.class);
				try {
					intent.putExtra("dishes_id", jsonArray.getJSONObject(4).getInt("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
		tuijiancai6.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(tuijiancount>=6){
				Intent intent=new Intent(CanTingDetail.this,CaiPinActivity.class);
				try {
					intent.putExtra("dishes_id", jsonArray.getJSONObject(5).getInt("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
				}
			}
		});
		
		// Keeps the highlighted dot in step with the header pager's current page.
		viewPagervpinglun.setOnPageChangeListener(new MyPageChangeListener1());
		backllLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
					finish();
			}	
		});
		// Requires login. The screen is started for a result, so returning with extras triggers
		// the review reload in onActivityResult.
		dianpingll.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(islogin){
					Intent intent=new Intent(CanTingDetail.this,DianpingCanTing.class);
					intent.putExtra("restaurant_id", restaurant_id);
					startActivityForResult(intent,DIANPINGCODE);
				}
				else{
					Toast.makeText(getApplication(), "您还没有登陆", 500).show();
				}
			}
		});
	}

	private View ctheadview;
	private int currentItem=0;
	private List<View> dots1;
	private LinearLayout tuijianll, dianpingll,tuijianll1,tuijianll2,tuijianll3,tuijianll4,tuijianll5,tuijianll6,backllLayout;
	private RelativeLayout liuyanLayout;
	private RelativeLayout ctbannerLayout;
	private LinearLayout qiandaoLayout,zanLayout,baocuoLayout;
	/**
	 * Declared but not read anywhere in this class.
	 */
	private int REQUSTCODE = 11;
	/**
	 * Request code shared by the review detail screen and the review writing screen.
	 * onActivityResult reloads reviews for it only when data with extras comes back.
	 */
	private int DIANPINGCODE = 22;
	  private String getbaocuotypeURL="http://app.dining-hub.example/index.do?method=LB.Error.GetErrorType";//请求报错类型
	  private String tijiaobaocuoURL="http://app.dining-hub.example/index.do?method=LB.Error.ReportError";//提交报错
	  private ViewPager viewPagervpinglun;
	  private PopupWindow pw;
	  private MyAdapter1 vpingadaAdapter;
	/**
	 * Shows the pv layout as a dropdown under v, a third of the display wide and 120 px high. The
	 * BitmapDrawable background together with outside-touchable lets a tap outside the popup
	 * dismiss it.
	 */
	@SuppressLint("NewApi")
	private void initPop(View v) {
		RelativeLayout pv = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.pv, null);
		pw = new PopupWindow(this);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setContentView(pv);
		pw.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 3);
		pw.setHeight(120);
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.showAsDropDown(v, 0, 0, Gravity.END);
	}
	/**
	 * Runs on every return to the screen. It reports to StatService, refreshes the login flag and
	 * reloads the restaurant detail, so the header dishes and pager reflect changes made in
	 * screens opened from here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		islogin();
		Requestcaipin();
	}
	  //记录当前页并切换指示点
		private class MyPageChangeListener1 implements ViewPager.OnPageChangeListener{
		    private int oldPosition = 0;
		    public void onPageSelected(int arg0)
		    {
		    	CanTingDetail.this.currentItem = arg0;
		        dots1.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
		        dots1.get(arg0).setBackgroundResource(R.drawable.dot_focused);
		        oldPosition = arg0;
		    }
		    public void onPageScrollStateChanged(int arg0)
		    {
		    }
		    public void onPageScrolled(int arg0, float arg1, int arg2)
		    {
		    }
		}
		  /**
		   * Pages are inflated fresh in instantiateItem and removed in destroyItem, and the page
		   * view itself serves as the key, which is why isViewFromObject compares by identity. The
		   * count follows pinglunja, so the activity calls notifyDataSetChanged after replacing
		   * that array.
		   */
		  private class MyAdapter1 extends PagerAdapter {
			@Override
			public int getCount() {
				return pinglunja.length();
			}	
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			@Override
			public Object instantiateItem(View container, int position) {
				View view = getLayoutInflater().inflate( R.layout.vpinglunvpitem,null);
				ImageView headimg=(ImageView)view.findViewById(R.id.vpinglunheadimg);
				TextView vpinglunname = (TextView) view.findViewById(R.id.vpinglunname);
				TextView vpinglunneirong = (TextView) view.findViewById(R.id.vpinglunneirong);
				
				try {
					vpinglunname.setText(pinglunja.getJSONObject(position).getJSONObject("vmemdata").getString("nick"));
					vpinglunneirong.setText(pinglunja.getJSONObject(position).getString("content"));
					// The check runs on the serialized vmemdata text, so it is true wherever that
					// text appears in it. Values containing the user head directory are relative
					// and get the image host prepended, other values are used as full URLs, and
					// without the key the bundled placeholder is shown.
					if(pinglunja.getJSONObject(position).getJSONObject("vmemdata").toString().contains("defaulthead")){
					if(pinglunja.getJSONObject(position).getJSONObject("vmemdata").getString("defaulthead").contains("/images/user/head")){
						imageLoader.displayImage("http://image.dining-hub.example"+pinglunja.getJSONObject(position).getJSONObject("vmemdata").getString("defaulthead"), headimg, options);
					} else{					
						imageLoader.displayImage(pinglunja.getJSONObject(position).getJSONObject("vmemdata").getString("defaulthead"), headimg, options);
						}
									}else{
										headimg.setImageResource(R.drawable.yangmi);
									}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The listener captures position, so each page opens the review it displays.
				view.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(CanTingDetail.this,DianpingDetailActivity.class);
						try {
							intent.putExtra("commentid", pinglunja.getJSONObject(position).getInt("id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						startActivity(intent);
					}});
				((ViewPager) container).addView(view);
				return view;
			}
			@Override
			public void destroyItem(View container, int position, Object object) {			
				((ViewPager) container).removeView((View) object);	
			}
			@Override
			public void finishUpdate(View container) {
			}
			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {				
			}
			/**
			 * Returning null means the pager keeps no adapter state across recreation.
			 */
			@Override
			public Parcelable saveState() {
				return null;
			}
			@Override
			public void startUpdate(View container) {}
		}
    
  /**
   * Blurs at radius 25, the largest value the RenderScript blur intrinsic accepts, into a new
   * ARGB_8888 bitmap of the same size. The input bitmap is recycled, so callers must use only the
   * returned one, and the RenderScript context is destroyed before returning. The intrinsic needs
   * API 17.
   */
  @SuppressLint("NewApi")
  @TargetApi(17)
  public Bitmap blurBitmap(Bitmap bitmap) {
  Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
  RenderScript rs = RenderScript.create(getApplicationContext());
  ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
 //Create an Allocation with the pixel data conversion
  Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
  Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
  blurScript.setRadius(25f);
  blurScript.setInput(allIn);
  blurScript.forEach(allOut);
  allOut.copyTo(outBitmap);
  bitmap.recycle();
  rs.destroy();
  return outBitmap;
  }

private JSONObject qiandaojo;
private MyDialog dialog;

/**
 * Shows the ctbaocuodialog layout at 65% of the display width, so a 1080 px wide display gives 702
 * px. The first five rows close it and open showdialog2, and the sixth only closes it. The local
 * dialog shadows the field of the same name, so the listeners close this instance.
 */
private void showdialog(){
	View v1 = LayoutInflater.from(CanTingDetail.this).inflate(R.layout.ctbaocuodialog, null);
	MyDialog dialog = new MyDialog(CanTingDetail.this, R.style.add_dialog);
	dialog.setContentView(v1);
	dialog.show();
	Window dialogWindow = dialog.getWindow();
	WindowManager m = getWindowManager();
	Display d = m.getDefaultDisplay();
	WindowManager.LayoutParams p = dialogWindow.getAttributes();
	p.width = (int) (d.getWidth() * 0.65);     
	dialogWindow.setAttributes(p);
	dialog.setCanceledOnTouchOutside(true);
	RelativeLayout text1=(RelativeLayout)v1.findViewById(R.id.text1rl);
	RelativeLayout text2=(RelativeLayout)v1.findViewById(R.id.text2rl);
	RelativeLayout text3=(RelativeLayout)v1.findViewById(R.id.text3rl);
	RelativeLayout text4=(RelativeLayout)v1.findViewById(R.id.text4rl);
	RelativeLayout text5=(RelativeLayout)v1.findViewById(R.id.text5rl);
	RelativeLayout text6=(RelativeLayout)v1.findViewById(R.id.text6rl);
	text1.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			showdialog2();
		}
	});
	text2.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			showdialog2();
		}
	});
	text3.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			showdialog2();
		}
	});
	text4.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			showdialog2();
		}
	});
	text5.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			showdialog2();
		}
	});
	text6.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	});
}
/**
 * A two-button dialog sized like showdialog, in which both buttons only dismiss it.
 */
private void showdialog2(){
	View v1 = LayoutInflater.from(CanTingDetail.this).inflate(R.layout.quedingdialog, null);
	MyDialog dialog = new MyDialog(CanTingDetail.this, R.style.add_dialog);
	dialog.setContentView(v1);
	dialog.show();
	Window dialogWindow = dialog.getWindow();
	WindowManager m = getWindowManager();
	Display d = m.getDefaultDisplay();
	WindowManager.LayoutParams p = dialogWindow.getAttributes();
	p.width = (int) (d.getWidth() * 0.65);     
	dialogWindow.setAttributes(p);
	dialog.setCanceledOnTouchOutside(true);
	RelativeLayout text1=(RelativeLayout)v1.findViewById(R.id.quxiaorl);
	RelativeLayout text2=(RelativeLayout)v1.findViewById(R.id.quedingrl);
	text1.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {	
			dialog.dismiss();
		}
	});
	text2.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	});
}
/**
 * Reads signNum, gradepoint and bcoin from qiandaojo, which must already hold the latest sign-in
 * info. A missing key throws at that line, so the remaining counters keep their layout text. The
 * dialog is stored in the field, and dismissing it by button or by an outside tap finishes the
 * whole activity.
 */
private void showsuccessdialog() {
	View v1 = LayoutInflater.from(CanTingDetail.this).inflate(
			R.layout.qiandaochenggongtanchuang, null);
	TextView qiandaonum = (TextView) v1.findViewById(R.id.qiandaonum);
	TextView jingyannum = (TextView) v1.findViewById(R.id.jingyannum);
	TextView bangbinum = (TextView) v1.findViewById(R.id.bangbinum);
	dialog = new MyDialog(CanTingDetail.this, R.style.add_dialog);
	dialog.setContentView(v1);
	dialog.show();
	try {
		qiandaonum.setText("您已一共签到" + qiandaojo.getInt("signNum") + "次");
		jingyannum.setText(qiandaojo.getInt("gradepoint") + "经验");
		bangbinum.setText(qiandaojo.getInt("bcoin") + "邦币");
	} catch (JSONException e) {
		e.printStackTrace();
	}
	Window dialogWindow = dialog.getWindow();
	WindowManager m = getWindowManager();
	Display d = m.getDefaultDisplay();
	WindowManager.LayoutParams p = dialogWindow.getAttributes();
	// The width is 65% of the display, matching the other dialogs, for example 468 px on a 720 px
	// display.
	p.width = (int) (d.getWidth() * 0.65);
	dialogWindow.setAttributes(p);
	dialog.setCanceledOnTouchOutside(true);
	dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
		@Override
		public void onDismiss(DialogInterface dialog) {
			CanTingDetail.this.finish();
		}
	});
}
private SelectPicPopupWindow menuWindow;//分享弹窗
/**
 * Dispatches share menu taps by view id. QQ and Qzone get a Bundle with the restaurant's web page
 * link built from restaurant_id and with bannerimgurl as the image, which stays null until the
 * detail loads. WeChat uses scene 0 for a chat and 1 for the timeline, and the in-app share
 * requires login plus a confirmation.
 */
private View.OnClickListener itemsOnClick = new View.OnClickListener() {
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qqsharell://qq分享
		Bundle params = new Bundle();
		params.putString("title", "分享餐厅");
		params.putString("targetUrl", "http://web.dining-hub.example/restaurant/restaurant!toRestaurantMobile.action?id="+restaurant_id);
		params.putString("imageUrl",bannerimgurl);
		params.putString("summary", ctname.getText().toString());
		doShareToQQ(params);
		break;
		case R.id.kongjiansharell://空间分享
			Bundle params1 = new Bundle();
			// Qzone takes image URLs as a list even for a single image, and req_type 1 is passed
			// as the share type.
			params1.putInt("req_type",1);
			params1.putString("title", "分享餐厅");
			params1.putString("summary",ctname.getText().toString());
			params1.putString("targetUrl", "http://web.dining-hub.example/restaurant/restaurant!toRestaurantMobile.action?id="+restaurant_id);
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(bannerimgurl);
			params1.putStringArrayList("imageUrl", imageUrls);
			doShareToQzone(params1);
			break;
		case R.id.weixinsharell://微信分享
			sendWxUrl(0);
			break;
		case R.id.pengyouquansharell://微信朋友圈分享
			sendWxUrl(1);
			break;
		case R.id.weibosharell://微博分享
			sendMessage();				
			break;
		// Closes the share popup before the confirmation dialog appears. Users who are not logged
		// in get only a toast.
		case R.id.chiyouquansharell://吃友圈分享
			if(islogin){
				menuWindow.dismiss();
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						CanTingDetail.this);
				dialog.setTitle("确定分享到吃友圈？");
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
								RequestParams params = new RequestParams();
								params.put("type", "1");
								params.put("appoint_id", restaurant_id + "");
								// Posts the restaurant as type 1 to the share endpoint. A status
								// of success and a status of shared each get their own toast, and
								// any other status shows nothing.
								HttpUtil.get(shareURL, params,new JsonHttpResponseHandler() {
													@Override
													public void onSuccess(
															JSONObject response) {
														super.onSuccess(response);
														try {

															if (response
																	.getJSONObject(
																			"info")
																	.getString(
																			"status")
																	.equals(
																			"success")) {
																Toast.makeText(
																		getApplication(),
																		"分享成功",
																		500).show();
															} else if (response
																	.getJSONObject(
																			"info")
																	.getString(
																			"status")
																	.equals(
																			"shared")) {
																Toast.makeText(
																		getApplication(),
																		"你已经分享过了哟~",
																		500).show();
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
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									});
							dialog.show();
							
			}else{
			Toast.makeText(getApplication(), "您还没有登陆", 500).show();
		}
			break;
		default:
			break;
		}
	}
	};
/**
 * Receives QQ share results both directly and through Tencent.handleResultData in
 * onActivityResult. A cancel is silent here, while the Qzone listener toasts it.
 */
IUiListener qqShareListener = new IUiListener() {
	@Override
	public void onCancel() {
	}
	@Override
	public void onComplete(Object response) {
		Util.toastMessage(CanTingDetail.this,"onComplete: " + response.toString());
	}
	@Override
	public void onError(UiError e) {
		Util.toastMessage(CanTingDetail.this, "onError: " + e.errorMessage, "e");
	}
	};
	
	IUiListener qZoneShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Util.toastMessage(CanTingDetail.this, "onCancel: ");
		}
		@Override
		public void onError(UiError e) {
			Util.toastMessage(CanTingDetail.this, "onError: " + e.errorMessage,"e");
		}
		@Override
		public void onComplete(Object response) {
			Util.toastMessage(CanTingDetail.this,"onComplete: " + response.toString());
		}
	};
// QQ APPID
private static final String mAppid = "YOUR_QQ_APP_ID";
private Tencent mTencent;
private String shareURL="http://app.dining-hub.example/index.do?method=LB.Share.AddShare";
private IWeiboShareAPI  mWeiboShareAPI = null;
private void sendMessage() {
	sendMultiMessage();
}
/**
 * Sends text, the banner image and a webpage object in one Weibo request, tagged with the current
 * time in milliseconds as its transaction. The stored access token is used when present and an
 * empty string otherwise, and a token from a completed authorization is saved through
 * AccessTokenKeeper for later shares.
 */
private void sendMultiMessage() {	
	WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
	weiboMessage.textObject = getTextObj(); 
	weiboMessage.imageObject = getImageObj();
	weiboMessage.mediaObject = getWebpageObj();
	SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	request.transaction = String.valueOf(System.currentTimeMillis());
	request.multiMessage = weiboMessage;
	AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
			"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

	// May be null when no token has been stored, which the check below covers.
	Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
	String token = "";
	if (accessToken != null) {
		token = accessToken.getToken();
	}
	mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {	
		@Override
		public void onWeiboException( WeiboException arg0 ) {
		}
		@Override
		public void onComplete(Bundle bundle) {
			Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
			AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
			Toast.makeText(getApplicationContext(), "onAuthorizeComplete token = " + newToken.getToken(), 0).show();
		}	
		@Override
		public void onCancel() {
		}
	});
}
private TextObject getTextObj() {
	TextObject textObject = new TextObject();
	textObject.text = "我刚刚发现了一个很棒的餐厅："+ctname.getText().toString();
	return textObject;
}
private ImageObject getImageObj() {
	ImageObject imageObject = new ImageObject();
	// Takes the bitmap straight from the banner view, so the banner must already hold a
	// BitmapDrawable; any other drawable type fails the cast.
	imageObject.setImageObject(((BitmapDrawable) bannerimg.getDrawable()).getBitmap());
	return imageObject;
}
private WebpageObject getWebpageObj() {
	WebpageObject mediaObject = new WebpageObject();
	// Each share gets a fresh GUID as its identifier. The thumbnail is the current banner bitmap
	// scaled to 80x80 with filtering.
	mediaObject.identify = Utility.generateGUID();
	mediaObject.title = ctname.getText().toString();
	mediaObject.description = "这家餐厅不错";
	Bitmap thumbBmp = Bitmap.createScaledBitmap(((BitmapDrawable) bannerimg.getDrawable()).getBitmap(), 80, 80, true);
	mediaObject.setThumbImage(thumbBmp);
	mediaObject.actionUrl = "http://web.dining-hub.example/restaurant/restaurant!toRestaurantMobile.action?id="+restaurant_id;
	mediaObject.defaultText = "Webpage 默认文案";
	return mediaObject;
}
private static final int WXSceneSession = 0;
private static final int WXSceneTimeline = 1;
/**
 * scene 0 sends to a chat and any other value sends to the timeline. The thumbnail is added only
 * when sharebitmap has been downloaded by Requestcaipin, in which case it is scaled to 80x80 and
 * PNG-encoded. The request goes out through MainActivity's static api object.
 */
public void sendWxUrl(int scene){
	WXWebpageObject webpage = new WXWebpageObject();
	webpage.webpageUrl = "http://web.dining-hub.example/restaurant/restaurant!toRestaurantMobile.action?id="+restaurant_id;
	WXMediaMessage msg = new WXMediaMessage(webpage);
	msg.title = "分享一个餐厅-"+ctname.getText().toString();
	if(sharebitmap!=null){
		Bitmap thumbBmp = Bitmap.createScaledBitmap(sharebitmap, 80, 80, true);
		msg.thumbData = Bitmap2Bytes(thumbBmp);
	}
	SendMessageToWX.Req req = new SendMessageToWX.Req();
	req.transaction = buildTransaction("webpage");
	req.message = msg;
	if(scene==0){
		req.scene = SendMessageToWX.Req.WXSceneSession;
	}else{
		req.scene = SendMessageToWX.Req.WXSceneTimeline;			
	}
	MainActivity.api.sendReq(req);
}
/**
 * Appends the current milliseconds to the type, so this class's calls give webpage followed by the
 * digits. A null type gives the digits alone.
 */
private String buildTransaction(final String type) {
	return  (type == null) ? String.valueOf(System.currentTimeMillis()) : type+System.currentTimeMillis();
}
public byte[] Bitmap2Bytes(Bitmap bm) {
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	// PNG is lossless, so the quality argument 100 does not change the output.
	bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
	return baos.toByteArray(); 
}
/** 将字节数组转换为Bitmap */
private Bitmap Bytes2Bimap(byte[] b) {  
	// An empty array returns null without decoding. decodeByteArray also returns null for bytes it
	// cannot decode, so callers see null in both cases.
	if (b.length != 0) {  
		return BitmapFactory.decodeByteArray(b, 0, b.length);  
	}  else {
		return null;  
	}
	}
/**
 * QQ分享
 */
private void doShareToQQ(final Bundle params) {
	// 在主线程执行分享
	ThreadManager.getMainHandler().post(new Runnable() {
		@Override
		public void run() {
			// The SDK call runs on the main thread inside the posted Runnable. A null mTencent
			// skips the share silently.
			if (null != mTencent) {
				mTencent.shareToQQ(CanTingDetail.this, params, qqShareListener);
			}
		}
	});
}
/**
 * QQ空间分享
 */
private void doShareToQzone(final Bundle params) {
	ThreadManager.getMainHandler().post(new Runnable() {	
		@Override
		public void run() {
			// Uses the same main-thread posting as doShareToQQ, with the Qzone listener.
			if (null != mTencent) {
				mTencent.shareToQzone(CanTingDetail.this, params, qZoneShareListener);
			}
		}
	});
}
/**
 * Handles three cases. Request code 10103 results are passed to the QQ SDK with qqShareListener
 * when RESULT_OK, and a picked content Uri under request code 0 is resolved through Util.getPath.
 * DIANPINGCODE with extras reloads review page 1 and the header pager, while a return without
 * extras leaves both lists as they were.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	if (requestCode == 10103) {
		if (resultCode == RESULT_OK) {
			Tencent.handleResultData(data, qqShareListener);
		}
	} else if(resultCode == RESULT_OK && requestCode == 0 && data != null && data.getData() != null) {
		Uri uri = data.getData();
		Util.getPath(this, uri);
	}
	if(data!=null&&requestCode==DIANPINGCODE){
		Bundle extras = data.getExtras();
		if (extras != null) {
			RequestParams params2 = new RequestParams();
			params2.put("restaurant_id", restaurant_id+"");
			params2.put("mem_type","1");
			params2.put("page_no", "1");
			params2.put("page_size", "10");
			HttpUtil.get(PinglunURL, params2, new JsonHttpResponseHandler() {
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					response.toString();
					try {
						commentja=response.getJSONObject("info").getJSONArray("usercomments");
						count1=commentja.length();
						// Paging state is reset to match a freshly loaded page 1, and setAdapter
						// then reattaches the adapter so the list redraws.
						pageno=2;
						iffirst=true;
							// The same integer page count as onCreate: 11 results give 1+1=2.
							totalpage=(response.getJSONObject("info").getInt("total_results"))/10+1;
						if(commentja.length()!=0){
							meiyoupinglun.setVisibility(View.GONE);
						}
						pinglunListView.setAdapter(adapter);//改变点评部分的内容
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable throwable, JSONObject errorResponse) {
					super.onFailure(throwable, errorResponse);
					Toast.makeText(getApplication(), "网络延时", 1000).show();
				}
			});
			RequestParams params = new RequestParams();
			params.put("restaurant_id",restaurant_id+"");
			HttpUtil.get(CanTingdetailURL, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					try {
						// If info is absent, jsoninfo keeps its earlier value, and if
						// VrestComments is absent, pinglunja keeps the previous array, so the dots
						// and pager show the last good data.
						jsoninfo=response.getJSONObject("info");
					} catch (JSONException e) {
						e.printStackTrace();
					}
						try {
							pinglunja=jsoninfo.getJSONArray("VrestComments");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					// Shows one dot per pager item for 1 to 3 items. Dots already visible are not
					// hidden again here, and more than 3 items match no branch.
					if(pinglunja.length()==1){
						ctheadview.findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
					}else if(pinglunja.length()==2){
						ctheadview.findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
						ctheadview.findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
					}else if(pinglunja.length()==3){
						ctheadview.findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
						ctheadview.findViewById(R.id.v_dot2).setVisibility(View.VISIBLE);
						ctheadview.findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
					}
					if(pinglunja.length()!=0){
						zanwuvpingrl.setVisibility(View.GONE);
					}
					vpingadaAdapter.notifyDataSetChanged();
				}
			});
		}
	}
}
private MyCtpinglunAdapter adapter;
private String[] ctbaocuoStrings,suipaibaocuoStrings;//报错的String[]
private JSONArray ctbaocuoja,suipaibaocuoja;//报错方式的JsonArray
/**
 * getItem and getItemId return placeholders, and every row reads commentja by position directly.
 * Views are recycled through ViewHolder, and all listeners are set again on every bind so that
 * they capture the row's current position.
 */
private class MyCtpinglunAdapter extends BaseAdapter {
	@Override
	public int getCount() {
		return commentja.length();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		WindowManager wm = CanTingDetail.this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		// Display size is read on each bind, and only the width is used, to size the review image.
		final int screenWidth = display.getWidth();
		final int screenHeight = display.getHeight();
		
		if (convertView == null) {
			LayoutInflater inflater = getLayoutInflater();
			convertView = inflater.inflate(R.layout.cantingpinglunlistitem, null);
			viewHolder = new ViewHolder();
			viewHolder.dianpingname = (TextView) convertView.findViewById(R.id.dianpingname);
			viewHolder.dianpingtime = (TextView) convertView.findViewById(R.id.dianpingtime);
			viewHolder.dianpingneirong = (TextView) convertView.findViewById(R.id.dianpingcontent);
			viewHolder.zannum = (TextView) convertView.findViewById(R.id.zannum);
			viewHolder.yibannum = (TextView) convertView.findViewById(R.id.yibannum);
			viewHolder.chedannum = (TextView) convertView.findViewById(R.id.chedan);
			viewHolder.userhead = (RoundImageView) convertView.findViewById(R.id.dianpingheadimg);
			viewHolder.pinglunimg=(ImageView) convertView.findViewById(R.id.pinglunimg);
			viewHolder.vhuang=(ImageView)convertView.findViewById(R.id.vimg);
			viewHolder.pinglunnum=(TextView)convertView.findViewById(R.id.pinglunnum);
			viewHolder.xiaoll=(LinearLayout)convertView.findViewById(R.id.xiaoll);
			viewHolder.pingll=(LinearLayout)convertView.findViewById(R.id.pingll);
			viewHolder.kull=(LinearLayout)convertView.findViewById(R.id.kull);
			viewHolder.xiaoimg=(ImageView)convertView.findViewById(R.id.xiaoimg);
			viewHolder.pingimg=(ImageView)convertView.findViewById(R.id.pingimg);
			viewHolder.kuimg=(ImageView)convertView.findViewById(R.id.kuimg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rating icons are reset to grey first because a recycled row keeps the previous row's
		// highlights. Only the icon matching a rate of 2, 1 or 0 is then coloured.
		viewHolder.xiaoimg.setImageResource(R.drawable.xiaohui);
		viewHolder.pingimg.setImageResource(R.drawable.pinghui);
		viewHolder.kuimg.setImageResource(R.drawable.kuhui);
		try {
			// The check runs on the serialized review text, and a review without a rate value
			// shows all three icons grey.
			if(commentja.getJSONObject(position).toString().contains("rate")){
				if(commentja.getJSONObject(position).getInt("rate")==2){
					viewHolder.xiaoimg.setImageResource(R.drawable.xiaohong);
				}else if(commentja.getJSONObject(position).getInt("rate")==1){
					viewHolder.pingimg.setImageResource(R.drawable.pinghuang);
				}else if(commentja.getJSONObject(position).getInt("rate")==0){
					viewHolder.kuimg.setImageResource(R.drawable.kuhei);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			viewHolder.dianpingname.setText(commentja.getJSONObject(position).getJSONObject("memdata").getString("nick"));
			if(commentja.getJSONObject(position).getJSONObject("memdata").toString().contains("defaulthead")){
			if(commentja.getJSONObject(position).getJSONObject("memdata").getString("defaulthead").contains("/images/user/head")){
				imageLoader.displayImage("http://image.dining-hub.example"+commentja.getJSONObject(position).getJSONObject("memdata").getString("defaulthead"), viewHolder.userhead, options);
			}else{					
				imageLoader.displayImage(commentja.getJSONObject(position).getJSONObject("memdata").getString("defaulthead"), viewHolder.userhead, options);
				}
			}else{
				viewHolder.userhead.setImageResource(R.drawable.yangmi);
			}
			// Formats createDate relative to now. Under 60 seconds shows the just-now text, the
			// same day of month and month shows today with the time, the previous day in the same
			// month shows yesterday, and anything else shows month and day. Minutes below 10 get a
			// leading zero and hours do not, so 9:05 shows as 9:05 and 14:30 as 14:30. Months from
			// Date are zero-based, hence the +1.
			SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String nowtime1 = tempDate.format(new java.util.Date());
			try {
				Date newstime = tempDate.parse(commentja.getJSONObject(position).getString("createDate"));
				Date nowtime = new java.util.Date(System.currentTimeMillis());
				GregorianCalendar cal1 = new GregorianCalendar();
				GregorianCalendar cal2 = new GregorianCalendar();
				cal1.setTime(newstime);
				cal2.setTime(nowtime);
				// The difference is in milliseconds and is divided by 1000 to compare seconds. A
				// createDate in the future also gives a value below 60.
				if((cal2.getTimeInMillis()-cal1.getTimeInMillis())/1000<60){
					viewHolder.dianpingtime.setText("刚刚");
				}else if(newstime.getDate()==nowtime.getDate()&&newstime.getMonth()==nowtime.getMonth()){
					if(newstime.getMinutes()<10){
						viewHolder.dianpingtime.setText("今天 "+newstime.getHours()+":0"+newstime.getMinutes());
					}else{
					viewHolder.dianpingtime.setText("今天 "+newstime.getHours()+":"+newstime.getMinutes());
					}
				}else if(newstime.getDate()==nowtime.getDate()-1&&newstime.getMonth()==nowtime.getMonth()){
					if(newstime.getMinutes()<10){
						viewHolder.dianpingtime.setText("昨天 "+newstime.getHours()+":0"+newstime.getMinutes());
					}else{
						viewHolder.dianpingtime.setText("昨天 "+newstime.getHours()+":"+newstime.getMinutes());
					}
				}else{
					viewHolder.dianpingtime.setText((newstime.getMonth()+1)+"月"+newstime.getDate()+"日");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} 
			viewHolder.dianpingneirong.setText(commentja.getJSONObject(position).getString("content"));
			viewHolder.zannum.setText(commentja.getJSONObject(position).getInt("good")+"");
			viewHolder.yibannum.setText(commentja.getJSONObject(position).getInt("average")+"");
			viewHolder.chedannum.setText(commentja.getJSONObject(position).getInt("poor")+"");
			viewHolder.pinglunnum.setText(commentja.getJSONObject(position).getString("replyNum"));
			// Only the first image is shown, at a height of half the screen width, so 360 px on a
			// 720 px wide screen. Its URL is the image host, rest_comm_img_path, a slash and the
			// first imgname, the same string the tap handler below opens full screen.
			if(commentja.getJSONObject(position).getJSONArray("listimage").length()!=0){
				viewHolder.pinglunimg.setVisibility(View.VISIBLE);
				viewHolder.pinglunimg.getLayoutParams().height=(int)(0.5*screenWidth);
				imageLoader.displayImage("http://image.dining-hub.example"+commentja.getJSONObject(position).getString("rest_comm_img_path")+"/"+commentja.getJSONObject(position).getJSONArray("listimage").getJSONObject(0).getString("imgname"), viewHolder.pinglunimg,options);
			}else{
				viewHolder.pinglunimg.setVisibility(View.GONE);
				}
			// A vtype other than 1 shows the badge image.
			if(commentja.getJSONObject(position).getJSONObject("memdata").getInt("vtype")!=1){
				viewHolder.vhuang.setVisibility(View.VISIBLE);
			}else{
				viewHolder.vhuang.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		};	
		viewHolder.pinglunimg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CanTingDetail.this,SingleTouchImageViewActivity.class);
				try {
					intent.putExtra("picurl", "http://image.dining-hub.example"+commentja.getJSONObject(position).getString("rest_comm_img_path")+"/"+commentja.getJSONObject(position).getJSONArray("listimage").getJSONObject(0).getString("imgname"));
				    startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
		});
		// Opens the author's profile using the userID of the review's memdata.
		viewHolder.userhead.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				try{
					Intent intent=new Intent(CanTingDetail.this,HaoYouInfoActivity.class);
					intent.putExtra("friendid",commentja.getJSONObject(position).getJSONObject("memdata").getString("userID"));
					startActivity(intent);
				}catch(JSONException e){
					e.printStackTrace();
		}
	}});
		
		// Looked up on each bind rather than kept in the holder. Its dialog reports this row's
		// review id with the type chosen from suipaibaocuoStrings, whose index maps to
		// suipaibaocuoja.
		final ImageView moreimg=(ImageView)convertView.findViewById(R.id.gengduoimg);
		moreimg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(CanTingDetail.this).setTitle("选择报错类型");
				localBuilder.setItems(suipaibaocuoStrings, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					RequestParams params=new RequestParams();
					try {
						params.put("errorReport.restaurantComments.id", commentja.getJSONObject(position).getInt("id")+"");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						params.put("errorReport.errorType.id", suipaibaocuoja.getJSONObject(which).getInt("id")+"");
						HttpUtil.get(tijiaobaocuoURL, params, new JsonHttpResponseHandler(){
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

		// A final copy that lets the asynchronous callbacks update this row's views after the
		// request returns.
		final ViewHolder holder = viewHolder;
		// The three rating buttons send rate 2, 1 or 0 for this review and, on success, highlight
		// the chosen icon and recompute the three counts from commentja. The review's stored rate
		// is moved: its count drops by one and the chosen count rises by one. For example, with
		// good 5, average 3 and a stored rate of 1, this button shows good 6 and average 2; with
		// no stored rate, only the good count rises.
		viewHolder.xiaoll.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(islogin){
			RequestParams params=new RequestParams();
			try {
				params.put("restaurantComment_id", commentja.getJSONObject(position).getInt("id")+"");
				params.put("rate", "2");
				HttpUtil.get(ctcommentdianzanURL, params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						holder.xiaoimg.setImageResource(R.drawable.xiaohong);
						holder.pingimg.setImageResource(R.drawable.pinghui);
						holder.kuimg.setImageResource(R.drawable.kuhui);
						try {
							// commentja is not updated by these callbacks, so every tap recomputes
							// from the counts loaded with the page.
							if(commentja.getJSONObject(position).toString().contains("rate")){
							if(commentja.getJSONObject(position).getInt("rate")==2){
								holder.zannum.setText(commentja.getJSONObject(position).getInt("good")+"");
								holder.yibannum.setText(commentja.getJSONObject(position).getInt("average")+"");
								holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor")+"");
							}else if(commentja.getJSONObject(position).getInt("rate")==1){
								holder.zannum.setText(commentja.getJSONObject(position).getInt("good")+1+"");
								holder.yibannum.setText(commentja.getJSONObject(position).getInt("average")-1+"");
								holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor")+"");
							}else if(commentja.getJSONObject(position).getInt("rate")==0){
								holder.zannum.setText(commentja.getJSONObject(position).getInt("good")+1+"");
								holder.yibannum.setText(commentja.getJSONObject(position).getInt("average")+"");
								holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor")-1+"");
							}
							}else{
								holder.zannum.setText(commentja.getJSONObject(position).getInt("good")+1+"");
								holder.yibannum.setText(commentja.getJSONObject(position).getInt("average")+"");
								holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor")+"");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				
		});
			} catch (JSONException e) {
				e.printStackTrace();
			}
				}else{
					Toast.makeText(getApplication(), "您还没有登陆", 500).show();
				}
			}});
		
		// Same scheme for rate 1. A stored rate of 2 with good 5 and average 3 shows good 4 and
		// average 4, and a stored rate of 1 leaves all counts as loaded.
		viewHolder.pingll.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(islogin){
			RequestParams params=new RequestParams();
			try {
				params.put("restaurantComment_id", commentja.getJSONObject(position).getInt("id")+"");
				params.put("rate", "1");
				HttpUtil.get(ctcommentdianzanURL, params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						holder.xiaoimg.setImageResource(R.drawable.xiaohui);
						holder.pingimg.setImageResource(R.drawable.pinghuang);
						holder.kuimg.setImageResource(R.drawable.kuhui);				
						try {
							if(commentja.getJSONObject(position).toString().contains("rate")){
							if(commentja.getJSONObject(position).getInt("rate")==2){
								holder.zannum.setText(commentja.getJSONObject(position).getInt("good")-1+"");
								holder.yibannum.setText(commentja.getJSONObject(position).getInt("average")+1+"");
								holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor")+"");
							}else if(commentja.getJSONObject(position).getInt("rate")==1){
								holder.zannum.setText(commentja.getJSONObject(position).getInt("good")+"");
								holder.yibannum.setText(commentja.getJSONObject(position).getInt("average")+"");
								holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor")+"");
							}else if(commentja.getJSONObject(position).getInt("rate")==0){
								holder.zannum.setText(commentja.getJSONObject(position).getInt("good")+"");
								holder.yibannum.setText(commentja.getJSONObject(position).getInt("average")+1+"");
								holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor")-1+"");
							}
							}else{
								holder.zannum.setText(commentja.getJSONObject(position).getInt("good")+"");
								holder.yibannum.setText(commentja.getJSONObject(position).getInt("average")+1+"");
								holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor")+"");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				
		});
			} catch (JSONException e) {
				e.printStackTrace();
			}
				}else{
					Toast.makeText(getApplication(), "您还没有登陆", 500).show();
				}
			}});
	
		// Same scheme for rate 0. A stored rate of 1 with average 3 and poor 2 shows average 2 and
		// poor 3, and without a stored rate only poor rises.
		viewHolder.kull.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(islogin){
			RequestParams params=new RequestParams();
			try {
				params.put("restaurantComment_id", commentja.getJSONObject(position).getInt("id")+"");
				params.put("rate", "0");
				HttpUtil.get(ctcommentdianzanURL, params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						holder.xiaoimg.setImageResource(R.drawable.xiaohui);
						holder.pingimg.setImageResource(R.drawable.pinghui);
						holder.kuimg.setImageResource(R.drawable.kuhei);
						try {
							if(commentja.getJSONObject(position).toString().contains("rate")){
							if(commentja.getJSONObject(position).getInt("rate")==2){
								holder.zannum.setText(commentja.getJSONObject(position).getInt("good")-1+"");
								holder.yibannum.setText(commentja.getJSONObject(position).getInt("average")+"");
								holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor")+1+"");
							}else if(commentja.getJSONObject(position).getInt("rate")==1){
								holder.zannum.setText(commentja.getJSONObject(position).getInt("good")+"");
								holder.yibannum.setText(commentja.getJSONObject(position).getInt("average")-1+"");
								holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor")+1+"");
							}else if(commentja.getJSONObject(position).getInt("rate")==0){
								holder.zannum.setText(commentja.getJSONObject(position).getInt("good")+"");
								holder.yibannum.setText(commentja.getJSONObject(position).getInt("average")+"");
								holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor")+"");
							}
							}else{
								holder.zannum.setText(commentja.getJSONObject(position).getInt("good")+"");
								holder.yibannum.setText(commentja.getJSONObject(position).getInt("average")+"");
								holder.chedannum.setText(commentja.getJSONObject(position).getInt("poor")+1+"");
							}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						
					}			
		});
			} catch (JSONException e) {
				e.printStackTrace();
			}
				}else{
					Toast.makeText(getApplication(), "您还没有登陆", 500).show();
				}
			}});
		return convertView;
		}
	}
	/**
	 * Caches a row's views once per inflated row so that later binds skip findViewById.
	 */
	class ViewHolder {
		TextView dianpingname;
		TextView dianpingtime;
		TextView dianpingneirong;
		TextView pinglunnum;
		TextView zannum;
		TextView yibannum;
		TextView chedannum;
		RoundImageView userhead;
		ImageView pinglunimg,vhuang,xiaoimg,pingimg,kuimg;
		LinearLayout xiaoll,pingll,kull;
		}
	/**
	 * Set true whenever page 1 loads and cleared by the first scroll to the end after the last
	 * page has loaded.
	 */
	private boolean iffirst;
	private JSONObject jsoninfo;
	private String bannerimgurl;
	/**
	 * Decoded from the banner bytes downloaded in Requestcaipin. It stays null before that or when
	 * decoding fails, and WeChat shares then carry no thumbnail.
	 */
	private Bitmap sharebitmap;
	/**
	 * The next review page to request. It starts at 2 because page 1 is loaded by onCreate,
	 * refurbish and onActivityResult.
	 */
	private int pageno=2;
	private int totalpage;
	private int restaurant_id;
	/**
	 * Number of dish slots filled by the latest detail response, which the even slot listeners
	 * compare against.
	 */
	private int tuijiancount=0;
	/**
	 * Supplies the layout that holds every activity-level view looked up in onCreate, including
	 * the listpull target of BindView.
	 */
	@Override
	public void setRootView() {
		setContentView(R.layout.cantingdetail);
	}
	/**
	 * Registers this activity as the refresh listener and sets the four spinner colours.
	 */
	@Override
	public void initWidget() {
		super.initWidget();
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(
				R.color.swiperefresh_color1,R.color.swiperefresh_color2,
				R.color.swiperefresh_color3,R.color.swiperefresh_color4);
	}
	/**
	 * Shows the spinner and disables further pulls, starts refurbish, then re-enables pulling at
	 * once because refurbish only starts asynchronous requests. The spinner is stopped by the
	 * reviews callback inside refurbish.
	 */
	@Override
	public void onRefresh() {
		setSwipeRefreshLoadingState();
		refurbish();
		setSwipeRefreshLoadedState();
	}
	private void setSwipeRefreshLoadingState() {
		if (mSwipeRefreshLayout != null) {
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
	 * Reloads review page 1 and the header pager. Unlike onCreate, it keeps the existing adapter
	 * and notifies it, and a response with total_results 0 leaves the current list untouched.
	 */
	private void refurbish(){
		RequestParams params2 = new RequestParams();
		params2.put("restaurant_id", restaurant_id+"");
		params2.put("mem_type","1");
		params2.put("page_no", "1");
		params2.put("page_size", "10");
		HttpUtil.get(PinglunURL, params2, new JsonHttpResponseHandler() {
			 public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				// Stops the spinner as soon as the reviews answer arrives, before any parsing.
				mSwipeRefreshLayout.setRefreshing(false);
				try {
					if(response.getJSONObject("info").getInt("total_results")!=0){
					try {
						commentja=response.getJSONObject("info").getJSONArray("usercomments");
						iffirst=true;
						count1=commentja.length();
						pageno=2;
						totalpage=(response.getJSONObject("info").getInt("total_results"))/10+1;
						if(commentja.length()!=0){
							meiyoupinglun.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();//改变点评部分
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable throwable, JSONObject errorResponse) {
				super.onFailure(throwable, errorResponse);
				Toast.makeText(getApplication(), "网络延时", 1000).show();
			}
		});
	
		RequestParams params = new RequestParams();
		params.put("restaurant_id", restaurant_id+"");
		// Only the pager part of the detail is refreshed here; the dishes and banner are refreshed
		// by Requestcaipin.
		HttpUtil.get(CanTingdetailURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					jsoninfo=response.getJSONObject("info");
				} catch (JSONException e) {
					e.printStackTrace();
				}
					try {
						pinglunja=jsoninfo.getJSONArray("VrestComments");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				if(pinglunja.length()==1){
					ctheadview.findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
				}else if(pinglunja.length()==2){
					ctheadview.findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
					ctheadview.findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
				}else if(pinglunja.length()==3){
					ctheadview.findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
					ctheadview.findViewById(R.id.v_dot2).setVisibility(View.VISIBLE);
					ctheadview.findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
				}
				if(pinglunja.length()!=0){
					zanwuvpingrl.setVisibility(View.GONE);
				}
				vpingadaAdapter.notifyDataSetChanged();
				}
		});
	}
		@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {	
	}
	/**
	 * Loads the next page when scrolling stops with the last row visible. getCount includes the
	 * header, so with 10 reviews loaded the last position is 10. Once pageno passes totalpage, no
	 * request is made, so with totalpage 3 loading stops after pages 2 and 3.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if(pageno>totalpage){
							if (iffirst) {
								iffirst = false;
							}
						}else{
							// requestedPage records the page asked for. If pageno has changed by
							// the time the answer arrives, for example because a refresh reset it
							// to 2 while page 3 was pending, the answer is dropped rather than
							// appended at the wrong index. A repeat request for the same page is
							// dropped the same way, because the first answer increments pageno.
							final int requestedPage = pageno;
							RequestParams params2 = new RequestParams();
							params2.put("restaurant_id", restaurant_id+"");
							params2.put("mem_type","1");
							params2.put("page_no", requestedPage+"");
							params2.put("page_size", "10");
							HttpUtil.get(PinglunURL, params2, new JsonHttpResponseHandler() {
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									if(requestedPage!=pageno){
										return;
									}
									try {
										JSONArray ja1=response.getJSONObject("info").getJSONArray("usercomments");
										// Appends at count1+i, so with 10 reviews loaded the new
										// page fills indexes 10 to 19, and count1 and pageno then
										// move on.
										for(int i=0;i<ja1.length();i++){
											commentja.put(count1+i, ja1.getJSONObject(i));
										}
										count1=commentja.length();
										pageno++;
										adapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 菜品部分联网
	 */
	private void Requestcaipin(){
		// Fetches the detail and fills the header: name, update date, picture count, banner image,
		// up to six dishes and the pager. The banner URL is kept in bannerimgurl for shares, and
		// its bytes are downloaded separately into sharebitmap for WeChat thumbnails.
		RequestParams params=new RequestParams();
		params.put("restaurant_id",restaurant_id+"");
		HttpUtil.get(CanTingdetailURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					response.toString();
					jsoninfo=response.getJSONObject("info");
					ctname.setText(jsoninfo.getJSONObject("restaurant").getString("dinnername"));
					updatetime.setText(jsoninfo.getJSONObject("restaurant").getString("upDate"));
					picnum.setText(jsoninfo.getJSONObject("restaurant").getInt("listimageNum")+"");
					imageLoader.displayImage("http://image.dining-hub.example"+jsoninfo.getJSONObject("restaurant").getString("rest_img_path")+jsoninfo.getJSONObject("restaurant").getString("bigimage"), bannerimg, options);
					
					bannerimgurl="http://image.dining-hub.example"+jsoninfo.getJSONObject("restaurant").getString("rest_img_path")+jsoninfo.getJSONObject("restaurant").getString("bigimage");
					
					HttpUtil.get(bannerimgurl, new BinaryHttpResponseHandler(){
						@Override
						public void onSuccess(byte[] binaryData) {
							super.onSuccess(binaryData);
							sharebitmap=Bytes2Bimap(binaryData);
						}
					});
					
					
				
					// The check runs on the serialized info text. Without a match, the all-dishes
					// entries are hidden. Lengths outside 1 to 6 match no branch and leave the
					// slots and tuijiancount unchanged.
					if(jsoninfo.toString().contains("dishes")){
						tuijianll.setVisibility(View.VISIBLE);
						zanwutuijianrl.setVisibility(View.GONE);
						jsonArray = jsoninfo.getJSONArray("dishes");
						// Slots come in pairs. An odd count makes the next slot INVISIBLE so it
						// keeps its space beside its filled pair, and slots a branch does not name
						// keep their visibility. A disabled dish shows the off-sale text instead
						// of its salePrice. For example, 3 dishes fill slots 1 to 3 and make slot
						// 4 invisible.
						if (jsonArray.length() == 1) {
							tuijiancount=1;
							tuijianll1.setVisibility(View.VISIBLE);
							tuijianll2.setVisibility(View.INVISIBLE);
							meishi1.setText(jsonArray.getJSONObject(0).getString("name"));
							if(jsonArray.getJSONObject(0).getBoolean("enabled")){
								// salePrice is read with getInt, so a fractional price is
								// truncated: 12.5 shows as ￥12.
								price1.setText("￥"+jsonArray.getJSONObject(0).getInt("salePrice"));
							}else{
								price1.setText("已下架");
							}
							imageLoader.displayImage("http://image.dining-hub.example"+jsonArray.getJSONObject(0).getString("dishes_img_path")+jsonArray.getJSONObject(0).getString("smallimg"), tuijiancai1, options);
							
						} else if (jsonArray.length() == 2) {
							tuijiancount=2;
							tuijianll1.setVisibility(View.VISIBLE);
							tuijianll2.setVisibility(View.VISIBLE);
							
							meishi1.setText(jsonArray.getJSONObject(0).getString("name"));
							if(jsonArray.getJSONObject(0).getBoolean("enabled")){
								price1.setText("￥"+jsonArray.getJSONObject(0).getInt("salePrice"));
							}else{
								price1.setText("已下架");
							}
							meishi2.setText(jsonArray.getJSONObject(1).getString("name"));
							if(jsonArray.getJSONObject(1).getBoolean("enabled")){
								price2.setText("￥"+jsonArray.getJSONObject(1).getInt("salePrice"));
							}else{
								price2.setText("已下架");
							}
							imageLoader.displayImage("http://image.dining-hub.example"+jsonArray.getJSONObject(0).getString("dishes_img_path")+jsonArray.getJSONObject(0).getString("smallimg"), tuijiancai1, options);
							imageLoader.displayImage("http://image.dining-hub.example"+jsonArray.getJSONObject(1).getString("dishes_img_path")+jsonArray.getJSONObject(1).getString("smallimg"), tuijiancai2, options);				
							
						} else if (jsonArray.length() == 3) {
							tuijiancount=3;
							tuijianll1.setVisibility(View.VISIBLE);
							tuijianll2.setVisibility(View.VISIBLE);
							tuijianll3.setVisibility(View.VISIBLE);
							tuijianll4.setVisibility(View.INVISIBLE);
							meishi1.setText(jsonArray.getJSONObject(0).getString("name"));
							if(jsonArray.getJSONObject(0).getBoolean("enabled")){
								price1.setText("￥"+jsonArray.getJSONObject(0).getInt("salePrice"));
							}else{
								price1.setText("已下架");
							}
							meishi2.setText(jsonArray.getJSONObject(1).getString("name"));
							if(jsonArray.getJSONObject(1).getBoolean("enabled")){
								price2.setText("￥"+jsonArray.getJSONObject(1).getInt("salePrice"));
							}else{
								price2.setText("已下架");
							}
							meishi3.setText(jsonArray.getJSONObject(2).getString("name"));
							if(jsonArray.getJSONObject(2).getBoolean("enabled")){
								price3.setText("￥"+jsonArray.getJSONObject(2).getInt("salePrice"));
							}else{
								price3.setText("已下架");
							}
							imageLoader.displayImage("http://image.dining-hub.example"+jsonArray.getJSONObject(0).getString("dishes_img_path")+jsonArray.getJSONObject(0).getString("smallimg"), tuijiancai1, options);
							imageLoader.displayImage("http://image.dining-hub.example"+jsonArray.getJSONObject(1).getString("dishes_img_path")+jsonArray.getJSONObject(1).getString("smallimg"), tuijiancai2, options);
							imageLoader.displayImage("http://image.dining-hub.example"+jsonArray.getJSONObject(2).getString("dishes_img_path")+jsonArray.getJSONObject(2).getString("smallimg"), tuijiancai3, options);
							
						} else if (jsonArray.length() == 4) {
							tuijiancount=4;
							tuijianll1.setVisibility(View.VISIBLE);
							tuijianll2.setVisibility(View.VISIBLE);
							tuijianll3.setVisibility(View.VISIBLE);
							tuijianll4.setVisibility(View.VISIBLE);
							meishi1.setText(jsonArray.getJSONObject(0).getString("name"));
							if(jsonArray.getJSONObject(0).getBoolean("enabled")){
								price1.setText("￥"+jsonArray.getJSONObject(0).getInt("salePrice"));
							}else{
								price1.setText("已下架");
							}
							meishi2.setText(jsonArray.getJSONObject(1).getString("name"));
							if(jsonArray.getJSONObject(1).getBoolean("enabled")){
								price2.setText("￥"+jsonArray.getJSONObject(1).getInt("salePrice"));
							}else{
								price2.setText("已下架");
							}
							meishi3.setText(jsonArray.getJSONObject(2).getString("name"));
							if(jsonArray.getJSONObject(2).getBoolean("enabled")){
								price3.setText("￥"+jsonArray.getJSONObject(2).getInt("salePrice"));
							}else{
								price3.setText("已下架");
							}
							meishi4.setText(jsonArray.getJSONObject(3).getString("name"));
							if(jsonArray.getJSONObject(3).getBoolean("enabled")){
								price4.setText("￥"+jsonArray.getJSONObject(3).getInt("salePrice"));
							}else{
								price4.setText("已下架");
							}
							imageLoader.displayImage("http://image.dining-hub.example"+jsonArray.getJSONObject(0).getString("dishes_img_path")+jsonArray.getJSONObject(0).getString("smallimg"), tuijiancai1, options);
							imageLoader.displayImage("http://image.dining-hub.example"+jsonArray.getJSONObject(1).getString("dishes_img_path")+jsonArray.getJSONObject(1).getString("smallimg"), tuijiancai2, options);
							imageLoader.displayImage("http://image.dining-hub.example"+jsonArray.getJSONObject(2).getString("dishes_img_path")+jsonArray.getJSONObject(2).getString("smallimg"), tuijiancai3, options);
							imageLoader.displayImage("http://image.dining-hub.example"+jsonArray.getJSONObject(3).getString("dishes_img_path")+jsonArray.getJSONObject(3).getString("smallimg"), tuijiancai4, options);
								
						}else if(jsonArray.length()==5){
							tuijiancount=5;
							tuijianll1.setVisibility(View.VISIBLE);
							tuijianll2.setVisibility(View.VISIBLE);
							tuijianll3.setVisibility(View.VISIBLE);
							tuijianll4.setVisibility(View.VISIBLE);
							tuijianll5.setVisibility(View.VISIBLE);
							tuijianll6.setVisibility(View.INVISIBLE);
							meishi1.setText(jsonArray.getJSONObject(0).getString("name"));
							if(jsonArray.getJSONObject(0).getBoolean("enabled")){
								price1.setText("￥"+jsonArray.getJSONObject(0).getInt("salePrice"));
							}else{
								price1.setText("已下架");
							}
							meishi2.setText(jsonArray.getJSONObject(1).getString("name"));
							if(jsonArray.getJSONObject(1).getBoolean("enabled")){
								price2.setText("￥"+jsonArray.getJSONObject(1).getInt("salePrice"));
							}else{
								price2.setText("已下架");
							}
							meishi3.setText(jsonArray.getJSONObject(2).getString("name"));
							if(jsonArray.getJSONObject(2).getBoolean("enabled")){
								price3.setText("￥"+jsonArray.getJSONObject(2).getInt("salePrice"));
							}else{
								price3.setText("已下架");
							}
							meishi4.setText(jsonArray.getJSONObject(3).getString("name"));
							if(jsonArray.getJSONObject(3).getBoolean("enabled")){
								price4.setText("￥"+jsonArray.getJSONObject(3).getInt("salePrice"));
							}else{
								price4.setText("已下架");
							}
							meishi5.setText(jsonArray.getJSONObject(4).getString("name"));
							if(jsonArray.getJSONObject(4).getBoolean("enabled")){
								price5.setText("￥"+jsonArray.getJSONObject(4).getInt("salePrice"));
							}else{
								price5.setText("已下架");
							}	
							imageLoader.displayImage("http://image.dining-hub.example"+jsonArray.getJSONObject(0).getString("dishes_img_path")+jsonArray.getJSONObject(0).getString("smallimg"), tuijiancai1, options);
							imageLoader.displayImage("http://image.dining-hub.example"+jsonArray.getJSONObject(1).getString("dishes_img_path")+jsonArray.getJSONObject(1).getString("smallimg"), tuijiancai2, options);
							imageLoader.displayImage("http://image.dining-hub.example"+jsonArray.getJSONObject(2).getString("dishes_img_path")+jsonArray.getJSONObject(2).getString("smallimg"), tuijiancai3, options);
							imageLoader.displayImage("http://image.dining-hub.example"+jsonArray.getJSONObject(3).getString("dishes_img_path")+jsonArray.getJSONObject(3).getString("smallimg"), tuijiancai4, options);
							imageLoader.displayImage("http://image.dining-hub.example"+jsonArray.getJSONObject(4).getString("dishes_img_path")+jsonArray.getJSONObject(4).getString("smallimg"), tuijiancai5, options);
							
							
						}else if(jsonArray.length()==6){
							tuijiancount=6;
							tuijianll1.setVisibility(View.VISIBLE);
							tuijianll2.setVisibility(View.VISIBLE);
							tuijianll3.setVisibility(View.VISIBLE);
							tuijianll4.setVisibility(View.VISIBLE);
							tuijianll5.setVisibility(View.VISIBLE);
							tuijianll6.setVisibility(View.VISIBLE);
							meishi1.setText(jsonArray.getJSONObject(0).getString("name"));
							if(jsonArray.getJSONObject(0).getBoolean("enabled")){
								price1.setText("￥"+jsonArray.getJSONObject(0).getInt("salePrice"));
							}else{
								price1.setText("已下架");
							}
							meishi2.setText(jsonArray.getJSONObject(1).getString("name"));
							if(jsonArray.getJSONObject(1).getBoolean("enabled")){
								price2.setText("￥"+jsonArray.getJSONObject(1).getInt("salePrice"));
							}else{
								price2.setText("已下架");
							}
							meishi3.setText(jsonArray.getJSONObject(2).getString("name"));
							if(jsonArray.getJSONObject(2).getBoolean("enabled")){
								price3.setText("￥"+jsonArray.getJSONObject(2).getInt("salePrice"));
							}else{
								price3.setText("已下架");
							}
							meishi4.setText(jsonArray.getJSONObject(3).getString("name"));
							if(jsonArray.getJSONObject(3).getBoolean("enabled")){
								price4.setText("￥"+jsonArray.getJSONObject(3).getInt("salePrice"));
							}else{
								price4.setText("已下架");
							}
							meishi5.setText(jsonArray.getJSONObject(4).getString("name"));
							if(jsonArray.getJSONObject(4).getBoolean("enabled")){
								price5.setText("￥"+jsonArray.getJSONObject(4).getInt("salePrice"));
							}else{
								price5.setText("已下架");
							}	
							meishi6.setText(jsonArray.getJSONObject(5).getString("name"));
							if(jsonArray.getJSONObject(5).getBoolean("enabled")){
								price6.setText("￥"+jsonArray.getJSONObject(5).getInt("salePrice"));
							}else{
								price6.setText("已下架");
							}
							imageLoader.displayImage("http://image.dining-hub.example"+jsonArray.getJSONObject(0).getString("dishes_img_path")+jsonArray.getJSONObject(0).getString("smallimg"), tuijiancai1, options);
							imageLoader.displayImage("http://image.dining-hub.example"+jsonArray.getJSONObject(1).getString("dishes_img_path")+jsonArray.getJSONObject(1).getString("smallimg"), tuijiancai2, options);
							imageLoader.displayImage("http://image.dining-hub.example"+jsonArray.getJSONObject(2).getString("dishes_img_path")+jsonArray.getJSONObject(2).getString("smallimg"), tuijiancai3, options);
							imageLoader.displayImage("http://image.dining-hub.example"+jsonArray.getJSONObject(3).getString("dishes_img_path")+jsonArray.getJSONObject(3).getString("smallimg"), tuijiancai4, options);
							imageLoader.displayImage("http://image.dining-hub.example"+jsonArray.getJSONObject(4).getString("dishes_img_path")+jsonArray.getJSONObject(4).getString("smallimg"), tuijiancai5, options);
							imageLoader.displayImage("http://image.dining-hub.example"+jsonArray.getJSONObject(5).getString("dishes_img_path")+jsonArray.getJSONObject(5).getString("smallimg"), tuijiancai6, options);
						}
					}else{
						alldish.setVisibility(View.INVISIBLE);
						gengduo.setVisibility(View.INVISIBLE);
					}
					// Read outside any key check, so a missing VrestComments throws, and the pager
					// adapter is not set and the loading image stays visible.
					pinglunja=jsoninfo.getJSONArray("VrestComments");
					if(pinglunja.length()==1){
						ctheadview.findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
					}else if(pinglunja.length()==2){
						ctheadview.findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
						ctheadview.findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
					}else if(pinglunja.length()==3){
						ctheadview.findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
						ctheadview.findViewById(R.id.v_dot2).setVisibility(View.VISIBLE);
						ctheadview.findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
					}
					if(pinglunja.length()!=0){
						zanwuvpingrl.setVisibility(View.GONE);
					}
					// The adapter is attached here rather than in onCreate so the pager first sees
					// the filled pinglunja.
					viewPagervpinglun.setAdapter(vpingadaAdapter);
					loadimg.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable throwable, JSONObject errorResponse) {
				super.onFailure(throwable, errorResponse);
				Toast.makeText(getApplication(), "网络延时", 1000).show();
			}
		});
	}
	/**
	 * Starts an asynchronous login check and returns the field's value at call time. The field
	 * changes only when the response arrives, and a response without a status leaves it unchanged.
	 */
	private boolean islogin(){
		HttpUtil.get("http://app.dining-hub.example/index.do?method=LB.User.ifLogin", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					islogin=response.getJSONObject("info").getBoolean("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return islogin;
	}

/**
 * Maps Weibo share result codes 0, 1 and 2 to success, cancel and failure toasts, with the SDK's
 * message appended on failure. Other codes show nothing.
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
		Toast.makeText(this, getString(R.string.weibosdk_demo_toast_share_failed)+"Error Message: " + baseResp.errMsg,
				Toast.LENGTH_LONG).show();
		break;
	}
}
/**
 * Pairs with StatService.onResume in onResume.
 */
@Override
protected void onPause() {
	super.onPause();
	StatService.onPause(this);
}
/**
 * Passes each new intent to the Weibo API so share results delivered to a running instance reach
 * onResponse.
 */
@Override
protected void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
	mWeiboShareAPI.handleWeiboResponse(intent, this);
}
}
