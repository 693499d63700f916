package com.example.lebangmeishi;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.norronex.View.FaBuActivity;
import com.norronex.View.HuoDongActivity;
import com.norronex.View.JingXuanActivity;
import com.norronex.View.MyInfoActivity;
import com.norronex.View.TouTiaoActivity;
import com.norronex.View.textActivity;
import com.norronex.nettools.HttpUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The start: a bar of tabs at the bottom and, above it, the top-level screens that nothing else
 * opens. Each control starts its screen.
 */
public class MainActivity extends Activity {
	/**
	 * True while the user is logged in; read by the screens that share or report. Asked of the server here;
	 * MyInfoActivity's handler keeps it as the login, register and logout screens tell it.
	 */
	public static boolean islogin;
	/** The WeChat API, made and registered once here; the screens send their WeChat requests through it. */
	public static IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		open(R.id.radio_button2, FaBuActivity.class);
		open(R.id.radio_button3, HuoDongActivity.class);
		open(R.id.radio_button5, MyInfoActivity.class);
		open(R.id.jingxuanentry, JingXuanActivity.class);
		open(R.id.toutiaoentry, TouTiaoActivity.class);
		open(R.id.textentry, textActivity.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		HttpUtil.get("http://app.foodapp.example/index.do?method=LB.User.ifLogin", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					islogin = response.getJSONObject("info").getBoolean("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void open(int id, final Class<?> screen) {
		findViewById(id).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, screen));
			}
		});
	}
}
