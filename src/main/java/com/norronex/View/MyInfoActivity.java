/*
 * Shows the signed-in user's profile screen, with counters, motto, level, head image and links to
 * the user's own lists, plus a popup for sharing the app to QQ, Qzone, WeChat and Weibo. On create
 * it shows the counters cached in the "userinfo" preferences. If the saved login flag is set, it
 * repeats the last login, either password or third-party, and then loads the profile. Each resume
 * loads the profile again. Every successful load fills the views, caches the counters for the next
 * launch and stores the user id in the "userid" preferences. The jsuser/jsinfo fields filled by a
 * load, the islogin flag and MyHandler's what-1/what-0 messages are the state that click handlers
 * and the login and logout flows share. A logo bitmap is downloaded once in onCreate and used as
 * the Weibo image and WeChat thumbnail when it has arrived.
 */
package com.norronex.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.AccessTokenKeeper;
import com.norronex.tools.MyAPP;
import com.norronex.tools.MyDialog;
import com.norronex.tools.ThreadManager;
import com.norronex.tools.Util;
import com.norronex.tools.ZiTiPopWindow;
import com.loopj.android.http.BinaryHttpResponseHandler;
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
import org.kymjs.kjframe.KJActivity;

/**
 * Extends the KJFrame activity and is also the Weibo share response callback; the
 * SwipeRefreshLayout refresh hook is implemented but does nothing.
 */
public class MyInfoActivity extends KJActivity  implements SwipeRefreshLayout.OnRefreshListener,IWeiboHandler.Response{
	
	private LinearLayout isloginLayout,nologinLayout;
	private RelativeLayout careLayout,fansLayout,tuichurl;
	private RelativeLayout dianpingLayout;
	private ImageView option,option2,vimg,etinfo;
	private TextView editinfotv,qianming,dengjinum,dongtainum,guanzhunum,fansnum;
	private RelativeLayout chiyouquanLayout,mydongtailayout;
	private RelativeLayout shoucangLayout,chengjiuLayout,fankuilaLayout,shareLayout,newsLayout;
	/**
	 * Given to the application object in onCreate; a message with what 1 shows the logged-in
	 * layout, what 0 shows the logged-out one.
	 */
	private MyHandler handler = null;
	private MyAPP mAPP = null;
	private TextView logintv,signtv,exitlogin;
	private RelativeLayout photoLayout;
	private ZiTiPopWindow zitiWindow;
	
	private SharedPreferences sp = null;
	private ImageView myheadimg;
	private TextView nicktv,leveltv;
	/**
	 * Profile endpoint used by both onResume and getuserinfo; a usable reply has result "success"
	 * and an info object holding a user object plus counters such as messagenum.
	 */
	private String URL = "http://app.foodshare.example/index.do?method=LB.User.Get";
	private String loginURL = "http://app.foodshare.example/index.do?method=LB.User.Login";
	
	/**
	 * Both stay null until a profile load succeeds and are then set together, so click handlers
	 * test only jsuser before reading both.
	 */
	private JSONObject jsuser,jsinfo;
	
	/**
	 * Boxed flag set from preferences in onCreate before any listener can fire, so the click
	 * handlers never unbox a null; later it is overwritten by profile loads, logout and the
	 * ifLogin check.
	 */
	private Boolean islogin;
	private String username,userpwd,thirdhead,thirdnick,thirdid;
	private SharedPreferences sp2 = null;
	private Tencent mTencent;
	/**
	 * lianxuday is the consecutive-day count returned by LoginActivity; it picks the numbers shown
	 * in the sign-in dialog.
	 */
	private int typeid,type,lianxuday;
	private String typename;
	
