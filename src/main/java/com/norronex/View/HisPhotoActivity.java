/*
 * Shows a user's photos in a grid: one request fetches up to 120 picture items for the
 * friend_userID passed in the intent, and every image of every item is turned into a full URL. The
 * URLs are gathered in list and copied into the myurls array. Only then is the ImageAdapter
 * attached, since the adapter sizes and fills the grid from myurls. Tapping a cell opens
 * ImagePagerActivity with the tapped position and the whole URL array.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.ImageAndText;
import com.norronex.tools.NoScrollGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HisPhotoActivity extends SwipeBackActivity {
	private LinearLayout backll;
	private ImageAdapter adapter;
	private NoScrollGridView picScrollGridView;
	private TextView titletv;
	private String friendid;
	/**
	 * Endpoint replying with info.items; each item holds a type, a type-specific image directory
	 * and an imagelist of objects with imgname.
	 */
	private String PhotoURL="http://app.service.example/index.do?method=LB.MemberCenter.FriendPictures";
	List<String> list=new ArrayList<String>();
	String []myurls;
	private List<ImageAndText> listImageAndText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.myphoto);
		titletv=(TextView) findViewById(R.id.titletv);
		titletv.setText("他的相册");
		// The friend's id arrives as friend_userID, the same name the request uses.
		friendid=getIntent().getStringExtra("friend_userID");
		// The adapter is built now but attached only in the reply handler, once myurls exists.
		adapter=new ImageAdapter();
		picScrollGridView=(NoScrollGridView) findViewById(R.id.imggv);
		
		
		
		picScrollGridView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes myurls directly, because the grid shows myurls in order.
				Intent intent=new Intent(HisPhotoActivity.this,ImagePagerActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("picurl", myurls);		 
				startActivity(intent);
			}
			
		});
		
		backll=(LinearLayout) findViewById(R.id.backll);
		
		RequestParams	params = new RequestParams();
		params.put("friend_userID",friendid);
		params.put("page_no", "1");
		// Only page 1 with up to 120 items is requested; each item may add several images.
		params.put("page_size", "120");
		HttpUtil.get(PhotoURL,	params,	new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						response.toString();

						try {


							// Image path field depends on the item type
							JSONArray picArray = response.getJSONObject("info").getJSONArray("items");
							for (int i = 0; i < picArray.length(); i++) {
								for (int j=0;j<picArray.getJSONObject(i).getJSONArray("imagelist").length();j++){
									// Type 3 reads dynamic_img_path, 2 dishes_img_path, 1
									// rest_img_path, 4 restcomm_img_path and 5
									// dishescomm_img_path; items of any other type add no URL.
									if(picArray.getJSONObject(i).getInt("type")==3){
										if(picArray.getJSONObject(i).getJSONArray("imagelist").length()!=0){
											list.add("http://image.service.example"+
										picArray.getJSONObject(i).getString("dynamic_img_path")+"/"+
										picArray.getJSONObject(i).getJSONArray("imagelist").getJSONObject(j).getString("imgname"));

									}
									}else if(picArray.getJSONObject(i).getInt("type")==2){
										
										
										if(picArray.getJSONObject(i).getJSONArray("imagelist").length()!=0){
											
										list.add("http://image.service.example"+picArray.getJSONObject(i).getString("dishes_img_path")+"/"+			
											picArray.getJSONObject(i).getJSONArray("imagelist").getJSONObject(j).getString("imgname"));}
										
									}else if(picArray.getJSONObject(i).getInt("type")==1){
										
										if(picArray.getJSONObject(i).getJSONArray("imagelist").length()!=0){
												list.add("http://image.service.example"
													+picArray.getJSONObject(i).getString("rest_img_path")
													+"/"+
													picArray.getJSONObject(i).getJSONArray("imagelist").getJSONObject(j).getString("imgname"));

									}}else if(picArray.getJSONObject(i).getInt("type")==4){
										
										if(picArray.getJSONObject(i).getJSONArray("imagelist").length()!=0){
											list.add("http://image.service.example"
											+picArray.getJSONObject(i).getString("restcomm_img_path")
											+"/"+
											picArray.getJSONObject(i).getJSONArray("imagelist").getJSONObject(j).getString("imgname"));

									}}else if(picArray.getJSONObject(i).getInt("type")==5){
										
										if(picArray.getJSONObject(i).getJSONArray("imagelist").length()!=0){
											list.add("http://image.service.example"
											+picArray.getJSONObject(i).getString("dishescomm_img_path")
											+"/"+
											picArray.getJSONObject(i).getJSONArray("imagelist").getJSONObject(j).getString("imgname"));
                                    }}
								}
							}
							      // The copy keeps item order and then image order, which is the
							      // order the pager receives.
							      myurls=new String[list.size()];
				
								for(int i=0;i<list.size();i++){									
									myurls[i]=list.get(i);
						
								}								
				
								// Attaching the adapter only after myurls is set keeps getCount
								// from reading a null array; a JSONException before this line
								// leaves the grid without an adapter.
								picScrollGridView.setAdapter(adapter);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
				});
		backll.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private void startImagePagerActivity(int position) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", myurls);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
		startActivity(intent);
	}
	
	/*显示下载好的img图片*/
	public class ImageAdapter extends BaseAdapter {

		public int getCount() {
			return myurls.length;
			
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// The screen width is read on each bind to size the cell.
			WindowManager windowManager=getWindowManager();
			Display display=windowManager.getDefaultDisplay();
			int screenWidth=display.getWidth(); 
			int   screenHeight=display.getHeight();
			
			
			
			ImageView imageView;
			if (convertView == null) {
				// The item_grid_image root is cast to ImageView, so that layout's root must be an
				// ImageView.
				imageView = (ImageView) getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
			} else {
				imageView = (ImageView) convertView;
			}
			// Cell height is 30% of the screen width, e.g. 324 px on a 1080 px wide screen.
			imageView.getLayoutParams().height=(int) (screenWidth*0.3);
			
			imageLoader.displayImage(myurls[position], imageView, options);

			return imageView;
		}
	}
}
