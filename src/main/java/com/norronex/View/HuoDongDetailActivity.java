/*
 * Shows one event's detail page as a list. The list header holds the banner, title, HTML body,
 * join button, joiner count and avatar grid, and the list rows are comments. onCreate reads the
 * event id from the intent and starts four independent asynchronous requests: detail, first
 * comment page, joiners and joined status. Each callback fills its own part of the page whenever
 * it returns, in any order. The shared pinglunja array backs the adapter: a refresh or a new post
 * replaces it with page 1, and scrolling to the bottom appends later pages. The flags set by these
 * callbacks decide what the join and send buttons do.
 */
package com.norronex.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.RoundImageView;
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
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.KJSwipeRefreshLayout;

public class HuoDongDetailActivity extends SwipeBackActivity implements 
SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener{
	
	/**
	 * Set only by the islogin() callback and false until it answers, so a tap before the login
	 * check returns is handled as logged out.
	 */
	private boolean islogin;
	private ListView huodonglist;  //评论列表
	private String huodongdetailURL="http://app.foodapp.example/index.do?method=LB.Activity.GetActivityInfo";
	private String huodonguserURL="http://app.foodapp.example/index.do?method=LB.Activity.GetJoinMembers";
	private String huodongcommentURL="http://app.foodapp.example/index.do?method=LB.Activity.GetActivityComments";
	private String pinglunhuodongURL="http://app.foodapp.example/index.do?method=LB.Activity.ReviewActivity";
	private String joinactivityURL="http://app.foodapp.example/index.do?method=LB.Activity.JoinActivity";
	private String checkifjionURL="http://app.foodapp.example/index.do?method=LB.Activity.CheckIfJoined";
	private ImageView huodongbanner,loadimg,huifuimg;  //活动banner,加载页图片,发送评论按钮
	private TextView title,attendtv,peoplenum;  //活动标题，参与按钮，参与人数
	private WebView webView;  //显示活动详情的html内容
	private EditText huifuet;  //回复内容的信息
	/**
	 * Backs HuoDongAdapter. It is replaced whole on each page-1 load and grown in place when later
	 * pages arrive.
	 */
	private JSONArray pinglunja=new JSONArray();  //评论列表的数组
	private LinearLayout mainll,backLayout;
	private View huodongheadview;   //list view的head view里边汇入了各种元素
	private int width,height;
	private int activityid;   //从intent中得到的活动id
	private boolean haveattended=false;   //自己有没有参加这个活动  这个是在你第一次进来的时候从服务器那边request判定的
	/**
	 * Reset to 2 on every page-1 load and advanced only after a page is appended;
	 * onScrollStateChanged also compares responses against it.
	 */
	private int pageno=2;						//当前页数   默认值是2因为第一页已经显示了
	/**
	 * Ceiling of total_results over 10, e.g. 23 results give 3 pages; 0 results give 0, so
	 * reaching the bottom only shows the no-more-data toast.
	 */
	private int totalpage;  																 //总页数
	/**
	 * Index where the next page's items are written; kept equal to pinglunja.length() after each
	 * load.
	 */
	private int count1;   //当前列表数据个数
	@BindView(id = R.id.listpull)
	private KJSwipeRefreshLayout mSwipeRefreshLayout;
	private GridLayout gridLayout;
	private HuoDongAdapter adapter;
	private boolean iffirst,ifend,ifstart;  //iffirst: 第一次滑到底时提示没有更多数据; ifstart/ifend: 活动是否已开始/已结束
	/**
	 * Used to size the joiner avatars in whole multiples of 160 dpi.
	 */
	private int densityDpi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only starts the login check; the returned value is ignored here and islogin is filled
		// when the response arrives.
		islogin();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels ; 
		height =  metric.heightPixels ;
		float density  = metric.density;
		float scaledDensity=  metric.scaledDensity;
		densityDpi = metric.densityDpi; 
		Intent intent1=getIntent();
		// Falls back to 0 when the extra is absent, and that id is then sent with every request.
		activityid=intent1.getIntExtra("activityid", 0);
		WindowManager wm = this.getWindowManager();
	    Display display = wm.getDefaultDisplay();
	    int screenWidth = display.getWidth();
	    @SuppressWarnings("unused")
		int screenHeight = display.getHeight();
		huodonglist=(ListView) findViewById(R.id.huodonglist);
		LayoutInflater inflater=getLayoutInflater();
		huodongheadview=inflater.inflate(R.layout.huodongdetailheadview, null);
		// The header is added before any adapter is attached, which older ListView versions
		// require for header views.
		huodonglist.addHeaderView(huodongheadview);
		//head view内部的控件需要通过head view查找
		huifuet=(EditText) findViewById(R.id.huifuet);
		loadimg=(ImageView) findViewById(R.id.jiazaiye);
		mainll=(LinearLayout) findViewById(R.id.mainll);
		huifuimg=(ImageView) findViewById(R.id.fasongpinglun);
		backLayout=(LinearLayout) findViewById(R.id.backll);
		huodongbanner=(ImageView) huodongheadview.findViewById(R.id.huodongbanner); //活动的图片
		title=(TextView) huodongheadview.findViewById(R.id.huodongtitle);    //活动的标题
		webView=(WebView) huodongheadview.findViewById(R.id.webview);   //wev view 显示服务器的数据
		attendtv=(TextView) huodongheadview.findViewById(R.id.canjia);  //右侧的参于按钮
		peoplenum=(TextView) huodongheadview.findViewById(R.id.renshunum); //参与人数的textview
		gridLayout=(GridLayout) huodongheadview.findViewById(R.id.canyugl); //参与者头像的grid layout
		huodongbanner.getLayoutParams().width=screenWidth;   //让banner铺满屏幕的宽度
		// For example, a 1080 px wide screen gives a banner 604 px high, since 1080*0.56=604.8 is
		// truncated.
		huodongbanner.getLayoutParams().height=(int)(screenWidth*0.56);  //让banner的高度乘因子0.56
		// Created now but attached to the list only inside a comment-page callback.
		adapter=new HuoDongAdapter();
		huodonglist.setOnScrollListener(this);  //把listview的滑动注册上去
		//用去取详情
		RequestParams params=new RequestParams();
		params.put("activity_id", activityid+""); //int型传进去要加上"" 才是string
		HttpUtil.get(huodongdetailURL, params, new JsonHttpResponseHandler(){  //这没有加headers
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					// The logo path is appended to the image host; imageLoader and options come
					// from the parent activity.
					HuoDongDetailActivity.this.imageLoader.displayImage( "http://image.foodapp.example" + response.getJSONObject("info").getString("logo"), huodongbanner, HuoDongDetailActivity.this.options);
					title.setText(response.getJSONObject("info").getString("title")); //活动标题的关键词是title
					peoplenum.setText(response.getJSONObject("info").getInt("joinNum")+""); //参与人数的关键词是joinNum
					String str = response.getJSONObject("info").getString("content"); //活动的详细信息 内容
					ifstart=response.getJSONObject("info").getBoolean("ifStart"); //这个活动是否已开始
					ifend=response.getJSONObject("info").getBoolean("ifEnd"); //这个活动是否结束
					// Only the not-started and ended states relabel the button; a running event
					// keeps the layout text unless the joined check changes it.
					if(!ifstart && !ifend){
					attendtv.setText("活动还没开始");
					}else if (ifstart && ifend) {
						attendtv.setText("活动已经结束");
					}
					webView.loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
					// The loading cover is hidden on both success and failure, though a
					// JSONException on success leaves it up.
					loadimg.setVisibility(View.GONE);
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
		RequestParams params2=new RequestParams();
		params2.put("activity_id", activityid+"");
		params2.put("page_no", "1");
		params2.put("page_size", "10");
		HttpUtil.get(huodongcommentURL, params2, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					iffirst=true;  //第一次滑到低端 先报知道都读完了 然后再滑才不显示
					// Ceiling division, e.g. 23 results: 23%10=3, so 23/10+1=3 pages; 20 results
					// give exactly 2.
					if(response.getJSONObject("info").getInt("total_results")%10!=0){
						totalpage=response.getJSONObject("info").getInt("total_results")/10+1; //一共有几页
					}else {
						totalpage=response.getJSONObject("info").getInt("total_results")/10;
					}
					pinglunja=response.getJSONObject("info")
							.getJSONArray("items"); //评论组件
					count1=pinglunja.length();
					// This response defines page 1, so the next page to fetch is 2 again.
					pageno=2;
					huodonglist.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}  //这里把LIST VIEW加载上了
			}
		});
		RequestParams params3=new RequestParams();
		params3.put("activity_id", activityid+"");
		params3.put("max", "16");
		HttpUtil.get(huodonguserURL, params3, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					// The request asks for at most 16 joiners; each one becomes a RoundImageView
					// added to the grid in order.
					for(int i=0;i<response.getJSONObject("info")
							.getJSONArray("data").length();i++){
					RoundImageView headimg=new RoundImageView(HuoDongDetailActivity.this);  //这里加载了各个头像图片
					// The whole entry's JSON text is searched for "headimg", so an entry without
					// that key gets the default drawable.
					if(response.getJSONObject("info")
							.getJSONArray("data").getJSONObject(i).toString().contains("headimg")){
						// Values containing the user-head folder path get the image host
						// prepended; any other value goes to the loader unchanged.
						if(response.getJSONObject("info")
								.getJSONArray("data").getJSONObject(i).getString("headimg").contains("/images/user/head")){
							HuoDongDetailActivity.this.imageLoader.displayImage( "http://image.foodapp.example" + response.getJSONObject("info")
									.getJSONArray("data").getJSONObject(i)
									.getString("headimg"), headimg, HuoDongDetailActivity.this.options);
						}else{
							HuoDongDetailActivity.this.imageLoader.displayImage( response.getJSONObject("info")
									.getJSONArray("data").getJSONObject(i)
									.getString("headimg"), headimg, HuoDongDetailActivity.this.options);
						}
					}else{
						headimg.setImageResource(R.drawable.yangmi);
					}
					GridLayout.LayoutParams lp=new GridLayout.LayoutParams();
					// Integer division rounds the density factor down, e.g. 480 dpi gives 3*30=90
					// px with 15 px margins, and 240 dpi gives 30 px.
					lp.height=(densityDpi/160)*30;
					lp.width=(densityDpi/160)*30; //根据密度适配
					lp.setMargins((densityDpi/160)*5,(densityDpi/160)*5,(densityDpi/160)*5,(densityDpi/160)*5);
					gridLayout.addView(headimg, lp);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		RequestParams params4=new RequestParams();
		params4.put("activity_id", activityid+"");
		HttpUtil.get(checkifjionURL, params4, new JsonHttpResponseHandler(){  //检查用户是否已参加这个活动
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					// Any status other than "joined" clears the flag and leaves the button text
					// alone.
					if(response.getJSONObject("info").getString("status").equals("joined")){  
						haveattended=true;
						attendtv.setText("已参加");
					}else {
						haveattended=false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		attendtv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked in order: login, then the start and end flags, then the joined flag. An
				// ended event therefore reports ended even to a user who joined it.
				if(islogin){
					if(!ifstart && !ifend){
					Toast.makeText(getApplication(), "不要急，活动还没开始哦~", 500).show();
					}else if (ifstart && ifend) {
						Toast.makeText(getApplication(), "阿额，这个活动已经结束了~~", 500).show();
					}else if(!haveattended){
					// For that id no join request is sent; the verification screen opens instead.
					if(activityid!=1){   //活动id为1时需要先去实名认证
						RequestParams params = new RequestParams();
						params.put("activity_id", activityid+""); 
						HttpUtil.get(joinactivityURL, params, new JsonHttpResponseHandler(){

							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								response.toString();
								try {
									// The join result only changes the label and shows a toast;
									// haveattended keeps its earlier value.
									if(response.getJSONObject("info").getString("status").equals("joined")){
										Toast.makeText(getApplication(), "您已加入该活动", 500).show();
									}else if (response.getJSONObject("info").getString("status").equals("success")) {
										attendtv.setText("已参加");
										Toast.makeText(getApplication(), "您已成功加入此活动", 500).show();
									}else if(response.getJSONObject("info").getString("status").equals("expired")){
										Toast.makeText(getApplication(), "此活动已过期", 500).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						}else{
							Intent intent = new Intent(HuoDongDetailActivity.this,YongHuRenZhengActivity.class);
							startActivity(intent);
						}
					}else {
						Toast.makeText(getApplication(), "您已加入该活动", 500).show();
					}
				}else {
					Toast.makeText(getApplication(), "您还没有登录", 500).show();
				}
				}
		});
	
		huifuimg.setOnClickListener(new View.OnClickListener() {  //发送评论
			
			@Override
			public void onClick(View v) {
				if(islogin){
					// Empty or whitespace-only input is rejected before any request is built.
					if(!huifuet.getText().toString().trim().equals("")){
					RequestParams params = new RequestParams();
					try {
						// Java always supports UTF-8, so this catch is not reached in practice.
						params.put("activityComments.content", URLEncoder.encode(huifuet.getText().toString().trim(), "utf-8")); //内容先做utf-8的URL编码
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					params.put("activityComments.activity.id", activityid+"");
					HttpUtil.get(pinglunhuodongURL, params, new JsonHttpResponseHandler(){

						@Override
						public void onSuccess(JSONObject response) {
							response.toString();
							try {
								// A false status changes nothing visible and keeps the typed text.
								if(response.getJSONObject("info").getBoolean("status")){
									huifuet.setText("");
									Toast.makeText(getApplication(), "评论成功", 500).show();
									InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(huifuet.getWindowToken(), 0);
									RequestParams params2=new RequestParams();
									params2.put("activity_id", activityid+"");
									params2.put("page_no", "1");
									params2.put("page_size", "10");
									HttpUtil.get(huodongcommentURL, params2, new JsonHttpResponseHandler(){ //成功评论后重新加载一边评论列表
										@Override
										public void onSuccess(JSONObject response) {
											super.onSuccess(response);
											response.toString();
											try {
												pinglunja=response.getJSONObject("info")
														.getJSONArray("items");
												// (total+9)/10 is the same ceiling as the %10
												// branch, e.g. 20 gives 2 and 21 gives 3.
												totalpage=(response.getJSONObject("info").getInt("total_results")+9)/10;  //和refurbish一样重新从第一页开始分页
												count1=pinglunja.length(); pageno=2; iffirst=true;
												// The adapter is not attached yet if the first
												// comment load failed, so it is attached here;
												// otherwise the list is only notified.
												if(huodonglist.getAdapter()==null) huodonglist.setAdapter(adapter); else adapter.notifyDataSetChanged();
											} catch (JSONException e) {
												e.printStackTrace();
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
					Toast.makeText(getApplication(), "您还没有输入内容", 500).show();
				}
			}else{
				Toast.makeText(getApplication(), "您还没有登陆", 500).show();
			}
			}
		});
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mainll.setOnClickListener(new View.OnClickListener() {   //主要布局的点击事件 主要用来收键盘用
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Any view's token works here because every view in this activity shares one
				// window.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	}
	
	@Override
	public void setRootView() {
		// Supplies the layout whose views onCreate looks up by id.
		setContentView(R.layout.huodongdetail);
	}
	@Override
	public void initWidget() { //初始化下拉刷新
		super.initWidget();
		// mSwipeRefreshLayout is bound from R.id.listpull through the BindView annotation, and
		// this activity handles its pull gesture.
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1,
				R.color.swiperefresh_color2, R.color.swiperefresh_color3,
				R.color.swiperefresh_color4);

	}
	
	@Override
	public void onRefresh() {
		// refurbish only queues requests and returns, so the layout is re-enabled at once; the
		// spinner is stopped later in the detail callbacks.
		setSwipeRefreshLoadingState();
		refurbish();
		setSwipeRefreshLoadedState();
	}
	
	private void setSwipeRefreshLoadingState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
			// 防止下拉刷新的时候还能上拉加载
			mSwipeRefreshLayout.setEnabled(false);
		}
	}

	private void setSwipeRefreshLoadedState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setEnabled(true);
		}
	}
	
	private void setListCanPull() {
		mSwipeRefreshLayout.setEnabled(true);
	}
	/**
	 * Repeats the detail and page-1 comment loads from onCreate, but leaves ifstart, ifend, the
	 * join label, the loading cover and the avatar grid untouched.
	 */
	private void refurbish(){ //刷新操作
		RequestParams params=new RequestParams();
		params.put("activity_id", activityid+""); //int型传进去要加上"" 才是string
		HttpUtil.get(huodongdetailURL, params, new JsonHttpResponseHandler(){  //这没有加headers
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				// The spinner is stopped before parsing, so malformed JSON still clears it;
				// onFailure clears it too.
				mSwipeRefreshLayout.setRefreshing(false);
				try {
					HuoDongDetailActivity.this.imageLoader.displayImage( "http://image.foodapp.example" + response.getJSONObject("info").getString("logo"), huodongbanner, HuoDongDetailActivity.this.options);
					title.setText(response.getJSONObject("info").getString("title")); //活动标题的关键词是title
					peoplenum.setText(response.getJSONObject("info").getInt("joinNum")+""); //参与人数的关键词是joinNum
					String str = response.getJSONObject("info").getString("content"); //活动的详细信息 内容
					webView.loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
					} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}			
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});
		RequestParams params2=new RequestParams();
		params2.put("activity_id", activityid+"");
		params2.put("page_no", "1");
		params2.put("page_size", "10");
		HttpUtil.get(huodongcommentURL, params2, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					iffirst=true;  //第一次滑到低端 先报知道都读完了 然后再滑才不显示
					if(response.getJSONObject("info").getInt("total_results")%10!=0){
						totalpage=response.getJSONObject("info").getInt("total_results")/10+1; //一共有几页
					}else {
						totalpage=response.getJSONObject("info").getInt("total_results")/10;
					}
					pinglunja=response.getJSONObject("info")
							.getJSONArray("items"); //评论组件
					count1=pinglunja.length();
					pageno=2;
					// The adapter may still be unattached if the first load failed, so it is
					// attached here or else notified.
					if(huodonglist.getAdapter()==null) huodonglist.setAdapter(adapter); else adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Left empty because paging is driven only by scroll-state changes.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	switch (scrollState) {
	case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://当不滚动时刻  
		// The count includes the header row, e.g. a header plus 10 comments gives a count of 11
		// and a last position of 10.
		if (view.getLastVisiblePosition() == view.getCount() - 1) { //滑到最底层
			// With totalpage 3, pages 2 and 3 are fetched on later bottom hits; then pageno 4
			// exceeds 3 and the toast branch runs.
			if(pageno<=totalpage){ //还有未加载的页
				// Captured so the callback can tell whether pageno moved while the request was
				// out.
				final int requestedPage=pageno;
				RequestParams params2=new RequestParams();
				params2.put("activity_id", activityid+"");
				params2.put("page_no", requestedPage+"");
				params2.put("page_size", "10");
				HttpUtil.get(huodongcommentURL, params2, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// The response is dropped if a page-1 reload reset pageno, or if an
						// earlier response for the same page already advanced it, so no page is
						// appended twice.
						if(requestedPage!=pageno){
							return;
						}
						try {
							JSONArray ja1=response.getJSONObject("info").getJSONArray("items"); //求新的评论组件
							for(int i=0;i<ja1.length();i++){
								// Writing at count1+i places each item after the current last one.
								pinglunja.put(count1+i, ja1.getJSONObject(i));  //加入到原来的评论ja里
							}
							count1=pinglunja.length();
							pageno++;
							adapter.notifyDataSetChanged();  //更新adapter
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}else{
				// iffirst is set to true on every page-1 load, so the toast shows once per load.
				if(iffirst){
					Toast.makeText(getApplication(), "已经没有更多数据了~", 500).show();
					iffirst=false;
				}
			}
		}
		break;
	case AbsListView.OnScrollListener.SCROLL_STATE_FLING: //滑动时
		break;
	case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://手指拖动时
		break;
	}
		
	}

	/**
	 * Returns the field's value at call time; the request's answer updates the field only later.
	 */
	private boolean islogin(){  //是不是登陆 这个也就自动给了islogin的值
		HttpUtil.get("http://app.foodapp.example/index.do?method=LB.User.ifLogin",new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					// A JSONException leaves the previous value in place.
					islogin = response.getJSONObject("info").getBoolean("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		
		});
		return islogin;
	}
	
	public class HuoDongAdapter extends BaseAdapter{

		@Override
		public int getCount() { //评论列表长度
			// Reads pinglunja directly, so each callback that replaces or grows it follows up with
			// setAdapter or notifyDataSetChanged.
			return pinglunja.length();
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
			final  ViewHolder holder;
			
			// A recycled row reuses the holder stored in its tag instead of repeating the
			// findViewById calls.
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.huodongdetaillistitem, null);
				holder=new ViewHolder();
				holder.headimg=(RoundImageView) convertView.findViewById(R.id.headimg);
				holder.vimg=(ImageView) convertView.findViewById(R.id.vimg);
				holder.name=(TextView) convertView.findViewById(R.id.name);
				holder.time=(TextView) convertView.findViewById(R.id.time);
				holder.comment=(TextView) convertView.findViewById(R.id.comment);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			try {
				holder.name.setText(pinglunja.getJSONObject(position).getString("nick"));
				// createDate must match yyyy-MM-dd HH:mm:ss and is read in the device's default
				// time zone.
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
				String date = formatter.format(new Date()); 
				try {
					Date newstime=formatter.parse(pinglunja.getJSONObject(position).getString("createDate"));
					Date nowtime=new Date(System.currentTimeMillis());
					GregorianCalendar cal1= new GregorianCalendar();
					GregorianCalendar cal2= new GregorianCalendar();
					cal1.setTime(newstime);
					cal2.setTime(nowtime);
					// Age of the comment in whole seconds.
					long centerval=(cal2.getTimeInMillis()-cal1.getTimeInMillis())/1000;
					// Under 60 s shows "刚刚"; same day and month shows "今天 H:mm"; the previous day
					// number in the same month shows "昨天 H:mm"; anything else shows month and day.
					// E.g. a comment at 9:05 today shows "今天 9:05", with minutes under 10 padded
					// and hours unpadded.
					if(centerval<60){
						holder.time.setText("刚刚");
					}else if (newstime.getDate()==nowtime.getDate()&&newstime.getMonth()==nowtime.getMonth()) {
						if(newstime.getMinutes()<10){
							holder.time.setText("今天 "+newstime.getHours()+":"+"0"+newstime.getMinutes());
						}else {
							holder.time.setText("今天 "+newstime.getHours()+":"+newstime.getMinutes());}
					}else if (newstime.getDate()==(nowtime.getDate()-1)&&newstime.getMonth()==nowtime.getMonth()) {
						if(newstime.getMinutes()<10){
							holder.time.setText("昨天 "+newstime.getHours()+":"+"0"+newstime.getMinutes());
						}else {
						holder.time.setText("昨天 "+newstime.getHours()+":"+newstime.getMinutes());
						}
					}else {
					// getMonth is zero-based, hence the +1, e.g. March 4 shows "3月4日".
					holder.time.setText((newstime.getMonth()+1)+"月"+newstime.getDate()+"日");
					}
					holder.comment.setText(pinglunja.getJSONObject(position).getString("content"));
					if(pinglunja.getJSONObject(position).getInt("vtype")==1){
						holder.vimg.setVisibility(View.GONE);}else {holder.vimg.setVisibility(View.VISIBLE);
					}//vtype为1时不显示v标识
					//headimg
					if(pinglunja.getJSONObject(position).toString().contains("headimg")){
						if(pinglunja.getJSONObject(position).getString("headimg").contains("/images/user/head")){
							HuoDongDetailActivity.this.imageLoader.displayImage( "http://image.foodapp.example" + pinglunja.getJSONObject(position).getString("headimg"), holder.headimg, HuoDongDetailActivity.this.options);
						}else{
							HuoDongDetailActivity.this.imageLoader.displayImage( pinglunja.getJSONObject(position).getString("headimg"), holder.headimg, HuoDongDetailActivity.this.options);
						}
					}else{
						holder.headimg.setImageResource(R.drawable.yangmi);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
	
	/**
	 * Holds one row's child views so getView looks them up only once per inflated row.
	 */
	class ViewHolder{
		RoundImageView headimg;
		ImageView vimg;
		TextView name;
		TextView time;
		TextView comment;
	}

}
