/*
 * Shows a scrolling list of restaurant reviews fetched from the server, and lets the user open a
 * review, vote on it or report it. onCreate starts three independent asynchronous GET requests:
 * one for login status, one for the error-report types and one for the first page of reviews. The
 * list adapter is attached only when the reviews arrive. MyVpingAdapter binds each JSON item to a
 * recycled row through ViewHolder, turns its creation time into a label relative to now, and
 * attaches click handlers for that row. Each vote button sends the chosen rate, then redraws the
 * icons and counts locally from the item's earlier rate; the buttons rely on the islogin flag set
 * by the login request.
 */
package com.norronex.View;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.RoundImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the list's scroll listener, so onScroll and onScrollStateChanged are called
 * by the ListView while it scrolls.
 */
public class VpingLunActivity extends SwipeBackActivity implements AbsListView.OnScrollListener {

	/**
	 * Holds the review items from the last page response. Every position used by the adapter and
	 * the click handlers indexes into this array, and it stays null until the first response
	 * arrives.
	 */
	private JSONArray Vpingja;
	private Animation animation;
	private int gridwith;
	private int screenWidth;
	private LinearLayout backll;
	private int itemheight;
	private RelativeLayout titleLayout;
	private int screenHeight;
	/**
	 * Written only from the login-status callback and read by the vote handlers. It stays false
	 * until that response arrives, so a vote tapped before then shows the not-logged-in toast.
	 */
	private boolean islogin;

	private String VpingURL = "http://app.foodapp.example/index.do?method=LB.Main.Discovery";
	/**
	 * Next page number to request. It is post-incremented when the request is built, so the first
	 * request sends 1 and the field is left at 2.
	 */
	private int vpingpage = 1;
	private MyVpingAdapter myVpingAdapter;
	
	ListView vpingListView;
	
