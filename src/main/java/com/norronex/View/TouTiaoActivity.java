/*
 * Shows a list of ten identical rows, each holding a non-scrolling grid of the same five fixed
 * image URLs. The images are loaded through the inherited imageLoader with its options. A header
 * image opens FindFriendActivity.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.lebangmeishi.R;
import com.norronex.tools.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class TouTiaoActivity extends BaseActivity {
	ListView listView;
	ImageView findfriend;
	ImageView imageView;
	ImageView[] img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.toutiao);
		
		// The loader is initialised with a default configuration before any grid row calls
		// displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		findfriend = (ImageView) findViewById(R.id.findfriend);
		findfriend.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(TouTiaoActivity.this,  FindFriendActivity.class);
				startActivity(intent);
			}
		});
		listView = (ListView) findViewById(R.id.toutiaolistview);
		LayoutInflater inflater = getLayoutInflater();
		listView.setAdapter(new MytoutiaolistAdapter());
	}

	/**
	 * The layout is set directly in onCreate, so this has nothing to supply.
	 */
	@Override
	public void setRootView() {

	}

	private class MytoutiaolistAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// The row count is fixed at ten, and no row depends on position.
			return 10;
		}

		@Override
		public Object getItem(int arg0) {

			return null;
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
		    int width;
		    WindowManager windowManager=getWindowManager();
		    Display display=windowManager.getDefaultDisplay();
		    width=display.getWidth();

			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.toutiaolistitem,null);
			NoScrollGridView gd = (NoScrollGridView) view.findViewById(R.id.imggv);
			// Each row gets its own ImageAdapter over the shared picurls array, so every row shows
			// the same pictures.
			ImageAdapter adapter = new ImageAdapter();
			gd.setAdapter(adapter);
			return view;
		}

	}

	/**
	 * ImageAdapter.getCount returns the length of this array, so each grid has five cells.
	 */
	String[] picurls = {

			"http://h.hiphotos.baidu.com/image/pic/item/30adcbef76094b365b2055e4a0cc7cd98d109d0d.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/bf096b63f6246b60dc4ef253e8f81a4c510fa251.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/023b5bb5c9ea15ce6e182b05b4003af33b87b2cc.jpg",
			"http://g.hiphotos.baidu.com/image/pic/item/6609c93d70cf3bc7d17797efd200baa1cd112ab9.jpg",
			"http://g.hiphotos.baidu.com/image/pic/item/ca1349540923dd54e0b17b69d209b3de9d8248f5.jpg" };

	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return picurls.length;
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
			ImageView imageView;
			// A recycled cell is reused when given; otherwise one is inflated with the parent's
			// layout params but is not attached.
			if (convertView == null) {
				imageView = (ImageView) getLayoutInflater().inflate(
						R.layout.gridview_item, parent, false);
			} else {
				imageView = (ImageView) convertView;
			}
			// displayImage loads asynchronously into the view, and a recycled view is pointed at
			// the URL for its new position.
			imageLoader.displayImage(picurls[position], imageView, options);
			return imageView;
		}

	}
	
}
