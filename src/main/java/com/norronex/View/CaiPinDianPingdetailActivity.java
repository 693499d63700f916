/*
 * Shows one dish review with its replies, and lets the user rate it, reply to it or to one of its
 * replies, or report it. onCreate wires up the header view and then fires separate asynchronous
 * requests for login status, report error types, the review itself and the first page of replies,
 * and each response fills its part of the screen and the shared fields. The click handlers for the
 * image, profile, dish and rating controls read the review JSON held in pinglunObject. The nested
 * adapter and the row click handler read the reply array pinglunhuifuja. The send button posts to
 * one of two endpoints depending on first, and after a successful send it reloads the first reply
 * page into the same adapter.
 */
package com.norronex.View;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.RoundImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The review is drawn in a header view added to the ListView, and its replies are the list rows.
 * List positions are therefore shifted by one against indexes into pinglunhuifuja.
 */
public class CaiPinDianPingdetailActivity extends SwipeBackActivity {
	LinearLayout backll;
	private LinearLayout ctLayout,pinglunll,xiaoll,pingll,kull;
	private TextView pinglunname,pingluntime,pingluncontent,zannum,yibannum,huainum,ctname,pinglunnum;
	private ImageView vimg,xiaofangzi,huifuimg,moreimg,xiaoimg,pingimg,kuimg,pinglunimg,loadimg;
	/**
	 * commentid is the id of the review being shown and is taken from the launching intent.
	 * huifuid holds the reply_id of the reply picked by the last row click and is only sent while
	 * first is 1.
	 */
	private int screenWidth,screenHeight,commentid,huifuid;
	private RoundImageView headimg;
	/**
	 * The first two endpoints read the review and its replies, the next two post a reply to the
	 * review or to a reply, and the last one records a rating for the review.
	 */
	private String pinglundetailURL="http://app.dishreview.example/index.do?method=LB.DishesComments.GetDishesCommentsByID",
			huifudianpingdataURL="http://app.dishreview.example/index.do?method=LB.DishesComments.GetReplysByID",
			huifupinglunURL="http://app.dishreview.example/index.do?method=LB.DishComments.ReviewsDCReplyParent",
			cpercihuifuURL="http://app.dishreview.example/index.do?method=LB.DishComments.ReviewsDCReplyChild",
			cpcommentdianzanURL="http://app.dishreview.example/index.do?method=LB.DishesComments.GivePraise";
	/**
	 * Stays null until the review detail response parses. After that it is never replaced, so
	 * every rating handler computes its counts from the values loaded at start.
	 */
	private JSONObject pinglunObject;
	/**
	 * Starts as an empty array so the adapter can count rows before any reply page has arrived.
	 * Each successful reload swaps in the server's items array.
	 */
	private JSONArray pinglunhuifuja=new JSONArray();
	private EditText huifuet;
	View headview;
	private View footviewView;
	/**
	 * Set to true once a reply page has been loaded into pinglunhuifuja. getView reads it to hide
	 * the layout shown when there are no replies.
	 */
	private boolean flag=false;;
	/**
	 * Reply target mode: 0 sends the text as a reply to the review itself, 1 sends it as a reply
	 * to the reply whose id is in huifuid. A list row click sets it to 1, and tapping the review's
	 * reply button or a successful child reply sets it back to 0.
	 */
	private int first=0;
	/**
	 * Written only by the response handler in islogin(), so it stays false until the server has
	 * confirmed a login.
	 */
	private boolean islogin=false;
	private String getbaocuotypeURL="http://app.dishreview.example/index.do?method=LB.Error.GetErrorType";
	/**
	 * suipaibaocuoStrings holds the typeName of each entry in suipaibaocuoja at the same index.
	 * The dialog's which value can therefore index both arrays.
	 */
	private String[] suipaibaocuoStrings;
	private JSONArray suipaibaocuoja;
	private String tijiaobaocuoURL="http://app.dishreview.example/index.do?method=LB.Error.ReportError";
	ListView listView;
	String headurl;
	MyAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianpingdetail);
		// Only starts the login check. islogin is filled in later, when the response arrives.
		islogin();
		footviewView=getLayoutInflater().inflate(R.layout.pinglunlistfootview, null);
		WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();    
        // screenWidth later sets the review image's height to half the screen width.
        screenWidth = display.getWidth();        //屏幕宽度
        screenHeight = display.getHeight();		//屏幕高度
		// Falls back to 0 when the launching intent carries no commentid extra. In that case 0 is
		// sent as the review id in every request.
		commentid=getIntent().getIntExtra("commentid", 0);
		backll=(LinearLayout) findViewById(R.id.backll);
		headview=getLayoutInflater().inflate(R.layout.dianpingdetailheadview, null);
		headimg=(RoundImageView) headview.findViewById(R.id.dianpingdetailhead);
		loadimg=(ImageView) findViewById(R.id.jiazaiye);
		moreimg=(ImageView) headview.findViewById(R.id.gengduoimg);
		ctLayout=(LinearLayout) headview.findViewById(R.id.ctlayout);
		vimg=(ImageView) headview.findViewById(R.id.vimg);
		pinglunname=(TextView) headview.findViewById(R.id.dianpingdetailname);
		pingluntime=(TextView) headview.findViewById(R.id.dianpingdetailtime);
		pingluncontent=(TextView) headview.findViewById(R.id.dianpingcontent);
		xiaofangzi=(ImageView) headview.findViewById(R.id.xiaofangzi);
		xiaofangzi.setImageResource(R.drawable.lanji);
		pinglunll=(LinearLayout) headview.findViewById(R.id.huifu);
		xiaoll=(LinearLayout) headview.findViewById(R.id.xiaoll);
		pingll=(LinearLayout) headview.findViewById(R.id.pingll);
		kull=(LinearLayout) headview.findViewById(R.id.kull);
		xiaoimg=(ImageView) headview.findViewById(R.id.xiaoimg);
		pingimg=(ImageView) headview.findViewById(R.id.pingimg);
		kuimg=(ImageView) headview.findViewById(R.id.kuimg);
		zannum=(TextView) headview.findViewById(R.id.zannum);
		yibannum=(TextView) headview.findViewById(R.id.yibannum);
		huainum=(TextView) headview.findViewById(R.id.chedan);
		ctname=(TextView) headview.findViewById(R.id.ctname);
		pinglunimg=(ImageView) headview.findViewById(R.id.pinglunimg);
		pinglunnum=(TextView) headview.findViewById(R.id.pinglunnum);
		listView=(ListView) findViewById(R.id.dianpingdetaillistview);
		huifuet=(EditText) findViewById(R.id.huifuet);
		huifuimg=(ImageView) findViewById(R.id.fasongpinglun);
		// The footer here and the header further down are both added before any setAdapter call,
		// which older Android versions require for header and footer views.
		listView.addFooterView(footviewView);
		//获取系统的InputMethodManager实例
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		//隐藏软键盘
		imm.hideSoftInputFromWindow(huifuet.getWindowToken(),0);
		
		RequestParams typeparams=new RequestParams();
		typeparams.put("type", "3");
		// Loads the report categories for type 3. The response is expected as info.errorType, an
		// array of objects that each have id and typeName.
		HttpUtil.get(getbaocuotypeURL, typeparams, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					suipaibaocuoja=response.getJSONObject("info").getJSONArray("errorType");
					suipaibaocuoStrings=new String[suipaibaocuoja.length()];
					for (int i = 0; i < suipaibaocuoja.length(); i++) {
						suipaibaocuoStrings[i]=suipaibaocuoja.getJSONObject(i).getString("typeName");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		//点击更多按钮的时候的处理（主要是点评的报错）
		moreimg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//选择报错的对话框
				AlertDialog.Builder builder = new Builder(CaiPinDianPingdetailActivity.this)
						.setTitle("选择报错类型");
				// Each item shown is a typeName. The chosen index is turned back into the category
				// id from suipaibaocuoja when the report is sent.
				builder.setItems(suipaibaocuoStrings, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						RequestParams params=new RequestParams();
						// The report sends the review id and the chosen category id, both as
						// strings.
						params.put("errorReport.dishesComments.id", commentid+"");
						try {
							params.put("errorReport.errorType.id", suipaibaocuoja.getJSONObject(which).getInt("id")+"");
							HttpUtil.get(tijiaobaocuoURL, params, new JsonHttpResponseHandler(){
								@Override
								public void onSuccess(JSONObject response) {
									Toast.makeText(getApplication(),"感谢提交",500).show();
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		pinglunll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 //获取系统的InputMethodManager实例
		        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        //显示输入法
		        imm.showSoftInput(huifuet,0);	
		        // Clearing the hint and setting first to 0 makes the next send a reply to the
		        // review itself, not to a reply picked earlier.
		        huifuet.setHint("");
		        first=0;
			}
		});
		//点击图片的时候启动看大图的界面
		pinglunimg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CaiPinDianPingdetailActivity.this, SingleTouchImageViewActivity.class);
				try {
					// The full-size image URL is the image host, then dishes_comm_img_path, then a
					// slash, then the first listimage entry's imgname. This is the same URL the
					// header thumbnail uses.
					intent.putExtra("picurl", "http://image.dishreview.example"+pinglunObject.getString("dishes_comm_img_path")+"/"+pinglunObject.getJSONArray("listimage").getJSONObject(0).getString("imgname"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		headimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CaiPinDianPingdetailActivity.this, HaoYouInfoActivity.class);
				try {
					// The friend id comes from memdata.userID. If it cannot be read, the exception
					// is caught and the profile screen still opens without the extra.
					intent.putExtra("friendid", pinglunObject.getJSONObject("memdata").getString("userID"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
		// The three rating buttons send rate 2, 1 and 0 for xiaoll, pingll and kull. On success
		// each one highlights its own icon, greys the other two and recomputes the good, average
		// and poor counts from the counts loaded at start.
		xiaoll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(islogin){
					RequestParams params = new RequestParams();
					try {
						params.put("dishesComment_id", pinglunObject.getInt("dishComm_id")+"");
						params.put("rate", 2+"");
						HttpUtil.get(cpcommentdianzanURL, params, new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(JSONObject response) {
								xiaoimg.setImageResource(R.drawable.xiaohong);
								pingimg.setImageResource(R.drawable.pinghui);
								kuimg.setImageResource(R.drawable.kuhui);
								try {
									// If the loaded review has a rate, the count for that earlier
									// choice goes down by one and the count for the new choice
									// goes up. Choosing the same value again shows the loaded
									// numbers. If there is no rate, only the new choice's count
									// goes up. For example, with good 5, average 3 and rate 1,
									// this button shows good 6 and average 2.
									if(pinglunObject.toString().contains("rate")){
										if(pinglunObject.getInt("rate")==2){
											zannum.setText(pinglunObject.getInt("good")+"");
											yibannum.setText(pinglunObject.getInt("average")+"");
											huainum.setText(pinglunObject.getInt("poor")+"");
										}else if(pinglunObject.getInt("rate")==1){
											zannum.setText((pinglunObject.getInt("good")+1)+"");
											yibannum.setText((pinglunObject.getInt("average")-1)+"");
											huainum.setText(pinglunObject.getInt("poor")+"");
										}else if(pinglunObject.getInt("rate")==0){
											zannum.setText((pinglunObject.getInt("good")+1)+"");
											yibannum.setText(pinglunObject.getInt("average")+"");
											huainum.setText((pinglunObject.getInt("poor")-1)+"");
										}
									}else{
										zannum.setText((pinglunObject.getInt("good")+1)+"");
										yibannum.setText(pinglunObject.getInt("average")+"");
										huainum.setText(pinglunObject.getInt("poor")+"");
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
					Toast.makeText(getApplication(),"您还没有登陆",500).show();
				}
			}
		});
		// Sends rate 1. For example, with good 5, average 3, poor 2 and rate 0, the success
		// handler shows 5, 4 and 1.
		pingll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(islogin){
					RequestParams params = new RequestParams();
					try {
						params.put("dishesComment_id", pinglunObject.getInt("dishComm_id")+"");
						params.put("rate", 1+"");
						HttpUtil.get(cpcommentdianzanURL, params, new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(JSONObject response) {
								xiaoimg.setImageResource(R.drawable.xiaohui);
								pingimg.setImageResource(R.drawable.pinghuang);
								kuimg.setImageResource(R.drawable.kuhui);
								try {
									if(pinglunObject.toString().contains("rate")){
										if(pinglunObject.getInt("rate")==2){
											zannum.setText((pinglunObject.getInt("good")-1)+"");
											yibannum.setText((pinglunObject.getInt("average")+1)+"");
											huainum.setText(pinglunObject.getInt("poor")+"");
										}else if(pinglunObject.getInt("rate")==1){
											zannum.setText(pinglunObject.getInt("good")+"");
											yibannum.setText(pinglunObject.getInt("average")+"");
											huainum.setText(pinglunObject.getInt("poor")+"");
										}else if(pinglunObject.getInt("rate")==0){
											zannum.setText(pinglunObject.getInt("good")+"");
											yibannum.setText((pinglunObject.getInt("average")+1)+"");
											huainum.setText((pinglunObject.getInt("poor")-1)+"");
										}
									}else{
										zannum.setText(pinglunObject.getInt("good")+"");
										yibannum.setText((pinglunObject.getInt("average")+1)+"");
										huainum.setText(pinglunObject.getInt("poor")+"");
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
					Toast.makeText(getApplication(),"您还没有登陆",500).show();
				}
			}
		});
		// Sends rate 0. With no earlier rate, only poor goes up: good 5, average 3 and poor 2
		// become 5, 3 and 3.
		kull.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(islogin){
					RequestParams params = new RequestParams();
					try {
						params.put("dishesComment_id", pinglunObject.getInt("dishComm_id")+"");
						params.put("rate", 0+"");
						HttpUtil.get(cpcommentdianzanURL, params, new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(JSONObject response) {
								xiaoimg.setImageResource(R.drawable.xiaohui);
								pingimg.setImageResource(R.drawable.pinghui);
								kuimg.setImageResource(R.drawable.kuhei);
								try {
									if(pinglunObject.toString().contains("rate")){
										if(pinglunObject.getInt("rate")==2){
											zannum.setText((pinglunObject.getInt("good")-1)+"");
											yibannum.setText(pinglunObject.getInt("average")+"");
											huainum.setText((pinglunObject.getInt("poor")+1)+"");
										}else if(pinglunObject.getInt("rate")==1){
											zannum.setText(pinglunObject.getInt("good")+"");
											yibannum.setText((pinglunObject.getInt("average")-1)+"");
											huainum.setText((pinglunObject.getInt("poor")+1)+"");
										}else if(pinglunObject.getInt("rate")==0){
											zannum.setText(pinglunObject.getInt("good")+"");
											yibannum.setText(pinglunObject.getInt("average")+"");
											huainum.setText(pinglunObject.getInt("poor")+"");
										}
									}else{
										zannum.setText(pinglunObject.getInt("good")+"");
										yibannum.setText(pinglunObject.getInt("average")+"");
										huainum.setText((pinglunObject.getInt("poor")+1)+"");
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
					Toast.makeText(getApplication(),"您还没有登陆",500).show();
				}
			}
		});
		
		// Loads the review shown in the header. The loading image is hidden as soon as any
		// response arrives, a failed one or a successful one, even one that later fails to parse.
		RequestParams params=new RequestParams();
		// The review's fields are read from info.dishescomments in the response.
		params.put("dishesComment_id", commentid+"");
		HttpUtil.get(pinglundetailURL, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				loadimg.setVisibility(View.GONE);
				try {
					pinglunObject=response.getJSONObject("info").getJSONObject("dishescomments");
					pinglunname.setText(pinglunObject.getJSONObject("memdata").getString("nick"));
					// The vimg badge is shown for every vtype other than 1.
					if(pinglunObject.getJSONObject("memdata").getInt("vtype")!=1){
						vimg.setVisibility(View.VISIBLE);
					}else{
						vimg.setVisibility(View.GONE);
					}
					// Only the icon for the rate already recorded is switched to its highlighted
					// drawable. The other two keep the images set by the layout.
					if(pinglunObject.toString().contains("rate")){
						if(pinglunObject.getInt("rate")==2){
							xiaoimg.setImageResource(R.drawable.xiaohong);
						}else if(pinglunObject.getInt("rate")==1){
							pingimg.setImageResource(R.drawable.pinghuang);
						}else if(pinglunObject.getInt("rate")==0){
							kuimg.setImageResource(R.drawable.kuhei);
						}
					}
					// createDate is parsed as yyyy-MM-dd HH:mm:ss. If parsing fails, the exception
					// is caught and the time field is left as the layout set it.
					SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String datetime = tempDate.format(new java.util.Date()).toString();  
					Date newstime;
					try {
						newstime = tempDate.parse(pinglunObject.getString("createDate"));
						Date nowtime = new Date(System.currentTimeMillis()); 
				        GregorianCalendar cal1 = new GregorianCalendar();
				        GregorianCalendar cal2 = new GregorianCalendar();
				        cal1.setTime(newstime);
				        cal2.setTime(nowtime);
					        //正常情况下的时间戳差
				        long timeres = cal2.getTimeInMillis()-cal1.getTimeInMillis();
				        // A timestamp under 60 seconds old shows the just-now text. Otherwise the
				        // day of month and month are compared: an equal pair gives the today label
				        // with hour and minute, and a day one lower in the same month gives the
				        // yesterday label. Minutes below 10 get a leading zero, but hours do not,
				        // so 09:05 shows as 9:05.
				        if(timeres/1000 < 60){
							pingluntime.setText("刚刚");
						}else if((newstime.getDate() == nowtime.getDate() ) && (newstime.getMonth() == nowtime.getMonth()) ){
							if(newstime.getMinutes()<10){
								pingluntime.setText("今天 "+newstime.getHours()+":0"+newstime.getMinutes());
							}else{
								pingluntime.setText("今天 "+newstime.getHours()+":"+newstime.getMinutes());
							}
						}else if(newstime.getDate() == (nowtime.getDate() - 1) && (newstime.getMonth() == nowtime.getMonth())){
							if(newstime.getMinutes()<10){
								pingluntime.setText("昨天 "+newstime.getHours()+":0"+newstime.getMinutes());
							}else{
								pingluntime.setText("昨天 "+newstime.getHours()+":"+newstime.getMinutes());
							}
						}else{
							// Date.getMonth is zero-based, so 1 is added: a createDate in March
							// (month 2) prints as 3 followed by the month and day characters.
							pingluntime.setText((newstime.getMonth()+1)+"月"+newstime.getDate()+"日");
						}
					} catch (java.text.ParseException e) {
						e.printStackTrace();
					}
					pingluncontent.setText(pinglunObject.getString("content"));
					zannum.setText(pinglunObject.getInt("good")+"");
					yibannum.setText(pinglunObject.getInt("average")+"");
					huainum.setText(pinglunObject.getInt("poor")+"");
					ctname.setText(pinglunObject.getJSONObject("dishes").getString("dishesname"));
					pinglunnum.setText(pinglunObject.getInt("replyNum")+"");
					// A defaulthead path containing /images/user/head is relative and gets the
					// image host prepended. Any other value is used as a full URL. If the key is
					// missing, the bundled drawable is used.
					if(pinglunObject.getJSONObject("memdata").toString().contains("defaulthead")){
						if (pinglunObject.getJSONObject("memdata").getString("defaulthead").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.dishreview.example"+pinglunObject.getJSONObject("memdata").getString("defaulthead"), headimg, options);
						}else{
							imageLoader.displayImage(pinglunObject.getJSONObject("memdata").getString("defaulthead"), headimg, options);
						}
					}else{
						headimg.setImageResource(R.drawable.yangmi);
					}
					if(pinglunObject.getJSONArray("listimage").length()!=0){
						pinglunimg.setVisibility(View.VISIBLE);
						// The image is half as tall as the screen is wide, so a 720-pixel-wide
						// screen gives a 360-pixel image. It is shown only when listimage has at
						// least one entry.
						pinglunimg.getLayoutParams().height=(int) (screenWidth*0.5);
						imageLoader.displayImage("http://image.dishreview.example"+pinglunObject.getString("dishes_comm_img_path")+"/"+pinglunObject.getJSONArray("listimage").getJSONObject(0).getString("imgname"), pinglunimg, options);
					}else{
						pinglunimg.setVisibility(View.GONE);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				loadimg.setVisibility(View.GONE);
			}
		});
		//listview的headview的处理
		listView.addHeaderView(headview);
		adapter=new MyAdapter();
		
		// Asks for the first page of 10 replies. No other page is requested here, so at most the
		// first 10 replies can show.
		RequestParams paramspl=new RequestParams();
		paramspl.put("dishesComment_id", commentid+"");
		paramspl.put("page_no", "1");
		paramspl.put("page_size", "10");
		HttpUtil.get(huifudianpingdataURL, paramspl, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					// An empty items array leaves pinglunhuifuja empty and flag false, so the
					// adapter shows one placeholder row.
					if(response.getJSONObject("info").getJSONArray("items").length()==0){
						listView.setAdapter(adapter);
					}else{
						pinglunhuifuja = response.getJSONObject("info").getJSONArray("items");
						flag=true;
						listView.setAdapter(adapter);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		//点击listview的子item的时候的处理（主要是回复）
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header, which is the review itself, so it does nothing here.
				// Other positions map to reply index position-1. A position past the loaded
				// replies, such as the footer or the placeholder row, makes getJSONObject throw
				// before anything is set, so first, huifuid and the hint stay as they were.
				if(position!=0){
					//获取系统的InputMethodManager实例
			        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			        //显示输入法
			        imm.showSoftInput(huifuet,0);
			        try {
			        	huifuet.setHint("回复 "+pinglunhuifuja.getJSONObject(position-1).getString("nick")+":");
			        	huifuet.setHintTextColor(getResources().getColor(R.color.huise2));
						// Storing the reply id and setting first to 1 routes the next send to the
						// reply-to-reply endpoint.
						huifuid=pinglunhuifuja.getJSONObject(position-1).getInt("reply_id");
						first=1;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		ctLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CaiPinDianPingdetailActivity.this, CaiPinActivity.class);
				try {
					// dishes_id is passed as an int extra. If it cannot be read, the exception is
					// caught and the dish screen still opens without it.
					intent.putExtra("dishes_id", pinglunObject.getJSONObject("dishes").getInt("dishes_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
		
		// A send needs a confirmed login and text that is not blank after trimming. The untrimmed
		// text is URL-encoded as UTF-8 and then put into the request parameters. first == 0 posts
		// against the review id, and any other value posts against huifuid.
		huifuimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(islogin){
					if(first==0){
						if(!huifuet.getText().toString().trim().equals("")){
							RequestParams params3=new RequestParams();
							params3.put("dishComment_id", commentid+"");
							try {
								params3.put("content", URLEncoder.encode(huifuet.getText().toString(), "utf-8"));
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
							HttpUtil.post(huifupinglunURL, params3, new AsyncHttpResponseHandler(){
								@Override
								public void onSuccess(String content) {
									super.onSuccess(content);
									try {
										// Success is judged by info.status in the response body.
										// Only a true status clears the box, hides the keyboard
										// and reloads the first reply page.
										if(new JSONObject(content).getJSONObject("info").getBoolean("status")){
											huifuet.setText("");
											Toast.makeText(getApplication(),"成功发布",500).show();
											//获取系统的InputMethodManager实例
											InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
											//隐藏软键盘
											imm.hideSoftInputFromWindow(huifuet.getWindowToken(),0);
											RequestParams paramspl=new RequestParams();
											paramspl.put("dishesComment_id", commentid+"");
											paramspl.put("page_no", "1");
											paramspl.put("page_size", "10");
											HttpUtil.get(huifudianpingdataURL, paramspl, new JsonHttpResponseHandler(){
												@Override
												public void onSuccess(JSONObject response) {
													super.onSuccess(response);
													try {
														pinglunhuifuja = response.getJSONObject("info").getJSONArray("items");
														flag=true;
														// The adapter reads the pinglunhuifuja field
														// directly, so replacing the array and notifying is
														// enough to redraw the rows.
														adapter.notifyDataSetChanged();
													} catch (JSONException e1) {
														e1.printStackTrace();
													}
												}
											});
										}else{
											Toast.makeText(getApplication(),"回复失败",500).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
								}
								@Override
								public void onFailure(Throwable error, String content) {
									super.onFailure(error, content);
									// A failed request and a false status both show the same
									// reply-failed toast.
									Toast.makeText(getApplication(),"回复失败",500).show();
								}
							});
						}else{
							Toast.makeText(getApplication(),"您还没输入内容",500).show();
						}
					}else{
						if(!huifuet.getText().toString().trim().equals("")){
							RequestParams params=new RequestParams();
							params.put("dishCommentReply_id", huifuid+"");
							try {
								params.put("content", URLEncoder.encode(huifuet.getText().toString(), "utf-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							HttpUtil.post(cpercihuifuURL, params, new AsyncHttpResponseHandler(){
								@Override
								public void onSuccess(String content) {
									super.onSuccess(content);
									// first and the hint are reset as soon as any successful HTTP
									// response arrives, before its status is checked. The next
									// send then targets the review again.
									first=0;
									huifuet.setHint("");
									content.toString();
									try {
										if(new JSONObject(content).getJSONObject("info").getBoolean("status")){
											huifuet.setText("");
											Toast.makeText(getApplication(),"成功发布",500).show();
											//获取系统的InputMethodManager实例
											InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
											//隐藏软键盘
											imm.hideSoftInputFromWindow(huifuet.getWindowToken(),0);
											RequestParams paramspl=new RequestParams();
											paramspl.put("dishesComment_id", commentid+"");
											paramspl.put("page_no", "1");
											paramspl.put("page_size", "10");
											HttpUtil.get(huifudianpingdataURL, paramspl, new JsonHttpResponseHandler(){
												@Override
												public void onSuccess(JSONObject response) {
													super.onSuccess(response);
													try {
														pinglunhuifuja = response.getJSONObject("info").getJSONArray("items");
														flag=true;
														adapter.notifyDataSetChanged();
													} catch (JSONException e1) {
														e1.printStackTrace();
													}
												}
											});
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}else{
							Toast.makeText(getApplication(),"您还没输入内容",500).show();
						}
					}
				}else{
					Toast.makeText(getApplication(),"登陆后才能发表点评",500).show();
				}
			}
		});
		
		backll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // Before closing, the activity hands its caller a RESULT_OK with a success extra.
		        Intent data=new Intent();  
		        data.putExtra("success", "dianpingchenggong");  
		        setResult(RESULT_OK, data);
				finish();
			}
		});

	}
	//判断是否有登陆服务器
	private boolean islogin() {
		HttpUtil.get("http://app.dishreview.example/index.do?method=LB.User.ifLogin", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					islogin=response.getJSONObject("info").getBoolean("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
		return islogin;
	}
	//适配器
	class MyAdapter extends BaseAdapter {
		Context context;
		public MyAdapter(Context context) {
			super();
			this.context = context;
		}

		public MyAdapter() {
			super();
		}

		@Override
		public int getCount() {
			// Always at least one row, so an empty reply list still shows the placeholder. For
			// example, 0 replies gives 1 row and 4 replies gives 4 rows.
			return pinglunhuifuja.length() == 0 ? 1 : pinglunhuifuja.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item and id 0. Callers work from positions and pinglunhuifuja instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = getLayoutInflater();
			View view = null;
			view = inflater.inflate(R.layout.dianpingdetailistitem, null);
			RoundImageView headview=(RoundImageView)view.findViewById(R.id.dianpinghead);
			// The tag records the row position so the avatar's click listener can find its reply
			// without holding the position in the closure.
			headview.setTag(position);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView content = (TextView) view.findViewById(R.id.content);
			ImageView view1 = (ImageView) view.findViewById(R.id.line);
			ImageView line2=(ImageView) view.findViewById(R.id.dibuxian);
			TextView time = (TextView) view.findViewById(R.id.time);
			TextView view2 = (TextView) view.findViewById(R.id.huifu);
			LinearLayout wupinglunLayout=(LinearLayout) view.findViewById(R.id.wupinglunll);
			ImageView jiaView = (ImageView) view.findViewById(R.id.jiav);
			// The bottom divider is hidden only on the last reply row.
			if(position == pinglunhuifuja.length()-1){
				line2.setVisibility(View.GONE);
			}else{
				line2.setVisibility(View.VISIBLE);
			}
			// With no replies, flag stays false, so the placeholder layout stays visible. The
			// getJSONObject(0) below then throws and is caught, leaving that row with its layout
			// defaults.
			if(flag){
				wupinglunLayout.setVisibility(View.GONE);
			}
			
			try {
				name.setText(pinglunhuifuja.getJSONObject(position).getString("nick"));
				content.setText(pinglunhuifuja.getJSONObject(position).getString("reply"));
				SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String datetime = tempDate.format(new java.util.Date()).toString();  
				Date newstime;
				try {
					newstime = tempDate.parse(pinglunhuifuja.getJSONObject(position).getString("createDate"));
					Date nowtime = new Date(System.currentTimeMillis()); 
			        GregorianCalendar cal1 = new GregorianCalendar();
			        GregorianCalendar cal2 = new GregorianCalendar();
			        cal1.setTime(newstime);
			        cal2.setTime(nowtime);
				        //正常情况下的时间戳差
			        long timeres = cal2.getTimeInMillis()-cal1.getTimeInMillis();
			        if(timeres/1000 < 60){
						time.setText("刚刚");
					}else if((newstime.getDate() == nowtime.getDate() ) && (newstime.getMonth() == nowtime.getMonth()) ){
						if(newstime.getMinutes()<10){
							time.setText("今天 "+newstime.getHours()+":0"+newstime.getMinutes());
						}else{
							time.setText("今天 "+newstime.getHours()+":"+newstime.getMinutes());
						}
					}else if(newstime.getDate() == (nowtime.getDate() - 1) && (newstime.getMonth() == nowtime.getMonth())){
						if(newstime.getMinutes()<10){
							time.setText("昨天 "+newstime.getHours()+":0"+newstime.getMinutes());
						}else{
							time.setText("昨天 "+newstime.getHours()+":"+newstime.getMinutes());
						}
					}else{
						time.setText((newstime.getMonth()+1)+"月"+newstime.getDate()+"日");
					}
				} catch (java.text.ParseException e1) {
					e1.printStackTrace();
				}
				
				// This is the same verified badge rule as in the header: the jiaView badge shows
				// for any vtype other than 1.
				if(pinglunhuifuja.getJSONObject(position).getInt("vtype")!=1){
					jiaView.setVisibility(View.VISIBLE);
				}else{
					jiaView.setVisibility(View.GONE);
				}
				// This is the same avatar rule as in the header. A relative head path gets the
				// image host prepended, any other value is used as a full URL, and a missing key
				// gives the bundled drawable.
				if(pinglunhuifuja.getJSONObject(position).toString().contains("defaulthead")){
					if (pinglunhuifuja.getJSONObject(position).getString("defaulthead").contains("/images/user/head")) {
						imageLoader.displayImage("http://image.dishreview.example"+pinglunhuifuja.getJSONObject(position).getString("defaulthead"), headview, options);
					}else{
						imageLoader.displayImage(pinglunhuifuja.getJSONObject(position).getString("defaulthead"), headview, options);
					}
				}else{
					headview.setImageResource(R.drawable.yangmi);
				}
				headview.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the row index back from the tag to find the reply's userID.
						int index=(Integer) v.getTag();
						Intent intent=new Intent(CaiPinDianPingdetailActivity.this, HaoYouInfoActivity.class);
						try {
							intent.putExtra("friendid", pinglunhuifuja.getJSONObject(index).getString("userID"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						startActivity(intent);
					}
				});
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			return view;
		}
	}

}