	private String exitloginURL = "http://app.foodshare.example/index.do?method=LB.User.Logout";
	private MyDialog dialog;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared image options for head images: a loading stub, separate images for empty URI and
	 * failure, memory and disk caching, and RGB_565, which uses 2 bytes per pixel instead of 4.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.zhengzaijiazai)
	.showImageForEmptyUri(R.drawable.ic_empty)
	.showImageOnFail(R.drawable.jiazaishibai)
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();

	private String ThirdpartURL = "http://app.foodshare.example/index.do?method=LB.User.OtherWay_login";
	private ImageView newsnotify;
	
	private IWeiboShareAPI  mWeiboShareAPI ;
	/**
	 * Scene codes passed to sendWxUrl, which maps 0 to a chat share and any other value to the
	 * timeline.
	 */
	private static final int WXSceneSession  = 0;
    private static final int WXSceneTimeline = 1;
    
    private LinearLayout myll;
    /**
     * Fixed share content set in onCreate; sharebitmap stays null until the logo download
     * finishes, and every share path checks it before use.
     */
    private String sharetitle,sharedec,shareurl,imgeurl;
    private Bitmap sharebitmap ;
	
	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before the findViewById calls below, or they would return null.
		this.setContentView(R.layout.myinfo2);
        sharetitle = "悦味坊:换个吃法，换个活法。";
        sharedec = "下载有惊喜哦~~";
        shareurl = "http://www.foodshare.example/app/share.html";
        imgeurl = "http://www.foodshare.example/app/logo.jpg";
        
		// Asynchronous logo download; a share tapped before it finishes goes out without the Weibo
		// image or WeChat thumbnail.
		HttpUtil.get(imgeurl, new BinaryHttpResponseHandler() {
			@Override
			public void onSuccess(byte[] arg0) {
				super.onSuccess(arg0);
				arg0.toString();
				// Bytes2Bimap gives null for an empty body, which leaves sharebitmap null just as
				// if nothing had arrived.
				sharebitmap = Bytes2Bimap(arg0); 
			}
        });
        
        
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // The app must be registered with the Weibo SDK before sendRequest or handleWeiboResponse
        // is used.
        mWeiboShareAPI.registerApp();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        
        // When the activity is recreated, the launching intent is passed again to the Weibo SDK so
        // that a pending share result reaches onResponse.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
        
		newsnotify = (ImageView) findViewById(R.id.notifyflag);
		myll =(LinearLayout) findViewById(R.id.myll) ;
		// "userinfo" holds the login flag, login type, credentials or third-party identity and the
		// cached counters; "userid" holds only the server user id under "myid".
		sp = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		sp2 = this.getSharedPreferences("userid", Context.MODE_PRIVATE);
		mAPP = (MyAPP) getApplication();
		handler = new MyHandler();

		getLayoutInflater();
		editinfotv = (TextView) findViewById(R.id.editinfotv);

		isloginLayout = (LinearLayout) findViewById(R.id.isloginll);
		nologinLayout = (LinearLayout) findViewById(R.id.nologinrl);

		qianming = (TextView) findViewById(R.id.qianming);
		dengjinum = (TextView) findViewById(R.id.dengjinum);
		dongtainum = (TextView) findViewById(R.id.dongtaimun);
		guanzhunum = (TextView) findViewById(R.id.guanzhunum);

		option = (ImageView) findViewById(R.id.option);
		option2 = (ImageView) findViewById(R.id.option2);
		fansnum = (TextView) findViewById(R.id.fansnum);
		tuichurl = (RelativeLayout) findViewById(R.id.tuichurl);

		myheadimg = (ImageView) findViewById(R.id.myheadimg);
		vimg = (ImageView) findViewById(R.id.vimg);
		nicktv = (TextView) findViewById(R.id.myname);
		leveltv = (TextView) findViewById(R.id.mylevel);
		etinfo = (ImageView) findViewById(R.id.editinfo);

		careLayout = (RelativeLayout) findViewById(R.id.mycarell);
		fansLayout = (RelativeLayout) findViewById(R.id.fansll);
		dianpingLayout = (RelativeLayout) findViewById(R.id.dianpingrl);
		shoucangLayout = (RelativeLayout) findViewById(R.id.shoucangrl);
		chengjiuLayout = (RelativeLayout) findViewById(R.id.chengjiurl);
		mydongtailayout = (RelativeLayout) findViewById(R.id.mydongtaill);
		chiyouquanLayout = (RelativeLayout) findViewById(R.id.chiyouquanrl);
		shareLayout = (RelativeLayout) findViewById(R.id.sharerl);
		
		fankuilaLayout = (RelativeLayout) findViewById(R.id.fankuirl);
		newsLayout = (RelativeLayout) findViewById(R.id.newsrl);

		logintv = (TextView) findViewById(R.id.logintv);
		signtv = (TextView) findViewById(R.id.signtv);
		exitlogin = (TextView) findViewById(R.id.tuichulogin);
		photoLayout = (RelativeLayout) findViewById(R.id.photorl);

		mAPP.setHandler(handler);
		// A saved login is replayed according to "type": "first" repeats the password login and
		// "third" repeats the third-party login; any other value leaves both layouts as inflated.
		islogin = sp.getBoolean("login", false);
		if (islogin) {
			if (sp.getString("type", "").equals("first")) {
				username = sp.getString("uname", "");
				userpwd = sp.getString("upswd", "");
				// With an empty stored name or password no request is sent and the layouts stay as
				// inflated.
				if (!username.equals("") && !userpwd.equals("")) {
					// 参数经编码后附加到登录地址
					RequestParams loginParams = new RequestParams();
					loginParams.put("pwd", userpwd);
					loginParams.put("uname", username);
					// On a successful re-login, islogin() starts the server status check, the
					// logged-in layout is shown, and getuserinfo loads the profile.
					HttpUtil.get(loginURL, loginParams, new JsonHttpResponseHandler() {
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								// Any result other than "success" shows the logged-out layout; a
								// reply without "result" throws JSONException, which is only
								// printed, so the layout is left unchanged.
								if (response.getString("result").equals("success")) {
									islogin();
									isloginLayout.setVisibility(View.VISIBLE);
									exitlogin.setVisibility(View.VISIBLE);

									nologinLayout.setVisibility(View.GONE);
									getuserinfo();
								} else {
									isloginLayout.setVisibility(View.GONE);
									exitlogin.setVisibility(View.GONE);
									nologinLayout.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			} else if (sp.getString("type", "").equals("third")) {
				thirdnick = sp.getString("thirdnick", "");
				thirdid = sp.getString("thirdid", "");
				thirdhead = sp.getString("thirdhead", "");
				RequestParams params = new RequestParams();
				params.put("nick", thirdnick);
				// The id is sent under the parameter name saved in "which", so the same code
				// serves whichever provider was used at the first login.
				params.put(sp.getString("which", ""), thirdid);
				params.put("headImg", thirdhead);
				HttpUtil.get(ThirdpartURL, params, new JsonHttpResponseHandler() {
					public void onSuccess(final JSONObject response) {
						super.onSuccess(response);
						try {
							if (response.getString("result").equals("success")) {
								// Writes back the same identity, with commit so the values are on
								// disk before the profile load starts.
								SharedPreferences.Editor mEditor = sp.edit();
								mEditor.putString("type", "third");
								mEditor.putBoolean("login", true);
								mEditor.putString("thirdnick", thirdnick);
								mEditor.putString("thirdid", thirdid);
								mEditor.putString("thirdhead", thirdhead);
								mEditor.commit();
								// Goes through MyHandler with what 1, which shows the logged-in
								// layout and sets MainActivity.islogin to true.
								handler.sendEmptyMessage(1);
								getuserinfo();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		} else {

			isloginLayout.setVisibility(View.GONE);
			exitlogin.setVisibility(View.GONE);
			nologinLayout.setVisibility(View.VISIBLE);
		}
		logintv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(MyInfoActivity.this, LoginActivity.class);
				// Started for a result so that onActivityResult can show the sign-in dialog; the
				// request code 123 itself is never checked there.
				startActivityForResult(mintent, 123);
			}
		});

		signtv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(MyInfoActivity.this, SignActivity.class);
				startActivity(mintent);
			}
		});

		tuichurl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the logout confirmation; the exitlogin text below opens the same dialog.
				showDialog();
			}
		});

		mydongtailayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(MyInfoActivity.this, MyDongTaiActivity.class);
				try {
					// Extras are added only after a profile load; before that MyDongTaiActivity
					// starts with none of them.
					if (jsuser != null) {
						mintent.putExtra("myname", jsuser.getString("nick"));
						// Tests for the substring in the serialized user object; only when it is
						// found is the head path passed, so the receiver must cope with a missing
						// "myhead".
						if (jsinfo.getJSONObject("user").toString().contains("defaulthead")) {
							mintent.putExtra("myhead",jsinfo.getJSONObject("user").getString("defaulthead"));
						}
						mintent.putExtra("vtype",jsinfo.getJSONObject("user").getInt("type_id"));
						mintent.putExtra("myid",jsuser.getString("userID"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(mintent);
			}
		});
		
		fankuilaLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(MyInfoActivity.this,FanKuiActivity.class);
				startActivity(mintent);
			}
		});
		
		fansLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(MyInfoActivity.this, MyFans.class);
				mintent.putExtra("userid", "");
				startActivity(mintent);
			}
		});

		careLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(MyInfoActivity.this, MyCare.class);
				mintent.putExtra("userid", "");
				startActivity(mintent);
			}
		});

		option.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(MyInfoActivity.this, OptionActivity.class);
				startActivity(mintent);
			}
		});

		option2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(MyInfoActivity.this, OptionActivity.class);
				startActivity(mintent);

			}
		});

		editinfotv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(MyInfoActivity.this, EditInfoActivity.class);
				startActivity(mintent);

			}
		});

		dianpingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gated entry: a logged-out user is sent to LoginActivity with plain
				// startActivity, so no result comes back and no sign-in dialog follows.
				if (!islogin) {
					Intent mintent = new Intent(MyInfoActivity.this, LoginActivity.class);
					startActivity(mintent);
				} else {
					Intent mintent = new Intent(MyInfoActivity.this, DianPingActivity.class);
					try {
						if (jsuser != null) {
							mintent.putExtra("myname", jsuser.getString("nick"));
							if (jsinfo.getJSONObject("user").toString().contains("defaulthead")) {
								mintent.putExtra("myhead",jsinfo.getJSONObject("user").getString("defaulthead"));
							}
							mintent.putExtra("vtype",jsinfo.getJSONObject("user").getInt("type_id"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(mintent);
				}
			}
		});

		chiyouquanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!islogin) {
					Intent mintent = new Intent(MyInfoActivity.this, LoginActivity.class);
					startActivity(mintent);
				} else {
					Intent mintent = new Intent(MyInfoActivity.this, ChiyouquanActivity.class);
					startActivity(mintent);
				}

			}
		});

		shoucangLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!islogin) {
					Intent mintent = new Intent(MyInfoActivity.this, LoginActivity.class);
					startActivity(mintent);
				} else {
					Intent mintent = new Intent(MyInfoActivity.this,ShouCangActivity.class);
					startActivity(mintent);
				}
			}
		});

		newsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!islogin) {
					Intent mintent = new Intent(MyInfoActivity.this, LoginActivity.class);
					startActivity(mintent);
				} else {
					Intent mintent = new Intent(MyInfoActivity.this, NewsActivity.class);
					startActivity(mintent);
				}
			}
		});

		shareLayout.setOnClickListener(new View.OnClickListener() {
			// 为弹出窗口实现监听类
			public void onClick(View v) {
				// A new popup is built on each tap with itemsOnClick as its item listener; the
				// Chiyouquan share row is hidden after showing, since that option does not apply
				// on this screen.
				zitiWindow = new ZiTiPopWindow(MyInfoActivity.this, itemsOnClick);
				// 显示窗口
				zitiWindow.showAtLocation((View) MyInfoActivity.this.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				zitiWindow.chiyouquanshareLayout.setVisibility(View.GONE);
			}
		});
		
		
		exitlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

		photoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!islogin) {
					Intent mintent = new Intent(MyInfoActivity.this, LoginActivity.class);
					startActivity(mintent);
				} else {
					Intent mintent = new Intent(MyInfoActivity.this, MyPhotoActivity.class);
					startActivity(mintent);
				}
			}
		});

		chengjiuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!islogin) {
					Intent mintent = new Intent(MyInfoActivity.this, LoginActivity.class);
					startActivity(mintent);
				} else {
					Intent mintent = new Intent(MyInfoActivity.this, ChengJiuActivity.class);
					startActivity(mintent);
				}

			}
		});

		// Shows cached values at once, falling back to 0 and to the literal text "null" when
		// nothing is cached; the profile load in onResume replaces them.
		dongtainum.setText(sp.getInt("dongtainum", 0) + "");
		nicktv.setText(sp.getString("nicktv", "null"));

		leveltv.setText(sp.getString("leveltv", "null"));
		guanzhunum.setText(sp.getInt("guanzhunum", 0) + "");
		fansnum.setText(sp.getInt("fansnum", 0) + "");
		qianming.setText(sp.getString("qianming", "null"));
	}

	/**
	 * Neither requestCode nor resultCode is checked, so any result with extras is read; a missing
	 * "iffirst" reads as false and a missing "day" as 0.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bundle bd = data.getExtras();
			if (bd != null) {
				boolean iffirst = bd.getBoolean("iffirst");
				// Stored before the dialog is built, because showsuccessdialog reads the field
				// rather than taking a parameter.
				lianxuday = bd.getInt("day");

				if (iffirst) {
					showsuccessdialog();
				}
			}
		}
	}

	/**
	 * Reloads the profile on every resume, including the first one right after onCreate, so the
	 * cached values shown in onCreate are replaced as soon as the reply arrives.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		HttpUtil.get(URL, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				String resultstr = response.toString();
				// Preferences are opened again here; the file is the same "userinfo" one opened in
				// onCreate.
				sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
				try {
					// A reply that is not "success" switches to the logged-out layout, which also
					// happens when the server session has ended even though the saved flag says
					// logged in.
					if (!response.getString("result").equals("success")) {
						isloginLayout.setVisibility(View.GONE);
						exitlogin.setVisibility(View.GONE);
						nologinLayout.setVisibility(View.VISIBLE);
					} else {
						// The login flag is taken from preferences, not from the reply, so a
						// successful load does not by itself mark the user logged in.
						islogin = sp.getBoolean("login", false);
						jsuser = response.getJSONObject("info").getJSONObject("user");
						jsinfo = response.getJSONObject("info");
						String jsinfostr = jsinfo.toString();
						
						// Any type_id other than 1 shows the vimg badge; 1 hides it.
						if (jsinfo.getJSONObject("user").getInt("type_id") !=1) {
							vimg.setVisibility(View.VISIBLE);
						}else {
							vimg.setVisibility(View.GONE);
						}
						// The news marker is shown for any nonzero message count and hidden only
						// for exactly 0.
						if (jsinfo.getInt("messagenum") == 0) {
							newsnotify.setVisibility(View.GONE);
						}else {
							newsnotify.setVisibility(View.VISIBLE);
						}
						dongtainum.setText(jsuser.getInt("dynamicNum") + "");
						nicktv.setText(jsuser.getString("nick"));
						leveltv.setText(jsuser.getString("level"));
						guanzhunum.setText(jsuser.getInt("guanzhuNum") + "");
						// level_id is shown with a "Lv." prefix, so 3 becomes "Lv.3".
						dengjinum.setText("Lv." + jsuser.getInt("level_id"));
						fansnum.setText(jsuser.getInt("fensiNum") + "");
						qianming.setText(jsuser.getString("motto"));

						// The keys dongtainum, nicktv, leveltv, guanzhunum, fansnum and qianming
						// are the ones onCreate reads on the next launch; the other counters are
						// stored for readers outside this class.
						SharedPreferences.Editor mdataEditor = sp.edit();

						mdataEditor.putInt("xiangcenum",
								jsinfo.getInt("xiangcenum"));
						mdataEditor.putInt("dongtainum",
								jsuser.getInt("dynamicNum"));
						mdataEditor.putInt("newsnum", jsinfo.getInt("messagenum"));
						mdataEditor.putString("nicktv", jsuser.getString("nick"));
						mdataEditor.putString("leveltv", jsuser.getString("level"));
						mdataEditor.putInt("guanzhunum",
								jsuser.getInt("guanzhuNum"));
						mdataEditor.putInt("dianpingnum",
								jsinfo.getInt("dianpingnum"));
						mdataEditor.putInt("shoucangnum",
								jsinfo.getInt("collectnum"));

						mdataEditor.putInt("fansnum", jsuser.getInt("fensiNum"));
						mdataEditor.putString("qianming",
								jsuser.getString("motto"));
						// Stores an absolute head URL by putting the image host in front of the
						// server path, so "/h/1.jpg" becomes the host followed by "/h/1.jpg"; an
						// empty string records that no head image exists.
						if (jsinfo.getJSONObject("user").toString().contains("defaulthead")) {
							mdataEditor.putString("myhead","http://image.foodshare.example"+jsinfo.getJSONObject("user").getString("defaulthead"));
						}else {
							mdataEditor.putString("myhead","");
						}
						mdataEditor.commit();
						// The user id goes to the separate "userid" file, committed after the
						// profile cache.
						SharedPreferences.Editor mEditor = sp2.edit();
						mEditor.putString("myid",jsuser.getString("userID"));
						mEditor.commit();
						// Password accounts get a relative head path that needs the image host,
						// and the bundled drawable when the path is missing; third-party heads are
						// used as full URLs with no fallback, and a missing key throws after the
						// caches are already committed.
						if (sp.getString("type", "").equals("first")) {
							if (jsinfo.getJSONObject("user").toString().contains("defaulthead")) {
								imageLoader.displayImage("http://image.foodshare.example" + jsinfo.getJSONObject("user").getString("defaulthead"),myheadimg, options);
							}else {
								myheadimg.setImageResource(R.drawable.yangmi);
							}
						} else if (sp.getString("type", "").equals("third")) {
							imageLoader.displayImage(jsinfo.getJSONObject("user").getString("defaulthead"),myheadimg, options);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Starts the server login-status request and returns the islogin field as it stands at call
	 * time; when the reply comes, info.status is written to both this field and
	 * MainActivity.islogin.
	 */
	private boolean islogin(){
		HttpUtil.get("http://app.foodshare.example/index.do?method=LB.User.ifLogin", new JsonHttpResponseHandler(){
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				String resultstr = response.toString();
				try {
					
					MainActivity.islogin = islogin = response.getJSONObject("info").getBoolean("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return islogin;
	}
	/**
	 * MainActivity.islogin becomes true only for what 1 and false for any other code, while the
	 * layout changes only for codes 1 and 0.
	 */
	public final class MyHandler extends Handler {
	
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainActivity.islogin = msg.what == 1;
			if (msg.what == 1) {
				isloginLayout.setVisibility(View.VISIBLE);
				exitlogin.setVisibility(View.VISIBLE);
				nologinLayout.setVisibility(View.GONE);
			}
			if (msg.what == 0) {
				isloginLayout.setVisibility(View.GONE);
				exitlogin.setVisibility(View.GONE);
				nologinLayout.setVisibility(View.VISIBLE);
			}
		}
	
	}
	
	/**
	 * Asks for confirmation; on OK the local login flag is cleared and the logged-out layout is
	 * shown at once, while the server logout request runs alongside.
	 */
	public void showDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(MyInfoActivity.this);
		dialog.setTitle("确定退出？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// 删除数据
				HttpUtil.get(exitloginURL, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// Success is recognized only by the exact info text; any other reply
							// leaves only the local logout already applied below.
							if (response.getString("info").equals("退出登录成功")) {
	
								// The duration argument is the literal 1000 rather than one of the
								// Toast length constants.
								Toast.makeText(getApplication(), "退出成功", 1000).show();
								SharedPreferences.Editor mEditor = sp.edit();
								mEditor.putBoolean("login", false);
								mEditor.commit();
								islogin = sp.getBoolean("login", false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	
				// The local flag is cleared and the layout switched without waiting for the
				// server; the islogin field itself is refreshed from preferences only in the
				// server callback above.
				SharedPreferences.Editor mEditor = sp.edit();
				mEditor.putBoolean("login", false);
				mEditor.commit();
				Message newmsg = new Message();
				newmsg.what = 0;
				handler.sendMessage(newmsg);
			}

		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Left empty; the layout is set with setContentView in onCreate instead.
	 */
	@Override
	public void setRootView() {
	
	}

	/**
	 * Refresh callback with no action; pulling to refresh changes nothing.
	 */
	@Override
	public void onRefresh() {
	
	}
	
	/**
	 * Same load, view update and caching as in onResume, called right after a replayed login
	 * succeeds so the screen fills without waiting for the next resume.
	 */
	public void getuserinfo(){
		HttpUtil.get(URL, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				String resultstr = response.toString();
			    try {
				if (!response.getString("result").equals("success")) {
					isloginLayout.setVisibility(View.GONE);
					exitlogin.setVisibility(View.GONE);
					nologinLayout.setVisibility(View.VISIBLE);
				} else {
					// As in onResume, the login flag comes from preferences rather than from this
					// reply.
					islogin = sp.getBoolean("login", false);
					jsuser = response.getJSONObject("info").getJSONObject("user");
					jsinfo = response.getJSONObject("info");
					String jsinfostr = jsinfo.toString();
					if (jsinfo.getJSONObject("user").getInt("type_id") !=1) {
						vimg.setVisibility(View.VISIBLE);
					}else {
						vimg.setVisibility(View.GONE);
					}
					
					if (jsinfo.getInt("messagenum") == 0) {
						newsnotify.setVisibility(View.GONE);
					}else {
						newsnotify.setVisibility(View.VISIBLE);
					}
					dongtainum.setText(jsuser.getInt("dynamicNum") + "");
					nicktv.setText(jsuser.getString("nick"));
					leveltv.setText(jsuser.getString("level"));
					guanzhunum.setText(jsuser.getInt("guanzhuNum") + "");
					dengjinum.setText("Lv." + jsuser.getInt("level_id"));
					fansnum.setText(jsuser.getInt("fensiNum") + "");
					qianming.setText(jsuser.getString("motto"));

					SharedPreferences.Editor mdataEditor = sp.edit();

					mdataEditor.putInt("xiangcenum",jsinfo.getInt("xiangcenum"));
					mdataEditor.putInt("dongtainum",jsuser.getInt("dynamicNum"));
					mdataEditor.putInt("newsnum", jsinfo.getInt("messagenum"));
					mdataEditor.putString("nicktv", jsuser.getString("nick"));
					mdataEditor.putString("leveltv", jsuser.getString("level"));
					mdataEditor.putInt("guanzhunum",jsuser.getInt("guanzhuNum"));

					mdataEditor.putInt("dianpingnum",jsinfo.getInt("dianpingnum"));
					mdataEditor.putInt("shoucangnum",jsinfo.getInt("collectnum"));
					mdataEditor.putInt("fansnum", jsuser.getInt("fensiNum"));
					mdataEditor.putString("qianming",jsuser.getString("motto"));
					if (jsinfo.getJSONObject("user").toString().contains("defaulthead")) {
						mdataEditor.putString("myhead","http://image.foodshare.example"+jsinfo.getJSONObject("user").getString("defaulthead"));
					}else {
						mdataEditor.putString("myhead","");
					}
					
					
					mdataEditor.commit();
					SharedPreferences.Editor mEditor = sp2.edit();
					mEditor.putString("myid",jsuser.getString("userID"));
					mEditor.commit();
					// Password accounts prefix the image host and fall back to the bundled
					// drawable; third-party accounts use the stored value as a full URL.
					if (sp.getString("type", "").equals("first")) {
						if (jsinfo.getJSONObject("user").toString().contains("defaulthead")) {
							imageLoader.displayImage("http://image.foodshare.example" + jsinfo.getJSONObject("user").getString("defaulthead"),myheadimg, options);
						}else {
							myheadimg.setImageResource(R.drawable.yangmi);
						}
					} else if (sp.getString("type", "").equals("third")) {
						imageLoader.displayImage(jsinfo.getJSONObject("user").getString("defaulthead"),myheadimg, options);
					}
				}
	    	    } catch (JSONException e) {
		    	    e.printStackTrace();
	    	    }

			}

		});
	}
	
	/**
	 * Shows the sign-in reward dialog for lianxuday: day 1 shows 10, day 2 shows 20, and every
	 * other value, including 0 and 3 or more, shows 30.
	 */
	private void showsuccessdialog(){
		
		LayoutInflater inflater = LayoutInflater.from(MyInfoActivity.this);
		View SuccessView = inflater.inflate(R.layout.denglutanchuang, null);
		TextView daynum = (TextView) SuccessView.findViewById(R.id.daynum);
		TextView jingyannum = (TextView)SuccessView.findViewById(R.id.jingyannum);
		ImageView close = (ImageView) SuccessView.findViewById(R.id.close);
		daynum.setText(lianxuday + "");
		if (lianxuday == 1) {
			jingyannum.setText("10");
		}else if (lianxuday == 2) {
			jingyannum.setText("20");
		}else {
			jingyannum.setText("30");	
		}
		
		// The dialog is kept in a field so that the close button's listener can dismiss it.
		dialog = new MyDialog(MyInfoActivity.this, R.style.add_dialog);
		dialog.setContentView(SuccessView);
		dialog.show();
		// The window attributes are changed after show(), once the dialog window is set up.
		Window dialogWindow = dialog.getWindow();
		
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// The width is 80% of the display width, so a 1080-pixel-wide display gives 864.
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(p);
		
		// A tap outside the dialog closes it as well as the close button.
		dialog.setCanceledOnTouchOutside(true);
		
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
			
	}
	
	/**
	 * Routes taps on the share popup rows by view id; QQ gets a single image URL, Qzone gets the
	 * image URL in a list, and unknown ids do nothing.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.qqsharell:
				Bundle params = new Bundle();
				params.putString("title", sharetitle);
				params.putString("targetUrl", shareurl);
				params.putString("imageUrl", imgeurl);
				params.putString("summary", sharedec);
				doShareToQQ(params);
				break;
			case R.id.kongjiansharell:
				Bundle qZoneParams = new Bundle();
				qZoneParams.putInt("req_type", 1);
				qZoneParams.putString("title", sharetitle);
				qZoneParams.putString("summary", sharedec);
				qZoneParams.putString("targetUrl", shareurl);
				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(imgeurl);
				qZoneParams.putStringArrayList("imageUrl", urlList);
				doShareToQzone(qZoneParams);

				break;
			case R.id.weixinsharell:
				sendWxUrl(WXSceneSession);
				break;
			case R.id.pengyouquansharell:
				sendWxUrl(WXSceneTimeline);
				break;
			case R.id.weibosharell:
				sendMessage();
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Reports Qzone share outcomes as toasts, including cancel.
	 */
	IUiListener qZoneShareListener = new IUiListener() {

		@Override
		public void onCancel() {
			Util.toastMessage(MyInfoActivity.this, "onCancel: ");
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(MyInfoActivity.this, "onError: " + e.errorMessage, "e");
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(MyInfoActivity.this, "onComplete: " + response.toString());
		}

	};

	/**
	 * Reports QQ share completion and errors as toasts; a cancel shows nothing.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(MyInfoActivity.this, "onComplete: " + response.toString());
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(MyInfoActivity.this, "onError: " + e.errorMessage, "e");
		}
	};
	
	/////////////////////////////weibo
	
	private void sendMessage() {
        sendMultiMessage();
        
}
	
	/**
	 * Builds a Weibo message with the text always and the image only once the logo has downloaded,
	 * uses the current time as the transaction id, and sends it with the stored access token, or
	 * an empty token when none is stored.
	 */
	private void sendMultiMessage() {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj();     
        
        if (sharebitmap != null) {
        	 weiboMessage.imageObject = getImageObj();    
		}
        
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        
        // 3. 发送请求消息到微博，唤起微博分享界面
     
        AuthInfo authInfo = new AuthInfo(MyInfoActivity.this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        mWeiboShareAPI.sendRequest(MyInfoActivity.this, request, authInfo, token, new WeiboAuthListener() {
            
            @Override
            public void onWeiboException( WeiboException arg0 ) {
            }
            
            @Override
            public void onComplete( Bundle bundle ) {
                // A fresh authorization is parsed from the bundle and saved, so the next share can
                // reuse the token.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
                Toast.makeText(getApplicationContext(), "onAuthorizeComplete token = " + newToken.getToken(), 0).show();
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
        TextObject textObject = new TextObject();
        // Joins the title and description with ":" and appends the URL directly after the
        // description with no separator.
        textObject.text = sharetitle+":"+sharedec+shareurl;
        return textObject;
    }
    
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
    @SuppressWarnings("unused")
	private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = sharetitle ;
        mediaObject.description = sharedec;
        
        if (sharebitmap != null) {
		    Bitmap thumbBmp = Bitmap.createScaledBitmap(sharebitmap, 80, 80, true); 
		    mediaObject.setThumbImage(thumbBmp);
		}
        
        mediaObject.actionUrl = shareurl;
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }
    
	/////////////////////////////////////wx
    
    public void sendWxUrl(int scene){
		 WXWebpageObject webpage = new WXWebpageObject();
	     webpage.webpageUrl = shareurl;
	     WXMediaMessage msg = new WXMediaMessage(webpage);
	     msg.title = sharetitle;
	     msg.description = sharedec;
	     if (sharebitmap != null) {
	    	  Bitmap thumbBmp = sharebitmap; 
	    	  // The thumbnail is the whole downloaded logo encoded as PNG, without scaling.
	    	  msg.thumbData = Bitmap2Bytes(thumbBmp);
		}
	     SendMessageToWX.Req req = new SendMessageToWX.Req();
	     req.transaction = buildTransaction("webpage");
	     req.message = msg;
	     if(scene == 0){
	    	 req.scene = SendMessageToWX.Req.WXSceneSession; 
	     }
	     else{
	    	 req.scene = SendMessageToWX.Req.WXSceneTimeline;
	     }
	     MainActivity.api.sendReq(req);  
	}
	
	private String buildTransaction(final String type) {
        // Adds the current milliseconds to the type, so "webpage" at 1234 ms gives "webpage1234";
        // a null type gives just the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	
	 public byte[] Bitmap2Bytes(Bitmap bm){
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        // PNG is lossless, so the quality value 100 has no effect on the output.
	        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
	        return baos.toByteArray();
	    }
	 
	 private Bitmap Bytes2Bimap(byte[] b) {     
	        // An empty array gives null without decoding; bytes that are not an image also give
	        // null from decodeByteArray, while a null array would throw on length.
	        if (b.length != 0) {     
	            return BitmapFactory.decodeByteArray(b, 0, b.length);     
	        }     
	        else {     
	            return null;     
	        }     
	    } 
	 
	 
private void doShareToQQ(final Bundle params) {
		
	// Posts the QQ share to the main-thread handler and skips it when the Tencent instance was not
	// created.
	ThreadManager.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
            if (null != mTencent) {
                mTencent.shareToQQ(MyInfoActivity.this, params, qqShareListener);
            }
        }
    });
	
}
private void doShareToQzone(final Bundle params) {
	// Same main-thread posting and null check as for QQ, using the Qzone listener.
	ThreadManager.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
            if (null != mTencent) {
                mTencent.shareToQzone(MyInfoActivity.this, params, qZoneShareListener);
            }
        }
    });
}
 ///////////////wb
public void onResponse(BaseResponse baseResp) {
    // 0: 成功, 1: 取消, 2: 失败
    switch (baseResp.errCode) {
    case 0:
        Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
        break;
    case 1:
        Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
        break;
    // Failure adds the SDK's error message to the text; codes other than 0, 1 and 2 show nothing.
    case 2:
        Toast.makeText(this, 
                getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
                Toast.LENGTH_LONG).show();
        break;
    }
    
}

@Override
protected void onNewIntent( Intent intent ) {
    super.onNewIntent(intent);
    // A Weibo share result arriving as a new intent is handed to the SDK, which calls onResponse
    // on this activity.
    mWeiboShareAPI.handleWeiboResponse(intent, this);
}

}
