/*
 * Sends a recommendation for one restaurant when its image is tapped. The restaurant id comes from
 * the launching intent, and a toast reports the server's feedback. A back area closes the screen.
 */
package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TuiJianRenZhengActivity extends SwipeBackActivity{
    private String TuijianrenzhengURL="http://api.foodapp.example/index.do?method=LB.Restaurant.RecommendCerf";
	private ImageView tuijianrenzheng;
	private LinearLayout backll;
	private int restaurant_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuijianrenzheng);
		// If the extra is absent, the id defaults to 0 and taps still send requests with 0.
		restaurant_id=getIntent().getIntExtra("restaurant_id", 0);
		backll=(LinearLayout) findViewById(R.id.backll);
		tuijianrenzheng=(ImageView) findViewById(R.id.tuijianimg);
		tuijianrenzheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RequestParams params=new RequestParams();
				// Each tap sends a new request; a repeat recommendation comes back with the
				// "recommended" feedback.
				params.put("restaurant_id", restaurant_id+"");
				HttpUtil.get(TuijianrenzhengURL,params,new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						response.toString();
						try {
							response.toString();
							// Feedback values other than "success" and "recommended" show no
							// toast.
							if (response.getJSONObject("info").getString("feedback").equals("success")) {
								Toast.makeText(getApplication(), "推荐认证成功", 500).show();
							}else if (response.getJSONObject("info").getString("feedback").equals("recommended")) {
								Toast.makeText(getApplication(), "您已经推荐过了哟！#^_^#", 500).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					@Override
					public void onFailure(Throwable error, JSONObject errorResponse) {
						super.onFailure(error, errorResponse);
						Toast.makeText(getApplication(), "推荐认证失败！", 500).show();;
					}
				});
			}
		});
		backll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		
	}

}
