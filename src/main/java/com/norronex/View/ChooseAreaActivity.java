/*
 * Lets the user pick a region in three levels (province, city, district) from a zone tree
 * downloaded once and cached in the areainfo preferences. It also shows the current city and
 * district from continuous location updates passed to reverse geocoding. One ListView is reused:
 * each adapter's row click loads the next level's array and swaps adapters, flag tracks the level,
 * and count and count2 keep the chosen province and city indices, while the back button walks up a
 * level. Picking a district, or tapping the GPS row, sends province, city and district ids to the
 * update endpoint, returns a place name as the newlocate extra with RESULT_OK, and finishes
 * without waiting for the reply.
 */
package com.norronex.View;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAreaActivity extends SwipeBackActivity implements OnGetGeoCoderResultListener {
	private LinearLayout backll;
	private ListView locateListView;
	private RelativeLayout gpsLayout;// 定位gps按钮的layout
	String AREA_URL = "http://app.foodguide.example/index.do?method=LB.Information.Get";
	/**
	 * Holds the cached zone tree as a JSON string under the key areainfo.
	 */
	SharedPreferences sp;
	private double jingduString, weiduString;
	// 0: 省列表, 1: 市列表, 2: 区列表
	int flag = 0;
	/**
	 * Index of the chosen province in shengArray; set when a province row is clicked and read when
	 * a district is chosen.
	 */
	int count = 0;
	/**
	 * Index of the chosen city in shiArray.
	 */
	int count2 = 0;
	/**
	 * shengArray holds the provinces. shiArray and quArray are replaced by the citys and cityareas
	 * arrays of the clicked row, so each adapter reads whichever array is current.
	 */
	JSONArray shengArray;
	JSONArray shiArray;
	JSONArray quArray;
	/**
	 * Supplies the stored shengid, shiid, quid, shiname and quname for the GPS row; missing ids
	 * are sent as "0".
	 */
	SharedPreferences addrinfosp = null;
	String ChoooseAreaURL = "http://app.foodguide.example/index.do?method=LB.User.UpdateInfo";

	MyShengAdapter shengAdapter;
	MyShiAdapter shiAdapter;
	MyQuAdapter quAdapter;

	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	double weidu, jingdu;
	TextView gpslocate;
	GeoCoder mSearch = null; // 搜索模块

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.choosearea);

		addrinfosp = getSharedPreferences("addrinfo", 0);
		sp = getSharedPreferences("areainfo", 0);
		backll = (LinearLayout) this.findViewById(R.id.backll);
		locateListView = (ListView) findViewById(R.id.locatelist);

		gpsLayout = (RelativeLayout) findViewById(R.id.gpsrl);
		gpslocate = (TextView) findViewById(R.id.gpslocate);

		// 定位初始化
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true); // 打开gps

		option.setCoorType("bd09ll"); // 设置坐标类型
		// Updates come every 1000 ms with GPS on, and each fix triggers a reverse geocode, so
		// gpslocate keeps refreshing until onDestroy stops the client.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		// Adapters are created once and swapped on the same ListView. Each reads its array in
		// getCount, so an adapter must not be set before its array is assigned.
		shengAdapter = new MyShengAdapter();
		shiAdapter = new MyShiAdapter();
		quAdapter = new MyQuAdapter();

		backll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// flag 0 leaves the screen; flag 1 goes back to provinces; flag 2 goes back to
				// cities, where shiArray still holds the last clicked province's cities.
				if (flag == 0) {
					ChooseAreaActivity.this.finish();
				} else if (flag == 1) {
					locateListView.setAdapter(shengAdapter);
					flag = 0;
				} else {
					locateListView.setAdapter(shiAdapter);
					flag = 1;
				}

			}
		});
		gpsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ids come from the addrinfo preferences, not from the live location, and getInt's
				// default of 0 is sent as "0". For newlocate, shiname "A" and quname "B" give
				// "AB".
				RequestParams params = new RequestParams();
				params.put("province", addrinfosp.getInt("shengid", 0) + "");
				params.put("city", addrinfosp.getInt("shiid", 0) + "");
				params.put("cityarea", addrinfosp.getInt("quid", 0) + "");

				HttpUtil.get(ChoooseAreaURL, params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject arg0) {
								Toast.makeText(ChooseAreaActivity.this
										.getApplication(), "修改地区成功", 1000)
										.show();
							}
						});

				// The result is set and the activity finished right after the request is queued;
				// the success toast uses the application context, which outlives the finished
				// activity.
				Intent i = new Intent();
				i.putExtra("newlocate", addrinfosp.getString("shiname", "")
						+ addrinfosp.getString("quname", ""));
				ChooseAreaActivity.this.setResult(RESULT_OK, i);
				ChooseAreaActivity.this.finish();
			}
		});

		// 获取分站信息json数据
		if (sp.getString("areainfo", "").equals("")) {
			// Downloads only when no cached tree exists. The array at info.zones.provinces is
			// stored as text and shown once it arrives; on failure a toast is shown and the list
			// stays empty.
			HttpUtil.get(AREA_URL, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject arg0) {
					super.onSuccess(arg0);
					try {
						JSONArray jaarea = arg0.getJSONObject("info")
								.getJSONObject("zones").getJSONArray("provinces");
						shengArray = jaarea;
						SharedPreferences.Editor editing = sp.edit();
						editing.putString("areainfo", jaarea.toString());
						editing.commit();
						locateListView.setAdapter(shengAdapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					Toast.makeText(ChooseAreaActivity.this.getApplication(),
							"获取城市信息失败", 2000).show();
				}
			});
		}
		// Runs on every create. With a cache this fills the list at once; on first run the stored
		// string is empty, so parsing throws a logged JSONException and the list waits for the
		// download callback.
		try {
			shengArray = new JSONArray(sp.getString("areainfo", ""));
			locateListView.setAdapter(shengAdapter);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

	}

	/**
	 * Keeps the row's TextView in the view tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView locatetv;
	}

	/**
	 * Province level: rows show province_name. Rows are identified by the position captured in the
	 * click listener, not by getItem or getItemId.
	 */
	private class MyShengAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return shengArray.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ChooseAreaActivity.this)
						.inflate(R.layout.locatelistitem, null);
				viewHolder = new ViewHolder();
				viewHolder.locatetv = (TextView) convertView
						.findViewById(R.id.locate);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try {
				viewHolder.locatetv.setText(shengArray
						.getJSONObject(position).getString("province_name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// A new listener is attached on every bind, so a recycled row acts on its current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Loads the clicked province's citys array, swaps to the city adapter and
						// records the position in count.
						shiArray = shengArray.getJSONObject(position)
								.getJSONArray("citys");
						locateListView.setAdapter(shiAdapter);
						flag = 1;
						count = position;

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * City level: the same pattern over shiArray, using city_name.
	 */
	private class MyShiAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return shiArray.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ChooseAreaActivity.this)
						.inflate(R.layout.locatelistitem, null);
				viewHolder = new ViewHolder();
				viewHolder.locatetv = (TextView) convertView
						.findViewById(R.id.locate);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try {
				viewHolder.locatetv.setText(shiArray.getJSONObject(position)
						.getString("city_name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Loads the clicked city's cityareas array and records its index in
						// count2.
						quArray = shiArray.getJSONObject(position)
								.getJSONArray("cityareas");
						locateListView.setAdapter(quAdapter);
						flag = 2;
						count2 = position;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * District level: a row click completes the choice.
	 */
	private class MyQuAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return quArray.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ChooseAreaActivity.this)
						.inflate(R.layout.locatelistitem, null);
				viewHolder = new ViewHolder();
				viewHolder.locatetv = (TextView) convertView
						.findViewById(R.id.locate);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try {
				viewHolder.locatetv.setText(quArray.getJSONObject(position)
						.getString("cityarea_name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						RequestParams params = new RequestParams();
						// Ids combine the recorded province and city indices with this row. For
						// example, count 2, count2 0 and position 3 send province 2's province_id,
						// its first city's city_id and district 3's cityarea_id. A missing id key
						// throws JSONException before the request, so nothing is sent and the
						// screen stays open.
						params.put("province", shengArray.getJSONObject(count)
								.getInt("province_id")+"");
						params.put("city", shiArray.getJSONObject(count2)
								.getInt("city_id")+"");
						params.put("cityarea", quArray.getJSONObject(position)
								.getInt("cityarea_id")+"");
						HttpUtil.get(ChoooseAreaURL, params,
								new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject arg0) {
										Toast.makeText(
												ChooseAreaActivity.this
														.getApplication(),
												"修改地区成功", 1000).show();
									}
								});
						Intent i = new Intent();
						// Here newlocate is only the district name, whereas the GPS row joins the
						// city and district names.
						i.putExtra("newlocate", quArray.getJSONObject(position)
								.getString("cityarea_name"));
						ChooseAreaActivity.this.setResult(RESULT_OK, i);
						ChooseAreaActivity.this.finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}

	}

	@Override
	protected void onDestroy() {
		// Stops the location client and destroys the geocoder created in onCreate.
		mLocClient.stop();
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Shows city followed by district with no separator, so "X" and "Y" give "XY". Null
		// results are ignored and the previous text stays.
		if (result != null && result.getAddressDetail() != null) {
			gpslocate.setText(result.getAddressDetail().city
					+ result.getAddressDetail().district);
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are skipped. Otherwise the latitude and longitude are reverse geocoded,
			// and the answer arrives in onGetReverseGeoCodeResult.
			if (location == null)
				return;
			LatLng ptCenter = new LatLng((location.getLatitude()),
					(location.getLongitude()));
			// 反Geo搜索
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
