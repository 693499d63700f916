/*
 * Shows the signed-in member's favourites as two swipeable tabs: restaurants on page 0 and dishes
 * on page 1. onCreate sends one list request and splits the returned items into ctja (entity type
 * 1) and cpja (every other type). Only after that split are the two BaseAdapter subclasses
 * attached to their ListViews. Both adapters read those arrays directly for their counts and rows.
 * Tapping a row opens a detail screen with the entity's id. Long-pressing a row asks for
 * confirmation, sends a delete request and removes the row locally without waiting for the
 * server's reply.
 */
package com.norronex.View;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.MyShouCangVpAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams") public class ShouCangActivity extends SwipeBackActivity implements OnScrollListener {
	View view1, view2;
	private ViewPager viewPager; // viewPager对象
	private List<View> lists = new ArrayList<View>();// 将要分页显示的View装入数组中
	private MyShouCangVpAdapter myAdapter;// 定义一个适配器
	private TextView textView1;// 标题1
	private TextView textView2;// 标题2
	private ImageView line1;// 横线1
	private ImageView line2;// 横线2
	private ListView ctshoucangListView, caipinListView;// 餐厅listview,菜品listview
	private ImageView backimg;
	private RelativeLayout wuneirongLayout1,wuneirongLayout2;
	private ImageView loadimg;
	private LinearLayout ctLayout, caipinLayout;
	/**
	 * Endpoint for the favourites list; it is requested once, in onCreate, with page 1 and a page
	 * size of 60.
	 */
	private String ShoucangURL = "http://app.catering-service.example/index.do?method=LB.MemberCenter.Collection.GetCollectionList";
	/**
	 * Endpoint for removing one favourite; it receives a collect_id taken from the chosen row.
	 */
	private String deleteshoucangURL = "http://app.catering-service.example/index.do?method=LB.MemberCenter.Collection.Delete";
	private int flag = 0;
	/**
	 * Both long-press listeners write this position, and the dialog's confirm button reads it
	 * later. It always refers to the list that was pressed most recently.
	 */
	private int count = 0;// 长按选中的条目位置
	private int pageno1 = 2, pageno2 = 2;
	private int currentItem; // 当前页卡编号对应viewpager
	private boolean iffirst1,iffirst2;
	private int totalpage1,totalpage2;
	private int count1,count2;
	/**
	 * Restaurant and dish favourite items, in list order. A row's ListView position is its index
	 * here, so every removal must also refresh the matching adapter.
	 */
	JSONArray ctja,cpja;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshoucang);
		LayoutInflater inflater=getLayoutInflater();
		// The arrays are created before any request, so getCount and the click handlers see length
		// 0 rather than null until the response arrives.
		ctja=new JSONArray();cpja=new JSONArray();
		// 视图数组添加两个view
		view1=inflater.inflate(R.layout.shoucanglayout1, null);
		view2=inflater.inflate(R.layout.shoucanglayout2, null);

		ctshoucangListView=(ListView) view1.findViewById(R.id.ctshoucanglistview);
		caipinListView=(ListView) view2.findViewById(R.id.caipinshoucanglistview);
		line1 =(ImageView) findViewById(R.id.line1);
		line2 =(ImageView) findViewById(R.id.line2);
		
		lists.add(view1);
		lists.add(view2);
		
		loadimg=(ImageView) findViewById(R.id.jiazaiye);
		wuneirongLayout1=(RelativeLayout) view1.findViewById(R.id.wuneirongrl);
		wuneirongLayout2=(RelativeLayout) view2.findViewById(R.id.wuneirongrl);

		myAdapter = new MyShouCangVpAdapter(lists);
		
		viewPager = (ViewPager) findViewById(R.id.shoucangviewPager);
		
		textView1 = (TextView) findViewById(R.id.tv1);
		textView2 = (TextView) findViewById(R.id.tv2);
		backimg=(ImageView) findViewById(R.id.backimg);
		
		ctLayout=(LinearLayout) findViewById(R.id.ctrl);
		caipinLayout=(LinearLayout) findViewById(R.id.caipinrl);
		
		// The clicked position indexes ctja, and entity.restaurant_id is passed as the
		// "restaurant_id" extra. If that lookup throws, the detail screen still starts, without
		// the extra.
		ctshoucangListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {		
				Intent intent = new Intent(ShouCangActivity.this, CanTingDetail.class);
				try {
					intent.putExtra("restaurant_id", ctja.getJSONObject(position).getJSONObject("entity").getInt("restaurant_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
		// The dish id comes from entity.dish_id but is passed under the key "dishes_id".
		caipinListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {		
				Intent intent = new Intent(ShouCangActivity.this, CaiPinActivity.class);
				try {
					intent.putExtra("dishes_id", cpja.getJSONObject(position).getJSONObject("entity").getInt("dish_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
		//添加listview滚动监听
		ctshoucangListView.setOnScrollListener(this);
		// The activity itself is the scroll listener, and both of its callbacks are empty.
		caipinListView.setOnScrollListener(this);
		
		// The adapters are built now but are set on the lists only inside onSuccess, once ctja and
		// cpja have been filled.
		ctAdapter=new MyctshoucangAdapter(ShouCangActivity.this);
		cpAdapter=new MycaipinshoucangAdapter(ShouCangActivity.this);
		
		// 网络请求
		RequestParams params = new RequestParams();
		// One request returns the items for both tabs, so at most 60 favourites are shown across
		// the two lists combined.
		params.put("page_no", "1");
		params.put("page_size", "60");
		HttpUtil.get(ShoucangURL, params,
				new JsonHttpResponseHandler() {
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						response.toString();
						// The loading image is hidden on success and on failure.
						loadimg.setVisibility(View.GONE);
						try {
							int ct=0,cp=0;
							 // The response keeps the items under info.items, and each item's
							 // type, name, price and image fields sit in its nested "entity"
							 // object.
							 JSONArray allja = response.getJSONObject("info").getJSONArray("items");
							 
							 // type为1是餐厅收藏，其余为菜品收藏
							 for (int i=0;i<allja.length();i++) {
								 if(allja.getJSONObject(i).getJSONObject("entity").getInt("type")==1){
									 ctja.put(ct++, allja.getJSONObject(i));
								 }
								 else{
									 cpja.put(cp++, allja.getJSONObject(i));
								 }
							 } 
							cpja.toString();
							 // A tab's no-content layout is hidden only when that tab received at
							 // least one item.
							 if(ctja.length()!=0){
								 wuneirongLayout1.setVisibility(View.GONE);
							 }
							 if(cpja.length()!=0){
								 wuneirongLayout2.setVisibility(View.GONE);
							 }
							 // If any lookup above throws, these lines are skipped, so neither
							 // list gets an adapter and both stay empty.
							 ctshoucangListView.setAdapter(ctAdapter);
							 caipinListView.setAdapter(cpAdapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

					// On failure only the loading image is hidden, and no adapter is attached.
					public void onFailure(Throwable error) {
						super.onFailure(error);
						loadimg.setVisibility(View.GONE);
					}
				});
		// The position is saved in count because the dialog's button callback runs later, after
		// this method has returned.
		caipinListView
		.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				
				count=position;
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						ShouCangActivity.this);
				dialog.setTitle("确定删除？");
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@SuppressLint("NewApi")
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
								
								try {
									// 请求参数
									RequestParams params = new RequestParams();
									// collect_id is read from the item itself, not from its
									// "entity" object.
									params.put("collect_id",String.valueOf(cpja.getJSONObject(count).getInt("collect_id")));
											// The response handler does nothing, so the row below
											// is removed whether or not the server actually
											// deletes the favourite.
											HttpUtil.get(deleteshoucangURL, params,
													new JsonHttpResponseHandler() {
														public void onSuccess(JSONObject response) {
											
										}
									});
								// JSONArray.remove was added in API level 19, and the NewApi
								// suppression above silences lint for this call. Later rows shift
								// down by one, and notifyDataSetChanged makes the list re-read
								// cpja's new length.
								cpja.remove(count);
								cpAdapter.notifyDataSetChanged();
								// Removing the last dish makes the no-content layout visible
								// again.
								if(cpja.length()==0)
								 {wuneirongLayout2.setVisibility(View.VISIBLE);}
								dialog.dismiss();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
				dialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				// /将dialog显示出来
				dialog.show();
				
				 // Returning true consumes the long press, so the item click listener does not
				 // also open the detail screen.
				 return true;
				
			}
					
				});	
		// Same flow as the dish list, but it reads and trims ctja and refreshes ctAdapter.
		ctshoucangListView
		.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				count=position;
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						ShouCangActivity.this);
				dialog.setTitle("确定删除？");
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@SuppressLint("NewApi")
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
								
								try {
									// 请求参数
									RequestParams params = new RequestParams();
									// As with dishes, collect_id is taken from the top level of
									// the item.
									params.put("collect_id",String.valueOf(ctja.getJSONObject(count).getInt("collect_id")));
											HttpUtil.get(deleteshoucangURL, params,
													new JsonHttpResponseHandler() {
														public void onSuccess(JSONObject response) {
											
										}
									});
								ctja.toString();
								ctja.remove(count);
								ctAdapter.notifyDataSetChanged();
								if(ctja.length()==0)
								 {wuneirongLayout1.setVisibility(View.VISIBLE);}
								dialog.dismiss();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
				dialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				// /将dialog显示出来
				dialog.show();
				
				 return true;
				
			}
					
				});	
		viewPager.setAdapter(myAdapter);
		
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
				//arg0 当前页面，及你点击滑动的页面
				//arg1:当前页面偏移的百分比
				//arg2:当前页面偏移的像素位置
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
			
				// The selected tab is coloured anhongse and shows its underline, and the other tab
				// turns white with its underline hidden. Case 1 runs on into default, which only
				// breaks.
				public void onPageSelected(int arg0) {
					switch (arg0) {
					case 0:// 餐厅收藏页
						textView1.setTextColor(getResources().getColor(R.color.anhongse));
						textView2.setTextColor(getResources().getColor(R.color.white));
						line1.setVisibility(View.VISIBLE);
						line2.setVisibility(View.GONE);
						break;
					case 1:// 菜品收藏页
						textView2.setTextColor(getResources().getColor(R.color.anhongse));
						textView1.setTextColor(getResources().getColor(R.color.white));
						line2.setVisibility(View.VISIBLE);
						line1.setVisibility(View.GONE);
					default:
						break;
					}
					// currentItem keeps the index of the page now showing.
					currentItem = arg0;
				}
			
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		// The tab headers only move the pager, and onPageSelected then restyles the headers.
		ctLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
			
		});
		caipinLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
			
		});
		backimg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}
	/**
	 * One holder field is shared by every row and is reassigned on each getView call, so it is
	 * valid only within the current call.
	 */
	private ViewHolder holder;class ViewHolder{ImageView ctimg;TextView ctprice,ctname,cttime,ctlocate;}
	MyctshoucangAdapter ctAdapter;
	/**
	 * Renders ctja rows. getItem returns null and getItemId returns 0, so the position is the only
	 * key to a row's data.
	 */
	class MyctshoucangAdapter extends BaseAdapter{
		Context context;
		public MyctshoucangAdapter(Context context){
			this.context=context;
		}
		public MyctshoucangAdapter() {
			super();
		}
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
		public View getView(int position, View convertview, ViewGroup arg2) {
			
			// A recycled row already carries its ViewHolder in its tag, which saves repeated
			// findViewById lookups.
			if(convertview==null){//converview  复用
				holder=new ViewHolder();
			
				convertview=LayoutInflater.from(context).inflate(R.layout.cangtingshoucanglistitem, null);
				
				holder.ctimg=(ImageView) convertview.findViewById(R.id.ctimg);
				holder.ctprice=(TextView) convertview.findViewById(R.id.ctprice);
				holder.ctname=(TextView) convertview.findViewById(R.id.ctname);
				holder.cttime=(TextView) convertview.findViewById(R.id.cttime);
				holder.ctlocate=(TextView) convertview.findViewById(R.id.ctlocate);
				
				convertview.setTag(holder);
			}else{
				
				holder=(ViewHolder) convertview.getTag();
				
			}	
			try {
				// A JSONException in any field lookup skips the remaining fields, so a recycled
				// row can keep text from its previous item.
				holder.ctname.setText(ctja.getJSONObject(position).getJSONObject("entity").getString("entityName"));
			// createDate is parsed as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
			SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			tempDate.format(new java.util.Date()).toString();
			 try {
				 java.util.Date newstime=tempDate.parse(ctja.getJSONObject(position).getString("createDate"));
				 java.util.Date nowtime=new java.util.Date(System.currentTimeMillis());
				 java.util.GregorianCalendar cal1 = new java.util.GregorianCalendar();
                 java.util.GregorianCalendar cal2 = new java.util.GregorianCalendar();
                 cal1.setTime(newstime);
                 cal2.setTime(nowtime);
                 // Under 60 seconds shows 刚刚. A createDate in the future gives a negative
                 // difference, so it also shows 刚刚.
                 long between=(cal2.getTimeInMillis() - cal1.getTimeInMillis()) / 1000;//除以1000是为了转换成秒
				if(between<60)
				 {holder.cttime.setText("刚刚");}
				 
				 else if((newstime.getDate()==nowtime.getDate())&&(newstime.getMonth()==nowtime.getMonth()))
				 {	 if(newstime.getMinutes()<10){
					 holder.cttime.setText("今天 "+newstime.getHours()+":0"+newstime.getMinutes());
					 }
					 else{
						 holder.cttime.setText("今天 "+newstime.getHours()+":"+newstime.getMinutes());
					 }
				 }
				 else if((newstime.getDate()==nowtime.getDate()-1)&&(newstime.getMonth()==nowtime.getMonth()))
				 {	 if(newstime.getMinutes()<10){
					 holder.cttime.setText("昨天 "+newstime.getHours()+":0"+newstime.getMinutes());
					 }
					 else{
						 holder.cttime.setText("昨天 "+newstime.getHours()+":"+newstime.getMinutes());
					 }
				 }
				 else{
					 // getMonth is zero-based, so month index 2 with day 7 is shown as 3月7日.
					 holder.cttime.setText((newstime.getMonth()+1)+"月"+newstime.getDate()+"日");
				 }
			 
			 } catch (ParseException e) {
				e.printStackTrace();
			}
			holder.ctlocate.setText("地址： "+ctja.getJSONObject(position).getJSONObject("entity").getString("addr"));	
			// The image URL is the image host followed by rest_img_path and smallimg, joined with
			// no separator. imageLoader loads the result into the row's ImageView using the shared
			// options.
			imageLoader.displayImage("http://image.catering-service.example"+ctja.getJSONObject(position).getJSONObject("entity").getString("rest_img_path")+ctja.getJSONObject(position).getJSONObject("entity").getString("smallimg"), holder.ctimg, options);
			// averagePrice is read as an int and shown as a per-person price.
			holder.ctprice.setText("人均 ："+"￥"+ctja.getJSONObject(position).getJSONObject("entity").getInt("averagePrice")+"/人"); 
			
			
				} catch (JSONException e) {
					e.printStackTrace();
				}
			return convertview;
		}
		
	}

	/**
	 * As with the restaurant list, one holder field is shared by every dish row.
	 */
	private ViewHolder2 holder2;class ViewHolder2{ImageView cpimg;TextView cpname,cptime,cpfrom,cpprice;}
	MycaipinshoucangAdapter cpAdapter;
	/**
	 * Renders cpja rows in the same way as the restaurant adapter, with dish fields and the dish
	 * item layout.
	 */
	class MycaipinshoucangAdapter extends BaseAdapter{
		Context context;
		
		public MycaipinshoucangAdapter(Context context){
			this.context=context;
		}
		public MycaipinshoucangAdapter() {
			super();
		}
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
		public View getView(int position, View convertview, ViewGroup arg2) {
			
			// Rows are recycled, and the tag holds the views found on first inflation.
			if(convertview==null){//converview  复用
				holder2=new ViewHolder2();
				
				convertview=LayoutInflater.from(context).inflate(R.layout.caipinshoucanglistitem, null);
				
				holder2.cpimg=(ImageView) convertview.findViewById(R.id.cpimg);
				holder2.cpname=(TextView) convertview.findViewById(R.id.cpname);
				holder2.cptime=(TextView) convertview.findViewById(R.id.caipinshoucangtime);
				holder2.cpfrom=(TextView) convertview.findViewById(R.id.cpfrom);
				holder2.cpprice=(TextView) convertview.findViewById(R.id.cpprice);
				
				convertview.setTag(holder2);
			}else{
				
				holder2=(ViewHolder2) convertview.getTag();
				
			}	
			try {
				holder2.cpname.setText(cpja.getJSONObject(position).getJSONObject("entity").getString("entityName"));
				// dinnername comes from the dish's entity and is shown after the 来自 prefix.
				holder2.cpfrom.setText("来自"+cpja.getJSONObject(position).getJSONObject("entity").getString("dinnername"));
				
			SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			tempDate.format(new java.util.Date()).toString();
			 try {
				 // The time label follows the same rules as the restaurant list: 刚刚, then 今天, 昨天,
				 // or else the month and day.
				 java.util.Date newstime=tempDate.parse(cpja.getJSONObject(position).getString("createDate"));
				 java.util.Date nowtime=new java.util.Date(System.currentTimeMillis());
				 java.util.GregorianCalendar cal1 = new java.util.GregorianCalendar();
                java.util.GregorianCalendar cal2 = new java.util.GregorianCalendar();
                     cal1.setTime(newstime);
                    cal2.setTime(nowtime);
                 long between=(cal2.getTimeInMillis() - cal1.getTimeInMillis()) / 1000;//除以1000是为了转换成秒
				 
				  if(between<(long)60)
					 {holder2.cptime.setText("刚刚");}
					 
					 else if((newstime.getDate()==nowtime.getDate())&&(newstime.getMonth()==nowtime.getMonth()))
					 {	 if(newstime.getMinutes()<10){
						 holder2.cptime.setText("今天 "+newstime.getHours()+":0"+newstime.getMinutes());
						 }
						 else{
							 holder2.cptime.setText("今天 "+newstime.getHours()+":"+newstime.getMinutes());
						 }
					 }
					 else if((newstime.getDate()==nowtime.getDate()-1)&&(newstime.getMonth()==nowtime.getMonth()))
					 {	 if(newstime.getMinutes()<10){
						 holder2.cptime.setText("昨天 "+newstime.getHours()+":0"+newstime.getMinutes());
						 }
						 else{
							 holder2.cptime.setText("昨天 "+newstime.getHours()+":"+newstime.getMinutes());
						 }
					 }
					 else{
						 holder2.cptime.setText((newstime.getMonth()+1)+"月"+newstime.getDate()+"日");
					 }
			 } catch (ParseException e) {
				e.printStackTrace();
			}
			 
			// saleprice is read as a string, so it is shown exactly as the server sent it.
			holder2.cpprice.setText("价格：￥"+cpja.getJSONObject(position).getJSONObject("entity").getString("saleprice"));
			// The dish image URL is the image host followed by dishes_img_path, a "/", and the
			// imgname of the first listimg entry. An empty listimg throws JSONException at this
			// point.
			imageLoader.displayImage("http://image.catering-service.example"+cpja.getJSONObject(position).getJSONObject("entity").getString("dishes_img_path")+"/"+cpja.getJSONObject(position).getJSONObject("entity").getJSONArray("listimg").getJSONObject(0).getString("imgname"), holder2.cpimg, options);
				
			
				} catch (JSONException e) {
					e.printStackTrace();
				}
			

			return convertview;
		}
		
	}
	/**
	 * Scroll callbacks from both lists arrive here, and nothing is done with them.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	/**
	 * The scroll position of either list is also ignored.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		
	}
}
