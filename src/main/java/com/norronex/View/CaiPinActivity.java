/*
 * Builds the dish page from one LB.Dishes.Get response kept in jsoninfo, with the dish details in
 * a list header and the reviews as the list's rows. onCreate fires four requests that answer
 * independently: login state, the dish itself, whether it is already liked and whether it is
 * already collected, each updating only its own view. Handlers that read jsoninfo do nothing until
 * the dish response has arrived. Every share button in the popup lands in itemsOnClick, which
 * dispatches by view id to QQ, Qzone, WeChat, Weibo or the in-app feed, and Weibo's reply comes
 * back through onNewIntent into onResponse.
 */
package com.norronex.View;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.norronex.tools.NoScrollGridView;
import com.norronex.tools.RoundImageView;
import com.norronex.tools.SelectPicPopupWindow;
import com.norronex.tools.Util;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dish (int extra dishes_id): its name, price, pictures, uploader and restaurant, and its reviews, all from
 * LB.Dishes.Get. Like, collect, share and report it; a picture opens CheckcaipindatuActivity, a review
 * CaiPinDianPingdetailActivity, the restaurant CanTingDetail.
 */
public class CaiPinActivity extends SwipeBackActivity implements IWeiboHandler.Response {
	private String CaiPinURL="http://app.dining-hub.example/index.do?method=LB.Dishes.Get";
	private String cpdianzanURL="http://app.dining-hub.example/index.do?method=LB.Dishes.GivePraise";
	private String checkifdianzanURL="http://app.dining-hub.example/index.do?method=LB.Praise.IfPraised";
	private String cpshoucangURL="http://app.dining-hub.example/index.do?method=LB.Collection.AddCollection";
	private String checkifshoucangURL="http://app.dining-hub.example/index.do?method=LB.Collection.IfCollected";
	private String shareURL="http://app.dining-hub.example/index.do?method=LB.Share.AddShare";
	private String imghost="http://image.dining-hub.example";
	/**
	 * 0 when the extra is missing; sent as a string in every request below.
	 */
	private int dishes_id;
	/**
	 * Null until Requestcaipin succeeds; the report, restaurant and uploader handlers check it
	 * before reading.
	 */
	private JSONObject jsoninfo;
	private JSONArray commentja=new JSONArray();
	/**
	 * Starts empty so the image grid, the image count and the share image work before loading; the
	 * viewer gets the whole array.
	 */
	private String[] imageUrls=new String[0];
	/**
	 * Set from IfPraised and set true after a successful like; while true, a tap only shows a
	 * toast.
	 */
	private boolean iszan=false;
	/**
	 * This screen's own login flag, filled by islogin(); it stays false until that answer arrives
	 * and gates the report and in-app share actions.
	 */
	private boolean islogin=false;
	private View cpheadview;
	private TextView caipinname,cpprice,caipinimgnum,ctname,username;
	private ImageView zanimg,shoucangimg,fenxiangimg,loadimg;
	private RoundImageView userhead;
	private NoScrollGridView imggv;
	private LinearLayout wupinglunll;
	private ListView pinglunListView;
	private MyImageAdapter imgadapter;
	private MyCpPinglunAdapter adapter;
	private SelectPicPopupWindow menuWindow;//分享弹窗
	private static final String mAppid = "YOUR_QQ_APP_ID";
	private Tencent mTencent;
	private IWeiboShareAPI mWeiboShareAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caipin);
		// The QQ instance and the registered Weibo API must exist before any share button is used.
		mTencent=Tencent.createInstance(mAppid,getApplicationContext());
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		dishes_id=getIntent().getIntExtra("dishes_id", 0);
		islogin();
		caipinname=(TextView)findViewById(R.id.caipinname);
		zanimg=(ImageView)findViewById(R.id.zanimg);
		shoucangimg=(ImageView)findViewById(R.id.cpshoucangimg);
		fenxiangimg=(ImageView)findViewById(R.id.cpfenxiangimg);
		loadimg=(ImageView)findViewById(R.id.jiazaiye);
		pinglunListView=(ListView)findViewById(R.id.caipinpinglunlist);
		// The header is inflated separately, so its views are found through cpheadview and not
		// through the activity.
		cpheadview=getLayoutInflater().inflate(R.layout.caipinheadview, null);
		imggv=(NoScrollGridView)cpheadview.findViewById(R.id.imggv);
		cpprice=(TextView)cpheadview.findViewById(R.id.cpprice);
		caipinimgnum=(TextView)cpheadview.findViewById(R.id.caipinimgnum);
		ctname=(TextView)cpheadview.findViewById(R.id.ctname);
		userhead=(RoundImageView)cpheadview.findViewById(R.id.userhead);
		username=(TextView)cpheadview.findViewById(R.id.username);
		wupinglunll=(LinearLayout)cpheadview.findViewById(R.id.wupinglunll);
		imgadapter=new MyImageAdapter();
		imggv.setAdapter(imgadapter);
		adapter=new MyCpPinglunAdapter();
		// The header is added before setAdapter, an order older Android versions require; it then
		// occupies list position 0.
		pinglunListView.addHeaderView(cpheadview);
		pinglunListView.setAdapter(adapter);

		Requestcaipin();

		// The like check sends the same type "2" and appoint_id pair as the collection and share
		// requests.
		RequestParams params1=new RequestParams();
		params1.put("type", "2");
		params1.put("appoint_id", dishes_id+"");
		HttpUtil.get(checkifdianzanURL, params1, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					iszan=response.getJSONObject("info").getBoolean("status");
					zanimg.setImageResource(iszan?R.drawable.ctzanhuang:R.drawable.ctzan);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		RequestParams params2=new RequestParams();
		params2.put("type", "2");
		params2.put("appoint_id", dishes_id+"");
		HttpUtil.get(checkifshoucangURL, params2, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					shoucangimg.setImageResource(response.getJSONObject("info").getBoolean("status")?R.drawable.shoucanghuang:R.drawable.ctshoucangbai);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		((LinearLayout)findViewById(R.id.backll)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((LinearLayout)findViewById(R.id.zanll)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Before IfPraised has answered, iszan is still false, so a tap in that window
				// sends a like request.
				if(!iszan){
					RequestParams params=new RequestParams();
					params.put("dishes_id", dishes_id+"");
					HttpUtil.get(cpdianzanURL, params, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							// On success the icon and the flag change without reading the response
							// body.
							zanimg.setImageResource(R.drawable.ctzanhuang);
							Toast.makeText(getApplication(), "点赞成功", 500).show();
							iszan=true;
						}
					});
				}else{
					Toast.makeText(getApplication(), "您已经赞过了~", 500).show();
				}
			}
		});
		// The collect icon is set from the status the server returns, so its answer decides yellow
		// or white; no collect state is kept locally.
		shoucangimg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				RequestParams params=new RequestParams();
				params.put("type", "2");
				params.put("appoint_id", dishes_id+"");
				HttpUtil.get(cpshoucangURL, params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							shoucangimg.setImageResource(response.getJSONObject("info").getBoolean("status")?R.drawable.shoucanghuang:R.drawable.ctshoucangbai);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		fenxiangimg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// A new popup is made on each tap, with itemsOnClick as the listener for all its
				// buttons.
				menuWindow = new SelectPicPopupWindow(CaiPinActivity.this, itemsOnClick);
				menuWindow.showAtLocation((View) findViewById(R.id.cpmain), 117, 0, 0);
			}
		});
		((LinearLayout)findViewById(R.id.baocuoll)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Logged out gives a toast; logged in but with the dish not loaded yet does
				// nothing.
				if(!islogin){
					Toast.makeText(getApplication(), "您还没有登陆", 500).show();
				}else if(jsoninfo!=null){
					Intent intent=new Intent(CaiPinActivity.this,CaiPinBaoCuoActivity.class);
					try {
						// The price is passed as a string, the id as an int under "dishid".
						intent.putExtra("cpname", jsoninfo.getJSONObject("dishes").getString("diskname"));
						intent.putExtra("cpjiage", jsoninfo.getJSONObject("dishes").getInt("salePrice")+"");
						intent.putExtra("dishid", dishes_id);
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		imggv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The whole URL array and the tapped index are passed, so the viewer can page
				// through every picture.
				Intent intent=new Intent(CaiPinActivity.this,CheckcaipindatuActivity.class);
				intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls);
				intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
				startActivity(intent);
			}
		});
		((RelativeLayout)cpheadview.findViewById(R.id.addrl)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(jsoninfo!=null){
					Intent intent=new Intent(CaiPinActivity.this,CanTingDetail.class);
					try {
						intent.putExtra("restaurant_id", jsoninfo.getJSONObject("restaurant").getInt("restaurant_id"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		userhead.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(jsoninfo!=null){
					Intent intent=new Intent(CaiPinActivity.this,HaoYouInfoActivity.class);
					try {
						// The uploader's userID is passed as a string under "friendid".
						intent.putExtra("friendid", jsoninfo.getJSONObject("memdata").getString("userID"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		pinglunListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header; the review at position p is commentja item p-1, so
				// position 1 opens the first review.
				if(position==0){
					return;//头部
				}
				Intent intent=new Intent(CaiPinActivity.this,CaiPinDianPingdetailActivity.class);
				try {
					intent.putExtra("commentid", commentja.getJSONObject(position-1).getInt("dishComm_id"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 菜品、图片、上传者、所属餐厅和点评
	 */
	private void Requestcaipin(){
		RequestParams params=new RequestParams();
		params.put("dishes_id", dishes_id+"");
		HttpUtil.get(CaiPinURL, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// jsoninfo is stored before any key is read, so the click handlers can use it
					// even if a later key is missing and the parse stops partway.
					jsoninfo=response.getJSONObject("info");
					JSONObject dish=jsoninfo.getJSONObject("dishes");
					caipinname.setText(dish.getString("diskname"));
					if(dish.getBoolean("enabled")){
						cpprice.setText("￥"+dish.getInt("salePrice"));
					}else{
						cpprice.setText("已下架");
					}
					JSONArray listimage=dish.getJSONArray("listimage");
					// The array is rebuilt at exact size; three entries in listimage give three
					// URLs and the text "3张图片".
					imageUrls=new String[listimage.length()];
					for(int i=0;i<listimage.length();i++){
						imageUrls[i]=imghost+dish.getString("dishes_img_path")+listimage.getJSONObject(i).getString("imgname");
					}
					caipinimgnum.setText(imageUrls.length+"张图片");
					imgadapter.notifyDataSetChanged();
					ctname.setText(jsoninfo.getJSONObject("restaurant").getString("dinnername"));
					username.setText(jsoninfo.getJSONObject("memdata").getString("nick"));
					showhead(jsoninfo.getJSONObject("memdata"), userhead);
					// The empty-review row in the header shows only when the array has no items.
					commentja=jsoninfo.getJSONArray("dishComments");
					wupinglunll.setVisibility(commentja.length()==0?View.VISIBLE:View.GONE);
					adapter.notifyDataSetChanged();
					// Hidden only after the whole parse succeeds; a missing key leaves the loading
					// image up.
					loadimg.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable throwable, JSONObject errorResponse) {
				super.onFailure(throwable, errorResponse);
				// On failure only a toast shows; the page keeps its empty or earlier content.
				Toast.makeText(getApplication(), "网络延时", 1000).show();
			}
		});
	}

	/** 头像：站内路径加图片域名，第三方头像原样，没有就用默认 */
	private void showhead(JSONObject memdata, ImageView headimg) throws JSONException {
		if(memdata.has("defaulthead")){
			if(memdata.getString("defaulthead").contains("/images/user/head")){
				imageLoader.displayImage(imghost+memdata.getString("defaulthead"), headimg, options);
			}else{
				imageLoader.displayImage(memdata.getString("defaulthead"), headimg, options);
			}
		}else{
			headimg.setImageResource(R.drawable.yangmi);
		}
	}

	/**
	 * Fills this screen's islogin, not MainActivity.islogin; a failed request or a JSON error
	 * leaves it false.
	 */
	private void islogin(){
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
	}

	/**
	 * Builds ImageViews in code with no layout file; each is 96 dp tall, so a density of 2.0 gives
	 * 192 px.
	 */
	private class MyImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imageUrls.length;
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
			// Only ImageViews are ever returned, so a recycled view can be cast and reused
			// directly.
			ImageView image=(ImageView)convertView;
			if(image==null){
				image=new ImageView(CaiPinActivity.this);
				image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						(int)(96*getResources().getDisplayMetrics().density)));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			imageLoader.displayImage(imageUrls[position], image, options);
			return image;
		}
	}

	private class MyCpPinglunAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Positions here count from 0 within commentja; the ListView itself handles the header
			// offset.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.caipindianpinglistitem, null);
			}
			try {
				JSONObject comment=commentja.getJSONObject(position);
				showhead(comment.getJSONObject("memdata"), (RoundImageView)convertView.findViewById(R.id.dianpinghead));
				((TextView)convertView.findViewById(R.id.myname)).setText(comment.getJSONObject("memdata").getString("nick"));
				((TextView)convertView.findViewById(R.id.pingluntime)).setText(comment.getString("createDate"));
				((TextView)convertView.findViewById(R.id.dianpingcontent)).setText(comment.getString("content"));
				((TextView)convertView.findViewById(R.id.xihuannum)).setText("赞 "+comment.getInt("good"));
				((TextView)convertView.findViewById(R.id.pinglunnum)).setText("评论 "+comment.getString("replyNum"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Name, link and image are worked out before the switch because most share targets use
			// them; imageUrl is empty when the dish has no pictures.
			String name=caipinname.getText().toString();
			String url="http://web.dining-hub.example/dishes/dishes!toDishesMobile.action?id="+dishes_id;
			String imageUrl=imageUrls.length==0?"":imageUrls[0];
			// The popup is closed before dispatching, so it is gone whichever target runs.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.qqsharell://qq分享
				Bundle params = new Bundle();
				params.putString("title", "分享菜品");
				params.putString("targetUrl", url);
				params.putString("imageUrl", imageUrl);
				params.putString("summary", name);
				mTencent.shareToQQ(CaiPinActivity.this, params, shareListener);
				break;
			case R.id.kongjiansharell://空间分享
				Bundle params1 = new Bundle();
				params1.putInt("req_type", 1);
				params1.putString("title", "分享菜品");
				params1.putString("summary", name);
				params1.putString("targetUrl", url);
				ArrayList<String> imageUrlList = new ArrayList<String>();
				imageUrlList.add(imageUrl);
				params1.putStringArrayList("imageUrl", imageUrlList);
				mTencent.shareToQzone(CaiPinActivity.this, params1, shareListener);
				break;
			case R.id.weixinsharell://微信分享
			case R.id.pengyouquansharell://微信朋友圈分享
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "分享一道菜-"+name;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The thumbnail is the bundled drawable scaled to 80 by 80 and written as PNG
				// bytes.
				Bitmap.createScaledBitmap(sharebitmap(), 80, 80, true).compress(Bitmap.CompressFormat.PNG, 100, baos);
				msg.thumbData = baos.toByteArray();
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The transaction is made unique by the current time.
				req.transaction = "webpage"+System.currentTimeMillis();
				req.message = msg;
				// Both WeChat buttons share this code; only the scene differs, by the clicked id.
				req.scene = v.getId()==R.id.weixinsharell?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
				// This relies on MainActivity's onCreate having created and registered api.
				MainActivity.api.sendReq(req);
				break;
			case R.id.weibosharell://微博分享
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				TextObject textObject = new TextObject();
				textObject.text = "我刚刚发现了一道很棒的菜："+name+" "+url;
				weiboMessage.textObject = textObject;
				ImageObject imageObject = new ImageObject();
				imageObject.setImageObject(sharebitmap());
				weiboMessage.imageObject = imageObject;
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				AuthInfo authInfo = new AuthInfo(CaiPinActivity.this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email");
				mWeiboShareAPI.sendRequest(CaiPinActivity.this, request, authInfo, "", null);
				break;
			case R.id.chiyouquansharell://吃友圈分享
				// The in-app share needs login and asks for confirmation before any request is
				// sent.
				if(!islogin){
					Toast.makeText(getApplication(), "您还没有登陆", 500).show();
					break;
				}
				new AlertDialog.Builder(CaiPinActivity.this).setTitle("确定分享到吃友圈？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						RequestParams params = new RequestParams();
						params.put("type", "2");
						params.put("appoint_id", dishes_id + "");
						HttpUtil.get(shareURL, params, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								try {
									// "success" and "shared" each show a toast; any other status
									// shows nothing.
									if (response.getJSONObject("info").getString("status").equals("success")) {
										Toast.makeText(getApplication(), "分享成功", 500).show();
									} else if (response.getJSONObject("info").getString("status").equals("shared")) {
										Toast.makeText(getApplication(), "你已经分享过了哟~", 500).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				}).setNegativeButton("取消", null).show();
				break;
			default:
				break;
			}
		}
	};

	/** 分享的缩略图 */
	private Bitmap sharebitmap(){
		// The same bundled drawable is used whatever the dish.
		return BitmapFactory.decodeResource(getResources(), R.drawable.yangmi);
	}

	/**
	 * Receives QQ and Qzone share results; a cancel shows nothing, completion and error show the
	 * raw response or message.
	 */
	IUiListener shareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}
		@Override
		public void onComplete(Object response) {
			Util.toastMessage(CaiPinActivity.this, "onComplete: " + response.toString());
		}
		@Override
		public void onError(UiError e) {
			Util.toastMessage(CaiPinActivity.this, "onError: " + e.errorMessage, "e");
		}
	};

	/**
	 * Shows one of three string resources chosen by the Weibo error code; any other code shows
	 * nothing.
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
			Toast.makeText(this, getString(R.string.weibosdk_demo_toast_share_failed)+"Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
}
