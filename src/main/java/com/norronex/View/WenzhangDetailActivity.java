package com.norronex.View;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.AccessTokenKeeper;
import com.norronex.tools.RoundImageView;
import com.norronex.tools.SelectPicPopupWindow;
import com.norronex.tools.ThreadManager;
import com.norronex.tools.Util;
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
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//美食攻略文章详情页面
public class WenzhangDetailActivity extends SwipeBackActivity implements IWeiboHandler.Response{
	private String wenzhangdetailURL = "http://app.foodguide.example/index.do?method=LB.Digest.GetDigestinfo";
	private WebView webView;
	private int digest_id;
	private ImageView img;
	private TextView nameView, yinyan,title;
	private ImageView loadimg, vimg, shareView;// loadimg:加载页面的动图，vimg：加V图标，分享
	private RoundImageView headView;
	private JSONObject wenzhangjo;

	private LinearLayout backll;// 返回按钮
	private IWeiboShareAPI  mWeiboShareAPI ;// 微博share的一个类的对象，用于分享到微博

	// 分享相关
	private SelectPicPopupWindow menuWindow; // 自定义的弹出框类
	private Tencent mTencent;
	private String shareimgyurl; // 分享的图片的url
	private static final int WXSceneSession = 0;//分享到微信好友
	private static final int WXSceneTimeline = 1;//分享到微信朋友圈
	private Bitmap sharebitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wenzhangdetail);

		// 微博分享分享
		mWeiboShareAPI  = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI .registerApp();	
		//QQ分享
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

		if(savedInstanceState != null){
			mWeiboShareAPI .handleWeiboResponse(getIntent(), this);
		}
		
		loadimg = (ImageView) findViewById(R.id.jiazaiye);
		
		webView = (WebView) findViewById(R.id.webview);
		img = (ImageView) findViewById(R.id.img);
		nameView = (TextView) findViewById(R.id.name);
		headView = (RoundImageView) findViewById(R.id.headimg);
		yinyan = (TextView) findViewById(R.id.yinyan);
		title = (TextView) findViewById(R.id.title);
		
		vimg = (ImageView) findViewById(R.id.vimg);
		backll =  (LinearLayout)findViewById(R.id.backll);		
		shareView = (ImageView) findViewById(R.id.ctfenxiangimg);

		digest_id = getIntent().getIntExtra("digest_id", 0); // 获取传过来的Intent中的int型的相应的ID标记

		backll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				WenzhangDetailActivity.this.finish();
			}
		});
		
		shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow = new SelectPicPopupWindow(WenzhangDetailActivity.this,itemsOnClick);
				
				menuWindow.chiyouquanshareLayout.setVisibility(View.GONE);// 隐藏吃友圈的分享项
				// 显示窗口
				menuWindow.showAtLocation((View) WenzhangDetailActivity.this.findViewById(R.id.mainll), // 设置layout在PopupWindow中显示的位置
						117, 0, 0); // 设置好参数之后再show

			}
		});

				RequestParams params = new RequestParams();
				params.put("digest_id", new StringBuilder(String.valueOf(digest_id)).toString());
				HttpUtil.get(wenzhangdetailURL, params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						response.toString();
						loadimg.setVisibility(View.GONE);
						try {
								wenzhangjo = response.getJSONObject("info").getJSONObject("digestinfo");
							
							nameView.setText(wenzhangjo.getString("author"));
							imageLoader.displayImage("http://image.foodguide.example"+ wenzhangjo.getString("headimg"), headView,options);
							yinyan.setText(wenzhangjo.getString("summary"));
							
							title.setText(wenzhangjo.getString("title"));
							
							imageLoader.displayImage("http://image.foodguide.example" + wenzhangjo.getString("smallimg"),img, options);
							
							shareimgyurl = "http://image.foodguide.example"+ wenzhangjo.getString("smallimg");
							
							webView.loadUrl("http://app.foodguide.example"+ wenzhangjo.getString("contentUrl"));
							webView.setWebViewClient(new WebViewClient() {
								@Override
								public boolean shouldOverrideUrlLoading(WebView view, String url) {
									// 该方法返回true表示, 用自己的控件去加载
									// url, 返回false表示用系统的webView去加载url
									view.loadUrl(url);
									return true;
								}
							});
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});			
	
	}
	
	
		private void sendMessage() {
			sendMultiMessage();
		}
		
		private void sendMultiMessage() {
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			
			weiboMessage.textObject = getTextObj();
			weiboMessage.imageObject = getImageObj();
			weiboMessage.mediaObject = getWebpageObj();
			// 2. 初始化从第三方到微博的消息请求
							SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
							// 用transaction唯一标识一个请求
							request.transaction = String.valueOf(System.currentTimeMillis());
							request.multiMessage = weiboMessage;							
							// 3.发送请求给微博分享框
										AuthInfo authinfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",//APP_KEY
												"https://api.weibo.com/oauth2/default.html",//REDIRECT_URL,
												"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read," + "follow_app_official_microblog," + "invitation_write");//SCOPE
														Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());//sharedPref
														String token = "";
														if(accessToken != null){
															token = accessToken.getToken();
														}
														mWeiboShareAPI.sendRequest(this, request, authinfo,token,  new WeiboAuthListener(){
						@Override
						public void onWeiboException(WeiboException arg0) {}
						@Override
						public void onComplete(Bundle bundle) {
							Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
							AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);//sharedPref
							Toast.makeText(getApplicationContext(), "onAuthorizeComplete token = " + newToken.getToken(),0).show();
						}
						
						@Override
						public void onCancel() {}
					});
		
		}
		
		/*
		 * @return TextObject
		 */
		private TextObject getTextObj(){
						 TextObject textObject = new TextObject();
						 textObject.text = "分享给你一个好玩的美食攻略："+title.getText().toString();
						 return textObject;
		}
		/*
		 * @return ImageObject
		 */
		private ImageObject getImageObj(){
						 ImageObject imageObject = new ImageObject();						 
						 Bitmap bitmap = ((BitmapDrawable) ( (ImageView) img ).getDrawable() ).getBitmap();
						 Bitmap sharebitmap=Bitmap.createScaledBitmap(bitmap, 80, 80, true);
						 imageObject.setImageObject(sharebitmap);
						 return imageObject;
		}
		/*
		 * @return WebpageObject
		 */
		private WebpageObject getWebpageObj(){
						WebpageObject mediaObject = new WebpageObject();
						mediaObject.identify = Utility.generateGUID();
						mediaObject.title = title.getText().toString(); // 网页标题
						mediaObject.description = "分享给你一个好玩的美食攻略";// 网页描述
						// 设置 Bitmap 类型的缩略图到网页对象里
						Bitmap bitmap = ((BitmapDrawable) ( (ImageView) img ).getDrawable() ).getBitmap();
						Bitmap thumbBitmap=Bitmap.createScaledBitmap(bitmap, 80, 80, true);
						mediaObject.setThumbImage(thumbBitmap);
						mediaObject.actionUrl = "http://web.foodguide.example/digest/digest!toDigest.action?id="+ digest_id;// 网页链接
						mediaObject.defaultText = "Webpage 默认文案";
						return mediaObject;
		}

		public void sendWxUrl(int scene) {


			// 初始化一个WXWebpageObject对象
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = ("http://web.foodguide.example/digest/digest!toDigest.action?id="+ digest_id );

					// 用WXWebpageObject对象初始化一个WXMediaMessage对象-
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title =("分享给你一个好玩的美食攻略-"+title.getText().toString() );
					msg.description =( title.getText().toString());

					Bitmap bitmap = ((BitmapDrawable) ( (ImageView) img ).getDrawable() ).getBitmap();
					Bitmap sharebitmap=Bitmap.createScaledBitmap(bitmap, 80, 80, true);
					msg.thumbData = Bitmap2Bytes(sharebitmap);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction =buildTransaction("webpage");
					req.message = msg;
					if(scene == WXSceneSession){
						req.scene = SendMessageToWX.Req.WXSceneSession;//好友
					}else{
						req.scene = SendMessageToWX.Req.WXSceneTimeline;//朋友圈
					}		
					MainActivity.api.sendReq(req);//需要注册到微信
		}
		private String buildTransaction(final String type){
			return (type == null) ?   String.valueOf(System.currentTimeMillis()) :   type + System.currentTimeMillis();
		}
		/*
		 * 图片转成数组
		 */
		public byte[] Bitmap2Bytes(Bitmap bm){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);//Bitmap.CompressFormat.PNG
			return baos.toByteArray();
		}
		private Bitmap Bytes2Bimap(byte[] b) {
			if (b.length != 0) {
				return BitmapFactory.decodeByteArray(b, 0, b.length);
			}
			else {
				return null;
			}
		}
		
		private void doShareToQQ(final Bundle params) {
			// QQ分享要在主线程做
			ThreadManager.getMainHandler().post(new Runnable() {
																
						@Override
						public void run() {
							if (null != mTencent) {
								mTencent.shareToQQ(WenzhangDetailActivity.this,params, qqShareListener);
							}
						}
					});
		}
					    		    
		private void doShareToQzone(final Bundle params) {
				// QZone分享要在主线程做
				ThreadManager.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							if (null != mTencent) {
								mTencent.shareToQzone(WenzhangDetailActivity.this,params, qZoneShareListener); 
							}
						}
				});
		}
		
		IUiListener qZoneShareListener = new IUiListener() {
			@Override
			public void onCancel() {
				Util.toastMessage(WenzhangDetailActivity.this, "onCancel: ");
			}
			@Override
			public void onError(UiError e) {
				Util.toastMessage(WenzhangDetailActivity.this, "onError: " + e.errorMessage, "e");
			}
			@Override
			public void onComplete(Object response) {
				Util.toastMessage(WenzhangDetailActivity.this, "onComplete: " + response.toString());	
			}
		};
		
		IUiListener qqShareListener = new IUiListener() {
						@Override
						public void onCancel() {}
						@Override
						public void onComplete(Object response) {
							Util.toastMessage(WenzhangDetailActivity.this, "onComplete: " + response.toString());	
						}
						@Override
						public void onError(UiError e) {
							Util.toastMessage(WenzhangDetailActivity.this, "onError: " + e.errorMessage, "e");
						}
					};
					
		private View.OnClickListener itemsOnClick = new View.OnClickListener() {
					public void onClick(View v) { // 当点击一个菜单按钮时，跳入下列代码
									switch(v.getId()){
										// 根据每个按钮所持有的ID，我们来建立每个按钮的点击事件
										case R.id.qqsharell:{// QQ好友分享
												Bundle params = new Bundle();
												  params.putString("title", "分享美食攻略");//"标题
												  params.putString("targetUrl", "http://web.foodguide.example/digest/digest!toDigest.action?id="+ digest_id);// 这条分享消息被好友点击后的跳转URL。
													params.putString("imageUrl", shareimgyurl);// 分享的图片的url
												  params.putString("summary",title.getText().toString());
												  doShareToQQ(params);
												break;
										}
										case R.id.kongjiansharell:{//QQ空间分享
												Bundle params = new Bundle();
												    params.putInt("req_type", 1);// 图文分享
												    params.putString("title", "分享美食攻略");// 标题
												    params.putString("summary", title.getText().toString());// 摘要
												    params.putString("targetUrl", "http://web.foodguide.example/digest/digest!toDigest.action?id="+ digest_id);// 内容地址
												    ArrayList<String> imageUrls = new ArrayList<String>();
												     imageUrls.add(shareimgyurl);
												    params.putStringArrayList("imageUrl", imageUrls);
												    doShareToQzone(params);	
												break;
										}
										case R.id.weixinsharell: {// 微信好友分享
												sendWxUrl(WXSceneSession);
												break;
										}
										case R.id.pengyouquansharell:{// 微信朋友圈分享
												sendWxUrl(WXSceneTimeline);
												break;
										}
										case R.id.weibosharell:{//微博分享
											sendMessage();//Send the choosed message to weibo
											break;
										}
	
										default:
												break;
									}
					}
		};

		//微博分享的回调
		@Override
		public void onResponse(BaseResponse baseResp) {
			   switch (baseResp.errCode) {
				   case 0:// 分享成功
					   Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();			    
					   break;
				   case 1:// 分享取消
					   Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
					   break;
				   case 2:// 分享失败
					    Toast.makeText(this, 
					   getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
					   Toast.LENGTH_LONG).show();
					   break;
				   default:
					   break;
			}  
		}

		@Override
		protected void onNewIntent(Intent intent) {//微博分享的代码加上这个
			super.onNewIntent(intent);
			 mWeiboShareAPI.handleWeiboResponse(intent, this);
		}

		
}
