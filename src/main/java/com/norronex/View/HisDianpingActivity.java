/*
 * Shows another user's reviews on two swipeable pages: restaurant reviews on the first and dish
 * reviews on the second. Each page is a ListView backed by a JSONArray field. onCreate builds both
 * pages, asks for page 1 of each list with a page size of 10, and attaches each list's adapter
 * only once its array has arrived. When a list stops scrolling at its last row,
 * onScrollStateChanged fetches the next page and appends it to the same array; per-list page
 * counters, page totals and loading flags control when that happens. Tapping a row, a restaurant
 * or a dish opens the matching detail screen with an id read from the array.
 */
package com.norronex.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class HisDianpingActivity extends SwipeBackActivity implements OnScrollListener{

	private ViewPager viewPager;
	/**
	 * The two inflated pages in pager order. Index 0 is restaurant reviews and index 1 is dish
	 * reviews, matching the positions handled in onPageSelected.
	 */
	private List<View> lists = new ArrayList<View>();
	private MyDianPingVpAdapter myAdapter;
	View view1,view2;
	private ListView ctdianpingListView;
	private ListView caipinListView;
	private LinearLayout ctLayout,caipinLayout;
	private TextView textView1,textView2;
	private int currentItem;
	private MyctdianpingAdapter ctAdapter;
	private MycaipindianpingAdapter cpAdapter;
	ImageView line1,line2;
	/**
	 * Backing data for the two lists. Each stays null until its first response arrives. Later
	 * pages are written into the same array, so a list position always equals an array index.
	 */
	JSONArray ctja,cpja;
	/**
	 * Reassigned at the start of every getView call, either to a new holder or to the one tagged
	 * on the recycled row.
	 */
	private ViewHolder holder = null;
	private ViewHolder2 holder2 = null;
	/**
	 * Screen size in pixels, read once in onCreate. The width sizes the review photos.
	 */
	private int screenWidth,screenHeight;
	private RelativeLayout wuneirongLayout1,wuneirongLayout2;
	private String DianpingctURL = "http://app.reviews.example/index.do?method=LB.MemberCenter.Comments.GetFriendRestaurantComments";
	private String DianpingcpURL = "http://app.reviews.example/index.do?method=LB.MemberCenter.Comments.GetFriendDishesComments";
	private ImageView backimg,loadimg;
	private int vtype;
	private String hisname,hishead,frienfid;
	/**
	 * Next page to request for each list. It starts at 2 because onCreate already asks for page 1,
	 * and it is set back to 2 whenever that first page arrives.
	 */
	private int pageno1 = 2;
	private int pageno2 = 2;
	/**
	 * Page totals derived from total_results. Once a list's next page number is greater than its
	 * total, no more requests are sent for that list.
	 */
	private int totalpage1,totalpage2;
	/**
	 * True until the end-of-data toast has been shown once for that list since its first page
	 * loaded.
	 */
	private boolean iffirst1,iffirst2;
	/**
	 * Number of items currently in each array, used as the index where the next page's first item
	 * is written.
	 */
	private int count1,count2;
	/**
	 * True while a next-page request for that list is in flight, so repeated idle events at the
	 * bottom send nothing new. Cleared on both success and failure.
	 */
	private boolean loading1,loading2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydianping);
		WindowManager mWindowManager = getWindowManager();
		Display mDisplay = mWindowManager.getDefaultDisplay();
		screenWidth = mDisplay.getWidth();
		screenHeight = mDisplay.getHeight();
		
		Intent intent = getIntent();
		frienfid = intent.getStringExtra("friend_userID");
		// Falls back to 1 when the launching intent has no vtype extra.
		vtype = intent.getIntExtra("vtype", 1);
		
		LayoutInflater inflater = getLayoutInflater();
		// Pages are inflated without a parent and handed to the pager adapter through lists.
		view1 = inflater.inflate(R.layout.dianpinglayout1, null);
		view2 = inflater.inflate(R.layout.dianpinglayout2, null);
		ctdianpingListView = (ListView) view1.findViewById(R.id.ctpinglunlistview);
		caipinListView = (ListView) view2.findViewById(R.id.caipinpinglunlistview);
		
		lists.add(view1);
		lists.add(view2);
		
		// Both pages contain a view with the same id. Looking it up on each page's own root picks
		// that page's empty-state layout, which is hidden only once a non-empty first page
		// arrives.
		wuneirongLayout1 = (RelativeLayout) view1.findViewById(R.id.wuneirongrl);
		wuneirongLayout2 = (RelativeLayout) view2.findViewById(R.id.wuneirongrl);
		
		myAdapter = new MyDianPingVpAdapter(lists);
		viewPager = (ViewPager) findViewById(R.id.dianpingviewPager);
		textView1 = (TextView) findViewById(R.id.tv1);
		textView2 = (TextView) findViewById(R.id.tv2);
		line1 =(ImageView)findViewById(R.id.line1);
		line2 = (ImageView)findViewById(R.id.line2);
		backimg = (ImageView) findViewById(R.id.backimg);
		loadimg =(ImageView)findViewById(R.id.jiazaiye);
		ctLayout = (LinearLayout) findViewById(R.id.ctrl);
		caipinLayout = (LinearLayout)findViewById(R.id.caipinrl);
		
		ctAdapter = new MyctdianpingAdapter(this);
		cpAdapter  = new MycaipindianpingAdapter(this);
		viewPager.setAdapter(myAdapter);
		
		// A row position maps directly to an index in ctja, because the list has no headers and
		// items are only appended. If the id can't be read, the detail screen still starts, just
		// without the commentid extra.
		ctdianpingListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HisDianpingActivity.this,DianpingDetailActivity.class);
				try {
					intent.putExtra("commentid", ctja.getJSONObject(position).getInt("restComm_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
		caipinListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HisDianpingActivity.this,CaiPinDianPingdetailActivity.class);
				try {
					intent.putExtra("commentid", cpja.getJSONObject((position)).getInt("dishComm_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
		
		//餐厅点评
		RequestParams params = new RequestParams();
		params.put("friend_userID", frienfid);
		// Only page 1 is requested here; onScrollStateChanged continues from page 2.
		params.put("page_no", "1");
		params.put("page_size", "10");
		
		// Uses the single-JSONObject onSuccess callback. The body is read as info.usercomments for
		// the items and info.total_results for the count.
		HttpUtil.get(DianpingctURL, params, new JsonHttpResponseHandler(){
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					// Resets this list's paging state so scrolling continues from page 2 and the
					// end-of-data toast can appear once again.
					pageno1 = 2;
					iffirst1 =true;
					// The loading image is hidden only by the restaurant request, on either
					// success or failure.
					loadimg.setVisibility(View.GONE);
					ctja = response.getJSONObject("info").getJSONArray("usercomments");
					if(ctja.length() != 0){
						wuneirongLayout1.setVisibility(View.GONE);
					}
					
					// page count = total_results / 10, rounded up
					if(response.getJSONObject("info").getInt("total_results")%10 != 0){
						// Example: total_results 25 gives 25 % 10 = 5, so totalpage1 = 2 + 1 = 3.
						// A total of 30 gives exactly 3, and 0 gives 0, so no further page is ever
						// requested.
						totalpage1 = response.getJSONObject("info").getInt("total_results")/10 +1;
					}else{
						totalpage1 = response.getJSONObject("info").getInt("total_results")/10;
					}

					count1 = ctja.length();
					// The adapter is attached only after ctja is set, because getCount reads
					// ctja.length().
					ctdianpingListView.setAdapter(ctAdapter);
					} catch (JSONException e){
						e.printStackTrace();
					}
				}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				// On failure ctja stays null and no adapter is attached, so the list page is left
				// as it was inflated.
				loadimg.setVisibility(View.GONE);
			}
		});
		
		//菜品点评
		RequestParams params1 = new RequestParams();
		params1.put("friend_userID", frienfid);
		params1.put("page_no", "1");
		params1.put("page_size", "10");
		
		// Same flow as the restaurant request, but for dish reviews into cpja. Only onSuccess is
		// overridden here, so on failure cpja stays null.
		HttpUtil.get(DianpingcpURL, params1, new JsonHttpResponseHandler(){
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				pageno2 = 2;
				iffirst2 = true;
				try {
					
					cpja = response.getJSONObject("info").getJSONArray("usercomments");
					if(cpja.length() != 0){
						wuneirongLayout2.setVisibility(View.GONE);
					}
					
					if(response.getJSONObject("info").getInt("total_results")%10 != 0){
						totalpage2 = response.getJSONObject("info").getInt("total_results")/10 +1;
					}else{
						totalpage2 = response.getJSONObject("info").getInt("total_results")/10;
					}

					count2 = cpja.length();
					// Attached only after cpja is non-null, for the same reason as the restaurant
					// list.
					caipinListView.setAdapter(cpAdapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		});
		// One listener serves both lists; onScrollStateChanged tells them apart by view id.
		ctdianpingListView.setOnScrollListener(this);
		caipinListView.setOnScrollListener(this);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				// Colors the selected tab's label and shows its underline, and resets the other
				// tab.
				switch (position) {
				case 0:
					textView1.setTextColor(getResources().getColor(R.color.anhongse));
					textView2.setTextColor(getResources().getColor(R.color.white));
					line1.setVisibility(View.VISIBLE);
					line2.setVisibility(View.GONE);
			
					break;
				case 1:
					textView2.setTextColor(getResources().getColor(R.color.anhongse));
					textView1.setTextColor(getResources().getColor(R.color.white));
					line2.setVisibility(View.VISIBLE);
					line1.setVisibility(View.GONE);
	
					break;
				default:
					break;
				}
				currentItem = position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		// Tapping a tab header changes the pager page, which fires onPageSelected to restyle the
		// tabs.
		ctLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(0);
			}
		});
		
		caipinLayout.setOnClickListener(new OnClickListener() {
			
			
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		
		backimg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Left empty because paging is decided only when scrolling stops, in onScrollStateChanged.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Dispatches on the scrolled list's id. Both lists share this logic, each with its own
		// counters, array and URL.
		switch (view.getId()) {
		case R.id.ctpinglunlistview:
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				// scrolled to the last item: load the next page if there is one
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// Example: with totalpage1 = 3, pages 2 and 3 are fetched on successive stops
					// at the bottom. After page 3 arrives pageno1 is 4, so the else branch runs
					// instead.
					if ( pageno1 <= totalpage1){
						// This break leaves the scroll-state switch, dropping the event while a
						// request is pending.
						if (loading1) break;
						loading1 = true;
						RequestParams params = new RequestParams();
						params.put("friend_userID", frienfid);
						// Sends the current page number; the counter advances only when that page
						// arrives, and no second request is made while one is pending.
						params.put("page_no", pageno1 +"");
						params.put("page_size", "10");
						
						HttpUtil.get(DianpingctURL, params, new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								// The flag is cleared before parsing. If parsing throws, pageno1
								// has not advanced, so the next stop at the bottom asks for the
								// same page again.
								loading1 = false;
								loadimg.setVisibility(View.GONE);
								response.toString();
								try {
									JSONArray ja1 = response.getJSONObject("info").getJSONArray("usercomments");
									for(int i = 0;i<ja1.length();i++){
										// JSONArray.put(index, value) stores the value at that
										// index. Because count1 equals the current length, the
										// page is appended in order; with 10 items, the new page
										// fills indices 10 to 19.
										ctja.put(count1+i, ja1.getJSONObject(i));
									}
									count1 = ctja.length();
									// Makes the list call getCount again, which now reports the
									// grown array.
									ctAdapter.notifyDataSetChanged();
									pageno1++;
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
								loading1 = false;
							}
						});
					} else {
						// With no pages left, the toast appears only the first time. iffirst1
						// becomes true again only when page 1 is reloaded by onCreate's handler.
						if(iffirst1){
							Toast.makeText(getApplication(), "已经没有更多数据了~", 500).show();
							iffirst1 = false;
						}
					}
				}
				break;

			default:
				break;
			}
			break;
		case R.id.caipinpinglunlistview:
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// Same paging rules as the restaurant list, using pageno2, totalpage2,
					// loading2 and cpja.
					if ( pageno2 <= totalpage2){
						if (loading2) break;
						loading2 = true;
						RequestParams params = new RequestParams();
						params.put("friend_userID", frienfid);
						// Sends the current page; the counter advances when that page arrives.
						params.put("page_no", pageno2 +"");
						params.put("page_size", "10");
						HttpUtil.get(DianpingcpURL, params, new JsonHttpResponseHandler(){
								@Override
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									loading2 = false;
									response.toString();
									try {
										JSONArray ja1 = response.getJSONObject("info").getJSONArray("usercomments");
										for(int i = 0;i<ja1.length();i++){
											// Appends after the current last dish review, as
											// count1 does for restaurant reviews.
											cpja.put(count2+i, ja1.getJSONObject(i));
										}
										count2 = cpja.length();
										cpAdapter.notifyDataSetChanged();
										pageno2++;
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(Throwable error) {
									super.onFailure(error);
									loading2 = false;
								}
							});
					} else {
						if(iffirst2){
							Toast.makeText(getApplication(), "已经没有更多数据了~", 500).show();
							iffirst2 = false;
						}
					}
				}
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Caches the views of one restaurant review row so a recycled row needs no findViewById calls.
	 */
	class ViewHolder{
		
		TextView myname,time,content,ctname,ctprice,ctlocate;
		RoundImageView myhead;
		ImageView vimg;
		RelativeLayout ctLayout;
		ImageView dianpingimg,ctimg;
	}
	/**
	 * Row cache for dish review rows, with dish name, price and source restaurant in place of the
	 * restaurant fields.
	 */
	class ViewHolder2{
		
		TextView myname,time,content,cpname,cpprice,cplocate;
		RoundImageView myhead;
		ImageView vimg;
		RelativeLayout cpLayout;
		ImageView dianpingimg,cpimg;
	}
	/**
	 * Renders restaurant review rows directly from ctja. getItem and getItemId return
	 * placeholders, so the position is the only link to the data.
	 */
	class MyctdianpingAdapter extends BaseAdapter	{

		Context context;
		public MyctdianpingAdapter(Context context){
			this.context = context;
		}
		public MyctdianpingAdapter(){}
		@Override
		public int getCount() {
			// Called only after the adapter has been attached in onCreate's success handler, when
			// ctja is already set.
			return ctja.length();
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
		public View getView(final int position, View convertview, ViewGroup parent) {
			// Inflates and caches the views on first use; a recycled row reuses the holder stored
			// in its tag.
			if(convertview == null){
				holder = new ViewHolder();
				convertview=LayoutInflater.from(context).inflate(R.layout.cantingdianpinglistitem2, null);
				holder.myname = (TextView)convertview.findViewById(R.id.name);
				holder.time = (TextView)convertview.findViewById(R.id.time);
				holder.content = (TextView)convertview.findViewById(R.id.content);
				holder.ctname = (TextView)convertview.findViewById(R.id.fabuctname);
				holder.ctprice = (TextView)convertview.findViewById(R.id.fabuctprice);
				holder.ctlocate = (TextView)convertview.findViewById(R.id.fabuctdizhi);
				holder.myhead = (RoundImageView)convertview.findViewById(R.id.dianpingheadview);
				holder.vimg = (ImageView)convertview.findViewById(R.id.vimg);
				holder.dianpingimg = (ImageView)convertview.findViewById(R.id.dianpingimg);
				holder.ctimg = (ImageView)convertview.findViewById(R.id.fabuctimg);
				holder.ctLayout = (RelativeLayout)convertview.findViewById(R.id.fabuctrl);
				convertview.setTag(holder);
			}else{
				holder = (ViewHolder)convertview.getTag();
			}
				
			try {
					// Every field is read by position from ctja. A missing key throws
					// JSONException, which stops filling the row at that point and leaves the
					// remaining views unchanged.
					holder.ctname.setText(ctja.getJSONObject(position).getJSONObject("restaurant").getString("dinnername"));
					holder.ctlocate.setText(ctja.getJSONObject(position).getJSONObject("restaurant").getString("addr"));
					// The average price is read as an int and shown inside fixed label text.
					holder.ctprice.setText("人均： ￥"+ctja.getJSONObject(position).getJSONObject("restaurant").getInt("averagePrice")+"/人");
					holder.content.setText(ctja.getJSONObject(position).getString("content"));
					holder.time.setText(ctja.getJSONObject(position).getString("createDate"));
					holder.myname.setText(ctja.getJSONObject(position).getJSONObject("memdata").getString("nick"));
				
				// The review photo is hidden when listimage is empty. Otherwise only the first
				// image is shown, from the comment's image folder, at half the screen width in
				// height; for example, 540 px on a 1080 px wide screen.
				if(ctja.getJSONObject(position).getJSONArray("listimage").length() == 0){
					holder.dianpingimg.setVisibility(View.GONE);
				}else{
					holder.dianpingimg.setVisibility(View.VISIBLE);
					LayoutParams llp = holder.dianpingimg.getLayoutParams();
					llp.height = (int) (0.5 * screenWidth);
					imageLoader.displayImage("http://image.reviews.example"+ ctja.getJSONObject(position).getString("rest_comm_img_path")
							+"/"+ctja.getJSONObject(position).getJSONArray("listimage").getJSONObject(0).getString("imgname") , 
	    					holder.dianpingimg, options);
				}
				
				// Checks the serialized memdata for the defaulthead text before calling getString.
				// If the text is absent, a bundled drawable is shown instead.
				if(ctja.getJSONObject(position).getJSONObject("memdata").toString().contains("defaulthead")){
					// A path under /images/user/head is relative to the image host, so the host is
					// prefixed. Any other value is passed to the loader as a full address.
					if(ctja.getJSONObject(position).getJSONObject("memdata").getString("defaulthead").contains("/images/user/head")){
		    			imageLoader.displayImage("http://image.reviews.example"+ctja.getJSONObject(position).getJSONObject("memdata").getString("defaulthead"), 
		    					holder.myhead, options);
		    		}
		    		else{
		    			imageLoader.displayImage(ctja.getJSONObject(position).getJSONObject("memdata").getString("defaulthead"), 
		    					holder.myhead, options);
		    		}
				}else{
					holder.myhead.setImageResource(R.drawable.yangmi);
				}
				
				// The badge image is shown for every vtype value except 1.
				if(ctja.getJSONObject(position).getJSONObject("memdata").getInt("vtype") != 1){
					holder.vimg.setVisibility(View.VISIBLE);
				}else{
					holder.vimg.setVisibility(View.GONE);
				}
				
				// For the restaurant thumbnail, the host, the image folder and the small image
				// name are joined directly, with no separator added between folder and file name.
				imageLoader.displayImage("http://image.reviews.example" +
						ctja.getJSONObject(position).getJSONObject("restaurant").getString("rest_img_path")+
						ctja.getJSONObject(position).getJSONObject("restaurant").getString("smallimg"), 
						holder.ctimg, options);
				
						
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A new click listener is set on every bind so that its captured position matches
				// the row now shown. It opens the restaurant page with restaurant_id.
				holder.ctLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(HisDianpingActivity.this, CanTingDetail.class);
						try {
							intent.putExtra("restaurant_id", ctja.getJSONObject(position).getJSONObject("restaurant").getInt("restaurant_id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
		        		startActivity(intent);
					}
				});
				
			return convertview;
		}

	}
	
	/**
	 * Same structure as the restaurant adapter, but over cpja, with dish fields read from the
	 * dishes object and its restinfo.
	 */
	class  MycaipindianpingAdapter extends BaseAdapter{

		Context context;
		public MycaipindianpingAdapter(Context context){
			this.context = context;
		}
		public MycaipindianpingAdapter(){}
		@Override
		public int getCount() {
			// Reached only after caipinListView gets this adapter, which happens once cpja is set.
			return cpja.length();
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
		public View getView(final int position, View convertview, ViewGroup parent) {
			// Inflation and holder caching work as in the restaurant rows, using the dish row
			// layout.
			if(convertview == null){
				holder2 = new ViewHolder2();
				convertview=LayoutInflater.from(context).inflate(R.layout.caipindianpinglistitem2, null);
				holder2.myname = (TextView)convertview.findViewById(R.id.name);
				holder2.time = (TextView)convertview.findViewById(R.id.time);
				holder2.content = (TextView)convertview.findViewById(R.id.content);
				holder2.cpname = (TextView)convertview.findViewById(R.id.cpname);
				holder2.cpprice = (TextView)convertview.findViewById(R.id.cpprice);
				holder2.cplocate = (TextView)convertview.findViewById(R.id.cpfrom);
				holder2.myhead = (RoundImageView)convertview.findViewById(R.id.dianpingheadview);
				holder2.vimg = (ImageView)convertview.findViewById(R.id.vimg);
				holder2.dianpingimg = (ImageView)convertview.findViewById(R.id.dianpingimg);
				holder2.cpimg = (ImageView)convertview.findViewById(R.id.cpimg);
				holder2.cpLayout = (RelativeLayout)convertview.findViewById(R.id.fabuctrl);
				convertview.setTag(holder2);
			}else{
				holder2 = (ViewHolder2)convertview.getTag();
			}
			try {
				holder2.cpname.setText(cpja.getJSONObject(position).getJSONObject("dishes").getString("dishesname"));
				holder2.content.setText(cpja.getJSONObject(position).getString("content"));
				holder2.time.setText(cpja.getJSONObject(position).getString("createDate"));
				holder2.cpprice.setText("价格：￥"+cpja.getJSONObject(position).getJSONObject("dishes").getInt("saleprice"));
				// The source line names the restaurant through dishes.restinfo.dinnername.
				holder2.cplocate.setText("来自"+ cpja.getJSONObject(position).getJSONObject("dishes").getJSONObject("restinfo").getString("dinnername"));
				holder2.myname.setText(cpja.getJSONObject(position).getJSONObject("memdata").getString("nick"));
				
				// Avatar selection follows the same two-step rule as restaurant rows: the key is
				// checked first, then relative and full paths are told apart.
				if(cpja.getJSONObject(position).getJSONObject("memdata").toString().contains("defaulthead")){
					if(cpja.getJSONObject(position).getJSONObject("memdata").getString("defaulthead").contains("/images/user/head")){
		    			imageLoader.displayImage("http://image.reviews.example"+cpja.getJSONObject(position).getJSONObject("memdata").getString("defaulthead"), 
		    					holder2.myhead, options);
		    		}else{
		    			imageLoader.displayImage(cpja.getJSONObject(position).getJSONObject("memdata").getString("defaulthead"), 
		    					holder2.myhead, options);
		    		}
				}else{
					holder2.myhead.setImageResource(R.drawable.yangmi);
				}
				
				if(cpja.getJSONObject(position).getJSONObject("memdata").getInt("vtype") != 1){
					holder2.vimg.setVisibility(View.VISIBLE);
				}else{
					holder2.vimg.setVisibility(View.GONE);
				}
	    		
	    		// Photo handling matches the restaurant rows, but the folder comes from
	    		// dishes_comm_img_path.
	    		if(cpja.getJSONObject(position).getJSONArray("listimage").length() == 0){
					holder2.dianpingimg.setVisibility(View.GONE);
				}else{
					holder2.dianpingimg.setVisibility(View.VISIBLE);
					LayoutParams llp = holder2.dianpingimg.getLayoutParams();
					llp.height = (int) (0.5 * screenWidth);
					imageLoader.displayImage("http://image.reviews.example"+ cpja.getJSONObject(position).getString("dishes_comm_img_path")
							+"/"+cpja.getJSONObject(position).getJSONArray("listimage").getJSONObject(0).getString("imgname") , 
	    					holder2.dianpingimg, options);
				}
	    		// The dish thumbnail joins the host, dishes_img_path and smallimg with no
	    		// separator between them.
	    		imageLoader.displayImage("http://image.reviews.example"+cpja.getJSONObject(position).getJSONObject("dishes").getString("dishes_img_path")
	    				+cpja.getJSONObject(position).getJSONObject("dishes").getString("smallimg"), holder2.cpimg, options);
	    		
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Opens the dish page with dishes_id. The listener is set again on every getView so it
			// uses the current position.
			holder2.cpLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(HisDianpingActivity.this, CaiPinActivity.class);
	        		try {
						intent.putExtra("dishes_id", cpja.getJSONObject(position).getJSONObject("dishes").getInt("dishes_id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
	        		startActivity(intent);
				}
				
			});
			return convertview;
		}
	}
}
