/*
 * Sends the user's real name for certification and, once the server confirms it, enrols the user
 * in activity 1 and closes. The submit handler refuses blank input, URL-encodes the trimmed name
 * as UTF-8 and calls the certification method. The join request is sent only from inside that
 * call's success answer. Nothing is passed back to the caller; the screen simply finishes.
 */
package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户认证: the user's real-name certification, which HuoDongDetailActivity opens before joining
 * event 1 (活动id为1时需要先去实名认证); once certified, the user joins event 1.
 */
public class YongHuRenZhengActivity extends SwipeBackActivity{

    private EditText touxianet;  //真实姓名
    private TextView tijiaoTextView;
    private LinearLayout backll;
    private String renzhengURL = "http://app.foodapp.example/index.do?method=LB.User.RealNameCerf";
    private String joinactivityURL = "http://app.foodapp.example/index.do?method=LB.Activity.JoinActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yonghurenzheng);
        touxianet = (EditText) findViewById(R.id.touxianet);
        tijiaoTextView = (TextView) findViewById(R.id.tijiao);
        backll = (LinearLayout) findViewById(R.id.backll);

        //返回
        backll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //提交认证
        tijiaoTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Input of spaces only counts as empty, so nothing is sent.
                if(touxianet.getText().toString().trim().equals("")){
                    Toast.makeText(getApplication(), "您还没有输入内容", 500).show();
                    return;
                }
                RequestParams params = new RequestParams();
                try {
                    // The name is URL-encoded before RequestParams takes it; if UTF-8 were
                    // unsupported, the exception is printed and realname is left out of the
                    // request.
                    params.put("realname", URLEncoder.encode(touxianet.getText().toString().trim(), "utf-8")); //内容先做utf-8的URL编码
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                HttpUtil.get(renzhengURL, params, new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        try {
                            // Only info.status true counts; false shows 认证失败 and keeps the screen
                            // open, so the name can be edited and sent again.
                            if(response.getJSONObject("info").getBoolean("status")){
                                Toast.makeText(getApplication(), "认证成功", 500).show();
                                // 认证后加入活动1
                                RequestParams join = new RequestParams();
                                // The id is fixed at "1", so this screen joins that activity and
                                // no other.
                                join.put("activity_id", "1");
                                // The join answer goes to a bare handler, so its result is never
                                // checked, and finish() below runs without waiting for it.
                                HttpUtil.get(joinactivityURL, join, new JsonHttpResponseHandler());
                                finish();
                            }else {
                                Toast.makeText(getApplication(), "认证失败", 500).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

}
