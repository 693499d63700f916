package com.norronex.View;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.AccessTokenKeeper;
import com.norronex.tools.ThreadManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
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
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.KJSwipeRefreshLayout;

public class QuanZiActivity extends KJActivity implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, IWeiboHandler.Response {

	private int length;
	 private JSONArray jingxuanja;
	 private int totalpage;
	 private IWeiboShareAPI  mWeiboShareAPI ;
	 private Tencent mTencent;
	 private String sharetitle;
	 private String sharedec;
	 private Bitmap sharebitmap;
	 private String shareurl;
	 private int height;
	 Quanziadapter adapter;
	 ListView listview;
	 private String JingxuanURL = "http://app.foodfeed.example/index.do?method=LB.Main.Choice";
	 private String RemenURL = "http://app.foodfeed.example/index.do?method=LB.Main.HotTop";
	 private String ZuixinURL = "http://app.foodfeed.example/index.do?method=LB.Main.Newest";
	 private String TongchengURL = "http://app.foodfeed.example/index.do?method=LB.Main.SameCity";
	 
	 @Override
	 public void onWindowFocusChanged(boolean hasFocus) {
	        super.onWindowFocusChanged(hasFocus);
	        // 窗口获得焦点时列表已完成布局，记录其顶部位置
	        if (hasFocus) {
	            // getTop is read here because in onCreate the list has not been laid out yet and
	            // would report 0.
	            searchLayoutTop = listview.getTop();
	        }
	    }
	 
	    // 获得滚动y值
	    public int getScrollY() {
	        int scrollY = 0;
	        View c = listview.getChildAt(0);
	        // With no child laid out (an empty list or before the first layout) the offset is 0.
	        if (c == null) {
	            return 0;
	        }
	        int firstVisiblePosition = listview.getFirstVisiblePosition();
	        int top = c.getTop();
	        // Approximate offset: the first visible row's own scroll plus the rows above it,
	        // assuming every row has the height of the first visible one. Example: position 3,
	        // height 200, top -50 gives 50 + 600 = 650.
	        scrollY = -top + firstVisiblePosition * c.getHeight();
	        return scrollY;
	    }
	 
	    /**
	     * One shared loader instance; the options below decode images as RGB_565 to use half the
	     * memory of ARGB_8888, and cache them in memory and on disk.
	     */
	    protected ImageLoader imageLoader=ImageLoader.getInstance();
	    protected DisplayImageOptions options= new DisplayImageOptions.Builder() 
	    .showStubImage(R.drawable.zhengzaijiazai)          //设置图片下载期间显示的图片          
	    .showImageForEmptyUri(R.drawable.ic_empty)  //设置图片Uri为空或是错误的时候显示的图片          
	    .showImageOnFail(R.drawable.jiazaishibai)       //设置图片加载或解码过程中发生错误显示的图片            
	    .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中          
	    .cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中          
	    .bitmapConfig(Bitmap.Config.RGB_565)        //设置图片的解码类型         
	    .build();
	    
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
	    @Override
		public void onRefresh() {
			// 先从网络下载数据，再刷新列表
			setSwipeRefreshLoadingState();
			// refurbish only starts an asynchronous request, so the loaded state below is set
			// before the data arrives. The spinner itself stops in the request's onSuccess.
			refurbish();
			
			setSwipeRefreshLoadedState();
		}

