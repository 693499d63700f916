package com.norronex.View;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.KJSwipeRefreshLayout;

public class QuanZiActivity extends KJActivity implements SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener,IWeiboHandler.Response{
	private IWeiboShareAPI mWeiboShareAPI;	
	private Tencent mTencent;// QQ
	private int width,height,densityDpi;
	View headView;
	ListView listview;
	LinearLayout rlayout,search02;
	RelativeLayout jingxuanLayout,remenLayout,zuixinLayout,tongchengLayout;
	private RelativeLayout searchrl;
	TextView jingxuantv,rementv,zuixintv,tongchengtv;
	ImageView hongxian1,hongxian2,hongxian3,hongxian4;
	@BindView(id = R.id.listpull)
	private KJSwipeRefreshLayout mSwipeRefreshLayout;
	private JSONArray jingxuanja,suipaibaocuoja,ctbaocuoja;
	private String[] suipaibaocuoStrings,ctbaocuoStrings;
	Quanziadapter adapter;
	private String JingxuanURL="http://api.foodapp.example/index.do?method=LB.Main.Choice";
	private String RemenURL="http://api.foodapp.example/index.do?method=LB.Main.HotTop";
	private String ZuixinURL="http://api.foodapp.example/index.do?method=LB.Main.Newest";
	private String TongchengURL="http://api.foodapp.example/index.do?method=LB.Main.SameCity";
	private String getbaocuotypeURL="http://api.foodapp.example/index.do?method=LB.Error.GetErrorType";
	
