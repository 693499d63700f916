/*
 * Runs an email sign-up form with four fields: nickname, email (held in the field named phoneet),
 * verification code and password, plus a terms checkbox. Every text watcher and the checkbox
 * listener recompute flag2, which gates the sign button and swaps its background. The email
 * watcher and the countdown runnable drive flag1, which gates sending a code. Tapping checktv asks
 * the server whether the email is taken, then requests a code and starts a 60-second countdown.
 * Tapping signtv registers, then logs in with the same email and password, saves them to the
 * "userinfo" preferences and sends message 1 to the application's handler.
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
import android.widget.ImageView;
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

public class MailSignActivity extends Activity {

	private LinearLayout backll;

	private RelativeLayout nickLayout,phoneLayout,checkcodeLayout,pwdLayout;

	private CheckBox cb; 

	private EditText nicket,phoneet,checkcodeet,pwdet; 

	private TextView checktv,signtv,usephone,tiaokuantv; 

	private SwitchButton sbt; 

	private ImageView checkline;

	private TextView yizhanyongtv;

	String signurl;

	/**
	 * flag1 is 1 when a code may be requested: the email is well formed and no countdown is
	 * running. flag2 is 1 when all four fields are non-empty and contain no spaces and the terms
	 * box is ticked.
	 */
	private int flag1=0,flag2=0,etflag=0;

	/**
	 * Seconds left before a new code may be sent. The runnable counts it down and puts it back to
	 * 60 when it reaches 0, so each send starts a full countdown.
	 */
	private int recLen = 60;

	private String fasongyouxiangyanzhengmaURL="http://app.foodsite.example/index.do?method=LB.User.SendEmailCode";
	private String loginURL="http://app.foodsite.example/index.do?method=LB.User.Login";

	/**
	 * sp and mHandler are filled in onCreate, and the login callback near the end of onCreate uses
	 * both.
	 */
	SharedPreferences sp=null;
	private MyInfoActivity.MyHandler mHandler=null;
	private MyAPP mAPP=null;

	/**
	 * Created with no Looper argument during construction on the main thread, so the runnable's
	 * ticks run on the UI thread and may update checktv.
	 */
	Handler	handler=new	Handler();
	// 验证码重发倒计时
	Runnable runnable =new	Runnable()	{
		@Override
		public void	run()	{
			// Each tick forces flag1 to 0 and greys the label, overriding the email watcher while
			// counting. From 60 the label reads 59s down to 0s, one step per second. The next tick
			// then finds recLen at 0 and takes the else branch.
			if (recLen	>	0)	{
				flag1=0;
				checktv.setTextColor(getResources().getColor(R.color.hui));
				recLen--;
				checktv.setText(recLen+"s");
				handler.postDelayed(this,1000);

			}	else{
				// At zero the label turns orange and sending is allowed again. recLen goes back to
				// 60, so the next click on checktv starts the countdown afresh.
				checktv.setText("没有收到？重新发送");
				flag1=1;
				checktv.setTextColor(getResources().getColor(R.color.chengse));
				recLen	=	60;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; Android rejects window features
		// after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mailsign);

		sp=getSharedPreferences("userinfo", MODE_PRIVATE);
		mAPP=(MyAPP)getApplication();
		mHandler=mAPP.getHandler();

		nickLayout=(RelativeLayout) findViewById(R.id.nickrl);
		phoneLayout=(RelativeLayout) findViewById(R.id.phonerl);
		checkcodeLayout=(RelativeLayout) findViewById(R.id.checkcoderl);
		pwdLayout=(RelativeLayout) findViewById(R.id.pwdrl);

		tiaokuantv=(TextView) findViewById(R.id.tiaokuan);
		signtv=(TextView) findViewById(R.id.signtv);
		usephone=(TextView) findViewById(R.id.usephone);	
		sbt=(SwitchButton) findViewById(R.id.sb_md);
		checkline=(ImageView)findViewById(R.id.checkline);
		yizhanyongtv=(TextView) findViewById(R.id.yizhanyong);
		checktv=(TextView) findViewById(R.id.checktv);

		nicket=(EditText) findViewById(R.id.nicknameet);
		phoneet=(EditText) findViewById(R.id.phoneet);
		checkcodeet=(EditText) findViewById(R.id.checkcodeet);
		pwdet=(EditText) findViewById(R.id.pwdet);

		cb=(CheckBox) findViewById(R.id.tiaokuanbox);
		// The box starts ticked, so at first flag2 depends only on the four text fields.
		cb.setChecked(true);

		backll=(LinearLayout) findViewById(R.id.backll);

		tiaokuantv.setText("<乐邦美食服务条款>");

		// setFlags replaces the paint's whole flag set with the underline flag, which draws the
		// terms label underlined.
		tiaokuantv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		usephone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the phone sign-up screen and finishes this one, so Back does not return to
				// the email form.
				Intent intent=new Intent(MailSignActivity.this, SignActivity.class);
				startActivity(intent);
				finish();
			}
		});

		tiaokuantv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(MailSignActivity.this, XieYiActivity.class);
				startActivity(intent);
			}
		});

		backll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

		sbt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean b) {
				// The switch on shows the password as plain text; off masks it.
				if(b){
					pwdet.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
				}
				else{
					pwdet.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
				}
			}
		});

		phoneet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(isMail(arg0.toString())){
					flag1=1;
					checktv.setTextColor(getResources().getColor(R.color.chengse));
				}else{
					flag1=0;
					checktv.setTextColor(getResources().getColor(R.color.hui));
				}

				// The same readiness test is repeated in each watcher and in the checkbox
				// listener. The field that changed is read from the callback argument and the
				// others from their EditTexts. Only this watcher applies isMail to the email; the
				// others require it only to be non-empty and free of spaces.
				if(isMail(arg0.toString().trim())&&!"".equals(nicket.getText().toString().trim())&&!nicket.getText().toString().contains(" ")&&!"".equals(checkcodeet.getText().toString().trim())&&!checkcodeet.getText().toString().contains(" ")&&!"".equals(pwdet.getText().toString().trim())&&!pwdet.getText().toString().contains(" ")&&cb.isChecked()){
					flag2=1;
					signtv.setBackgroundResource(R.drawable.textstylefankuitijiao);
				}else{
					flag2=0;
					signtv.setBackgroundResource(R.drawable.dengluhui);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		nicket.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(arg0.toString().trim().length() != 0&&!arg0.toString().contains(" ")&&!"".equals(phoneet.getText().toString().trim())&&!phoneet.getText().toString().contains(" ")&&!"".equals(checkcodeet.getText().toString().trim())&&!checkcodeet.getText().toString().contains(" ")&&!"".equals(pwdet.getText().toString().trim())&&!pwdet.getText().toString().contains(" ")&&cb.isChecked()){
					flag2=1;
					signtv.setBackgroundResource(R.drawable.textstylefankuitijiao);
				}
				else{
					flag2=0;
					signtv.setBackgroundResource(R.drawable.dengluhui);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		nicket.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Reads nicket.hasFocus() rather than the hasFocus argument. The server check
				// therefore runs each time the nickname field loses focus, including when it is
				// empty.
				if(!nicket.hasFocus()){
					String url="http://app.foodsite.example/index.do?method=LB.User.ifExistsNick&nick="+nicket.getText().toString();
					HttpUtil.get(url, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(
								JSONObject paramJSONObject) {
							super.onSuccess(paramJSONObject);
							try {
								// A true ifexistNick shows the taken indicator and a false one
								// hides it. The result does not change flag2. A reply without this
								// key throws JSONException, which is only printed, and the
								// indicator keeps its last state.
								Boolean s=paramJSONObject.getJSONObject("info").getBoolean("ifexistNick");
								if(s){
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
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if(arg0.toString().trim().length() != 0&&!arg0.toString().trim().contains(" ")&&!"".equals(phoneet.getText().toString().trim())&&!phoneet.getText().toString().contains(" ")&&!"".equals(nicket.getText().toString().trim())&&!nicket.getText().toString().contains(" ")&&!"".equals(pwdet.getText().toString().trim())&&!pwdet.getText().toString().contains(" ")&&cb.isChecked()){

					flag2=1;
					signtv.setBackgroundResource(R.drawable.textstylefankuitijiao);
				}
				else{
					flag2=0;
					signtv.setBackgroundResource(R.drawable.dengluhui);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		pwdet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(arg0.toString().trim().length() != 0&&!arg0.toString().contains(" ")&&!"".equals(phoneet.getText().toString().trim())&&!phoneet.getText().toString().contains(" ")&&!"".equals(nicket.getText().toString().trim())&&!nicket.getText().toString().contains(" ")&&!"".equals(checkcodeet.getText().toString().trim())&&!checkcodeet.getText().toString().contains(" ")&&cb.isChecked()){

					flag2=1;
					signtv.setBackgroundResource(R.drawable.textstylefankuitijiao);
				}
				else{
					flag2=0;
					signtv.setBackgroundResource(R.drawable.dengluhui);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Ticking the box sets flag2 only if every field passes. While the box was
				// unticked every watcher computed 0, so ticking with incomplete fields leaves
				// flag2 at 0. Unticking always clears it.
				if(arg1&&!"".equals(phoneet.getText().toString().trim())&&!phoneet.getText().toString().contains(" ")&&!"".equals(nicket.getText().toString().trim())&&!nicket.getText().toString().contains(" ")&&!"".equals(checkcodeet.getText().toString().trim())&&!checkcodeet.getText().toString().contains(" ")&&!"".equals(pwdet.getText().toString().trim())&&!pwdet.getText().toString().contains(" ")){
					flag2=1;
					signtv.setBackgroundResource(R.drawable.textstylefankuitijiao);
				}
				if(!arg1){
					flag2=0;
					signtv.setBackgroundResource(R.drawable.dengluhui);
				}
			}
		});

		checktv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// UTF-8 is a charset every Java runtime must support, so the encode call does not
				// throw here and url is always set.
				String url=null;
				try {
					url="http://app.foodsite.example/index.do?method=LB.User.ifExistsEmail&email="+URLEncoder.encode(phoneet.getText().toString(), "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// The existence check runs on every click. flag1 is only consulted after the
				// reply, so a taken email is reported even while sending is blocked.
				HttpUtil.get(url, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(
							JSONObject paramJSONObject) {
						super.onSuccess(paramJSONObject);
						String info=paramJSONObject.toString();
						try {
							Boolean s=paramJSONObject.getJSONObject("info").getBoolean("ifexistEmail");
							if(s){
								Toast.makeText(getApplication(), "该邮箱已被注册", 2000).show();
							}else if(flag1==1){
								// The countdown starts when the code request is issued, not when
								// the server answers it. The reply's contents are not examined.
								handler.postDelayed(runnable, 1000);
								RequestParams params=new RequestParams();
								params.put("email",phoneet.getText().toString());
								HttpUtil.get(fasongyouxiangyanzhengmaURL, params,new JsonHttpResponseHandler(){
									@Override
									public void onSuccess(
											JSONObject paramJSONObject) {
										super.onSuccess(paramJSONObject);
										String s=paramJSONObject.toString();
										String s1=paramJSONObject.toString();
									}
								});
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
				// Clicks are ignored unless flag2 is 1.
				if(flag2==1){
					try {
						// Only the password goes through Md5.md5; nickname, email and code are
						// URL-encoded. Concatenating the null reference puts the literal text null
						// into the mobile parameter.
						signurl="http://app.foodsite.example/index.do?method=LB.User.Register&mobile="+null+"&pwd="+Md5.md5(pwdet.getText().toString())+"&nick="+URLEncoder.encode(nicket.getText().toString(), "utf-8")+"&email="+URLEncoder.encode(phoneet.getText().toString(), "utf-8")+"&code="+URLEncoder.encode(checkcodeet.getText().toString(), "utf-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					HttpUtil.get(signurl, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(
								JSONObject paramJSONObject) {
							try {
								// "fail" and "errorCode" each show a toast. Any other info string
								// is treated as a successful registration. A missing info key
								// throws JSONException, which is only printed.
								String result=paramJSONObject.getString("info");
								if(result.equals("fail")){
									Toast.makeText(getApplication(), "注册失败", 2000).show();
								}else if(result.equals("errorCode")){
									Toast.makeText(getApplication(), "验证码错误", 2000).show();
								}else{

									RequestParams params=new RequestParams();
									// Logs in with the email as uname and the password as typed,
									// not the Md5 value sent at registration.
									params.put("uname", phoneet.getText().toString());
									params.put("pwd", pwdet.getText().toString());
									HttpUtil.get(loginURL,params, new JsonHttpResponseHandler(){
										@Override
										public void onSuccess(
												JSONObject paramJSONObject) {
											super.onSuccess(paramJSONObject);
											try {
												if(paramJSONObject.getString("result").equals("success")){
													// Stores the login, the plain password, type "first"
													// and the login flag. commit writes synchronously
													// before message 1 goes to the application-wide
													// handler.
													SharedPreferences.Editor editor=sp.edit();
													editor.putString("uname", phoneet.getText().toString());
													editor.putString("upswd", pwdet.getText().toString());
													editor.putString("type", "first");
													editor.putBoolean("login", true);
													editor.commit();
													Message message=new Message();
													message.what=1;
													mHandler.sendMessage(message);
													finish();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
									// The toast and finish run right after the login request is
									// issued, without waiting for its reply. The reply is handled
									// later by the callback above.
									Toast.makeText(getApplication(), "注册成功", 2000).show();
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		});

		nickLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a row's container makes its field focusable, focuses it and forces the
				// soft keyboard up. The three rows below repeat this for the other fields.
				nicket.setFocusable(true); 
				nicket.setFocusableInTouchMode(true); 
				nicket.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(nicket, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});

		phoneLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneet.setFocusable(true); 
				phoneet.setFocusableInTouchMode(true); 
				phoneet.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(phoneet, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});

		checkcodeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkcodeet.setFocusable(true); 
				checkcodeet.setFocusableInTouchMode(true); 
				checkcodeet.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(checkcodeet, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});
		pwdLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pwdet.setFocusable(true); 
				pwdet.setFocusableInTouchMode(true); 
				pwdet.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(pwdet, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});	

	}

	/**
	 * 验证所给的邮件格式是否合法
	 */
	public static boolean isMail(String strMail) {	
		String strPattern = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strMail);
		return m.matches();
	}

}
