/*
 * Lets the user edit their signature and send it to the server in one request when the finish
 * button is tapped. The field text is sent as typed, with no trimming or checks, so empty text is
 * submitted too. A "success" result returns the text to the caller under "newqianming" with
 * RESULT_OK and closes the screen, while the back area closes without a result.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EditQianMingActivity extends SwipeBackActivity{

    
    private EditText qianminget;
    private TextView wanchengTextView;
    private LinearLayout backll;
    /**
     * The URL-encoded signature is appended directly, so "motto=" must remain the last query
     * parameter.
     */
    private String editqianmingURL = "http://app.recipes.example/index.do?method=LB.User.UpdateInfo&motto="; 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editqianming);
        qianminget = (EditText) findViewById(R.id.qianminget);
        wanchengTextView = (TextView) findViewById(R.id.wancheng);
        backll = (LinearLayout) findViewById(R.id.backll);
        
        
        //返回
        backll.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        //完成
        wanchengTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

                try {
                    // Each tap sends a new request, so repeated taps before a reply can submit
                    // more than once.
                    HttpUtil.get(editqianmingURL+URLEncoder.encode(qianminget.getText().toString(), "utf-8"), new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // Any result other than "success", including a missing one, shows the
                            // error message and keeps the screen open.
                            if (!"success".equals(response.optString("result"))) {
                                Toast.makeText(getApplication(), "签名修改出现未知错误", 1000).show();
                                return;
                            }
                            Toast.makeText(getApplication(), "签名修改成功", 1000).show();
                            Intent intent = new Intent();
                            // The field is read again when the response arrives, so edits made
                            // while the request was pending are what the caller receives.
                            intent.putExtra("newqianming", qianminget.getText().toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        @Override
                        public void onFailure(Throwable error) {
                            Toast.makeText(getApplication(), "签名修改出现未知错误", 1000).show();
                        }
                    });
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, nothing is sent and the user sees no message.
                    e.printStackTrace();
                }
                
                
            }
        });
        
        
    }

}
