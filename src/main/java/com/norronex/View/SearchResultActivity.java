/*
 * Shows the results of one keyword search in three swipeable tabs: restaurants, dishes and users.
 * onCreate inflates one page per tab and sends a single GET with the keyword from the launching
 * intent. On success it replaces the three JSONArray fields that the inner adapters read for their
 * counts and rows. Tapping a row opens a detail screen with the id from the matching array entry.
 * Tapping a tab header or swiping changes the pager page, and onPageSelected recolours the headers
 * and moves the underline; a static helper rounds bitmap corners.
 */
package com.norronex.View;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.MyDianPingVpAdapter;
import com.norronex.tools.RoundImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends SwipeBackActivity {
 private LinearLayout backll;
 private TextView titleTextView;
 private LinearLayout ctLayout,caipinLayout,userLayout; 
 private ViewPager viewPager;
 private MyDianPingVpAdapter myAdapter;
 /**
  * Index of the last page reported by onPageSelected, 0 to 2; it starts at 0 and is not set until
  * the user changes page.
  */
 private int currentItem;
 View view1,view2,view3;
 /**
  * Page order here fixes the pager index of each tab: 0 is restaurants, 1 is dishes, 2 is users,
  * matching the header clicks and the switch in onPageSelected.
  */
 private List<View> lists = new ArrayList<View>();
 private ListView searchctListView;
 private ListView searchcpListView;
 private ListView searchuserListView;
 private RelativeLayout wuneirongrl1,wuneirongrl2,wuneirongrl3;
 private MySearchctAdapter adapter1;
 private MySearchcpAdapter adapter2;
 private MySearchuserAdapter adapter3;
 /**
  * Result arrays shared by the adapters and the row click listeners. They are replaced whole in
  * onSuccess, never appended to, so each holds at most one response's page.
  */
 private JSONArray ctja,cpja,userja;
 private int lastItem;
 private int count1 = 10, count2 = 10, count3 = 10;
 private ImageView loadimg;
 /**
  * Search endpoint; the query string already selects the method, and the keyword and paging go in
  * RequestParams.
  */
 private String SearchURL = "http://app.foodsearch.example/index.do?method=LB.Main.GetSearchResult";
 private TextView textView1,textView2,textView3;
 private int page = 1;
 private ImageView hongxian1,hongxian2,hongxian3;
 private ImageView backimg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchresult);
		LayoutInflater inflater = getLayoutInflater();
		// Inflated with no parent because the pager adapter attaches these views itself.
		view1 = inflater.inflate(R.layout.searchlayout1, null);
		view2 = inflater.inflate(R.layout.searchlayout2, null);
		view3 = inflater.inflate(R.layout.searchlayout3, null);
		searchctListView = (ListView)view1.findViewById(R.id.searchctlistview);
		searchcpListView = (ListView)view2.findViewById(R.id.searchcplistview);
		searchuserListView = (ListView)view3.findViewById(R.id.searchuserlistview);
		lists.add(view1);
		lists.add(view2);
		lists.add(view3);
		loadimg = (ImageView)findViewById(R.id.jiazaiye);
		// Each page has its own "no results" layout with the same id, so each lookup is made on
		// its own page view.
		wuneirongrl1 = (RelativeLayout)view1.findViewById(R.id.wuneirongrl);
		wuneirongrl2 = (RelativeLayout)view2.findViewById(R.id.wuneirongrl);
		wuneirongrl3 = (RelativeLayout)view3.findViewById(R.id.wuneirongrl);
		myAdapter = new MyDianPingVpAdapter(lists);
		viewPager = (ViewPager)findViewById(R.id.searchviewPager);
		textView1 = (TextView)findViewById(R.id.text1);
		textView2 = (TextView)findViewById(R.id.text2);
		textView3 = (TextView)findViewById(R.id.text3);
		hongxian1 = (ImageView)findViewById(R.id.hongxian1);
		hongxian2 = (ImageView)findViewById(R.id.hongxian2);
		hongxian3 = (ImageView)findViewById(R.id.hongxian3);
		backll = (LinearLayout)findViewById(R.id.backll);
		titleTextView = (TextView) findViewById(R.id.searchcontent);
		// If the extra is absent, title is null and Java string concatenation puts the word null
		// into the heading.
		final String title = getIntent().getStringExtra("searchcontent");
		titleTextView.setText("搜索“" + title + "”");
		ctLayout = (LinearLayout)findViewById(R.id.ctll);
		caipinLayout = (LinearLayout)findViewById(R.id.cpll);
		userLayout = (LinearLayout)findViewById(R.id.userll);
		adapter1 = new MySearchctAdapter(this);
		adapter2 = new MySearchcpAdapter(this);
		adapter3 = new MySearchuserAdapter(this);
		// Start as empty arrays so getCount and the click listeners see zero entries, not null,
		// until a response replaces them.
		ctja = new JSONArray();
		cpja = new JSONArray();
		userja = new JSONArray();
		RequestParams params = new RequestParams();
		// Only the first page of up to 20 results per request is asked for; no later request is
		// made in this class.
		params.put("city_id", "170");
		params.put("keyword", title);
		params.put("page_no", "1");
		params.put("page_size", "20");
		HttpUtil.get(SearchURL, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				loadimg.setVisibility(View.GONE);
				try {
                    // Key presence is a substring test on the serialized info object; when a key
                    // is absent the field keeps its previous array, empty on the first call.
                    if(response.getJSONObject("info").toString().contains("restaurantItems")){
                        ctja = response.getJSONObject("info").getJSONArray("restaurantItems");
                    }
					if(response.getJSONObject("info").toString().contains("dishesItems")){
						cpja = response.getJSONObject("info").getJSONArray("dishesItems");
					}
					if(response.getJSONObject("info").toString().contains("userItems")){
						userja = response.getJSONObject("info").getJSONArray("userItems");
					}
					// hide the "no results" placeholder of each tab that has results
					if(response.getJSONObject("info").getInt("rest_total_results")!=0){
						wuneirongrl1.setVisibility(View.GONE);
					}
					if(response.getJSONObject("info").getInt("dishes_total_results")!=0){
						wuneirongrl2.setVisibility(View.GONE);
					}
					if(response.getJSONObject("info").getInt("user_total_results")!=0){
						wuneirongrl3.setVisibility(View.GONE);
					}
					// Adapters are attached only here, after the arrays are filled. If a
					// JSONException is thrown earlier, for example a missing total count, no
					// adapter is set and the lists stay empty behind their placeholders.
					searchctListView.setAdapter(adapter1);
					searchcpListView.setAdapter(adapter2);
					searchuserListView.setAdapter(adapter3);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				// Each failure overload only hides the loading image; the arrays stay empty and
				// all three placeholders stay visible.
				loadimg.setVisibility(View.GONE);
			}
			@Override
			public void onFailure(Throwable e, JSONArray errorResponse) {
				loadimg.setVisibility(View.GONE);
			}
			@Override
			public void onFailure(Throwable e, String content) {
				loadimg.setVisibility(View.GONE);
			}
		});
		// arg2 is the row position, used directly as the index into ctja, so rows must stay in
		// array order; the detail screen gets restaurant_id as an int.
		searchctListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent(SearchResultActivity.this, CanTingDetail.class);
				try {
					intent.putExtra("restaurant_id", ctja.getJSONObject(arg2).getInt("restaurant_id"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		searchcpListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent(SearchResultActivity.this, CaiPinActivity.class);
				try {
					// Dishes pass dishes_id as an int, read from the entry at the tapped position.
					intent.putExtra("dishes_id", cpja.getJSONObject(arg2).getInt("dishes_id"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		searchuserListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent(SearchResultActivity.this, HaoYouInfoActivity.class);
				try {
					// Users are identified by userID read as a string and passed under the key
					// friendid.
					intent.putExtra("friendid", userja.getJSONObject(arg2).getString("userID"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		viewPager.setAdapter(myAdapter);
		// Only page selection matters here; scroll callbacks are left empty.
		viewPager.setOnPageChangeListener(new OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// For the selected tab, the header text turns to the hongse colour and its
				// underline is shown; the other two get heise and hidden underlines. For example,
				// swiping to index 1 highlights the dishes header.
				switch (arg0) {
				case 0:
					textView1.setTextColor(getResources().getColor(
							R.color.hongse));
					textView2.setTextColor(getResources()
							.getColor(R.color.heise));
					textView3.setTextColor(getResources()
							.getColor(R.color.heise));
					hongxian1.setVisibility(View.VISIBLE);
					hongxian2.setVisibility(View.GONE);
					hongxian3.setVisibility(View.GONE);
					break;
				case 1:
					textView1.setTextColor(getResources().getColor(
							R.color.heise));
					textView2.setTextColor(getResources()
							.getColor(R.color.hongse));
					textView3.setTextColor(getResources()
							.getColor(R.color.heise));
					hongxian1.setVisibility(View.GONE);
					hongxian2.setVisibility(View.VISIBLE);
					hongxian3.setVisibility(View.GONE);
					break;
				case 2:
					textView1.setTextColor(getResources().getColor(
							R.color.heise));
					textView2.setTextColor(getResources()
							.getColor(R.color.heise));
					textView3.setTextColor(getResources()
							.getColor(R.color.hongse));
					hongxian1.setVisibility(View.GONE);
					hongxian2.setVisibility(View.GONE);
					hongxian3.setVisibility(View.VISIBLE);
					break;
				}
				currentItem = arg0;
			}
			
		});
		// Header clicks only move the pager; the colour and underline change arrives through
		// onPageSelected when the page actually changes.
		ctLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		caipinLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		userLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});
		backll.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The back control just closes this screen.
				SearchResultActivity.this.finish();
			}
		});
	}
	
	private void loadMoreData1() {
		
	}
	
	private void loadMoreData2() {
		
	}
	
	private void loadMoreData3() {
		
	}
	
	/**
	 * Dish rows. getCount reads cpja at call time, so the array swapped in by onSuccess is what
	 * the list shows; getItem and getItemId are placeholders that return null and 0.
	 */
	class MySearchcpAdapter extends BaseAdapter{
		Context context;
		public MySearchcpAdapter(Context context){
			this.context = context;
		}
		public MySearchcpAdapter(){}
		@Override
		public int getCount() {
			return cpja.length();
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
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder2 viewHolder;
			// A null convertView means no recycled row: inflate one and cache its child views in a
			// ViewHolder2 tag; otherwise reuse the tag.
			if(arg1==null){
				arg1 = LayoutInflater.from(context).inflate(R.layout.searchcplistitem, null);
				viewHolder = new ViewHolder2();
				viewHolder.searchcphead = (ImageView)arg1.findViewById(R.id.searchcpimg);
				viewHolder.searchcpname = (TextView)arg1.findViewById(R.id.searchcpname);
				viewHolder.searchcpfrom = (TextView)arg1.findViewById(R.id.from);
				arg1.setTag(viewHolder);
			}
			else{
				viewHolder = (ViewHolder2)arg1.getTag();
			}
			try {
				viewHolder.searchcpname.setText(cpja.getJSONObject(arg0).getString("diskname"));
				viewHolder.searchcpfrom.setText("来自"+cpja.getJSONObject(arg0).getString("dinnername"));
				// The image URL is the image host, then dishes_img_path, then smallimg, joined
				// with no separator, so the path value must supply any slashes.
				imageLoader.displayImage("http://image.foodsearch.example"+cpja.getJSONObject(arg0).getString("dishes_img_path")+cpja.getJSONObject(arg0).getString("smallimg"), 
						viewHolder.searchcphead, options);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return arg1;
		}
		
	}
	
	/**
	 * Restaurant rows, built the same way as the dish rows but from ctja: name from dinnername,
	 * address from detailAddr, image from rest_img_path plus smallimg.
	 */
	class MySearchctAdapter extends BaseAdapter{
		Context context;
        public MySearchctAdapter(Context context){
        	this.context = context;
        }
        public MySearchctAdapter(){}
       
		@Override
		public int getCount() {
			return ctja.length();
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
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder1 viewHolder;
			if(arg1 == null){
				arg1 = LayoutInflater.from(context).inflate(R.layout.searchctlistitem, null);
				viewHolder = new ViewHolder1();
				viewHolder.searchcthead = (ImageView)arg1.findViewById(R.id.searchctimg);
				viewHolder.ctnameTextView = (TextView)arg1.findViewById(R.id.searchctname);
				viewHolder.ctlocaTextView = (TextView)arg1.findViewById(R.id.searchctlocate);
				arg1.setTag(viewHolder);
			}
			else{
				viewHolder = (ViewHolder1)arg1.getTag();
			}
			try {
				viewHolder.ctnameTextView.setText(ctja.getJSONObject(arg0).getString("dinnername"));
				viewHolder.ctlocaTextView.setText(ctja.getJSONObject(arg0).getString("detailAddr"));
				imageLoader.displayImage("http://image.foodsearch.example"+ctja.getJSONObject(arg0).getString("rest_img_path")+ctja.getJSONObject(arg0).getString("smallimg"),
						viewHolder.searchcthead, options);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return arg1;
		}
		
	}
	
	/**
	 * User rows from userja, with a round avatar, nickname, motto and a badge image whose
	 * visibility depends on vtype.
	 */
	class MySearchuserAdapter extends BaseAdapter{
		Context context;
        public MySearchuserAdapter(Context context){
        	this.context = context;
        }
        public MySearchuserAdapter(){}
		@Override
		public int getCount() {
			return userja.length();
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
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder3 viewHolder;
			if(arg1 == null){
				arg1 = LayoutInflater.from(context).inflate(R.layout.searchuserlistitem, null);
				viewHolder = new ViewHolder3();
				viewHolder.searchuserhead = (RoundImageView)arg1.findViewById(R.id.searchuserimg);
				viewHolder.name = (TextView)arg1.findViewById(R.id.searchusername);
				viewHolder.motto = (TextView)arg1.findViewById(R.id.searchusermotto);
				viewHolder.vimg = (ImageView)arg1.findViewById(R.id.vimg);
				arg1.setTag(viewHolder);
			}
			else{
				viewHolder = (ViewHolder3)arg1.getTag();
			}
			try {
				viewHolder.name.setText(userja.getJSONObject(arg0).getString("nick"));
				// Presence is tested on the row's serialized text, so "defaulthead" anywhere in
				// it, including a value, passes the check; when it is absent, the row's avatar is
				// cleared.
				if(userja.getJSONObject(arg0).toString().contains("defaulthead")){
					imageLoader.displayImage("http://image.foodsearch.example"+userja.getJSONObject(arg0).getString("defaulthead"), 
							viewHolder.searchuserhead, options);
				}
				else{
					imageLoader.displayImage(null, viewHolder.searchuserhead, options);
				}
				// When the motto is absent the row's motto text is cleared.
				if(userja.getJSONObject(arg0).toString().contains("motto")){
					viewHolder.motto.setText(userja.getJSONObject(arg0).getString("motto"));
				}
				else{
					viewHolder.motto.setText("");
				}
				// The badge shows for any vtype other than 1; for example, vtype 0 or 2 shows it
				// and 1 hides it. A missing vtype throws, which leaves the badge as the recycled
				// row had it.
				if(userja.getJSONObject(arg0).getInt("vtype")!=1){
      			    viewHolder.vimg.setVisibility(View.VISIBLE);
      		    }
      		    else{
      			    viewHolder.vimg.setVisibility(View.GONE);
      		    }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return arg1;
		}
		
	}
	/**
	 * Per-row caches of child views, stored as the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder1{
		ImageView searchcthead;
		TextView ctnameTextView, ctlocaTextView;
	}
	static class ViewHolder2{
		ImageView searchcphead;
		TextView searchcpname,searchcpfrom;
	}
	static class ViewHolder3{
		/**
		 * Typed as RoundImageView because the user layout's avatar view is that class.
		 */
		RoundImageView searchuserhead;
		TextView name,motto;
		ImageView vimg;
	}
	// Returns a copy of the bitmap clipped to a rounded rectangle.
	public static Bitmap getRoundCornerImage(Bitmap bitmap, int roundPixels) {   
        // ARGB_8888 keeps an alpha channel, which the transparent corners need.
        Bitmap roundConcerImage = Bitmap.createBitmap(bitmap.getWidth(),   bitmap  
                .getHeight(), Config.ARGB_8888);   
        Canvas canvas = new Canvas(roundConcerImage);   
        Paint paint = new Paint();   
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());   
        RectF rectF = new RectF(rect);   
        paint.setAntiAlias(true);   
        // The rounded rectangle, drawn opaque, becomes the mask; with roundPixels 0 it fills the
        // whole canvas and the result is a plain copy.
        canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);   
        // SRC_IN keeps source pixels only where the canvas already has alpha, so everything
        // outside the rounded rectangle stays transparent.
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));   
        // A null source rect draws the whole bitmap into rect, which has the bitmap's own size, so
        // nothing is scaled.
        canvas.drawBitmap(bitmap, null, rect, paint);   
        return roundConcerImage;   
    } 
}