	private int which=1;
	SharedPreferences addrinfosp = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private int totalpage,pageno=2,length;
	private boolean iffirst=true;
	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);	
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,"YOUR_WEIBO_APP_KEY"); 
		mWeiboShareAPI.registerApp();  // 将应用注册到微博客户端
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		// A Weibo share reply is only handled when the activity is being recreated with saved
		// state; a fresh launch ignores any response in the intent.
		if(savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
			}
		DisplayMetrics metric = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metric); 
		// Screen size and density are read once here; width, height and densityDpi stay as set for
		// the activity's lifetime.
		width = metric.widthPixels; // 屏幕宽度（像素） 
		height = metric.heightPixels; // 屏幕高度（像素） 
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5） 
		float scaledDensity = metric.scaledDensity; // 字体缩放密度
		densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
		// The spinner stays on until the first list request succeeds; on a failed request no
		// handler clears it, so it keeps spinning.
		mSwipeRefreshLayout.setRefreshing(true);
		addrinfosp = getSharedPreferences("addrinfo", MODE_PRIVATE);
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
		// Initialises the shared ImageLoader singleton with defaults before any adapter loads
		// images.
		imageLoader.init(configuration);
		// The header view is inflated without a parent, so layout params from its root are not
		// applied until it is attached.
		headView = getLayoutInflater().inflate(R.layout.quanziheadview, null);
		listview=(ListView) findViewById(R.id.mainlist);
		rlayout=(LinearLayout) headView.findViewById(R.id.topll);
		jingxuanLayout=(RelativeLayout) findViewById(R.id.jingxuanrl);
		searchrl=(RelativeLayout) findViewById(R.id.searchrl);
		remenLayout=(RelativeLayout) findViewById(R.id.remenrl);
		zuixinLayout=(RelativeLayout) findViewById(R.id.zuixinrl);
		tongchengLayout=(RelativeLayout) findViewById(R.id.tongchengrl);
		jingxuantv=(TextView) findViewById(R.id.jingxuantv);
		rementv=(TextView) findViewById(R.id.rementv);
		zuixintv=(TextView) findViewById(R.id.zuixintv);
		tongchengtv=(TextView) findViewById(R.id.tongchengtv);
		hongxian1=(ImageView) findViewById(R.id.hongxian1);
		hongxian2=(ImageView) findViewById(R.id.hongxian2);
		hongxian3=(ImageView) findViewById(R.id.hongxian3);
		hongxian4=(ImageView) findViewById(R.id.hongxian4);
		search02=(LinearLayout) findViewById(R.id.search02);

		// Scroll events feed this activity's OnScrollListener, which drives loading of later pages
		// using pageno and totalpage.
		listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listview.setOnScrollListener(this);
		// 随拍报错类型
		RequestParams typeparams=new RequestParams();
		typeparams.put("type", "3");
		HttpUtil.get(getbaocuotypeURL, typeparams, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);
				arg0.toString();
				try {
					// Parsing stops at the first bad entry, leaving later slots of the array null.
					suipaibaocuoja=arg0.getJSONObject("info").getJSONArray("errorType");
					suipaibaocuoStrings=new String[suipaibaocuoja.length()];
					for(int i=0;i<suipaibaocuoja.length();i++) {
						suipaibaocuoStrings[i]=suipaibaocuoja.getJSONObject(i).getString("typeName");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		});
		
		// 餐厅报错类型
		RequestParams typeparams2=new RequestParams();
		typeparams2.put("type", "1");
		HttpUtil.get(getbaocuotypeURL, typeparams2, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);
				arg0.toString();
				try {
					ctbaocuoja=arg0.getJSONObject("info").getJSONArray("errorType");
					ctbaocuoStrings=new String[ctbaocuoja.length()];
					for(int i=0;i<ctbaocuoja.length();i++) {
						ctbaocuoStrings[i]=ctbaocuoja.getJSONObject(i).getString("typeName");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				//1为菜品，2为餐厅，3为dynamic 4为餐厅点评  5为菜品评论
				try {
					// catetype picks the detail screen; the id key depends on the tab. Tab 3
					// (newest) nests the id inside a sub-object named after the type, while tabs
					// 1, 2 and 4 carry it flat on the item, so a new tab must match one of these
					// shapes.
					if(jingxuanja.getJSONObject(position).getInt("catetype")==1) {
						if(which==3) {
							Intent intent=new Intent(QuanZiActivity.this, CaiPinActivity.class);
							intent.putExtra("dishes_id", jingxuanja.getJSONObject(position).getJSONObject("dishes").getInt("dishes_id"));
							startActivity(intent);
						}else if(which==2||which==4||which==1) {
							Intent intent=new Intent(QuanZiActivity.this, CaiPinActivity.class);
							intent.putExtra("dishes_id", jingxuanja.getJSONObject(position).getInt("dishes_id"));
							startActivity(intent);
						}
					}
					if(jingxuanja.getJSONObject(position).getInt("catetype")==2) {
						if(which==3) {
							Intent intent=new Intent(QuanZiActivity.this, CanTingDetail.class);
							intent.putExtra("restaurant_id", jingxuanja.getJSONObject(position).getJSONObject("restaurant").getInt("restaurant_id"));
							startActivity(intent);
						}else if(which==2||which==4||which==1) {
							Intent intent=new Intent(QuanZiActivity.this, CanTingDetail.class);
							intent.putExtra("restaurant_id", jingxuanja.getJSONObject(position).getInt("restaurant_id"));
							startActivity(intent);
						}


					}
					if(jingxuanja.getJSONObject(position).getInt("catetype")==3) {
						if(which==3) {
							Intent intent=new Intent(QuanZiActivity.this, SuiPaiDetailActivity.class);
							intent.putExtra("dynamic_id", jingxuanja.getJSONObject(position).getJSONObject("dynamic").getInt("dynamic_id"));
							startActivity(intent);
						}else if(which==2||which==4||which==1) {
							Intent intent=new Intent(QuanZiActivity.this, SuiPaiDetailActivity.class);
							intent.putExtra("dynamic_id", jingxuanja.getJSONObject(position).getInt("dynamic_id"));
							startActivity(intent);
						}


					}
					if(jingxuanja.getJSONObject(position).getInt("catetype")==4) {
						if(which==3) {
							Intent intent=new Intent(QuanZiActivity.this, DianpingDetailActivity.class);
							intent.putExtra("commentid", jingxuanja.getJSONObject(position).getJSONObject("restComm").getInt("restComm_id"));
							startActivity(intent);
						}else if(which==2) {
							Intent intent=new Intent(QuanZiActivity.this, DianpingDetailActivity.class);
							intent.putExtra("commentid", jingxuanja.getJSONObject(position).getInt("restComm_id"));
							startActivity(intent);

						}else {
							Intent intent=new Intent(QuanZiActivity.this, DianpingDetailActivity.class);
							intent.putExtra("commentid", jingxuanja.getJSONObject(position).getInt("restComment_id"));
							startActivity(intent);

						}

					}
					if(jingxuanja.getJSONObject(position).getInt("catetype")==5) {
						if(which==3) {
							Intent intent=new Intent(QuanZiActivity.this, CaiPinDianPingdetailActivity.class);
							intent.putExtra("commentid", jingxuanja.getJSONObject(position).getJSONObject("dishComm").getInt("dishComm_id"));
							startActivity(intent);
						}else if(which==2) {
							Intent intent=new Intent(QuanZiActivity.this, CaiPinDianPingdetailActivity.class);
							intent.putExtra("commentid", jingxuanja.getJSONObject(position).getInt("dishComm_id"));
							startActivity(intent);
						}else if(which==4||which==1) {
							Intent intent=new Intent(QuanZiActivity.this, CaiPinDianPingdetailActivity.class);
							intent.putExtra("commentid", jingxuanja.getJSONObject(position).getInt("dishesComment_id"));
							startActivity(intent);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});



		RequestParams jingxuanparams=new RequestParams();
		// The first page is always requested with 10 items, matching the divisor used for
		// totalpage.
		jingxuanparams.put("page_no", "1");
		jingxuanparams.put("page_size", "10");
		HttpUtil.get(JingxuanURL, jingxuanparams, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);
				arg0.toString();
				mSwipeRefreshLayout.setRefreshing(false);
				try {
					
					// Page 1 is the load being handled here, so the next page to request is 2;
					// each tab click resets it the same way.
					pageno=2;
					jingxuanja=arg0.getJSONObject("info").getJSONArray("items");
					// Page count from total_results with page size 10, plus one: 25 results gives
					// 3 pages, but 20 results also gives 3, one more than the data fills.
					totalpage=arg0.getJSONObject("info").getInt("total_results")/10+1;
					length=jingxuanja.length();
					adapter=new Quanziadapter();
					listview.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
		jingxuanLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// 精选
				iffirst=true;
				pageno=2;
				which=1;
				// Highlight colour marks the active tab and the matching red line is the only one
				// shown; the other three tabs repeat this pattern with their own index.
				jingxuantv.setTextColor(getResources().getColor(R.color.huangse2));
				rementv.setTextColor(getResources().getColor(R.color.white));
				zuixintv.setTextColor(getResources().getColor(R.color.white));
				tongchengtv.setTextColor(getResources().getColor(R.color.white));
				
				hongxian1.setVisibility(View.VISIBLE);
				hongxian2.setVisibility(View.GONE);
				hongxian3.setVisibility(View.GONE);
				hongxian4.setVisibility(View.GONE);
				mSwipeRefreshLayout.setRefreshing(true);
				RequestParams jingxuanparams=new RequestParams();
				jingxuanparams.put("page_no", "1");
				jingxuanparams.put("page_size", "10");
				HttpUtil.get(JingxuanURL, jingxuanparams, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);


						arg0.toString();
						
						mSwipeRefreshLayout.setRefreshing(false);
						try {
							jingxuanja=arg0.getJSONObject("info").getJSONArray("items");
							
							totalpage=arg0.getJSONObject("info").getInt("total_results")/10+1;
							length=jingxuanja.length();
							// Unlike the other tabs this reuses the adapter built earlier rather
							// than making a new one, so it relies on onCreate's first load having
							// succeeded and set adapter; otherwise setAdapter receives null.
							listview.setAdapter(adapter);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
			}

		});
		remenLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// 热门
				mSwipeRefreshLayout.setRefreshing(true);
				iffirst=true;
				pageno=2;
				which=2;
				jingxuantv.setTextColor(getResources().getColor(R.color.white));
				rementv.setTextColor(getResources().getColor(R.color.huangse2));
				zuixintv.setTextColor(getResources().getColor(R.color.white));
				tongchengtv.setTextColor(getResources().getColor(R.color.white));
				hongxian1.setVisibility(View.GONE);
				hongxian2.setVisibility(View.VISIBLE);
				hongxian3.setVisibility(View.GONE);
				hongxian4.setVisibility(View.GONE);
				RequestParams remenparams=new RequestParams();
				remenparams.put("page_no", "1");
				remenparams.put("page_size", "10");
				HttpUtil.get(RemenURL, remenparams, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						arg0.toString();
						mSwipeRefreshLayout.setRefreshing(false);
						try {
							jingxuanja=arg0.getJSONObject("info").getJSONArray("items");
							totalpage=arg0.getJSONObject("info").getInt("total_results")/10+1;
							length=jingxuanja.length();
							adapter= new Quanziadapter();
							listview.setAdapter(adapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
			}

		});
		// The click listener sits on the text view zuixintv, not on zuixinLayout as for the other
		// tabs, so only taps on the label switch to this tab.
		zuixintv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// 最新
				iffirst=true;
				pageno=2;
				mSwipeRefreshLayout.setRefreshing(true);
				which=3;
				jingxuantv.setTextColor(getResources().getColor(R.color.white));
				rementv.setTextColor(getResources().getColor(R.color.white));
				zuixintv.setTextColor(getResources().getColor(R.color.huangse2));
				tongchengtv.setTextColor(getResources().getColor(R.color.white));
				hongxian1.setVisibility(View.GONE);
				hongxian2.setVisibility(View.GONE);
				hongxian3.setVisibility(View.VISIBLE);
				hongxian4.setVisibility(View.GONE);
				RequestParams zuixinparams=new RequestParams();
				zuixinparams.put("page_no", "1");
				zuixinparams.put("page_size", "10");
				HttpUtil.get(ZuixinURL, zuixinparams, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						arg0.toString();
						mSwipeRefreshLayout.setRefreshing(false);
						try {
							jingxuanja=arg0.getJSONObject("info").getJSONArray("items");
							totalpage=arg0.getJSONObject("info").getInt("total_results")/10+1;
							length=jingxuanja.length();
							adapter= new Quanziadapter();
							listview.setAdapter(adapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
			}

		});
		tongchengLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// 同城
				iffirst=true;
				mSwipeRefreshLayout.setRefreshing(true);
				pageno=2;
				which=4;
				jingxuantv.setTextColor(getResources().getColor(R.color.white));
				rementv.setTextColor(getResources().getColor(R.color.white));
				zuixintv.setTextColor(getResources().getColor(R.color.white));
				tongchengtv.setTextColor(getResources().getColor(R.color.huangse2));
				hongxian1.setVisibility(View.GONE);
				hongxian2.setVisibility(View.GONE);
				hongxian3.setVisibility(View.GONE);
				hongxian4.setVisibility(View.VISIBLE);
				RequestParams tongchengparams=new RequestParams();
				// City id comes from the "addrinfo" preferences under "shiid", falling back to 170
				// when nothing is stored.
				tongchengparams.put("city_id", new StringBuilder(String.valueOf(addrinfosp.getInt("shiid", 170))).toString());
				tongchengparams.put("page_no", "1");
				tongchengparams.put("page_size", "10");
				HttpUtil.get(TongchengURL, tongchengparams, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						arg0.toString();
						mSwipeRefreshLayout.setRefreshing(false);
						try {
							jingxuanja=arg0.getJSONObject("info").getJSONArray("items");
							totalpage=arg0.getJSONObject("info").getInt("total_results")/10+1;
							length=jingxuanja.length();
							adapter= new Quanziadapter();
							listview.setAdapter(adapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
			}

		});
		searchrl.setOnClickListener(new View.OnClickListener(){


			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(QuanZiActivity.this,SearchActivity.class);
				startActivity(intent);
			}

		});		
	}

}
