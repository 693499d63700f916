/*
 * Runs phone-number sign-up. Four input fields, a terms checkbox and a password-visibility switch
 * feed listeners that keep two int flags: flag1 gates the send-code button and flag2 gates the
 * register button. Tapping the code button first asks the server whether the number is already
 * registered. It then requests an SMS code and starts a 60-second countdown driven by a Runnable
 * that reposts itself on a Handler. Tapping register when flag2 is 1 sends the registration, then
 * logs in with the same credentials, stores them in the userinfo preferences and messages the
 * application's shared handler so the profile screen redraws.
 */
package com.norronex.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.Md5;
import com.norronex.tools.MyAPP;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends Activity {
	private RelativeLayout nickLayout,phoneLayout,checkcodeLayout,pwdLayout;
	private TextView tiaokuantv,signtv,yizhanyongtv,checktv,usemail;
	private EditText nicket,phoneet,checkcodeet,pwdet;
	private CheckBox cb;
	private SwitchButton sbt;
	private LinearLayout backll;
	/**
	 * flag1 is 1 when the code button may send, meaning the number is valid and no countdown tick
	 * has cleared it. flag2 is 1 when the register button is enabled. recLen is the remaining
	 * countdown in seconds.
	 */
	private int flag1=0,flag2=0,etflag=0,recLen=60;
	String signurl,fasongyanzhengmaURL="http://app.gourmet.example/index.do?method=LB.User.SendMobileCode";
	private String loginURL="http://app.gourmet.example/index.do?method=LB.User.Login";
	SharedPreferences sp=null;
	/**
	 * Handler taken from the application object; a message with what=1 sent to it after a
	 * successful login tells the profile screen to redraw with the user name.
	 */
	private MyInfoActivity.MyHandler mHandler=null;
	private MyAPP mAPP=null;
	Handler handler=new Handler();
	/**
	 * Countdown tick: each run lowers recLen by one and reposts itself one second later. Starting
	 * from 60, the button shows 59s after the first second, 0s after the 60th run, and the resend
	 * label on the 61st run.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (recLen > 0) {
				//等待的时候重置flag1的值，点击无效
				flag1=0;
				checktv.setTextColor(getResources().getColor(R.color.chengse));
				recLen--;
				checktv.setText(recLen + "s");
				
				handler.postDelayed(this, 1000);
			} else {
				//倒计时结束，更改按钮名字，设置flag1的值为1，可以重新发送
				checktv.setText("重新发送");
				flag1=1;
				checktv.setTextColor(getResources().getColor(R.color.chengse));
				// Resetting here lets the next tap on the code button start a fresh 60-second
				// countdown.
				recLen = 60;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉Activity上面的标题栏
		setContentView(R.layout.sign);
		// This is the same preference file that the login callback below writes uname, upswd, type
		// and login into.
		sp=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		mAPP=(MyAPP) getApplication();
		mHandler=mAPP.getHandler();
		nickLayout=(RelativeLayout)findViewById(R.id.nickrl);
		phoneLayout=(RelativeLayout)findViewById(R.id.phonerl);
		checkcodeLayout=(RelativeLayout)findViewById(R.id.checkcoderl);
		pwdLayout=(RelativeLayout)findViewById(R.id.pwdrl);
		tiaokuantv=(TextView)findViewById(R.id.tiaokuan);
		signtv=(TextView)findViewById(R.id.signtv);
		sbt=(SwitchButton)findViewById(R.id.sb_md);
		yizhanyongtv=(TextView)findViewById(R.id.yizhanyong);
		checktv=(TextView)findViewById(R.id.checktv);
		nicket=(EditText)findViewById(R.id.nicknameet);
		phoneet=(EditText)findViewById(R.id.phoneet);
		checkcodeet=(EditText)findViewById(R.id.checkcodeet);
		pwdet=(EditText)findViewById(R.id.pwdet);
		cb=(CheckBox)findViewById(R.id.tiaokuanbox);
		// The terms box starts checked, so at first only the four fields decide whether register
		// is enabled.
		cb.setChecked(true);
		backll=(LinearLayout)findViewById(R.id.backll);
		usemail=(TextView)findViewById(R.id.usemail);
		tiaokuantv.setText("<美味坊服务条款>");
		// The underline paint flag makes the terms text look like a link; tapping it opens the
		// agreement screen.
		tiaokuantv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tiaokuantv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SignActivity.this,XieYiActivity.class);
				startActivity(intent);
				
			}
		});
		sbt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if(b){//显示密码
                    pwdet.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{//隐藏密码
                    pwdet.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
		backll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SignActivity.this.finish();
			}
		});
		usemail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing here means back from the e-mail sign-up screen does not return to this
				// phone form.
				Intent intent=new Intent(SignActivity.this,MailSignActivity.class);
				startActivity(intent);
				SignActivity.this.finish();
			}
		});
		phoneet.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The phone watcher has two jobs. It enables the code button only for text
				// matching isMobileNO, and it recomputes flag2 with that format check, whereas the
				// other three watchers only require the phone field to be non-empty and free of
				// spaces.
				if (isMobileNO(s.toString())) {
					flag1=1;
					checktv.setTextColor(getResources().getColor(R.color.chengse));
				}else{
					flag1=0;
					checktv.setTextColor(getResources().getColor(R.color.hui));
				}
				// Register is enabled only when every field is non-empty after trimming, contains
				// no space, and the terms box is checked. Each watcher sees only its own field's
				// change, so the same rule is repeated in every watcher and in the checkbox
				// listener; a change to the rule must be made in all five places.
				if (isMobileNO(s.toString().trim())&&!"".equals(nicket.getText().toString().trim())&&!nicket.getText().toString().contains(" ")&&!"".equals(checkcodeet.getText().toString().trim())&&!checkcodeet.getText().toString().contains(" ")&&!"".equals(pwdet.getText().toString().trim())&&!pwdet.getText().toString().contains(" ")&&cb.isChecked()) {
					flag2=1;
					signtv.setBackgroundResource(R.drawable.dengluanniu);
				}else{
					flag2=0;
					signtv.setBackgroundResource(R.drawable.dengluhui);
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
		nicket.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!"".equals(s.toString().trim())&&!s.toString().contains(" ")&&!"".equals(phoneet.getText().toString().trim())&&!phoneet.getText().toString().contains(" ")&&!"".equals(checkcodeet.getText().toString().trim())&&!checkcodeet.getText().toString().contains(" ")&&!"".equals(pwdet.getText().toString().trim())&&!pwdet.getText().toString().contains(" ")&&cb.isChecked()) {
					flag2=1;
					signtv.setBackgroundResource(R.drawable.dengluanniu);
				}else{
					flag2=0;
					signtv.setBackgroundResource(R.drawable.dengluhui);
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
		
		nicket.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String ifExistsNickURL="http://app.gourmet.example/index.do?method=LB.User.ifExistsNick&nick="+nicket.getText().toString().trim();
				// This listener fires on both gaining and losing focus, but the lookup runs only
				// after the nickname field has lost focus. The taken label is shown when the
				// server reports the nickname exists and hidden otherwise. A reply without
				// info.ifexistNick is only logged, and the label keeps its previous state.
				if (!nicket.hasFocus()) {
					HttpUtil.get(ifExistsNickURL, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								Boolean b=response.getJSONObject("info").getBoolean("ifexistNick");
								if (b) {
									yizhanyongtv.setVisibility(View.VISIBLE);
								}else{
									yizhanyongtv.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		});
		
		checkcodeet.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!"".equals(s.toString().trim())&&!s.toString().trim().contains(" ")&&!"".equals(phoneet.getText().toString().trim())&&!phoneet.getText().toString().contains(" ")&&!"".equals(nicket.getText().toString().trim())&&!nicket.getText().toString().contains(" ")&&!"".equals(pwdet.getText().toString().trim())&&!pwdet.getText().toString().contains(" ")&&cb.isChecked()) {
					flag2=1;
					signtv.setBackgroundResource(R.drawable.dengluanniu);
				}else{
					flag2=0;
					signtv.setBackgroundResource(R.drawable.dengluhui);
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
		pwdet.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!"".equals(s.toString().trim())&&!s.toString().contains(" ")&&!"".equals(phoneet.getText().toString().trim())&&!phoneet.getText().toString().contains(" ")&&!"".equals(nicket.getText().toString().trim())&&!nicket.getText().toString().contains(" ")&&!"".equals(checkcodeet.getText().toString().trim())&&!checkcodeet.getText().toString().contains(" ")&&cb.isChecked()) {
					flag2=1;
					signtv.setBackgroundResource(R.drawable.dengluanniu);
				}else{
					flag2=0;
					signtv.setBackgroundResource(R.drawable.dengluhui);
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
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Checking the box enables register only if the fields already qualify; checking
				// it with incomplete fields leaves flag2 as it was. Unchecking always disables
				// register.
				if (isChecked&&!"".equals(phoneet.getText().toString().trim())&&!phoneet.getText().toString().contains(" ")&&!"".equals(nicket.getText().toString().trim())&&!nicket.getText().toString().contains(" ")&&!"".equals(checkcodeet.getText().toString().trim())&&!checkcodeet.getText().toString().contains(" ")&&!"".equals(pwdet.getText().toString().trim())&&!pwdet.getText().toString().contains(" ")) {
					flag2=1;
					signtv.setBackgroundResource(R.drawable.dengluanniu);
				}
				if (!isChecked) {
					flag2=0;
					signtv.setBackgroundResource(R.drawable.dengluhui);
				}
			}
		});
		checktv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The existence check runs on every tap, even during the countdown. The code is
				// requested only when the number is free and flag1 is 1, and each countdown tick
				// resets flag1 to 0, so taps while counting down only repeat the check.
				String ifExistsMobileURL="http://app.gourmet.example/index.do?method=LB.User.ifExistsMobile&mobile="+phoneet.getText().toString();
			HttpUtil.get(ifExistsMobileURL, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					try {
						Boolean b=response.getJSONObject("info").getBoolean("ifexistMobile");
						if (b) {
							Toast.makeText(getApplication(), "该手机已被注册", 2000).show();
						}else{
							if (flag1==1) {
								// The countdown starts before the code request is sent and does
								// not depend on its reply; the reply body is ignored.
								handler.postDelayed(runnable, 1000);
								RequestParams params=new RequestParams();
								params.put("mobile", phoneet.getText().toString());
								HttpUtil.get(fasongyanzhengmaURL, params, new JsonHttpResponseHandler(){
									@Override
									public void onSuccess(JSONObject response) {
										super.onSuccess(response);
									}
								});
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		  });
		}
	  });
		signtv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing happens unless the watchers have set flag2. Nicknames containing the
				// fixed reserved word are rejected with a toast before any request is sent.
				if (flag2==1) {
					if (!nicket.getText().toString().contains("美味坊")) {
						try {
							 // Mobile, nickname and code are URL-encoded, and the password is sent
							 // as its MD5 digest. The email parameter is sent as the literal text
							 // null.
							 signurl="http://app.gourmet.example/index.do?method=LB.User.Register&mobile="+URLEncoder.encode(phoneet.getText().toString(), "utf-8")+"&pwd="+Md5.md5(pwdet.getText().toString())+"&nick="+URLEncoder.encode(nicket.getText().toString(), "utf-8")+"&email=null&code="+URLEncoder.encode(checkcodeet.getText().toString(), "utf-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						HttpUtil.get(signurl, new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(JSONObject response) {
								try {
									// The info field carries the outcome: fail and errorCode each
									// get their own toast, and any other value counts as success.
									String result=response.getString("info");
									if (result.equals("fail")) {
										Toast.makeText(getApplication(), "注册失败", 2000).show();
									}else if (result.equals("errorCode")) {
										Toast.makeText(getApplication(), "验证码错误", 2000).show();
									}else{
										// Disabling register at once keeps a second tap from
										// sending another registration while the login runs.
										flag2=0;	  
										signtv.setBackgroundResource(R.drawable.dengluhui);
										//注册后隐藏软键盘并登陆
										InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(checkcodeet.getWindowToken(), 0);
										RequestParams loginparams=new RequestParams();
										// Login uses the phone number as user name and the raw
										// password text, not the digest that was sent at
										// registration.
										loginparams.put("uname", phoneet.getText().toString());
										loginparams.put("pwd", pwdet.getText().toString());
										HttpUtil.get(loginURL, loginparams, new JsonHttpResponseHandler(){
											@Override
											public void onSuccess(JSONObject response) {
												super.onSuccess(response);
												
												try {
													String result1=response.getString("result");
													// Only a result of success stores the credentials
													// and notifies the profile screen; any other result
													// is dropped without a message.
													if (result1.equals("success")) {
														//密码账号存在sp
														SharedPreferences.Editor editor=sp.edit();
														//存储用户名密码
														editor.putString("uname", phoneet.getText().toString());
														editor.putString("upswd", pwdet.getText().toString());
														// type "first" marks this as the login right after
														// sign-up. commit writes synchronously, so the
														// preferences are saved before the redraw message
														// goes out.
														editor.putString("type", "first");
														editor.putBoolean("login", true);
														editor.commit();
														//用handler告诉我的信息页面进行重绘，显示用户名
														Message message=new Message();
														message.what=1;
														mHandler.sendMessage(message);
														SignActivity.this.finish();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});
										Toast.makeText(getApplication(), "注册成功", 2000).show();
										// The screen finishes right after the login request is
										// sent, so the login callback above runs after finish and
										// calls finish a second time.
										SignActivity.this.finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}else {
						Toast.makeText(getApplication(), "您的昵称包含敏感词汇", 0).show();
					}	
				}
			}
		});
		nickLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
    			// Tapping anywhere on a row makes its field focusable, focuses it and forces the
    			// soft keyboard open. The flag 2 is InputMethodManager.SHOW_FORCED, and
    			// toggleSoftInput(2, 1) pairs it with HIDE_IMPLICIT.
    			nicket.setFocusable(true); 
    			nicket.setFocusableInTouchMode(true); 
    			nicket.requestFocus(); 
    			InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			inputManager.showSoftInput(nicket, 2);   
    			inputManager.toggleSoftInput(2, 1); 	 			
			}
		});
		phoneLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
    			phoneet.setFocusable(true); 
    			phoneet.setFocusableInTouchMode(true); 
    			phoneet.requestFocus(); 
    			InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			inputManager.showSoftInput(nicket, 2);   
    			inputManager.toggleSoftInput(2, 1); 	 			
			}
		});
		checkcodeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
    			checkcodeet.setFocusable(true); 
    			checkcodeet.setFocusableInTouchMode(true); 
    			checkcodeet.requestFocus(); 
    			InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			inputManager.showSoftInput(checkcodeet, 2);   
    			inputManager.toggleSoftInput(2, 1); 	 			
			}
		});
		pwdLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
    			pwdet.setFocusable(true); 
    			pwdet.setFocusableInTouchMode(true); 
    			pwdet.requestFocus(); 
    			InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			inputManager.showSoftInput(pwdet, 2);   
    			inputManager.toggleSoftInput(2, 1); 	 			
			}
		});
		
	}
	/** 
     * 验证手机格式 
     */  
    public static boolean isMobileNO(String mobiles) {  
        // Accepts exactly 11 digits: 13, 14, 16, 17, 18 or 19 followed by nine digits, or 15
        // followed by any digit except 4 and then eight digits. For example, 13800138000 matches,
        // while 15412345678 and any 10-digit number do not.
        String telRegex = "^((13[0-9])|(16[0-9])|(17[0-9])|(14[0-9])|(15[^4,\\D])|(18[0-9])|(19[0-9]))\\d{8}$";
        Pattern p=Pattern.compile(telRegex);
        Matcher m=p.matcher(mobiles);
        return m.matches();
    } 

}
