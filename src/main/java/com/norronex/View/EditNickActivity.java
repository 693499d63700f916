/*
 * Lets the user change their nickname. Each edit in the text field asks the server whether the new
 * nickname already exists, stores the answer in a shared flag and shows or hides an error label.
 * The finish button checks the text locally, reads that flag, and only then sends the update
 * request. The flag holds whichever lookup response arrived last, so a tap can go through before
 * any answer has come back. A successful update returns the new nickname to the caller under
 * "newnick" with RESULT_OK and closes the screen, while the back area closes without a result.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EditNickActivity extends SwipeBackActivity{

    
    private EditText nicket;
    private TextView nickerror;
    private TextView wancheng;
    private LinearLayout backll;
    /**
     * The URL-encoded nickname is appended straight onto this string, so "nick=" must stay the
     * final query parameter.
     */
    String editnickURL="http://app.recipes.example/index.do?method=LB.User.UpdateInfo&nick=";
    /**
     * Unlike the update URL, the nickname reaches this lookup as a request parameter instead of
     * being concatenated.
     */
    String ifexitURL="http://app.recipes.example/index.do?method=LB.User.ifExistsNick";
    /**
     * Written only by lookup responses and read by the finish handler. It starts false, so a tap
     * made before any lookup returns is not blocked.
     */
    private boolean ifexit = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editnick);
        nicket = (EditText) findViewById(R.id.nicket);
        nickerror = (TextView) findViewById(R.id.nickerror);
        wancheng = (TextView) findViewById(R.id.wancheng);
        backll = (LinearLayout) findViewById(R.id.backll);

       
        //返回
        backll.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                finish();
            }
        });
        //完成
        wancheng.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The checks run in order and the first that fails decides. Text that is blank
                // after trimming fails first. Any space fails next, so "ab c" is rejected here. If
                // the flag is true, the tap does nothing beyond the label already shown. Otherwise
                // the fixed blocked term is checked.
                if(nicket.getText().toString().trim().equals("")){
                    Toast.makeText(getApplication(), "昵称不能为空", 1000).show();
                }else if(nicket.getText().toString().contains(" ")){
                    Toast.makeText(getApplication(), "昵称不能含有空格", 1000).show();
                    
                }else if(!ifexit){
                    
                    /******************判断昵称是否含有敏感词************************/
                    if(!nicket.getText().toString().contains("乐邦")){
                        try {
                            // Spaces were already rejected, so trim here only strips other leading
                            // or trailing characters at or below U+0020, such as tabs or newlines.
                            HttpUtil.get(editnickURL+URLEncoder.encode(nicket.getText().toString().trim(),"utf-8"), new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    super.onSuccess(response);
                                    // A result field that is missing or has any value other than
                                    // "success" counts as a failure, and the screen stays open.
                                    if (!"success".equals(response.optString("result"))) {
                                        Toast.makeText(getApplication(), "昵称修改出现未知错误", 1000).show();
                                        return;
                                    }
                                    Toast.makeText(getApplication(), "昵称修改成功", 1000).show();
                                    Intent intent = new Intent();
                                    // The untrimmed field text is returned, so it can differ from
                                    // the trimmed value that was sent.
                                    intent.putExtra("newnick", nicket.getText().toString());
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                                @Override
                                public void onFailure(Throwable error) {
                                    super.onFailure(error);
                                    Toast.makeText(getApplication(), "昵称修改出现未知错误", 1000).show();
                                }
                            });
                        } catch (UnsupportedEncodingException e) {
                            // If encoding fails, no request is sent and the user sees no message.
                            e.printStackTrace();
                        }
                     }else{
                         Toast.makeText(getApplication(), "您的昵称含有敏感词汇", 1000).show();
                     }
                    
                }
                
                
                
            }
        });
        
        nicket.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
                
                // Runs on every change to the text, so each keystroke sends its own lookup, even
                // when the field becomes empty.
                RequestParams paramse = new RequestParams();
                try {
                    // The nickname is URL-encoded by hand before it goes into the params.
                    paramse.put("nick", URLEncoder.encode(s.toString(), "utf-8"));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // No failure handler is given, so a failed lookup leaves the flag and label as
                // they were.
                HttpUtil.get(ifexitURL, paramse, new JsonHttpResponseHandler() {
                    
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        try {
                            // Expects the form {"info":{"ifexistNick":true|false}}. If either key
                            // is missing, the JSONException is only logged, and the flag and label
                            // keep their previous state.
                            if(response.getJSONObject("info").getBoolean("ifexistNick")){//nick存在
                                nickerror.setVisibility(View.VISIBLE);
                                ifexit=true;
                            }else{
                                nickerror.setVisibility(View.GONE);
                                ifexit=false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                                            
                    }
                });
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            
            }
        });
        
        
        
        
    }

}
