/*
 * Shows one restaurant's dishes in a grid and reloads them from the server each time the screen
 * comes to the front. onCreate reads restaurant_id and ctname from the intent and wires the grid
 * and buttons. RequestDish replaces dishja and notifies MyDishAdapter, which reads dishja on every
 * call, so the grid shows the last response. A tapped dish passes its "id" on as dishes_id, and
 * the upload button passes on ctname and restaurant_id.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All the dishes of one restaurant (restaurant_id, with its name in ctname), as LB.Restaurant.Get answers
 * them. A dish opens CaiPinActivity; wolaichuan opens FaBuCaiPinActivity for this restaurant.
 */
public class AllDishActivity extends SwipeBackActivity {
	private String CanTingdetailURL="http://app.dining-hub.example/index.do?method=LB.Restaurant.Get";
	private int restaurant_id;
	private String ctname;
	private JSONArray dishja=new JSONArray();
	private GridView dishGridView;
	private ImageView loadimg;
	private MyDishAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alldish);
		// With no extra, restaurant_id is 0 and is still sent to the server as "0".
		restaurant_id=getIntent().getIntExtra("restaurant_id", 0);
		ctname=getIntent().getStringExtra("ctname");
		((TextView)findViewById(R.id.title)).setText(ctname);
		loadimg=(ImageView)findViewById(R.id.jiazaiye);
		dishGridView=(GridView)findViewById(R.id.alldishgv);
		adapter=new MyDishAdapter();
		dishGridView.setAdapter(adapter);
		// The grid has no header, so position indexes dishja directly; a dish without an integer
		// "id" throws, the trace is printed and no screen opens.
		dishGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(AllDishActivity.this,CaiPinActivity.class);
				try {
					intent.putExtra("dishes_id", dishja.getJSONObject(position).getInt("id"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		((LinearLayout)findViewById(R.id.backll)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.wolaichuan)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AllDishActivity.this,FaBuCaiPinActivity.class);
				intent.putExtra("ctname", ctname);
				intent.putExtra("restaurant_id", restaurant_id);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this call is the first load as well;
		// onCreate starts no load of its own.
		RequestDish();//回来时也刷新，显示刚上传的菜品
	}

	private void RequestDish(){
		RequestParams params=new RequestParams();
		params.put("restaurant_id", restaurant_id+"");
		HttpUtil.get(CanTingdetailURL, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONObject info=response.getJSONObject("info");
					// A response without "dishes" yields an empty array, so the grid empties
					// instead of keeping the old dishes; the adapter is notified only after the
					// swap.
					dishja=info.has("dishes")?info.getJSONArray("dishes"):new JSONArray();
					adapter.notifyDataSetChanged();
					// The loading image is hidden only after a successful parse; on failure or a
					// JSON error it stays up.
					loadimg.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable throwable, JSONObject errorResponse) {
				super.onFailure(throwable, errorResponse);
				// On failure only a toast shows; dishja keeps whatever it held before.
				Toast.makeText(getApplication(), "网络延时", 1000).show();
			}
		});
	}

	private class MyDishAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dishja.length();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every field must be set again on each pass or a reused row would
			// show another dish's values.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.alldishitem, null);
			}
			ImageView image=(ImageView)convertView.findViewById(R.id.image);
			TextView cpname=(TextView)convertView.findViewById(R.id.cpname);
			TextView cpprice=(TextView)convertView.findViewById(R.id.cpprice);
			try {
				JSONObject dish=dishja.getJSONObject(position);
				cpname.setText(dish.getString("name"));
				// A disabled dish shows the off-shelf label in place of a price; an enabled one
				// with salePrice 18 shows "￥18".
				if(dish.getBoolean("enabled")){
					cpprice.setText("￥"+dish.getInt("salePrice"));
				}else{
					cpprice.setText("已下架");
				}
				// The image URL is the host, dishes_img_path and smallimg joined with nothing in
				// between, so the path fields must carry their own slashes.
				imageLoader.displayImage("http://image.dining-hub.example"+dish.getString("dishes_img_path")+dish.getString("smallimg"), image, options);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
