/*
 * Drives the first step of password recovery: the user enters a mobile number, requests a reset
 * code, types it in and has it checked before the reset screen opens. Two flags gate the two
 * buttons: flag1 for requesting a code and flag2 for verifying. Text watchers set these flags and
 * restyle the buttons. Requesting a code first asks the server whether the number is registered,
 * then starts a 60-second countdown on the shared handler and asks the server to send the code.
 * Verifying sends the code with the number saved at request time and, on a positive reply, opens
 * ChongZhimimaActivity and finishes.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPWDActivity extends SwipeBackActivity {

    EditText telet,checkcodeet;
    private LinearLayout backll;
    private TextView next;
    String[] responseArray = null;
    /**
     * flag1 is set to 1 by a valid number or by the end of a countdown, and to 0 by an invalid
     * number or by each countdown tick. flag2 is 1 while the code field is non-empty.
     */
    private int flag1 = 0,flag2 = 0;
    /**
     * Seconds left in the resend countdown. The runnable decrements it and resets it to 60 when it
     * runs out.
     */
    private int recLen = 60;
    /**
     * Number the code was last requested for. It is set only after the server confirms the number
     * is registered, and it is sent with the verification.
     */
    private String mobileString;
    private TextView getcheckcode;
    String findurlString = "http://app.recipes.example/index.do?method=LB.User.ForgotPwd";
    private String ifmobileexitURL = "http://app.recipes.example/index.do?method=LB.User.ifExistsMobile";
    private String sendfindpedURL = "http://app.recipes.example/index.do?method=LB.User.SendResetCode";
    private String YanzhengyanzhengmaURL = "http://app.recipes.example/index.do?method=LB.User.CheckResetCode";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpwd);
       final LinearLayout linear = (LinearLayout) findViewById(R.id.linear);
        backll = (LinearLayout) findViewById(R.id.backll);
        telet = (EditText) findViewById(R.id.telet);
        getcheckcode = (TextView) findViewById(R.id.huoquyanzhengma);
        checkcodeet = (EditText) findViewById(R.id.checkcodeet);
        next = (TextView) findViewById(R.id.next);
    
                        
        /*******************输入电话号码改变**********************/
        telet.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
                // Each edit re-checks the whole text with isMobileNO and switches the request
                // button between its two background and text-colour styles.
                if(isMobileNO(s.toString())){
                    flag1=1;
                    getcheckcode.setBackgroundResource(R.drawable.textstylehuangdi);
                    getcheckcode.setTextColor(getResources().getColor(R.color.white));
                }else{
                    flag1=0;
                    getcheckcode.setBackgroundResource(R.drawable.textstylehuidi);
                    getcheckcode.setTextColor(getResources().getColor(R.color.huise2));
                }
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        }); 
     
        /*******************输入验证码改变**********************/
        checkcodeet.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty code enables the next button; no length check is made here.
                if(!s.toString().equals("")){
                    flag2=1;
                    next.setBackgroundResource(R.drawable.dengluanniu);
                    next.setTextColor(getResources().getColor(R.color.white));
                }else{
                    flag2=0;
                    next.setBackgroundResource(R.drawable.dengluhui);
                    next.setTextColor(getResources().getColor(R.color.huise2));
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        
        /**
         * 获取验证码
         */
        getcheckcode.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Clicks do nothing unless flag1 is 1, and each countdown tick sets it to 0.
                if(flag1 == 1){
                    //判断手机号是否存在
                    RequestParams paramse = new RequestParams();
                    paramse.put("mobile", telet.getText().toString());
                    HttpUtil.get(ifmobileexitURL, paramse, new JsonHttpResponseHandler() {
                        
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            try {
                                // The reply must hold an info object with a boolean ifexistMobile.
                                // A missing key throws JSONException, which is only logged, so
                                // nothing visible happens.
                                if(!response.getJSONObject("info").getBoolean("ifexistMobile")){//mobile不存在
                                    Toast.makeText(FindPWDActivity.this, "该号码还未注册",500).show();
                                }else{
                                    // The countdown starts before the send request completes, so
                                    // it runs whether or not sending succeeds. Its first tick
                                    // comes one second later.
                                    handler.postDelayed(runnable, 1000);
                                    RequestParams params2 = new RequestParams();
                                    params2.put("mobile", telet.getText().toString());
                                    // Saved here so the next step verifies against the number the
                                    // code went to, even if the field is edited afterwards.
                                    mobileString = telet.getText().toString();
                                    HttpUtil.get(sendfindpedURL, params2, new JsonHttpResponseHandler(){
                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            super.onSuccess(response);
                                            Toast.makeText(getApplication(), "验证码已发送", 500).show();
                                        }
                                        @Override
                                        public void onFailure(Throwable error, JSONObject errorResponse) {
                                            super.onFailure(error, errorResponse);
                                            Toast.makeText(getApplication(), "验证码发送失败", 500).show();
                                        }
                                        
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                                                
                        }
                    });
                }



            }
        });
            

        /**
         * 返回
         */
        backll.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                FindPWDActivity.this.finish();

            }
        });

        
        /**
         * 下一步
         */
        next.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // Next works only while the code field is non-empty, that is, while flag2 is 1.
                if(flag2 == 1){
                    //向服务器发送校验
                    RequestParams params1 = new RequestParams();
                    params1.put("code", checkcodeet.getText().toString());
                    params1.put("mobile", mobileString);
                    HttpUtil.get(YanzhengyanzhengmaURL, params1, new JsonHttpResponseHandler() {
                        
                        @Override
                        public void onSuccess(JSONObject response) {
                            
                            try {
                                // Success requires info.status to be the string "true". Any other
                                // value clears the code field so the user can retype it.
                                if(response.getJSONObject("info").getString("status").equals("true")){
                                    //跳转到新界面
                                    Intent intent = new Intent(FindPWDActivity.this,ChongZhimimaActivity.class);
                                    startActivity(intent);
                                    // Finishing removes this screen, so going back from the reset
                                    // screen skips it.
                                    finish();

                                }else{                          
                                    Toast.makeText(getApplication(), "验证码错误~",500).show();
                                    checkcodeet.setText("");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    
                }
                
            }
        });
        
        
        
    }
    
    //校验输入的手机号是否合法
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits starting with 1 whose second digit is 3 to 9, with 154 the
        // only excluded three-digit prefix. For example, 13812345678 matches as 138 plus eight
        // digits, while 15412345678 and 12812345678 fail.
        Pattern p = Pattern
                .compile("^((13[0-9])|(16[0-9])|(17[0-9])|(14[0-9])|(15[^4,\\D])|(18[0,1-9])|(19[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /*******生成随机数*********/
    private String[] getRandomInteger() {
         String[] reuestArray = new String[4];
        for (int i = 0; i < 4; i++) {

            int requestInt = (int) (1+Math.random()*9);
            reuestArray[i] = String.valueOf(requestInt);
        }
        return reuestArray;
    }
    /*****连接随机数*******/
    private String getResponseStr(String response[]) {

         StringBuffer responseBuffer = new StringBuffer();
            for (String responseTemp : response) {
                responseBuffer.append(responseTemp);
            }
         return responseBuffer.toString();
     }
    
    
    /**
     * 倒计时方法
     */
    Handler handler = new Handler();
    /**
     * Runs on the main-thread handler once per second. While recLen is above 0, each run disables
     * the button, decrements the count, shows the remaining seconds and reposts itself. Starting
     * from 60, the label goes from 59s down to 0s over 60 ticks. The 61st run restores the button
     * text and style, sets flag1 to 1 and resets recLen to 60.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            if (recLen > 0) {
                flag1 = 0;
                getcheckcode.setBackgroundResource(R.drawable.dengluhui);
                recLen--;
                getcheckcode.setText(recLen + "s");
                getcheckcode.setTextColor(getResources().getColor(R.color.white));
                handler.postDelayed(this, 1000);
            } else {

                getcheckcode.setText("重新获取");
                flag1 = 1;
                getcheckcode.setBackgroundResource(R.drawable.dengluanniu);
                // Resetting here lets the next request start a full 60-second countdown. The
                // runnable is not reposted, so the timer stops.
                recLen = 60;
            }
        }
    };
    
    

}
