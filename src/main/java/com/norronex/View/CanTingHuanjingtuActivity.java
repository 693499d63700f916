/*
 * Shows a restaurant's environment photos in a grid and lets the user add one. requestpics loads
 * LB.Restaurant.GetBaseInfo, rebuilds picurls and notifies PhotoAdapter. The upload button opens
 * the gallery picker, and onActivityResult posts the chosen image to LB.Release.UpdateRestaurant,
 * then reloads the grid on success. A tapped photo sends the whole URL array and its index to
 * ImagePagerActivity.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 餐厅环境图：一家餐厅的环境照片，点一张全屏查看，"我来传"从相册给餐厅添加一张
 */
public class CanTingHuanjingtuActivity extends SwipeBackActivity {
	private int restaurant_id;// 商家id
	private LinearLayout backll;
	private TextView wolaizhuan;// 我来传
	private GridView photogd;
	private String[] picurls = new String[0];// 环境图地址
	private PhotoAdapter adapter;
	/**
	 * Request code that ties the gallery result in onActivityResult back to this picker.
	 */
	private static final int ALBUMCODE = 2;
	private String CtInfoURL = "http://app.foodapp.example/index.do?method=LB.Restaurant.GetBaseInfo";// 商家信息，带环境图
	private String wanshanURL = "http://app.foodapp.example/index.do?method=LB.Release.UpdateRestaurant";// 给商家添加环境图
	private String imageHost = "http://image.foodapp.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cthuangjingtu);
		// With no extra, restaurant_id is 0 and is still sent to the server.
		restaurant_id = getIntent().getIntExtra("restaurant_id", 0);
		backll = (LinearLayout) findViewById(R.id.backll);
		wolaizhuan = (TextView) findViewById(R.id.wolaizhuan);
		photogd = (GridView) findViewById(R.id.photogd);
		adapter = new PhotoAdapter();
		photogd.setAdapter(adapter);
		photogd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CanTingHuanjingtuActivity.this, ImagePagerActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("picurl", picurls);
				startActivity(intent);
			}
		});
		wolaizhuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				// ACTION_PICK over external images, limited to image MIME types.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, ALBUMCODE);
			}
		});
		backll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Loaded only here; returning from the viewer does not reload, and a successful upload
		// calls requestpics again itself.
		requestpics();
	}

	/**
	 * 请求商家信息里的环境图
	 */
	private void requestpics() {
		RequestParams params = new RequestParams();
		params.put("restaurant_id", restaurant_id + "");
		HttpUtil.get(CtInfoURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONObject restaurant = response.getJSONObject("info").getJSONObject("restaurant");
					// optJSONArray gives null when "listimage" is absent, so the array has size 0,
					// the loop is skipped and the grid empties.
					JSONArray listimage = restaurant.optJSONArray("listimage");
					picurls = new String[listimage == null ? 0 : listimage.length()];
					for (int i = 0; i < picurls.length; i++) {
						// Each URL is the host, rest_img_path and imgname joined directly; two
						// images give two URLs.
						picurls[i] = imageHost + restaurant.getString("rest_img_path")
								+ listimage.getJSONObject(i).getString("imgname");
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, JSONObject errorResponse) {
				// On failure only a toast shows; picurls keeps its earlier contents.
				Toast.makeText(getApplication(), "网络异常", 500).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without a URI uploads nothing.
		if (requestCode == ALBUMCODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			RequestParams params = new RequestParams();
			// The form names carry the restaurant id and one image at index 0, sent under the file
			// name "huanjing.jpg".
			params.put("restaurant.id", restaurant_id + "");
			try {
				params.put("restaurantImages[0].file.file", getContentResolver().openInputStream(data.getData()), "huanjing.jpg");
			} catch (FileNotFoundException e) {
				// If the picked image cannot be opened, nothing is uploaded.
				e.printStackTrace();
				return;
			}
			HttpUtil.post(wanshanURL, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						// Only a true status reloads the grid; false or a failed request shows
						// "上传失败".
						if (response.getJSONObject("info").getBoolean("status")) {
							Toast.makeText(getApplication(), "上传成功", 500).show();
							requestpics();
						} else {
							Toast.makeText(getApplication(), "上传失败", 500).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, JSONObject errorResponse) {
					Toast.makeText(getApplication(), "上传失败", 500).show();
				}
			});
		}
	}

	/**
	 * 环境图网格的适配器
	 */
	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return picurls.length;
		}

		@Override
		public Object getItem(int position) {
			return picurls[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated against the parent without attaching, so the grid item's layout
				// parameters apply.
				convertView = getLayoutInflater().inflate(R.layout.griditem, parent, false);
			}
			imageLoader.displayImage(picurls[position], (ImageView) convertView.findViewById(R.id.pic), options);
			return convertView;
		}
	}
}
