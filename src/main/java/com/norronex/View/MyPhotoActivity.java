/*
 * Shows the member's own pictures in a grid and opens a pager when one is tapped. onCreate fetches
 * up to 120 items in one request, turns every image of every item into a full URL in list, and
 * then copies the URLs into myurls. The grid adapter is attached only after that, since
 * ImageAdapter takes its count from myurls. Tapping a cell sends the whole URL array and the
 * tapped position to ImagePagerActivity.
 */
package com.norronex.View;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.ImageAndText;
import com.norronex.tools.NoScrollGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPhotoActivity extends SwipeBackActivity {
	private ImageAdapter adapter;
	private LinearLayout backll;
	private int count1;
	private int totalpage;
	private List<ImageAndText> listImageAndText;
	private NoScrollGridView picScrollGridView;
	private String PhotoURL="http://app.foodhub.example/index.do?method=LB.MemberCenter.MyPictures";
	List<String> list=new ArrayList<String>();
	String[] myurls;
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * A stub image shows while loading, with separate images for an empty URI and a failed load.
	 * Images are cached in memory and on disk, and RGB_565 decoding uses 2 bytes per pixel instead
	 * of 4.
	 */
	DisplayImageOptions options=new DisplayImageOptions.Builder().showStubImage(R.drawable.zhengzaijiazai)
			.showImageForEmptyUri(R.drawable.ic_empty)// 设置图片Uri为空的时候显示的图片
			.showImageOnFail(R.drawable.jiazaishibai)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
			.build();
	private boolean iffirst=true;

	private int pageno=2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myphoto);
		// The shared ImageLoader must be initialised here, before the adapter makes any
		// displayImage call.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		adapter = new ImageAdapter();
		picScrollGridView=(NoScrollGridView)findViewById(R.id.imggv);
		backll=(LinearLayout)findViewById(R.id.backll);
		
      RequestParams params=new RequestParams();
  		params.put("page_no", "1");
  		params.put("page_size", "120");
  		HttpUtil.get(PhotoURL, params, new JsonHttpResponseHandler(){
  			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
   			response.toString();
   			try {
					JSONArray picArray=response.getJSONObject("info").getJSONArray("items");
					for(int i=0;i<picArray.length();i++)
					{
						// Adds one URL per imagelist entry: the image host, the path field chosen
						// by type, "/" and imgname. Type 1 uses rest_img_path, 2 dishes_img_path,
						// 3 dynamic_img_path, 4 rest_comm_img_path and 5 dishes_comm_img_path;
						// other types add nothing. For example, a type 2 item with two imagelist
						// entries adds two URLs sharing its dishes_img_path.
						for(int j=0;j<picArray.getJSONObject(i).getJSONArray("imagelist").length();j++)
						{
						if(picArray.getJSONObject(i).getInt("type")==3){
							if(picArray.getJSONObject(i).getJSONArray("imagelist").length()!=0)
							{
								list.add("http://image.foodhub.example"+picArray.getJSONObject(i).getString("dynamic_img_path")+"/"+picArray.getJSONObject(i).getJSONArray("imagelist").getJSONObject(j).getString("imgname"));
							}
						}
						else if(picArray.getJSONObject(i).getInt("type")==2) 
						{
							if(picArray.getJSONObject(i).getJSONArray("imagelist").length()!=0)
							{
								list.add("http://image.foodhub.example"+picArray.getJSONObject(i).getString("dishes_img_path")+"/"+picArray.getJSONObject(i).getJSONArray("imagelist").getJSONObject(j).getString("imgname"));
							}
						}
						else if(picArray.getJSONObject(i).getInt("type")==1)
						{
							if(picArray.getJSONObject(i).getJSONArray("imagelist").length()!=0)
							{
								list.add("http://image.foodhub.example"+picArray.getJSONObject(i).getString("rest_img_path")+"/"+picArray.getJSONObject(i).getJSONArray("imagelist").getJSONObject(j).getString("imgname"));
							}
						}
						else if(picArray.getJSONObject(i).getInt("type")==4)
						{
							if(picArray.getJSONObject(i).getJSONArray("imagelist").length()!=0)
							{
								list.add("http://image.foodhub.example"+picArray.getJSONObject(i).getString("rest_comm_img_path")+"/"+picArray.getJSONObject(i).getJSONArray("imagelist").getJSONObject(j).getString("imgname"));
							}
						}
						else if(picArray.getJSONObject(i).getInt("type")==5)
						{
							if(picArray.getJSONObject(i).getJSONArray("imagelist").length()!=0)
							{
								list.add("http://image.foodhub.example"+picArray.getJSONObject(i).getString("dishes_comm_img_path")+"/"+picArray.getJSONObject(i).getJSONArray("imagelist").getJSONObject(j).getString("imgname"));
							}
						}
					}
				    
					}
					// A JSON error anywhere above jumps past this copy, so myurls stays unset and
					// no adapter is attached.
					myurls=new String[list.size()];
					for(int i=0;i<list.size();i++)
					{
						myurls[i]=list.get(i);
					}
				
					// The adapter is set only here, so getCount never runs before myurls is
					// filled.
					picScrollGridView.setAdapter(adapter);

   			} catch (JSONException e) {
				e.printStackTrace();
			}

			}
  		});
		
		
	
		picScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Intent intent=new Intent(MyPhotoActivity.this,ImagePagerActivity.class);
				// The pager receives the same array in the same order the grid shows, so position
				// maps to the tapped image.
				intent.putExtra("position", position);
				intent.putExtra("picurl", myurls);
				startActivity(intent);
			}});
		
	backll.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			finish();
		}
		
	});
	}
	/**
	 * Same launch as the item click, but the URLs and start position go under the longer extra
	 * keys shown instead of position and picurl.
	 */
	private void startImagePagerActivity(int position) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", myurls);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
		startActivity(intent);
	}

	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return myurls.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    // The screen size is read again on every getView call; only the width is used.
		    WindowManager wm=MyPhotoActivity.this.getWindowManager();
		    Display display=wm.getDefaultDisplay();
			int width=display.getWidth();
			int height=display.getHeight();
			ImageView imageView;
			if (convertView == null) {
				imageView = (ImageView) getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
			} else {
				imageView = (ImageView) convertView;
			}

			// Cell height is 30% of screen width, e.g. a 1080 px wide screen gives 324 px cells.
			imageView.getLayoutParams().height=(int) (width*0.3);
			imageLoader.displayImage(myurls[position], imageView,options);

			return imageView;
			
		}
	}
}