		/**
		 * 设置为正在刷新状态
		 */
		private void setSwipeRefreshLoadingState()
		{
		        if(null!=mSwipeRefreshLayout)
		        {
		            mSwipeRefreshLayout.setRefreshing(true);

		            // 防止多次重复刷新
		            mSwipeRefreshLayout.setEnabled(false);
		        }
		    }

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
	            mSwipeRefreshLayout.setEnabled(true);
	    }
		@BindView(id = R.id.listpull)
		private KJSwipeRefreshLayout mSwipeRefreshLayout ;
		@Override
		public void setRootView() {
			setContentView(R.layout.quanzi);
		
		}
		private int which=1;
		private void refurbish() {
			RequestParams zuixinparams = new RequestParams();
			zuixinparams.put("page_no", "1");
			zuixinparams.put("page_size", "10");

			String shuaxinURL ="";
			// which picks the feed: 1 choice, 2 hot, 3 newest, 4 same city. Any other value leaves
			// shuaxinURL empty.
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
				// The same-city feed needs a city id; 170 is used when the preferences hold no
				// "shiid". The paging request for feed 4 sends the same value, so the two must
				// stay in step.
				zuixinparams.put("city_id", addrinfosp.getInt("shiid", 170)+"");
				break;
			}
			
			// Only onSuccess is overridden, so a failed request leaves the spinner running.
			HttpUtil.get(shuaxinURL, zuixinparams, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) 
				{
					super.onSuccess(response);
					response.toString();
					mSwipeRefreshLayout.setRefreshing(false);
					try {
							// A refresh always loads page 1, so the next page to ask for on scroll
							// is 2 again.
							pageno=2;
							jingxuanja = response.getJSONObject("info").getJSONArray("items");
							// Page count is total_results / 10 + 1 with integer division, so 25
							// results give 3 pages, and an exact 30 gives 4, one page beyond the
							// data.
							totalpage = response.getJSONObject("info").getInt("total_results")/10+1;
							length = jingxuanja.length();
							adapter = new Quanziadapter();
							// A fresh adapter is set on every refresh rather than notifying the
							// old one, so the list jumps back to the top.
							listview.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			});
		
		}
		SharedPreferences addrinfosp=null;
		private int pageno=2;
		private int searchLayoutTop;
		private boolean iffirst=true;
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				 //判断滚动到底部
                if(view.getLastVisiblePosition() == (view.getCount() - 1)){
                	// Paging only runs while the next page number is within totalpage; once past
                	// it, the "no more data" toast shows once, guarded by iffirst.
                	if(pageno<=totalpage)
                	{
	                	if (which ==1)
	        			{
								RequestParams jingxuanparams = new RequestParams();
								// The page number goes up when the request is sent, not when it
								// succeeds, so two fast bottom hits ask for two different pages
								// and a failed request skips its page.
								jingxuanparams.put("page_no", (pageno++)+"");
								jingxuanparams.put("page_size", "10");
								HttpUtil.get(JingxuanURL, jingxuanparams, new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject response) 
									{
										try {
											JSONArray ja1=response.getJSONObject("info").getJSONArray("items");
											for(int i=0;i<ja1.length();i++)
											{
												// New items go in at index length + i, which only
												// appends correctly while length equals
												// jingxuanja.length(); the line after the loop keeps
												// the two in step.
												jingxuanja.put(length+i,ja1.getJSONObject(i));
											}
											jingxuanja.toString();
											length = jingxuanja.length();
											adapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									}
								});
	        			}
	                	else if(which ==2)
	        			{
							RequestParams jingxuanparams = new RequestParams();
							jingxuanparams.put("page_no", (pageno++)+"");
							jingxuanparams.put("page_size", "10");
							HttpUtil.get(RemenURL, jingxuanparams, new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) 
								{
									try {
										JSONArray ja1=response.getJSONObject("info").getJSONArray("items");
										for(int i=0;i<ja1.length();i++)
										{
											jingxuanja.put(length+i,ja1.getJSONObject(i));
										}
										length = jingxuanja.length();
										adapter.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								}
							});

	        			  		
	        			}
	        			else if(which ==3)
	        			{
							RequestParams jingxuanparams = new RequestParams();
							jingxuanparams.put("page_no", (pageno++)+"");
							jingxuanparams.put("page_size", "10");
							HttpUtil.get(ZuixinURL, jingxuanparams, new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) 
								{
									try {
										JSONArray ja1=response.getJSONObject("info").getJSONArray("items");
										for(int i=0;i<ja1.length();i++)
										{
											jingxuanja.put(length+i,ja1.getJSONObject(i));
										}
										length = jingxuanja.length();
										adapter.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								}
							});
	        			}
	        			else if(which ==4)
	        			{
							RequestParams jingxuanparams = new RequestParams();
							jingxuanparams.put("city_id", addrinfosp.getInt("shiid", 170)+"");
							jingxuanparams.put("page_no", (pageno++)+"");
							jingxuanparams.put("page_size", "10");
							HttpUtil.get(TongchengURL, jingxuanparams, new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) 
								{
									try {
										JSONArray ja1=response.getJSONObject("info").getJSONArray("items");
										for(int i=0;i<ja1.length();i++)
										{
											jingxuanja.put(length+i,ja1.getJSONObject(i));
										}
										length = jingxuanja.length();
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
		                    // The duration 500 is passed as a raw int in place of LENGTH_SHORT or
		                    // LENGTH_LONG.
		                    Toast.makeText(getApplication(),
		                            "\u5df2\u7ecf\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86~", 500).show();
	                    iffirst=false;

                	}
                }
				break;
			}
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		private void sendMessage() {
	       sendMultiMessage();
	}
	
	
	    private TextObject getTextObj() {
	        TextObject textObject = new TextObject();
	        // The text is title, ":", description and link joined with no separator between
	        // description and link.
	        textObject.text=sharetitle+":"+
                    sharedec+			
                    shareurl;
	        return textObject;
	    }
	
	    // Don't use a very large picture which one can't see the picture in weibo client when the picture is small.
	    private ImageObject getImageObj() {
	        ImageObject imageObject = new ImageObject();
	        if(null != sharebitmap)
	        	imageObject.setImageObject(sharebitmap);
	        return imageObject;
	    }
	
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
	
	        // The image object is only attached when a bitmap exists, so a text-only share stays
	        // possible.
	        if(null != sharebitmap)
	        {
	            weiboMessage.imageObject = getImageObj();
	        }
	        
	        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	        // The transaction id comes from the current time, so two sends in the same millisecond
	        // share an id.
	        request.transaction = String.valueOf(System.currentTimeMillis());
	        request.multiMessage = weiboMessage;
	        AuthInfo authInfo = new AuthInfo(QuanZiActivity.this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
		        "email,direct_messages_read,direct_messages_write," +
		"friendships_groups_read,friendships_groups_write,statuses_to_me_read," +"follow_app_official_microblog," + "invitation_write");
	        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
	        String token = "";
	        // With no stored token an empty string is passed, and the SDK may then start
	        // authorization; onComplete stores the new token.
	        if (accessToken != null) {
	            token = accessToken.getToken();
	        }
	        mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
	
	            @Override
	            public void onWeiboException( WeiboException arg0 ) {
	            }
	
	            @Override
	            public void onComplete( Bundle bundle ) {
	                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
	                AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
	                Toast.makeText(getApplicationContext(), "onAuthorizeComplete token = " + newToken.getToken(), Toast.LENGTH_SHORT).show();
	            }
	
	            @Override
	            public void onCancel() {
	            }
	        });
	    }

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
		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			// The Weibo client returns its share result through a new intent; passing it on here
			// is what makes onResponse get called.
			mWeiboShareAPI.handleWeiboResponse(intent, this);
		}
		
		 /**
	     * 分享网页到微信
	     * @param scene  0 发送给好友，其他值 分享到朋友圈
	     */
		public void sendWxUrl(int scene)
		{
		    WXWebpageObject webpage = new WXWebpageObject();
		    webpage.webpageUrl = shareurl;
		    WXMediaMessage msg = new WXMediaMessage(webpage);
		    //设置title
		    msg.title = sharetitle;
		    //设置概要
		    msg.description = sharedec;
		    if(null != sharebitmap)
            {	
	        	Bitmap thumb = Bitmap.createScaledBitmap(sharebitmap, 80, 80, true);
	            // The WeChat thumbnail is sent as PNG bytes from the 80x80 scaled copy, not the
	            // full bitmap.
	            msg.thumbData = Bitmap2Bytes(thumb);	            
            }
		    SendMessageToWX.Req req = new SendMessageToWX.Req();
		    req.transaction = buildTransaction("webpage");
		    req.message = msg;
		    // Only scene 0 sends to a chat; every other value posts to the timeline.
		    if(scene==0)
		    {
		    	req.scene =SendMessageToWX.Req.WXSceneSession;
		    }else{
		    	req.scene =SendMessageToWX.Req.WXSceneTimeline;
		    }
		    
		    MainActivity.api.sendReq(req);
		}
		
		private String buildTransaction(final String type) {
		    // The type prefix plus the time in milliseconds gives each request its own
		    // transaction, e.g. "webpage" then the current milliseconds.
		    return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		}
		 //将bitmap转换成byte数组 
	    public byte[] Bitmap2Bytes(Bitmap bm)
	        {
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            // PNG is lossless, so the quality argument 100 has no effect on the output.
	            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
	            return baos.toByteArray();
	        }
	    private Bitmap Bytes2Bimap(byte[] b) {
			 // An empty array gives null instead of calling the decoder; a null array throws here.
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
					if (null != mTencent) {
			                mTencent.shareToQzone(QuanZiActivity.this, params, qZoneShareListener);
			        }
					
				}
			});
	    }
	    
	    class Quanziadapter extends BaseAdapter
		{

			
			@Override
			public int getCount() {
				// The row count follows the length field, which must be updated before
				// notifyDataSetChanged is called.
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

			
		}
	    	public class ImageAdapter extends BaseAdapter
    	{
    		String[] picString;
    		public  ImageAdapter(String[] picString) {
				this.picString=picString;
			}
    		/**
    		 * With the no-argument constructor picString stays null, and getCount would then
    		 * throw.
    		 */
    		public  ImageAdapter() {
			}

    		@Override
    		public int getCount() 
    		{
    			return picString.length;
    		}

    		@Override
    		public Object getItem(int position) 
    		{
    			return null;
    		}

    		@Override
    		public long getItemId(int position) 
    		{
    			return position;
    		}

    		@Override
    		public View getView(int position, View convertView, ViewGroup parent) {
    			// The display size is read again for every cell; only the width is used.
    			WindowManager windowManager = getWindowManager();
    			Display display = windowManager.getDefaultDisplay();
    			int screenWidth = display.getWidth();
    			int screenHeight = display.getHeight();
    			ImageView imageView;
    			if (convertView == null)
    			{
    				imageView = (ImageView) getLayoutInflater().inflate(R.layout.gridview_item, parent, false);
    			} else
    			{
    				imageView = (ImageView) convertView;
    			}
    			// A single picture gets a square cell half the screen width tall, e.g. 540 px on a
    			// 1080 px wide screen; the height is not reset for recycled views with more
    			// pictures.
    			if(picString.length==1){
    				int width = (int) (screenWidth *0.5);
    				imageView.getLayoutParams().height=width;
    			}
    			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    			imageLoader.displayImage(picString[position],imageView,options);
    			return imageView;
    		}

    	}
		
}
