/*
 * Centers a Baidu map on a restaurant whose coordinates arrive as two string extras, longitude
 * "jingdu" and latitude "weidu".
 */
package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.example.lebangmeishi.R;

/**
 * 餐厅位置：地图以餐厅的经度（jingdu）和纬度（weidu）为中心
 */
public class LocationDemo extends SwipeBackActivity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LinearLayout backll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		backll = (LinearLayout) findViewById(R.id.backll);
		backll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String jingdu = getIntent().getStringExtra("jingdu");
		String weidu = getIntent().getStringExtra("weidu");
		// Both extras must be present; if either is missing, only a toast shows and the map keeps
		// its default view.
		if (jingdu != null && weidu != null) {
			// LatLng takes latitude first, so weidu goes before jingdu.
			LatLng ll = new LatLng(Double.parseDouble(weidu), Double.parseDouble(jingdu));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
		} else {
			Toast.makeText(getApplication(), "暂无餐厅位置", 500).show();
		}
	}
}
