/*
 * Runs the login screen: a username and password login against the app's HTTP endpoint, plus QQ,
 * WeChat and Weibo sign-in. onCreate wires text watchers that keep flag at 1 only while the
 * required fields are filled. The login button reads flag and logincount to choose either a plain
 * request or, after three failures, one gated by a locally drawn captcha. Password and Weibo
 * logins save their data to the "userinfo" preferences, and every successful path sends what = 1
 * to the application handler. The QQ result path and the Weibo path then close the screen two
 * seconds later through the local handler, which also dismisses the shared progress dialog.
 */
package com.norronex.View;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.AccessTokenKeeper;
import com.norronex.tools.BaseUIListener;
import com.norronex.tools.MyAPP;
import com.norronex.tools.OnLoginListener;
import com.norronex.tools.User;
import com.norronex.tools.ValidateImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.SinaUser;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends SwipeBackActivity implements
		OnClickListener {
	EditText loginet, pwdet;//账号，密码
	private EditText checkcodeet;//验证码

	TextView logintv;//登录按钮

	TextView signtv;//注册

	LinearLayout backll;//返回
	private LinearLayout qqLayout, weixinLayout, weiboLayout;//其他登录方式

	TextView forgetpwdtv;//忘记密码

	private MyAPP mAPP = null;

	/**
	 * Static so that the static initOpenidAndToken can set the token on it; it is recreated on
	 * every onCreate.
	 */
	public static Tencent mTencent;

	/**
	 * 标记了是否成功登录
	 */
	public static MyInfoActivity.MyHandler mHandler = null;
	private OnLoginListener signupListener;

	private static final int MSG_SMSSDK_CALLBACK = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	LinearLayout isloginLayout, nologinLayout;
	RelativeLayout checkLayout;
	/**
	 * 1 means the login button counts as enabled. It is set by the three text watchers and by
	 * onCreate when saved credentials are prefilled; the click handler sends nothing while it is
	 * 0.
	 */
	private int flag = 0;
	/**
	 * Counts failed password logins reported by the server. At 3 the captcha row is shown and the
	 * click handler switches to the captcha-checked branch; nothing in this class resets it.
	 */
	private int logincount = 0;// 登录次数

	private ValidateImageView view = null;// 验证码的view
	/**
	 * Digits currently drawn in the captcha. getResponseStr joins them into the expected input,
	 * and every redraw replaces the whole array.
	 */
	private String[] responseArray = null;// 验证码的response数组

	/**
	 * Base endpoint; a method name and query parameters are appended to it, e.g. URL +
	 * "LB.User.Login" + "&pwd=...&uname=...".
	 */
	private String URL = "http://app.foodapp.example/index.do?method=";
	SharedPreferences sp = null;

	private User user = new User();
	private String loginurl;
	private String thirdhead, thirdnick, thirdid;
	private String ThirdpartURL = URL + "LB.User.OtherWay_login";

	private RelativeLayout phonerl, pwdrl;

	private UserInfo mInfo = null;// QQ用户信息

	// 用来显示进度条
	private static Dialog mProgressDialog;// 显示正在登陆的进度条

	/**
	 * Receives the delayed message posted after a QQ result or a successful Weibo server login. It
	 * dismisses mProgressDialog and closes the screen, so the dialog must have been shown before
	 * the message is posted.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			finish();
		}
	};
	private Oauth2AccessToken mAccessToken;
	private AuthInfo mAuthInfo;
	/**
	 * Created in onCreate and fed the SSO result through onActivityResult, so the Weibo SDK can
	 * finish authorization and call AuthListener.
	 */
	private SsoHandler mSsoHandler;
	private UsersAPI mUsersAPI;
	/**
	 * Queried with the Weibo screen name before the third-party login, to decide whether a random
	 * suffix is needed.
	 */
	private String ifnameexitURL = URL + "LB.User.ifExistsNick";

	public void setOnLoginListener(OnLoginListener l) {
		this.signupListener = l;
	}

	/**
	 * Builds the SDK clients, restores the saved username and password, draws the first captcha
	 * and wires every listener; nothing goes to the server until the login button is tapped.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				this.getApplicationContext());
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
		sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

		mAPP = (MyAPP) getApplication();
		// Shared handler from the application object; every successful login path sends it what =
		// 1.
		mHandler = mAPP.getHandler();

		// Inflated with a null root and not added to this screen; it is only used to look up the
		// two layouts below.
		View myinfoView = getLayoutInflater().inflate(R.layout.myinfo2, null);
		getIntent();

		isloginLayout = (LinearLayout) myinfoView.findViewById(R.id.isloginll);

		checkLayout = (RelativeLayout) findViewById(R.id.checkrl);

		nologinLayout = (LinearLayout) myinfoView.findViewById(R.id.nologinrl);
		loginet = (EditText) findViewById(R.id.loginet);
		qqLayout = (LinearLayout) findViewById(R.id.qqll);
		weiboLayout = (LinearLayout) findViewById(R.id.weiboll);
		weixinLayout = (LinearLayout) findViewById(R.id.weixinll);

		// getString returns null when nothing was saved, and setText(null) leaves the field empty.
		loginet.setText(sp.getString("uname", null));

		forgetpwdtv = (TextView) findViewById(R.id.forgetpwd);

		pwdet = (EditText) findViewById(R.id.pwdet);
		pwdet.setText(sp.getString("upswd", null));

		backll = (LinearLayout) findViewById(R.id.backll);

		logintv = (TextView) findViewById(R.id.loginbtn);
		signtv = (TextView) findViewById(R.id.signtv);

		checkcodeet = (EditText) findViewById(R.id.checkcodeet);// 验证码
		// 获取验证码的布局，在布局中加入ValidateImageView
		LinearLayout linear = (LinearLayout) findViewById(R.id.linear);
		view = new ValidateImageView(this);
		// The view is added to the layout and then immediately given four random digits; the
		// returned array is what the user must type.
		linear.addView(view);
		// 获取验证码返回的随机数组response
		responseArray = view.getValidataAndSetImage(getRandomInteger());

		checkcodeet = (EditText) findViewById(R.id.checkcodeet);

		phonerl = (RelativeLayout) findViewById(R.id.phonerl);
		pwdrl = (RelativeLayout) findViewById(R.id.pwdrl);

		// Pre-enables the button when both fields were restored, because the watchers only react
		// to later edits.
		if (loginet.getText().toString().trim().equals("")
				|| pwdet.getText().toString().trim().equals("")) {

		} else {
			flag = 1;
			logintv.setBackgroundResource(R.drawable.dengluanniu);
			logintv.setTextColor(getResources().getColor(R.color.white));
		}
		// Tapping the surrounding row moves focus into its field, which widens the touch target.
		phonerl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loginet.setFocusable(true);
				loginet.setFocusableInTouchMode(true);
				loginet.requestFocus();

			}
		});
		pwdrl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pwdet.setFocusable(true);
				pwdet.setFocusableInTouchMode(true);
				pwdet.requestFocus();
			}
		});
		// Tapping the captcha draws four new digits, so any code already typed is now checked
		// against the new array.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				responseArray = view.getValidataAndSetImage(getRandomInteger());
			}
		});

		backll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		qqLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onClickLogin();
			}
		});
		weixinLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				weixinlogin();
			}
		});
		// Weibo uses SSO; the result returns through onActivityResult to mSsoHandler, which then
		// calls AuthListener.
		weiboLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mSsoHandler.authorize(new AuthListener());
			}
		});

		// s is the new username. Below three failures, the button is enabled only when both fields
		// are non-empty and the trimmed username has no inner space: "ab c" keeps flag 0, while "
		// abc " enables it. From three failures on, the captcha field must also be non-empty, and
		// the space rule no longer applies.
		loginet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (logincount < 3) {
					if (s.length() == 0 || "".equals(pwdet.getText().toString())
							|| s.toString().trim().contains(" ")){
						flag = 0;
						logintv.setBackgroundResource(R.drawable.dengluhui);
						logintv.setTextColor(getResources().getColor(
								R.color.huise2));
					} else {
						flag = 1;
						logintv.setBackgroundResource(R.drawable.dengluanniu);
						logintv.setTextColor(getResources().getColor(
								R.color.white));
					}
				} else {
					// 需要验证码时，验证码也必须填写
					if (s.length() != 0
							&& !"".equals(pwdet.getText().toString())
							&& !"".equals(checkcodeet.getText().toString())) {
						flag = 1;
						logintv.setBackgroundResource(R.drawable.dengluanniu);
						logintv.setTextColor(getResources().getColor(
								R.color.white));
					} else {
						flag = 0;
						logintv.setBackgroundResource(R.drawable.dengluhui);
						logintv.setTextColor(getResources().getColor(
								R.color.huise2));
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Mirrors the username watcher with the roles swapped, so here the space rule applies to
		// the password.
		pwdet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (logincount < 3) {

					if (s.length()==0 || "".equals(loginet.getText().toString())
							|| s.toString().trim().contains(" ")){
						flag = 0;
						logintv.setBackgroundResource(R.drawable.dengluhui);
						logintv.setTextColor(getResources().getColor(
								R.color.huise2));
					} else {
						flag = 1;
						logintv.setBackgroundResource(R.drawable.dengluanniu);
						logintv.setTextColor(getResources().getColor(
								R.color.white));
					}
				} else {

					if (s.length() != 0
							&& !"".equals(loginet.getText().toString())
							&& !"".equals(checkcodeet.getText().toString())) {
						flag = 1;
						logintv.setBackgroundResource(R.drawable.dengluanniu);
						logintv.setTextColor(getResources().getColor(
								R.color.white));
					} else {
						flag = 0;
						logintv.setBackgroundResource(R.drawable.dengluhui);
						logintv.setTextColor(getResources().getColor(
								R.color.huise2));
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Applies the three-field rule whatever logincount is, and changes only the background,
		// leaving the text color as the other watchers last set it.
		checkcodeet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() != 0 && !loginet.getText().toString().equals("")
						&& !pwdet.getText().toString().equals("")) {
					flag = 1;
					logintv.setBackgroundResource(R.drawable.dengluanniu);
				} else {
					flag = 0;
					logintv.setBackgroundResource(R.drawable.dengluhui);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The URL is rebuilt on every tap, with both fields URL-encoded as UTF-8, before flag is
		// checked; nothing is sent while flag is 0.
		logintv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {
					loginurl = URL + "LB.User.Login" + "&pwd="
							+ URLEncoder.encode(pwdet.getText().toString(), "utf-8") + "&uname="
							+ URLEncoder.encode(loginet.getText().toString(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				if (flag == 1) {
					if (logincount < 3) {
						// Below three failures the request goes straight out. On "success", the
						// result intent carries info.period as "iffirst" and info.loginDays as
						// "day" back to the caller.
						HttpUtil.get(loginurl, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject json) {
								super.onSuccess(json);
								try {
									Log.i("myjson", json.toString());
									if (json.getString("result").equals(
											"success")) {
										Toast.makeText(getApplication(),
												"登陆成功", 2000).show();

										// Credentials are stored exactly as typed, with type
										// "first" and login true; onCreate reads uname and upswd
										// back on the next visit.
										Editor editor = sp.edit();
										editor.putString("uname", loginet
												.getText().toString());
										editor.putString("type", "first");
										editor.putString("upswd", pwdet
												.getText().toString());

										editor.putBoolean("login", true);
										editor.commit();

										Message message = new Message();
										message.what = 1;
										mHandler.sendMessage(message);
										Intent intent = new Intent();
										intent.putExtra("iffirst", json
												.getJSONObject("info")
												.getBoolean("period"));
										intent.putExtra("day", json
												.getJSONObject("info").getInt(
														"loginDays"));
										// If either info read above throws, the catch swallows it
										// after the preferences were written and the message sent,
										// and the screen stays open.
										setResult(RESULT_OK, intent);
										finish();

									} else {
										Toast.makeText(
												getApplication(),
												json.getJSONObject("info")
														.getString("err_msg"),
												2000).show();
										// Clearing both fields fires the watchers, which set flag
										// back to 0, so the next tap sends nothing until the
										// fields are refilled. On the third counted failure the
										// captcha row appears.
										loginet.setText("");
										loginet.setFocusable(true);
										loginet.setFocusableInTouchMode(true);
										loginet.requestFocus();
										pwdet.setText("");
										logincount = logincount + 1;
										// 失败3次后显示验证码
										if (logincount == 3) {
											checkLayout
													.setVisibility(View.VISIBLE);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(Throwable throwable,
									JSONObject errorResponse) {
								// Only the overload with a JSON error body is overridden here, and
								// a transport failure does not add to logincount.
								super.onFailure(throwable, errorResponse);
								Toast.makeText(getApplication(), "服务器异常",
										2000).show();
							}
						});

					} else if (!checkcodeet.getText().toString().equals(getResponseStr(responseArray))) {
						// Reached when logincount is 3 or more and the typed code differs from the
						// joined digits; digits {"3","7","1","9"} need "3719". A new image is
						// drawn and the code field cleared, without any request.
						Toast.makeText(getApplication(), "验证码输入有误，请重新输入", 1000).show();
						responseArray = view.getValidataAndSetImage(getRandomInteger());
						checkcodeet.setText("");
					} else {
						// The code matched locally, so the request is sent; the handler compares
						// it again against responseArray as it stands when the reply arrives.
						HttpUtil.get(loginurl, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject json) {
								super.onSuccess(json);
								try {
									String re = json.getString("result");
									if (checkcodeet
											.getText()
											.toString()
											.equals(
													getResponseStr(responseArray))) {

										// Unlike the first branch, this success path sets no
										// result intent before finishing.
										if (re.equals("success")) {

											Editor editor = sp.edit();
											editor.putString("uname", loginet
													.getText().toString());
											editor.putString("upswd", pwdet
													.getText().toString());
											editor.putString("type", "first");
											editor.putBoolean("login", true);
											editor.commit();

											Toast.makeText(getApplication(),
													"登陆成功", 2000).show();
											Message message = new Message();
											message.what = 1;
											mHandler.sendMessage(message);
											finish();
										} else {
											Toast.makeText(
													getApplication(),
													json.getJSONObject("info")
															.getString(
																	"err_msg"),
													2000).show();
											loginet.setText("");
											loginet.setFocusable(true);
											loginet.setFocusableInTouchMode(true);
											loginet.requestFocus();
											pwdet.setText("");
											// A failed attempt here also draws a new captcha, so
											// every retry needs a fresh code.
											responseArray = view
													.getValidataAndSetImage(getRandomInteger());

											checkcodeet.setText("");
											logincount = logincount + 1;

										}
									} else {
										// Taken only if the code field or the captcha changed
										// while the request was in flight, since the two matched
										// before it was sent.
										Toast.makeText(getApplication(),
												"验证码输入有误，请重新输入", 1000).show();
										responseArray = view
												.getValidataAndSetImage(getRandomInteger());
										checkcodeet.setText("");
									}
								} catch (JSONException e) {

									e.printStackTrace();
								}

							}

						});

					}

				}

			}
		});

		signtv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens registration and closes this screen, so going back from registration does
				// not return here.
				Intent intent = new Intent(LoginActivity.this,
						SignActivity.class);
				startActivity(intent);
				finish();
			}
		});
		forgetpwdtv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Unlike registration, this screen stays open underneath the password recovery
				// screen.
				Intent intent = new Intent(LoginActivity.this,
						FindPWDActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取验证码中的随机整数
	 * 
	 * @return 随机的4个1~9的整数
	 */
	private String[] getRandomInteger() {
		// Math.random()*9 lies in [0, 9); adding 1 gives [1, 10), and the int cast yields 1..9, so
		// zero never appears. For example, 0.5 becomes 5.5 and then 5.
		String[] reuestArray = new String[4];
		for (int i = 0; i < 4; i++) {
			reuestArray[i] = String.valueOf((int) ((Math.random() * 9) + 1));
		}
		return reuestArray;
	}

	/**
	 * 将随机数组进行拼接，返回字符串
	 * 
	 * @param response
	 *            随机数组
	 * @return 随机数组拼接的字符串
	 */
	private String getResponseStr(String[] response) {
		// Joins the digits in order with no separator, so {"2","8","8","4"} gives "2884".
		StringBuffer stringBuffer = new StringBuffer();
		for (String str : response) {
			stringBuffer.append(str);
		}
		return stringBuffer.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handed to the QQ SDK first so it can deliver the login result to loginListener.
		mTencent.onActivityResult(requestCode, resultCode, data);
		// For request code 10100 with RESULT_OK, the progress dialog is shown, the application
		// handler is told, and the local handler closes the screen two seconds later.
		if (requestCode == 10100 && resultCode == RESULT_OK) {
			mProgressDialog = ProgressDialog.show(LoginActivity.this, "正在登陆",
					"请稍后。。。");
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
			Message msg = new Message();
			handler.sendMessageDelayed(msg, 2000);
		}else if (requestCode == 32973 && mSsoHandler != null) {
			// SSO 授权回调
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	/**
	 * Required by OnClickListener; this activity is never passed to setOnClickListener here, so
	 * the method is not reached from these views.
	 */
	@Override
	public void onClick(View arg0) {

	}

	/**
	 * Parses the token from the SDK bundle. A valid session is saved with AccessTokenKeeper, and
	 * the profile is then requested by uid and delivered to mListener. An invalid session instead
	 * shows the returned code, if there is one.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(LoginActivity.this,
						mAccessToken);
				Toast.makeText(getApplication(),
						R.string.weibosdk_demo_toast_auth_success,
						Toast.LENGTH_SHORT).show();
				mUsersAPI = new UsersAPI(LoginActivity.this, "YOUR_WEIBO_APP_KEY", mAccessToken);
				// The uid string is parsed as a long; a non-numeric value would throw
				// NumberFormatException here.
				long uid = Long.parseLong(mAccessToken.getUid());
				mUsersAPI.show(uid, mListener);

			} else {
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginActivity.this,
					R.string.weibosdk_demo_toast_auth_canceled,
					Toast.LENGTH_LONG).show();

		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(LoginActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();

		}

	}

	/**
	 * 微信登录
	 */
	private void weixinlogin() {

		// The request goes out through MainActivity's static api, and this screen closes right
		// after sending, so the reply is not handled in this activity.
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		MainActivity.api.sendReq(req);
		LoginActivity.this.finish();
	}

	private void onClickLogin() {
		// With a valid session the QQ button logs out instead of in, and the next tap starts a new
		// login.
		if (!mTencent.isSessionValid()) {
			mTencent.login(LoginActivity.this, "all", loginListener);
			Log.d("SDKQQAgentPref", "FirstLaunch_SDK:"
					+ SystemClock.elapsedRealtime());

		} else {
			mTencent.logout(LoginActivity.this);

		}
	}

	/**
	 * BaseUiListener.onComplete calls this override for a non-empty response, so the token and
	 * openid are stored before the user-info request reads openid.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.d("SDKQQAgentPref",
					"AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
			initOpenidAndToken(values);

		}
	};

	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// A null or empty JSON response is reported as a failure and returns before
			// doComplete.
			if (null == response) {
				Toast.makeText(getApplication(), "登录失败", 500)
						.show();
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Toast.makeText(getApplication(), "登录失败", 500)
						.show();
				return;
			}
			Toast.makeText(getApplication(), "登录成功", 500).show();
			doComplete((JSONObject) response);

			// 调用user的信息
			mInfo = new UserInfo(LoginActivity.this, mTencent.getQQToken());
			// openid is the static field set by doComplete just above, so these two calls must
			// stay in this order.
			mInfo.getUserInfo(new BaseUIListener(LoginActivity.this,
					"get_simple_userinfo", openid));
		}

		/**
		 * Default hook that only shows the raw response; loginListener overrides it.
		 */
		protected void doComplete(JSONObject values) {
			Toast.makeText(getApplication(), values.toString(),
					500).show();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(getApplication(), "onError: "
							+ e.errorDetail, 500).show();

		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplication(), "onCancel: ", 500)
					.show();

		}
	}

	private static String openid;

	/**
	 * Applies the token and openid only when access_token, expires_in and openid are all
	 * non-empty. A missing key throws JSONException, which is swallowed; openid is overwritten
	 * only once the first two keys were read.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {

		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			openid = jsonObject.getString("openid");

			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openid)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openid);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Created lazily on the first randomString call, together with the character table.
	 */
	private static Random randGen = null;
	private static char[] numbersAndLetters = null;

	/**
	 * 生成指定长度的随机字母数字串
	 * 
	 * @param length 长度，小于1时返回null
	 * @return 随机字符串
	 */
	public static final String randomString(int length) {
		if (length < 1) {
			return null;
		}
		if (randGen == null) {
			randGen = new Random();
			// The table has 72 characters with the ten digits listed twice, so digits are drawn
			// more often than letters.
			numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz"
					+ "0123456789" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
		}
		char[] randBuffer = new char[length];
		for (int i = 0; i < randBuffer.length; i++) {
			randBuffer[i] = numbersAndLetters[randGen.nextInt(71)];
		}
		return new String(randBuffer);
	}

	/**
	 * Receives the Weibo profile JSON. It first asks the server whether the screen name is taken,
	 * then logs in with nick, Weibo id and large avatar. Once the progress dialog is shown, each
	 * failure branch dismisses it.
	 */
	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {

			if (!TextUtils.isEmpty(response)) {
				// 将JSON串解析成SinaUser对象
				final SinaUser user = SinaUser.parse(response);
				if (user != null) {
					mProgressDialog = ProgressDialog.show(LoginActivity.this, "正在登陆",
							"请稍后。。。");
					RequestParams params2 = new RequestParams();
					params2.put("nick", user.screen_name);
					HttpUtil.get(ifnameexitURL, params2,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject json) {
									try {
										// 昵称已存在时追加3位随机字符
										if (json.getJSONObject("info").getBoolean("ifexistNick") == true) {
											try {
												// A taken name gets three random characters from
												// randomString appended before it is encoded.
												thirdnick = URLEncoder.encode(user.screen_name
														+ randomString(3), "utf-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
										} else {
											try {
												thirdnick = URLEncoder.encode(user.screen_name, "utf-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
										}

										// Kept in fields so the nested success handler can save
										// them to preferences.
										thirdid = user.id;
										thirdhead = user.avatar_large;
										RequestParams params = new RequestParams();
										params.put("nick", thirdnick);
										params.put("weibo", thirdid);
										params.put("headImg", thirdhead);
										HttpUtil.get(ThirdpartURL, params,
												new JsonHttpResponseHandler() {
											@Override
											public void onSuccess(
													JSONObject json) {
												try {
													if (json.getString(
															"result")
															.equals("success")) {
														SharedPreferences sp = getSharedPreferences(
																"userinfo",
																Context.MODE_PRIVATE);
														Editor editor = sp
																.edit();
														// The preferences record type "third" and which
														// "weibo", along with the URL-encoded nick, the
														// Weibo id and the avatar URL.
														editor.putString(
																"type",
																"third");
														editor.putBoolean(
																"login",
																true);
														editor.putString(
																"thirdnick",
																thirdnick);
														editor.putString(
																"thirdid",
																thirdid);
														editor.putString(
																"thirdhead",
																thirdhead);
														editor.putString(
																"which",
																"weibo");
														editor.commit();
														// 登录成功就应该返回到Myinfo数据

														Message message = new Message();
														// Same two-step exit as the QQ path: notify the
														// application handler, then let the local handler
														// dismiss the dialog and finish after two seconds.
														message.what = 1;
														mHandler.sendMessage(message);
														Message msg = new Message();
														handler.sendMessageDelayed(
																msg, 2000);
													} else {
														mProgressDialog.dismiss();
													}
												} catch (JSONException e) {
													e.printStackTrace();
													mProgressDialog.dismiss();
												}
											}

											@Override
											public void onFailure(Throwable throwable) {
												super.onFailure(throwable);
												mProgressDialog.dismiss();
											}
										});
									} catch (JSONException e) {
										e.printStackTrace();
										mProgressDialog.dismiss();
									}
								}

								@Override
								public void onFailure(Throwable throwable) {
									super.onFailure(throwable);
									mProgressDialog.dismiss();
								}
							});

				} else {
					Toast.makeText(LoginActivity.this, response,
							Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// A duration of 1 equals Toast.LENGTH_LONG.
			Toast.makeText(LoginActivity.this, e.getMessage().toString(), 1)
					.show();
		}
	};

}
