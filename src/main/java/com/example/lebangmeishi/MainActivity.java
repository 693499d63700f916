package com.example.lebangmeishi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.norronex.View.FaBuActivity;
import com.norronex.View.FaXianActivity;
import com.norronex.View.HuoDongActivity;
import com.norronex.View.JingXuanActivity;
import com.norronex.View.MyInfoActivity;
import com.norronex.View.QuanZiActivity;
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
		// Made and registered before any control is wired, so every screen opened from here finds
		// MainActivity.api already set.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		open(R.id.radio_button0, QuanZiActivity.class);
		open(R.id.radio_button1, FaXianActivity.class);
		open(R.id.radio_button2, FaBuActivity.class);
		open(R.id.radio_button3, HuoDongActivity.class);
		open(R.id.radio_button5, MyInfoActivity.class);
		open(R.id.jingxuanentry, JingXuanActivity.class);
		open(R.id.toutiaoentry, TouTiaoActivity.class);
		open(R.id.textentry, textActivity.class);
		locate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asked again on every resume, so coming back from the login or logout screens refreshes
		// islogin. A failed request, or a reply without info.status, leaves the previous value.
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

	/**
	 * Each click starts a new instance of the screen. The class is held final so the listener can
	 * use it.
	 */
	private void open(int id, final Class<?> screen) {
		findViewById(id).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, screen));
			}
		});
	}

	/**
	 * Locates the user once and keeps the province, city and district found there, with their ids in the area
	 * list, in the "addrinfo" preferences that the feeds, the area chooser and the publish screens read. With no
	 * fix, or a place the area list doesn't hold, nothing is kept.
	 */
	private void locate() {
		final LocationClient client = new LocationClient(this);
		final GeoCoder search = GeoCoder.newInstance();
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopped on the first callback, so each onCreate takes one location. A null
				// location ends the chain and nothing is kept.
				client.stop();
				if (location != null) {
					search.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(location.getLatitude(),
							location.getLongitude())));
				}
			}

			@Override
			public void onReceivePoi(BDLocation location) {
			}
		});
		search.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
				// Without the address detail there are no names to match, so the area list is not
				// fetched.
				if (result == null || result.getAddressDetail() == null) {
					return;
				}
				HttpUtil.get("http://app.foodguide.example/index.do?method=LB.Information.Get",
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject response) {
								try {
									keep(response.getJSONObject("info").getJSONObject("zones")
											.getJSONArray("provinces"), result.getAddressDetail());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		});
		// The options are set before start(), so the first fix already uses them. bd09ll gives
		// Baidu latitude and longitude, which the reverse geocoder takes as is.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		client.setLocOption(option);
		client.start();
	}

	/** Keeps the ids and names of the address's province, city and district, found by name in the area list. */
	private void keep(JSONArray provinces, ReverseGeoCodeResult.AddressComponent address) throws JSONException {
		for (int i = 0; i < provinces.length(); i++) {
			JSONObject province = provinces.getJSONObject(i);
			JSONArray citys = province.getJSONArray("citys");
			// The province test sits in the loop condition, so the cities of any other province
			// are never walked. Names must equal the geocoder's exactly, suffix included.
			for (int j = 0; province.getString("province_name").equals(address.province) && j < citys.length(); j++) {
				JSONObject city = citys.getJSONObject(j);
				JSONArray areas = city.getJSONArray("cityareas");
				for (int k = 0; city.getString("city_name").equals(address.city) && k < areas.length(); k++) {
					if (areas.getJSONObject(k).getString("cityarea_name").equals(address.district)) {
						// All five values go in one commit, so the three ids and two names are
						// kept together. The first district matching all three names wins. With no
						// match, values kept earlier stay as they were.
						getSharedPreferences("addrinfo", MODE_PRIVATE).edit()
								.putInt("shengid", province.getInt("province_id")).putInt("shiid", city.getInt("city_id"))
								.putInt("quid", areas.getJSONObject(k).getInt("cityarea_id"))
								.putString("shiname", address.city).putString("quname", address.district).commit();
						return;
					}
				}
			}
		}
	}
}
