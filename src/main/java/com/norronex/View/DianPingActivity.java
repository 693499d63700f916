/*
 * Shows the user's own reviews on two swipeable pages, restaurant reviews first and dish reviews
 * second, each backed by a JSONArray filled from a paged HTTP endpoint. onCreate inflates both
 * pages, ties the tab headers to the ViewPager and requests page 1 of each list at ten items per
 * page. Each reply stores its array and works out the page count, and only then attaches that
 * list's adapter. The activity is the scroll listener for both lists: when a list stops with its
 * last row visible, the next page is fetched and appended to the same array the adapter reads,
 * then the adapter is notified. Row and panel taps open detail screens with ids read from those
 * arrays.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DianPingActivity extends SwipeBackActivity implements OnScrollListener{
	//点评主页
	private ViewPager viewPager;
    /**
     * Pager pages, in order: index 0 is the restaurant-review page and index 1 the dish-review
     * page, matching the cases in onPageSelected and the setCurrentItem calls on the tab headers.
     */
    private List<View> lists=new ArrayList<View>();
    private int currentItem ;
    private TextView textView1,textView2;
    private MyDianPingVpAdapter myAdapter;
    ImageView line1,line2;
    View view1,view2;
    private LinearLayout ctLayout,caipinLayout;
    /**
     * Read from the intent with a default of 1; any other value makes the vimg badge visible on
     * every row of both lists.
     */
    private  int vtype;
    private ListView ctdianpingListView,caipinListView;
    /**
     * The holder fields are reassigned on every getView call, so each one only describes the row
     * being bound at that moment.
     */
    private ViewHolder holder=null;//点评餐厅
    private ViewHolder2 holder2=null;//点评菜品
	private MyctdianpingAdapter ctAdapter;
	private MycaipindianpingAdapter cpAdapter;
	private RelativeLayout wuneirongLayout1,wuneirongLayout2;
	private ImageView backimg;
	private String myname,myhead;
	private ImageView loadimg;
	 /**
	  * Used to size the restaurant rows' review photo at half the screen width.
	  */
	 private int screenWidth,screenHeight;
	//点评餐厅网址
	private String DianpingctURL="http://app.food.example/index.do?method=LB.MemberCenter.Comments.GetRestaurantComments";    
	 //点评菜品网址
	private String DianpingcpURL="http://app.food.example/index.do?method=LB.MemberCenter.Comments.GetDishesComments";
	/**
	 * Restaurant reviews in display order. The page-1 reply replaces the array, and later pages
	 * are appended to it; getCount, getView and both click handlers index into it by list
	 * position.
	 */
	private JSONArray ctja=new JSONArray();
	private JSONArray cpja=new JSONArray();
	/**
	 * The next page to request. It starts at 2 because page 1 is loaded in onCreate, and the
	 * page-1 reply resets it to 2.
	 */
	private int pageno1=2,pageno2=2;
	/**
	 * Page counts derived from total_results at ten per page; paging stops once the next page
	 * number passes them.
	 */
	private int totalpage1,totalpage2;
	/**
	 * Number of entries held in each array, which is also the index where the next page's first
	 * item is put.
	 */
	private int count1,count2;
	/**
	 * Lets the "no more data" toast show once per list; set when page 1 arrives and cleared after
	 * the toast is shown.
	 */
	private boolean iffirst1,iffirst2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydianping);
		// The screen size is read before any adapter exists, because restaurant rows read
		// screenWidth while binding.
		WindowManager windowManager=getWindowManager();
		Display display=windowManager.getDefaultDisplay();
		screenWidth=display.getWidth();
		screenHeight=display.getHeight();
		Intent intent=getIntent();
		myname=intent.getStringExtra("myname");
		myhead=intent.getStringExtra("myhead");
		vtype=intent.getIntExtra("vtype", 1);
		 /**获得布局文件下的两个布局*/
		LayoutInflater inflater=getLayoutInflater();
		view1=inflater.inflate(R.layout.dianpinglayout1, null);
		view2=inflater.inflate(R.layout.dianpinglayout2, null);
		ctdianpingListView=(ListView) view1.findViewById(R.id.ctpinglunlistview);
		caipinListView=(ListView) view2.findViewById(R.id.caipinpinglunlistview);
		wuneirongLayout1=(RelativeLayout) view1.findViewById(R.id.wuneirongrl);
		wuneirongLayout2=(RelativeLayout) view2.findViewById(R.id.wuneirongrl);
		// The order of these two adds fixes which page sits at pager position 0 and which at
		// position 1.
		lists.add(view1);
		lists.add(view2);
		myAdapter=new MyDianPingVpAdapter(lists);
		viewPager=(ViewPager) findViewById(R.id.dianpingviewPager);
		textView1=(TextView) findViewById(R.id.tv1);
		textView2=(TextView) findViewById(R.id.tv2);
		line1=(ImageView) findViewById(R.id.line1);
		line2=(ImageView) findViewById(R.id.line2);
		backimg=(ImageView) findViewById(R.id.backimg);
		ctLayout=(LinearLayout) findViewById(R.id.ctrl);
		caipinLayout=(LinearLayout) findViewById(R.id.caipinrl);
		loadimg=(ImageView) findViewById(R.id.jiazaiye);
		// Both adapters are created now, but each is attached to its list only after that list's
		// first page has arrived.
		ctAdapter=new MyctdianpingAdapter(DianPingActivity.this);
		cpAdapter=new MycaipindianpingAdapter(DianPingActivity.this);
		viewPager.setAdapter(myAdapter);
		/**点评餐厅listview点击跳转详情*/
		ctdianpingListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
				Intent intent=new Intent(DianPingActivity.this, DianpingDetailActivity.class);
				try {
					// If the row lacks restComm_id, the exception is printed and the detail screen
					// still starts, without a commentid extra.
					intent.putExtra("commentid", ctja.getJSONObject(position1).getInt("restComm_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
		/**点评菜品listview点击跳转详情*/
		caipinListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
				Intent intent=new Intent(DianPingActivity.this, CaiPinDianPingdetailActivity.class);
				try {
					intent.putExtra("commentid", cpja.getJSONObject(position1).getInt("dishComm_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
		// One listener serves both lists; onScrollStateChanged tells them apart by view id.
		ctdianpingListView.setOnScrollListener(this);
		caipinListView.setOnScrollListener(this);
		  RequestParams params=new RequestParams();
	      // page_size 10 matches the divisor of 10 used below to turn total_results into a page
	      // count.
	      params.put("page_no", "1");
	      params.put("page_size", "10");
		 HttpUtil.get(DianpingctURL, params, new JsonHttpResponseHandler() {
	    	  public void onSuccess(org.json.JSONObject response) {
	    		  super.onSuccess(response);
	    		  // Only restaurant replies hide the loading image; the dish reply does not touch
	    		  // it.
	    		  loadimg.setVisibility(View.GONE);
	    		  response.toString();
	    		  try {
	    			  // Reset here so that a fresh page 1 restarts paging at page 2 and re-enables
	    			  // the end-of-list toast.
	    			  pageno1=2;
	    			  iffirst1=true;
					ctja=response.getJSONObject("info").getJSONArray("usercomments");
					// The empty-state layout is hidden only when rows come back; with zero rows it
					// stays as the layout shows it.
					if(ctja.length()!=0){
						wuneirongLayout1.setVisibility(View.GONE);
					}
					// Rounds up: total_results 25 gives 25/10+1 = 3 pages, 30 gives exactly 3, and
					// 0 gives 0, so pageno1 (2) already exceeds it and no further page is ever
					// requested.
					if(response.getJSONObject("info").getInt("total_results")%10!=0){
		    		  	totalpage1=response.getJSONObject("info").getInt("total_results")/10+1;
		    		  }else{
		    			  totalpage1=response.getJSONObject("info").getInt("total_results")/10;
		    		  }
					count1=ctja.length();
					// Attached after ctja is replaced, so the list's first count reads the new
					// array.
					ctdianpingListView.setAdapter(ctAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		  
	    	  }
	      });
	      
	      RequestParams params1=new RequestParams();
	      params1.put("page_no", "1");
	      params1.put("page_size", "10");
		 HttpUtil.get(DianpingcpURL, params1, new JsonHttpResponseHandler() {
	    	  public void onSuccess(org.json.JSONObject response) {
	    		  super.onSuccess(response);
	    		  response.toString();
	    		  pageno2=2;
	    		  iffirst2=true;
	    		  try {
					cpja=response.getJSONObject("info").getJSONArray("usercomments");
					if(cpja.length()!=0){
						wuneirongLayout2.setVisibility(View.GONE);
					}
					// Same rounding: 7 results give 1 page, so the first idle-at-bottom goes
					// straight to the end-of-list toast.
					if(response.getJSONObject("info").getInt("total_results")%10!=0){
						totalpage2=response.getJSONObject("info").getInt("total_results")/10+1;
		    		  }else{
		    			  totalpage2=response.getJSONObject("info").getInt("total_results")/10;
		    		  }
					count2=cpja.length();
					caipinListView.setAdapter(cpAdapter);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	  }
	      });

		// Tab taps call setCurrentItem, which also reaches this listener, so both swipes and taps
		// recolour the tab titles and move the underline.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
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
					currentItem=position;
			}
			
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		  // The header only moves the pager; the highlight changes in onPageSelected.
		  ctLayout.setOnClickListener(new OnClickListener() {
				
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
		  
		  backimg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The back image closes this screen.
					DianPingActivity.this.finish();
				}
			});
	}
	
	
	
	/**
	 * 点评餐厅结果adapter
	 *
	 */
	class MyctdianpingAdapter extends BaseAdapter{
		/**
		 * Used to inflate row layouts; set by the one-argument constructor that onCreate calls.
		 */
		Context context;
		public MyctdianpingAdapter(Context context) {
			this.context=context;
			
		}
		public MyctdianpingAdapter() {
			
		}
		public int getCount() {
				// Read live from ctja, so appended pages appear as soon as notifyDataSetChanged is
				// called.
				return ctja.length();
		}

		public Object getItem(int position) {
			// Items and ids are not served here; getView and the click handlers go straight to
			// ctja by position.
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated and its views are cached in a ViewHolder stored as the row's
			// tag; recycled rows take their holder back from the tag.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.cantingdianpinglistitem2, null);
				holder.myname=(TextView) convertView.findViewById(R.id.name);
				holder.time=(TextView) convertView.findViewById(R.id.time);
				holder.content=(TextView) convertView.findViewById(R.id.content);
				holder.ctname=(TextView) convertView.findViewById(R.id.fabuctname);
				holder.ctprice=(TextView) convertView.findViewById(R.id.fabuctprice);
				holder.ctlocate=(TextView) convertView.findViewById(R.id.fabuctdizhi);
				holder.myhead=(RoundImageView) convertView.findViewById(R.id.dianpingheadview);
				holder.vimg=(ImageView) convertView.findViewById(R.id.vimg);
				holder.dianpingimg=(ImageView) convertView.findViewById(R.id.dianpingimg);
				holder.ctimg=(ImageView) convertView.findViewById(R.id.fabuctimg);
				holder.ctLayout=(RelativeLayout) convertView.findViewById(R.id.fabuctrl);
		         convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
		     	}
			// A missing key stops filling at that point in the row; the panel click listener below
			// is still attached.
			try {
				holder.ctname.setText(ctja.getJSONObject(position).getJSONObject("restaurant").getString("dinnername"));
				holder.ctlocate.setText(ctja.getJSONObject(position).getJSONObject("restaurant").getString("addr"));
				holder.ctprice.setText("人均： ￥"+ctja.getJSONObject(position).getJSONObject("restaurant").getInt("averagePrice")+"/人");
				holder.content.setText(ctja.getJSONObject(position).getString("content"));
				// createDate is parsed as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
				SimpleDateFormat tempDate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				tempDate.format(new Date()).toString();
				Date newstime;
				try {
					newstime = tempDate.parse(ctja.getJSONObject(position).getString("createDate"));
				   Date nowtime = new Date(System.currentTimeMillis());  
				   GregorianCalendar cal1 = new GregorianCalendar();  
				   GregorianCalendar cal2 = new GregorianCalendar();  	   
				   cal1.setTime(newstime);  	   
				   cal2.setTime(nowtime); 			   
				   // s is the age in seconds. Under 60 shows "刚刚"; the same day-of-month and month
				   // shows "今天 H:mm"; a day-of-month one lower in the same month shows "昨天 H:mm";
				   // anything else shows month and day.
				   long s= ((cal2.getTimeInMillis()-cal1.getTimeInMillis())/1000);
				   if(s<60){
					   holder.time.setText("刚刚");
				   }else if(newstime.getDate()==nowtime.getDate()&&newstime.getMonth()==nowtime.getMonth()){
					   // Minutes under 10 get a leading zero and hours get none, so 9:05 renders
					   // as "今天 9:05".
					   if(newstime.getMinutes()<10){
						   holder.time.setText("今天 "+newstime.getHours()+":0"+newstime.getMinutes());
					   }else{
						   holder.time.setText("今天 "+newstime.getHours()+":"+newstime.getMinutes());
					   }
				   }else if(newstime.getDate()==nowtime.getDate()-1&&newstime.getMonth()==nowtime.getMonth()){
					   if(newstime.getMinutes()<10){
						   holder.time.setText("昨天 "+newstime.getHours()+":0"+newstime.getMinutes());
					   }else{
						   holder.time.setText("昨天 "+newstime.getHours()+":"+newstime.getMinutes());
					   }
				   }else{
					   // getMonth is zero-based, hence the +1: a review from 7 March prints
					   // "3月7日".
					   holder.time.setText((newstime.getMonth()+1)+"月"+newstime.getDate()+"日");
				   }
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				// The name and avatar come from the intent extras, so every row shows the same
				// ones.
				holder.myname.setText(myname);
				// Visibility is set in both branches because recycled rows may carry the other
				// state; only the first entry of listimage is loaded.
				if(ctja.getJSONObject(position).getJSONArray("listimage").length()==0){
					holder.dianpingimg.setVisibility(View.GONE);
				}else{
					holder.dianpingimg.setVisibility(View.VISIBLE);
					// Half the screen width, so a 1080-pixel-wide screen gives a 540-pixel-high
					// photo.
					holder.dianpingimg.getLayoutParams().height=(int) (0.5*(double)screenWidth);
					// Address is the image host, then rest_comm_img_path, a slash, and the image
					// name.
					imageLoader.displayImage("http://image.food.example"+ctja.getJSONObject(position).getString("rest_comm_img_path")+"/"+ctja.getJSONObject(position).getJSONArray("listimage").getJSONObject(0).getString("imgname"), holder.dianpingimg, options);
				}
				
				if(myhead!=null){
					// Avatar paths containing "/images/user/head" get the image host prepended;
					// any other value is used as a full address. A null avatar loads nothing.
					if(myhead.contains("/images/user/head")){
						imageLoader.displayImage("http://image.food.example"+myhead, holder.myhead, options);
					}else{
						imageLoader.displayImage(myhead, holder.myhead, options);
					}
				}
				if(vtype!=1){
					holder.vimg.setVisibility(View.VISIBLE);
				}else{
					holder.vimg.setVisibility(View.GONE);
				}
				// Here rest_img_path and smallimg are joined with no slash between them, unlike
				// the review photo above.
				imageLoader.displayImage("http://image.food.example"+ctja.getJSONObject(position).getJSONObject("restaurant").getString("rest_img_path")+ctja.getJSONObject(position).getJSONObject("restaurant").getString("smallimg"), holder.ctimg, options);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A listener is set on every bind so that it captures this row's position; the
			// restaurant panel opens CanTingDetail with that restaurant's id.
			holder.ctLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(DianPingActivity.this, CanTingDetail.class);
					try {
						intent.putExtra("restaurant_id",ctja.getJSONObject(position).getJSONObject("restaurant").getInt("restaurant_id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	
	//点评餐厅viewholder
	 class ViewHolder{
		   /**
		    * Cached view references for one restaurant-review row, stored as the row's tag.
		    */
		   TextView myname,time,content,ctname,ctprice,ctlocate;
		   ImageView dianpingimg,ctimg,vimg;
		   RoundImageView myhead;
		   RelativeLayout ctLayout;
	   }
	
		/**
		 * 点评菜品结果adapter
		 *
		 */
		class MycaipindianpingAdapter extends BaseAdapter{
			/**
			 * Used to inflate row layouts; set by the one-argument constructor that onCreate
			 * calls.
			 */
			Context context;
			public MycaipindianpingAdapter(Context context) {
				this.context=context;
				
			}
			public MycaipindianpingAdapter() {
				
			}
			public int getCount() {
					// Read live from cpja, so appended dish pages show up after
					// notifyDataSetChanged.
					return cpja.length();
			}

			public Object getItem(int position) {
				// Items and ids are not served here; callers index cpja by position instead.
				return null;
			}

			public long getItemId(int position) {
				return 0;
			}

			public View getView(final int position, View convertView, ViewGroup parent) {

				// The width is looked up again on every call into a local that shadows the field,
				// and is used for the photo height below.
				WindowManager windowManager=getWindowManager();
				Display display=windowManager.getDefaultDisplay();
				int screenWidth=display.getWidth();
				display.getHeight();
				// Same reuse scheme as the restaurant adapter, with ViewHolder2 as the tag.
				if(convertView==null){
					holder2=new ViewHolder2();
					convertView=LayoutInflater.from(context).inflate(R.layout.caipindianpinglistitem2, null);
					holder2.myname=(TextView) convertView.findViewById(R.id.name);
					holder2.time=(TextView) convertView.findViewById(R.id.time);
					holder2.content=(TextView) convertView.findViewById(R.id.content);
					holder2.cpname=(TextView) convertView.findViewById(R.id.cpname);
					holder2.cpprice=(TextView) convertView.findViewById(R.id.cpprice);
					holder2.cplocate=(TextView) convertView.findViewById(R.id.cpfrom);
					holder2.myhead=(RoundImageView) convertView.findViewById(R.id.dianpingheadview);
					holder2.vimg=(ImageView) convertView.findViewById(R.id.vimg);
					holder2.dianpingimg=(ImageView) convertView.findViewById(R.id.dianpingimg);
					holder2.cpimg=(ImageView) convertView.findViewById(R.id.cpimg);
					holder2.cpLayout=(RelativeLayout) convertView.findViewById(R.id.fabuctrl);
			         convertView.setTag(holder2);
				}else{
					holder2=(ViewHolder2) convertView.getTag();
			     	}
				try {
					holder2.cpname.setText(cpja.getJSONObject(position).getJSONObject("dishes").getString("dishesname"));
					holder2.content.setText(cpja.getJSONObject(position).getString("content"));
					SimpleDateFormat tempDate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					tempDate.format(new Date()).toString();
					Date newstime;
					try {
						// Same relative-time rules as restaurant rows: under a minute, today,
						// yesterday within the same month, or month and day.
						newstime = tempDate.parse(cpja.getJSONObject(position).getString("createDate"));
					   Date nowtime = new Date(System.currentTimeMillis());  
					   GregorianCalendar cal1 = new GregorianCalendar();  
					   GregorianCalendar cal2 = new GregorianCalendar();  		   
					   cal1.setTime(newstime);  	   
					   cal2.setTime(nowtime); 		   
					   long s= ((cal2.getTimeInMillis()-cal1.getTimeInMillis())/1000);
					   if(s<60){
						   holder2.time.setText("刚刚");
					   }else if(newstime.getDate()==nowtime.getDate()&&newstime.getMonth()==nowtime.getMonth()){
						   if(newstime.getMinutes()<10){
							   holder2.time.setText("今天 "+newstime.getHours()+":0"+newstime.getMinutes());
						   }else{
							   holder2.time.setText("今天 "+newstime.getHours()+":"+newstime.getMinutes());
						   }
					   }else if(newstime.getDate()==nowtime.getDate()-1&&newstime.getMonth()==nowtime.getMonth()){
						   if(newstime.getMinutes()<10){
							   holder2.time.setText("昨天 "+newstime.getHours()+":0"+newstime.getMinutes());
						   }else{
							   holder2.time.setText("昨天 "+newstime.getHours()+":"+newstime.getMinutes());
						   }
					   }else{
						   holder2.time.setText((newstime.getMonth()+1)+"月"+newstime.getDate()+"日");
					   }
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The dish price is shown as an integer, and the source restaurant's name is
					// read from dishes.restinfo.
					holder2.cpprice.setText("价格：￥"+cpja.getJSONObject(position).getJSONObject("dishes").getInt("saleprice"));
					holder2.cplocate.setText("来自"+cpja.getJSONObject(position).getJSONObject("dishes").getJSONObject("restinfo").getString("dinnername"));
					holder2.myname.setText(myname);
					if(myhead!=null){
						if(myhead.contains("/images/user/head")){
							imageLoader.displayImage("http://image.food.example"+myhead, holder2.myhead, options);
						}else{
							imageLoader.displayImage(myhead, holder2.myhead, options);
						}
					}
					if(vtype!=1){
						holder2.vimg.setVisibility(View.VISIBLE);
					}else{
						holder2.vimg.setVisibility(View.GONE);
					}
					// Photo visibility is set both ways for recycled rows; its height is half of
					// the width looked up above.
					if(cpja.getJSONObject(position).getJSONArray("listimage").length()==0){
						holder2.dianpingimg.setVisibility(View.GONE);
					}else{
						holder2.dianpingimg.setVisibility(View.VISIBLE);
						holder2.dianpingimg.getLayoutParams().height=(int) (0.5*(double)screenWidth);
						// Address is the image host, then dishes_comm_img_path, a slash, and the
						// first image's name.
						imageLoader.displayImage("http://image.food.example"+cpja.getJSONObject(position).getString("dishes_comm_img_path")+"/"+cpja.getJSONObject(position).getJSONArray("listimage").getJSONObject(0).getString("imgname"), holder2.dianpingimg, options);
					}
					// dishes_img_path and smallimg are joined directly, with no slash.
					imageLoader.displayImage("http://image.food.example"+cpja.getJSONObject(position).getJSONObject("dishes").getString("dishes_img_path")+cpja.getJSONObject(position).getJSONObject("dishes").getString("smallimg"), holder2.cpimg, options);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				// The dish panel opens CaiPinActivity with this row's dishes_id, captured through
				// the final position.
				holder2.cpLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(DianPingActivity.this, CaiPinActivity.class);
						try {
							intent.putExtra("dishes_id", cpja.getJSONObject(position).getJSONObject("dishes").getInt("dishes_id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						startActivity(intent);
					}
				});
				return convertView;
			}
			
		}
		
		//点评菜品viewholder
		 class ViewHolder2{
			   /**
			    * Cached view references for one dish-review row, stored as the row's tag.
			    */
			   TextView myname,time,content,cpname,cpprice,cplocate;
			   ImageView dianpingimg,cpimg,vimg;
			   RoundImageView myhead;
			   RelativeLayout cpLayout;
		   }
		 
		   //列表停在最底部时加载下一页
		   @Override
		   public void onScrollStateChanged(AbsListView view, int scrollState) {
		       // Both lists were registered with this listener in onCreate; the view id decides
		       // which array and counters are used.
		       switch(view.getId()){
		       case R.id.ctpinglunlistview:
		            switch(scrollState){
		                case OnScrollListener.SCROLL_STATE_IDLE:
		                    // Fires only when the list comes to rest with its last row visible.
		                    // Scrolling to the bottom and stopping again before the page arrives asks
		                    // for the same page again; only the first reply for it is appended.
		                    if(view.getLastVisiblePosition()==(view.getCount()-1)){
		                    	// With totalpage1 = 3, pages 2 and 3 are fetched in turn; after
		                    	// that pageno1 is 4 and the else branch shows the toast.
		                    	if(pageno1<=totalpage1){
		                    		// Captured so that the reply can tell whether its page is
		                    		// still the one being waited for.
		                    		final int requestedPage=pageno1;
		                    		RequestParams params=new RequestParams();
			      	  		      	// pageno1 advances only when this page arrives, so a failed page
			      	  		      	// is asked for again by the next idle-at-bottom.
			      	  		      	params.put("page_no", requestedPage +"");
			      	  		      	params.put("page_size", "10");
			      	  			 	HttpUtil.get(DianpingctURL, params, new JsonHttpResponseHandler() {
			      	  			 		public void onSuccess(org.json.JSONObject response) {
			      	  			 			super.onSuccess(response);
			      	  			 			// Once the first reply for a page has incremented
			      	  			 			// pageno1, any later reply carrying the same page
			      	  			 			// number no longer matches and is dropped.
			      	  			 			if(requestedPage!=pageno1){
			      	  			 				return;
			      	  			 			}
			      	  			 			loadimg.setVisibility(View.GONE);
			      	  			 			response.toString();
			      	  			 			try {
			      	  			 				JSONArray ja1=response.getJSONObject("info").getJSONArray("usercomments");
			      	  			 				for(int i=0;i<ja1.length();i++){
			      	  			 					// Putting at count1+i appends: with count1 = 10 and
			      	  			 					// ten new items, they land at indices 10 to 19 and
			      	  			 					// count1 becomes 20.
			      	  			 					ctja.put(count1+i, ja1.getJSONObject(i));
			      	  			 				}
			      	  			 				count1=ctja.length();
			      	  			 				pageno1++;
			      	  			 				// Makes the list re-read getCount and bind the new
			      	  			 				// rows.
			      	  			 				ctAdapter.notifyDataSetChanged();
			      	  			 			} catch (JSONException e) {
			      	  			 				e.printStackTrace();
			      	  			 				}
			      	  			 			}
				      	  			    	});
		                    	}else{
		                    		// Shown only once until page 1 is loaded again, which sets
		                    		// iffirst1 back to true.
		                    		if(iffirst1){
	                    				Toast.makeText(getApplication(), "已经没有更多数据了~", 500).show();
	                    				iffirst1=false;
		                    		}
		                    	}
		                    }
		                    break;
		                default:break;
		            }
		            break;
		       case R.id.caipinpinglunlistview:
		            switch(scrollState){
		                case OnScrollListener.SCROLL_STATE_IDLE:
		                    if(view.getLastVisiblePosition()==(view.getCount()-1)){
		                    	// Same paging as the restaurant list, driven by pageno2,
		                    	// totalpage2 and count2; the loading image is left alone.
		                    	if(pageno2<=totalpage2){
		                    		final int requestedPage=pageno2;
		                    		RequestParams params=new RequestParams();
			      	  		      	params.put("page_no", requestedPage +"");
			      	  		      	params.put("page_size", "10");
				      	  			    	HttpUtil.get(DianpingcpURL, params, new JsonHttpResponseHandler() {
			      	  			 		public void onSuccess(org.json.JSONObject response) {
			      	  			 			super.onSuccess(response);
			      	  			 			// A repeat reply for a page that has already been
			      	  			 			// appended fails this check and adds nothing.
			      	  			 			if(requestedPage!=pageno2){
			      	  			 				return;
			      	  			 			}
			      	  			 			response.toString();
			      	  			 			try {
			      	  			 				JSONArray ja1=response.getJSONObject("info").getJSONArray("usercomments");
			      	  			 				for(int i=0;i<ja1.length();i++){
			      	  			 					// Appends after the count2 entries already held,
			      	  			 					// then count2 is set to the new array length.
			      	  			 					cpja.put(count2+i, ja1.getJSONObject(i));
			      	  			 				}
			      	  			 				count2=cpja.length();
			      	  			 				pageno2++;
			      	  			 				cpAdapter.notifyDataSetChanged();
			      	  			 			} catch (JSONException e) {
			      	  			 				e.printStackTrace();
			      	  			 				}
			      	  			 			}
				      	  			    	});
		                    	}else{
		                    		
		                    		// Shown once per load of page 1, as for the restaurant list.
		                    		if(iffirst2){
	                    				Toast.makeText(getApplication(), "已经没有更多数据了~", 500).show();
	                    				iffirst2=false;
		                    		}
		                    	}
		                    }
		                    break;
		                default:break;
		            }
		            break;
		        // Any other view id is ignored.
		        default:
		            break;
		        }
		   }
		   /**
		    * Paging relies only on the idle state above, so this callback has nothing to do.
		    */
		   @Override
		   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
		           int totalItemCount) {
		   }
}
