/*
 * Provides a screen for writing a message about the restaurant whose id arrives in the launching
 * intent. A text watcher stores the typed length in count and shows how many of 140 characters
 * remain. The submit view's listener reads that shared count: over 140 it only shows a toast,
 * otherwise it sends the text and restaurant id through HttpUtil.get. A reply whose info.status is
 * true returns RESULT_OK to the caller and closes the screen.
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

import org.json.JSONException;
import org.json.JSONObject;

public class XieLiuYanActivity extends SwipeBackActivity {
	private TextView zinum,liuyantv;
	private EditText liuyanet;
	/**
	 * count starts at 0, so submitting before any typing passes the limit check and sends empty
	 * content.
	 */
	private int count=0,restaurant_id;
	private LinearLayout backll;
	private String  XieliuyanURL="http://app.restaurant-api.example/index.do?method=LB.Release.LeaveMessage";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xieliuyan);
		// Falls back to 0 when the caller supplies no restaurant_id extra.
		restaurant_id = getIntent().getIntExtra("restaurant_id", 0);
		zinum=(TextView) findViewById(R.id.zinum);
		liuyanet=(EditText) findViewById(R.id.liuyanet);
		liuyantv=(TextView) findViewById(R.id.liuyan);
		backll=(LinearLayout) findViewById(R.id.backll);
		backll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		liuyanet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				XieLiuYanActivity.this.count = calculateLength(s);
				// Remaining characters may go negative: 150 typed shows -10, and the next check
				// turns it the hongse color.
				zinum.setText(140-calculateLength(s)+"");
				if(calculateLength(s)>140){
					zinum.setTextColor(getResources().getColor(R.color.hongse));
				}else{
					zinum.setTextColor(getResources().getColor(R.color.huise2));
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
		liuyantv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same 140 limit as the counter, so the counter's color and this check agree.
				if (count > 140) {
					Toast toast = Toast.makeText(XieLiuYanActivity.this.getApplication(), "您的字数已经超出限制", 1000);
					toast.show();
				} else {
					RequestParams params = new RequestParams();
					params.put("content", liuyanet.getText().toString());
					params.put("restaurant_id", restaurant_id + "");
					HttpUtil.get(XieliuyanURL, params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							try {
								JSONObject info = response.getJSONObject("info");
								// A false status leaves the screen open with no message; a missing
								// info or status key throws and lands in the catch below.
								if (info.getBoolean("status")) {
									Toast toast = Toast.makeText(XieLiuYanActivity.this.getApplication(), "留言成功", 500);
									toast.show();
									Intent intent=new Intent();
									intent.putExtra("success", "dianpingchenggong");
									// -1 is Activity.RESULT_OK, which tells the calling activity
									// the message was posted.
									XieLiuYanActivity.this.setResult(-1, intent);
									XieLiuYanActivity.this.finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(Throwable error, JSONObject errorResponse) {
							Toast toast = Toast.makeText(XieLiuYanActivity.this.getApplication(), "留言失败", 500);
							toast.show();
						}
					});
				}
				
			}
		});
	}
	/**
	 * Counts UTF-16 units, so each Chinese character counts as one and a surrogate-pair character
	 * counts as two.
	 */
	private int calculateLength(CharSequence c) {

		return c.length();
	}
}