	private ViewHolder holder = null;
	private String ctcommentdianzanURL = "http://app.foodapp.example/index.do?method=LB.RestaurantComments.GivePraise";
	/**
	 * Error types returned by the server. Entry i matches suipaibaocuoStrings[i], which is how a
	 * picked dialog row is mapped back to its type id.
	 */
	private JSONArray suipaibaocuoja;
	private String getbaocuotypeURL = "http://app.foodapp.example/index.do?method=LB.Error.GetErrorType";
	/**
	 * Labels for the report dialog, in the same order as suipaibaocuoja. The field stays null
	 * until the type request succeeds.
	 */
	private String[] suipaibaocuoStrings;
	private String tijiaobaocuoURL = "http://app.foodapp.example/index.do?method=LB.Error.ReportError";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vpinglun);

		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		// Screen size in pixels, read once. screenWidth later sets the height of the review image.
		screenHeight = display.getHeight();
		// The returned value is ignored here; only the asynchronous update of the islogin field
		// matters.
		islogin();
		
		vpingListView = (ListView)findViewById(R.id.vpinglunlist);
		backll = (LinearLayout)findViewById(R.id.backll);
		titleLayout = (RelativeLayout)findViewById(R.id.titlerl);
		myVpingAdapter = new MyVpingAdapter();
		vpingListView.setOnScrollListener(this);
		
		// fillAfter keeps the view at the animation's end state once it finishes instead of
		// snapping back.
		animation = AnimationUtils.loadAnimation(this, R.anim.xiangshangpingyidonghua);
		animation.setFillAfter(true);
		
		backll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		// Requests the error types with type 3. A JSON failure only prints a stack trace, which
		// leaves the dialog labels null.
		RequestParams typeparams1 = new RequestParams();
		typeparams1.put("type", "3");
		HttpUtil.get(getbaocuotypeURL,typeparams1, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);

				response.toString();
				try {

					suipaibaocuoja = response.getJSONObject("info").getJSONArray("errorType");

					// Copies each typeName into a plain String array because
					// AlertDialog.Builder.setItems takes strings, not JSON.
					suipaibaocuoStrings = new String[suipaibaocuoja.length()];
					for(int i = 0;i<suipaibaocuoja.length();i++){
						
						suipaibaocuoStrings[i] = suipaibaocuoja.getJSONObject(i).getString("typeName");
					}
					
				} catch (org.json.JSONException e) {
					e.printStackTrace();
				}

			}
		});
		
		
		
		RequestParams vparams = new RequestParams();
		// Sends page 1 with 10 items per page. No other request for later pages appears in this
		// class.
		vparams.put("page_no", vpingpage++ + "");
		vparams.put("page_size", "10");
		HttpUtil.get(VpingURL,vparams, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);

				response.toString();
				try {

					Vpingja = response.getJSONObject("info").getJSONArray("items");

					// The adapter is set only after Vpingja is assigned, so getCount never runs
					// against a null array.
					vpingListView.setAdapter(myVpingAdapter);
					
				} catch (org.json.JSONException e) {
					e.printStackTrace();
				}

			}
		});
		
		
		// The click position indexes straight into Vpingja, which works because the list has no
		// header views.
		vpingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(VpingLunActivity.this,DianpingDetailActivity.class);
				
				try {
					// If restComment_id is missing, the exception is printed and the detail screen
					// still starts, without the commentid extra.
					intent.putExtra("commentid", Vpingja.getJSONObject(position).getInt("restComment_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Estimates the list's vertical scroll offset, assuming every row is as tall as the first
	 * visible one. For example, first visible position 3, row height 200 and top -50 give 50 + 600
	 * = 650.
	 */
	public int getScrollY() {
	  View c = vpingListView.getChildAt(0);//这个方法需要在具体项设置了才有效
	  if (c == null) {
	  return 0;
	  }
	  int firstVisiblePosition = vpingListView.getFirstVisiblePosition();
	  int top = c.getTop();
	  return -top + firstVisiblePosition * c.getHeight() ;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The result is discarded; calling it has no side effects.
		getScrollY();
	}
	/**
	 * Fires the login-status request and updates the islogin field when the JSON info.status
	 * boolean arrives.
	 */
	private boolean islogin(){
		HttpUtil.get("http://app.foodapp.example/index.do?method=LB.User.ifLogin", new JsonHttpResponseHandler() {


			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {

					islogin = response.getJSONObject("info").getBoolean("status");

				} catch (org.json.JSONException e) {
					e.printStackTrace();
				}
				

			}

			

		});
		
		// The request is asynchronous, so this returns the previously known state
		return islogin;
	}
	
	
	/**
	 * Binds Vpingja items to list rows. getItem and getItemId are not used by any code in this
	 * class, since every handler reads Vpingja by position directly.
	 */
	class MyVpingAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			return Vpingja.length();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final ViewHolder holder;
			// View-holder pattern: a row is inflated and its child views are looked up once, then
			// the holder is stored as the row's tag and reused when the row is recycled.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.vpinglunlistitem, null);

				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.comment = (TextView) convertView.findViewById(R.id.comment);
				
				holder.xiaonum = (TextView) convertView.findViewById(R.id.xiaonum);
				holder.pingnum = (TextView) convertView.findViewById(R.id.pingnum);
				holder.kunum = (TextView) convertView.findViewById(R.id.kunum);
				holder.pinglunnum = (TextView) convertView.findViewById(R.id.pinglunnum);
				holder.ctname = (TextView) convertView.findViewById(R.id.ctname);
				
				holder.vpingimg = (ImageView) convertView.findViewById(R.id.vpingimg);
				holder.headimg = (RoundImageView) convertView.findViewById(R.id.jingxuanheadview);
				
				holder.ctLayout = (LinearLayout)convertView.findViewById(R.id.ctll);
				holder.xiaoimg = (ImageView)convertView.findViewById(R.id.xiaoimg);
				holder.pingimg = (ImageView)convertView.findViewById(R.id.pingimg);
				holder.kuimg = (ImageView)convertView.findViewById(R.id.kuimg);
				
				holder.xiaoll = (LinearLayout)convertView.findViewById(R.id.xiaoll);
				holder.pingll = (LinearLayout)convertView.findViewById(R.id.pingll);
				holder.kull = (LinearLayout)convertView.findViewById(R.id.kull);
				
				holder.moreimg = (ImageView)convertView.findViewById(R.id.gengduoimg);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
				
			try {
				holder.name.setText(Vpingja.getJSONObject(position).getString("nick"));
				// Parses createDate in the same yyyy-MM-dd HH:mm:ss layout, interpreted in the
				// device's default time zone.
				SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				
				tempDate.format(new java.util.Date()).toString();
				try {
					Date newstime = tempDate.parse(Vpingja.getJSONObject(position).getString("createDate"));
					Date nowtime = new Date(System.currentTimeMillis());
					GregorianCalendar cal1 = new GregorianCalendar();
					GregorianCalendar cal2 = new GregorianCalendar();
					
					cal1.setTime(newstime);
					cal2.setTime(nowtime);
					
					// Age of the review in whole seconds. A createDate in the future gives a
					// negative value, which also takes the just-now branch.
					long l = (cal2.getTimeInMillis()-cal1.getTimeInMillis())/1000;
					// Under one minute shows "刚刚" (just now). For example, 45 seconds old falls
					// here, while 61 seconds goes on to the calendar checks below.
					if(l<60){
						holder.time.setText("刚刚");
					}else{
						// Today means the same day-of-month and month; the year is not compared.
						// Hours are not zero-padded but minutes are, so 9 h 5 min prints "今天 9:05"
						// and 14 h 30 min prints "今天 14:30".
						if(newstime.getDate() == nowtime.getDate() && newstime.getMonth() == nowtime.getMonth()){
							if(newstime.getMinutes()<10){
								holder.time.setText("今天 "+newstime.getHours()+":0"+newstime.getMinutes());
							}else{
								holder.time.setText("今天 "+newstime.getHours()+":"+newstime.getMinutes());
							}
							
						}else if(newstime.getDate()== nowtime.getDate()-1 && newstime.getMonth() == nowtime.getMonth()){
							// Yesterday means the day-of-month is one less within the same month.
							// On the first of a month the previous day therefore falls through to
							// the month/day label.
							if(newstime.getMinutes()<10){
								holder.time.setText("昨天 "+newstime.getHours()+":0"+newstime.getMinutes());
							}else{
								holder.time.setText("昨天 "+newstime.getHours()+":"+newstime.getMinutes());
							}
							
						}else {
							// Date.getMonth is zero-based, hence the +1, giving a label such as
							// "3月7日" for the seventh of March.
							holder.time.setText((newstime.getMonth()+1)+"月"+newstime.getDate()+"日");
						}
					}
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			
				
				holder.comment.setText(Vpingja.getJSONObject(position).getString("content"));
				holder.ctname.setText(Vpingja.getJSONObject(position).getString("dinnername"));
				holder.xiaonum.setText(Vpingja.getJSONObject(position).getInt("good")+"");
				holder.pingnum.setText(Vpingja.getJSONObject(position).getInt("average")+"");
				holder.kunum.setText(Vpingja.getJSONObject(position).getInt("poor")+"");
				holder.pinglunnum.setText(Vpingja.getJSONObject(position).getInt("commentCount")+"");
				// The check searches the item's serialized text for "defaulthead". Without it,
				// getString would throw and skip the rest of this row's binding.
				if(Vpingja.getJSONObject(position).toString().contains("defaulthead")){
					
					// Paths under /images/user/head are relative and get the image host prepended.
					// Any other value is passed to the image loader unchanged as a full URL.
					if(Vpingja.getJSONObject(position).getString("defaulthead").contains("/images/user/head")){
						imageLoader.displayImage("http://image.foodapp.example"+Vpingja.getJSONObject(position).getString("defaulthead"), holder.headimg, options);
					}else{
						imageLoader.displayImage(Vpingja.getJSONObject(position).getString("defaulthead"), holder.headimg, options);
					}
					
				}else{
					holder.headimg.setImageResource(R.drawable.yangmi);
				}
				// Only the first entry of listimgs is shown, built as host + rest_comm_img_path +
				// "/" + imgname. An empty list hides the image view entirely.
				if(Vpingja.getJSONObject(position).getJSONArray("listimgs").length()!= 0){
					holder.vpingimg.setVisibility(View.VISIBLE);
					// The image is half the screen width tall; for example, a 1080-pixel-wide
					// screen gives 540.
					holder.vpingimg.getLayoutParams().height = (int) (screenWidth*0.5);
					imageLoader.displayImage("http://image.foodapp.example"+Vpingja.getJSONObject(position).getString("rest_comm_img_path")
							+ "/" + Vpingja.getJSONObject(position).getJSONArray("listimgs").getJSONObject(0).getString("imgname"), holder.vpingimg, options);
				}else{
					holder.vpingimg.setVisibility(View.GONE);
				}
				// Resets all three vote icons to their grey defaults first, because a recycled row
				// may still show the previous item's highlight.
				holder.xiaoimg.setImageResource(R.drawable.xiaohui);
				holder.pingimg.setImageResource(R.drawable.pinghui);
				holder.kuimg.setImageResource(R.drawable.kuhui);
				
				// Rate 2 highlights the xiao icon, 1 the ping icon and 0 the ku icon. Any other
				// value, or no "rate" text in the item, leaves all three grey.
				if(Vpingja.getJSONObject(position).toString().contains("rate")){
						if(Vpingja.getJSONObject(position).getInt("rate") == 2 ){
							holder.xiaoimg.setImageResource(R.drawable.xiaohong);
						}else if(Vpingja.getJSONObject(position).getInt("rate") == 1) {
							holder.pingimg.setImageResource(R.drawable.pinghuang);
						}else if(Vpingja.getJSONObject(position).getInt("rate") == 0){
							holder.kuimg.setImageResource(R.drawable.kuhei);
						}
				}
				
				 

				 
				// Listeners are reattached on every bind so that each one captures the current
				// position and not the one from a previous use of the recycled row.
				holder.vpingimg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					
						Intent intent = new Intent(VpingLunActivity.this,SingleTouchImageViewActivity.class);
						try {
							intent.putExtra("picurl", "http://image.foodapp.example"+Vpingja.getJSONObject(position).getString("rest_comm_img_path")
									+ "/" + Vpingja.getJSONObject(position).getJSONArray("listimgs").getJSONObject(0).getString("imgname"));
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				
				
				
				// Opens a dialog listing the error types. The chosen index selects the matching id
				// in suipaibaocuoja, which is sent with this review's restComment_id.
				holder.moreimg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AlertDialog.Builder localBuilder = new AlertDialog.Builder(VpingLunActivity.this).setTitle("选择报错类型");
                        localBuilder.setItems(suipaibaocuoStrings, new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            
                        		  RequestParams params = new RequestParams();
                          
                        		  try {
    									// If restComment_id is missing, only the stack trace is
    									// printed and the report is still sent with the type id
    									// alone.
    									params.put("errorReport.restaurantComments.id", Vpingja.getJSONObject(position).getInt("restComment_id")+"");
    								} catch (JSONException e) {
    									e.printStackTrace();
    								}
                          
                          try {
  							params.put("errorReport.errorType.id", suipaibaocuoja.getJSONObject(paramInt).getInt("id")+"");
  							
  							HttpUtil.get(tijiaobaocuoURL,params, new JsonHttpResponseHandler() {

  								@Override
  								public void onSuccess(JSONObject response) {
  									// Thanks the user on any successful response; the response
  									// body is not inspected.
  									Toast.makeText(getApplication(), "感谢提交", 500).show();
  									
  									
  								}
  								});
  						} catch (JSONException e) {
  							e.printStackTrace();
  						}
  								
                          }
                        }).setNegativeButton("取消", null).show();
					}
				});
				
				// Sends a rate of 2 for this review when logged in, then redraws the counts from
				// the item's previous rate.
				holder.xiaoll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(islogin){
							RequestParams params = new RequestParams();
							try {
								params.put("restaurantComment_id", Vpingja.getJSONObject(position).getInt("restComment_id")+"");
								params.put("rate", "2");
								HttpUtil.get(ctcommentdianzanURL,params, new JsonHttpResponseHandler() {

									@Override
									public void onSuccess(JSONObject response) {
										super.onSuccess(response);
										
										// The handler writes to the holder captured at bind time.
										// Vpingja is not updated, so every count below is computed
										// from the values in the loaded item.
										holder.xiaoimg.setImageResource(R.drawable.xiaohong);
										holder.pingimg.setImageResource(R.drawable.pinghui);
										holder.kuimg.setImageResource(R.drawable.kuhui);
											try {
											// Switching the vote moves one count from the old
											// bucket to good. For example, good 5 and average 3
											// with rate 1 become 6 and 2; an existing rate of 2
											// leaves the counts as loaded.
											if(Vpingja.getJSONObject(position).toString().contains("rate")){
												if(Vpingja.getJSONObject(position).getInt("rate") == 2){
													holder.xiaonum.setText(Vpingja.getJSONObject(position).getInt("good")+"");
													holder.pingnum.setText(Vpingja.getJSONObject(position).getInt("average")+"");
													holder.kunum.setText(Vpingja.getJSONObject(position).getInt("poor")+"");
												}else if(Vpingja.getJSONObject(position).getInt("rate") == 1) {
													holder.xiaonum.setText(Vpingja.getJSONObject(position).getInt("good") + 1+"");
													holder.pingnum.setText(Vpingja.getJSONObject(position).getInt("average") - 1+"");
													holder.kunum.setText(Vpingja.getJSONObject(position).getInt("poor")+"");
												}else if(Vpingja.getJSONObject(position).getInt("rate") == 0){
													holder.xiaonum.setText(Vpingja.getJSONObject(position).getInt("good") + 1+"");
													holder.pingnum.setText(Vpingja.getJSONObject(position).getInt("average") +"");
													holder.kunum.setText(Vpingja.getJSONObject(position).getInt("poor") -1+"");
												}
											}else{
												holder.xiaonum.setText(Vpingja.getJSONObject(position).getInt("good") + 1+"");
												holder.pingnum.setText(Vpingja.getJSONObject(position).getInt("average")+"");
												holder.kunum.setText(Vpingja.getJSONObject(position).getInt("poor")+"");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
									}

									
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}else{
							Toast.makeText(getApplication(), "您还没有登陆", 500).show();
						}
						
						
					}
				});
				
				// Same flow as the xiao button, but it sends a rate of 1 and highlights the ping
				// icon.
				holder.pingll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(islogin){
							RequestParams params = new RequestParams();
							try {
								params.put("restaurantComment_id", Vpingja.getJSONObject(position).getInt("restComment_id")+"");
								params.put("rate", "1");
								HttpUtil.get(ctcommentdianzanURL,params, new JsonHttpResponseHandler() {

									@Override
									public void onSuccess(JSONObject response) {
										super.onSuccess(response);
										holder.xiaoimg.setImageResource(R.drawable.xiaohui);
										holder.pingimg.setImageResource(R.drawable.pinghuang);
										holder.kuimg.setImageResource(R.drawable.kuhui);
										try {
											// A previous rate of 2 moves one from good to average,
											// and a previous rate of 0 moves one from poor to
											// average. With no prior rate, average simply goes up
											// by one.
											if(Vpingja.getJSONObject(position).toString().contains("rate")){
												if(Vpingja.getJSONObject(position).getInt("rate") == 2){
													holder.xiaonum.setText(Vpingja.getJSONObject(position).getInt("good") -1+"");
													holder.pingnum.setText(Vpingja.getJSONObject(position).getInt("average") + 1+"");
													holder.kunum.setText(Vpingja.getJSONObject(position).getInt("poor")+"");
													
												}else if(Vpingja.getJSONObject(position).getInt("rate") == 1) {
													holder.xiaonum.setText(Vpingja.getJSONObject(position).getInt("good")+"");
													holder.pingnum.setText(Vpingja.getJSONObject(position).getInt("average")+"");
													holder.kunum.setText(Vpingja.getJSONObject(position).getInt("poor")+"");
												}else if(Vpingja.getJSONObject(position).getInt("rate") == 0){
													holder.xiaonum.setText(Vpingja.getJSONObject(position).getInt("good")+"");
													holder.pingnum.setText(Vpingja.getJSONObject(position).getInt("average") +1+"");
													holder.kunum.setText(Vpingja.getJSONObject(position).getInt("poor") -1+"");
												}
											}else{
												holder.xiaonum.setText(Vpingja.getJSONObject(position).getInt("good")+"");
												holder.pingnum.setText(Vpingja.getJSONObject(position).getInt("average") + 1+"");
												holder.kunum.setText(Vpingja.getJSONObject(position).getInt("poor")+"");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
										
									}
		
									
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}else{
							Toast.makeText(getApplication(), "您还没有登陆", 500).show();
						}
					}
				});
				
				// Same flow again, but it sends a rate of 0 and highlights the ku icon.
				holder.kull.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(islogin){
							RequestParams params = new RequestParams();
							try {
								params.put("restaurantComment_id", Vpingja.getJSONObject(position).getInt("restComment_id")+"");
								params.put("rate", "0");
								HttpUtil.get(ctcommentdianzanURL,params, new JsonHttpResponseHandler() {

									@Override
									public void onSuccess(JSONObject response) {
										super.onSuccess(response);
										holder.xiaoimg.setImageResource(R.drawable.xiaohui);
										holder.pingimg.setImageResource(R.drawable.pinghui);
										holder.kuimg.setImageResource(R.drawable.kuhei);
										try {
											// A previous rate of 2 or 1 moves one count from that
											// bucket into poor. A previous rate of 0 shows the
											// loaded counts, and no prior rate adds one to poor.
											if(Vpingja.getJSONObject(position).toString().contains("rate")){
												if(Vpingja.getJSONObject(position).getInt("rate") == 2){

													holder.xiaonum.setText(Vpingja.getJSONObject(position).getInt("good")-1+"");
													holder.pingnum.setText(Vpingja.getJSONObject(position).getInt("average") +"");
													holder.kunum.setText(Vpingja.getJSONObject(position).getInt("poor")+1+"");
													
												}else if(Vpingja.getJSONObject(position).getInt("rate") == 1) {
													holder.xiaonum.setText(Vpingja.getJSONObject(position).getInt("good")+"");
													holder.pingnum.setText(Vpingja.getJSONObject(position).getInt("average")-1+"");
													holder.kunum.setText(Vpingja.getJSONObject(position).getInt("poor")+1+"");
												}else if(Vpingja.getJSONObject(position).getInt("rate") == 0){
													holder.xiaonum.setText(Vpingja.getJSONObject(position).getInt("good") +"");
													holder.pingnum.setText(Vpingja.getJSONObject(position).getInt("average") +"");
													holder.kunum.setText(Vpingja.getJSONObject(position).getInt("poor") +"");
												}
											}else{
												holder.xiaonum.setText(Vpingja.getJSONObject(position).getInt("good")+"");
												holder.pingnum.setText(Vpingja.getJSONObject(position).getInt("average") +"");
												holder.kunum.setText(Vpingja.getJSONObject(position).getInt("poor")+1+"");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
									}
		
									
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}else{
							Toast.makeText(getApplication(), "您还没有登陆", 500).show();
						}
					}
				});
				// Tapping the restaurant name opens that restaurant's detail screen. Here the
				// screen starts only if restaurant_id reads without error.
				holder.ctname.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(VpingLunActivity.this,CanTingDetail.class);
						try {
							intent.putExtra("restaurant_id",Vpingja.getJSONObject(position).getInt("restaurant_id"));
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			
					
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// This listener is set outside the JSON try block, so the row's restaurant area stays
			// clickable even if reading an earlier field threw. It starts the screen even when
			// restaurant_id is missing.
			holder.ctLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(VpingLunActivity.this,CanTingDetail.class);
					try {
						intent.putExtra("restaurant_id",Vpingja.getJSONObject(position).getInt("restaurant_id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(intent);
				}
			});
			
			
			return convertView;
		}
		
	}
	
	/**
	 * Caches one row's child views so they are looked up only when the row is first inflated.
	 */
	class ViewHolder {
		TextView name;
		TextView time;	
		TextView comment;
		TextView xiaonum;
		TextView pingnum;
		TextView kunum;
		TextView pinglunnum;
		TextView ctname;
		ImageView vpingimg;
		RoundImageView headimg;
		LinearLayout ctLayout;
		ImageView xiaoimg;
		ImageView pingimg;
		ImageView kuimg;
		LinearLayout xiaoll;
		LinearLayout pingll;
		LinearLayout kull;
		ImageView moreimg;

		}

}
