/*
 * Collects feedback text and a contact string, pre-filling the contact from the saved login name,
 * and sends both to a server endpoint in a single GET request. Submitting closes the screen at
 * once, without waiting for or reading the server reply.
 */
package com.norronex.View;

import android.content.Context;
import android.content.SharedPreferences;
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

public class FanKuiActivity extends SwipeBackActivity {

    private LinearLayout backll;
    private String FankuiURL="http://app.recipes.example/index.do?method=LB.Suggest.Save";
    EditText fankuiet,mobileet;
    TextView tvtijiao;
    SharedPreferences sp = null;
    String mobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fankui);
        // The "uname" key of the private "userinfo" preferences supplies the default contact. When
        // that key is absent the field starts empty.
        sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        mobile = sp.getString("uname", "");
        backll = (LinearLayout) findViewById(R.id.backll);
        fankuiet = (EditText) findViewById(R.id.fankuiet);
        mobileet = (EditText) findViewById(R.id.mobileet);
        tvtijiao = (TextView) findViewById(R.id.tijiao);
        mobileet.setText(mobile);
        
        
        //返回
        backll.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        
        //提交
        tvtijiao.setOnClickListener(new View.OnClickListener() {          
            @Override
            public void onClick(View v) {
                // Only the contact is required, and trimming means whitespace-only input is
                // rejected. Empty feedback content is still sent.
                if(mobileet.getText().toString().trim().equals("")){
                    Toast.makeText(getApplication(), "您还没有留下联系方式呢~~", 500).show();
                }else{                    
                    RequestParams rp = new RequestParams();
                    try {
                        // Content is URL-encoded as UTF-8 before being put into the parameters,
                        // while the contact is put as typed.
                        rp.put("content", URLEncoder.encode(fankuiet.getText().toString(), "utf-8"));
                        rp.put("contact", mobileet.getText().toString());
                        // The handler overrides nothing, so success and failure replies are both
                        // ignored.
                        HttpUtil.get(FankuiURL, rp, new JsonHttpResponseHandler(){});
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The thank-you toast and finish run right after the request is queued,
                    // whatever its outcome.
                    Toast.makeText(getApplicationContext(),"感谢您的反馈，我们会认真改进的！" , 2000).show();
                    finish();
                }

            }
        });
        
        
        
        
        
    }
}
