/*
 * Shows a screen that loads the first page of a restaurant list from a web service into a
 * ListView, above a bar of five filter tabs. onCreate binds the views, starts the asynchronous
 * request and registers this activity as the click listener for the tabs and back controls.
 * Tapping a tab opens its own PopupWindow under the category bar, highlights that tab's label and
 * flips its arrow icon until the popup is dismissed. A tap inside a popup sends message 1 to that
 * popup's Handler, which dismisses it. The filter choices are only displayed; they do not change
 * the request or the loaded list.
 */
package com.norronex.View;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.CategoryListAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every registered click reaches onClick, which branches on the clicked view's id, so any new tab
 * must be added both as a listener in onCreate and as a case there.
 */
public class ShaiXuanActivity extends SwipeBackActivity implements View.OnClickListener {
	
	/**
	 * Anchor view: every popup is shown as a drop-down below this layout.
	 */
	private LinearLayout category;
	private TextView backtv;
	private ImageView backimg;
	private LinearLayout juliLayout;  
	private LinearLayout shangquLayout;
	private LinearLayout jiageLayout;
	private LinearLayout fenweiLayout;
	private LinearLayout caixiLayout;
	/**
	 * Tab labels; on each tab tap, the tapped label gets the chengse colour and the other four get
	 * shaixuan.
	 */
	private TextView julitv,jiagetv,fenweitv,shangqutv,caixitv;
	/**
	 * Arrow icons set to top_shaixuan_img while a tab's popup is showing and back to
	 * down_shaixuan_img when it is dismissed.
	 */
	private ImageView caixiImageView,fenweiImageView,jiageImageView,juliImageView,shangquImageView;
	
	private ListView shaixuanListView;
	/**
	 * Rebuilt from scratch each time any popup opens, so it only describes the root rows of the
	 * latest popup.
	 */
	private ArrayList<HashMap<String, Object>> itemList;
	private ArrayList<HashMap<String, Object>> childitemList;
	/**
	 * One popup per tab: 1 julill, 2 jiagell, 3 fenweill, 4 shangqull, 5 caixill; the Handler with
	 * the same number dismisses it.
	 */
	private PopupWindow mPopWin1,mPopWin2,mPopWin3,mPopWin4,mPopWin5;
	/**
	 * rootList, childList, flChild and layout are reassigned on every popup opening, so they
	 * always point into the most recently inflated popup.
	 */
	private ListView rootList;
	private ListView childList;
	private FrameLayout flChild;
	private LinearLayout layout;
	
	private TextView text_category;
	private TextView iv_price_status;
	/**
	 * Read once in onCreate; all popup sizes are derived from these pixel values.
	 */
	private int screenWidth;
	private int screenHeight;

	private LinearLayout ly_search;
	
	private LinearLayout ofprice;
	private LinearLayout total_category;
	/**
	 * Stays null until the first successful response; the list adapter reads it directly.
	 */
	JSONArray ctja ;
	private String cturl="http://api.example/index.do?method=LB.Restaurant.GetList";
	private MyShaiXuanAdapter adapter;
	
	/**
	 * Root row last tapped in the shangqull popup, or -1 before any tap.
	 */
	private int flag=-1;
	private String mUrl;
	private boolean muUrlFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shaixuan);
		category= (LinearLayout) findViewById(R.id.category);
		backtv=(TextView) findViewById(R.id.backtv);
		backimg=(ImageView) findViewById(R.id.backimg);
		juliLayout=(LinearLayout) findViewById(R.id.julill);
		shangquLayout=(LinearLayout) findViewById(R.id.shangqull);
		jiageLayout=(LinearLayout) findViewById(R.id.jiagell);
		fenweiLayout=(LinearLayout) findViewById(R.id.fenweill);
		caixiLayout=(LinearLayout) findViewById(R.id.caixill);
		
		shaixuanListView=(ListView) findViewById(R.id.shaixuanlistview);
		
		julitv=(TextView) findViewById(R.id.julitv);
		jiagetv=(TextView) findViewById(R.id.jiagetv);
		fenweitv=(TextView) findViewById(R.id.fenweitv);
		shangqutv=(TextView) findViewById(R.id.shangqutv);
		caixitv=(TextView) findViewById(R.id.caixitv);
		
		juliImageView=(ImageView) findViewById(R.id.juliimg);
		jiageImageView=(ImageView) findViewById(R.id.jiageimg);
		fenweiImageView=(ImageView) findViewById(R.id.fenweiimg);
		shangquImageView=(ImageView) findViewById(R.id.shangquimg);
		caixiImageView=(ImageView) findViewById(R.id.caixiimg);
		
		// Created before the data arrives but attached only in the success callback, because
		// getCount dereferences ctja.
		adapter=new MyShaiXuanAdapter(ShaiXuanActivity.this);
		
		// Both paging values are sent as strings: page 1, ten entries per page, and no later page
		// is requested.
		RequestParams requestParams = new RequestParams();
		requestParams.put("page_no", "1"); // int 当前页
		requestParams.put("page_size", "10"); // int 每页显示的条数
		// Asynchronous: onCreate returns at once and one of the callbacks below runs later when
		// the request finishes.
		HttpUtil.get(cturl, requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// Expects a body shaped like {"info":{"items":[...]}}; if either key is
					// missing, a JSONException is logged and the list never gets an adapter, so it
					// stays empty.
					ctja=response.getJSONObject("info").getJSONArray("items");
					// Setting the adapter only after ctja is assigned guarantees getCount never
					// sees a null array.
					shaixuanListView.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable arg0, JSONObject arg1) {
				super.onFailure(arg0, arg1);
				// A network or parse failure only shows a toast; ctja stays null and the adapter
				// is never attached.
				Toast.makeText(getApplication(), "网络异常", 1000).show();
			}
		});
		
		shangquLayout.setOnClickListener(this);
		
		backtv.setOnClickListener(this);
		backimg.setOnClickListener(this);
		juliLayout.setOnClickListener(this);
		jiageLayout.setOnClickListener(this);
		fenweiLayout.setOnClickListener(this);
		caixiLayout.setOnClickListener(this);
		
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		
		// Example: on a 720 x 1280 display these become 720 and 1280, so a popup height of
		// height*3/5 is 768.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		
	}
	
	/**
	 * Six root entries for the shangqull popup; position i selects row i of secondItem.
	 */
	private String[] firstItem=new String[] { "工业园区", "吴中区", "栖霞区", "红灯区", "吴江区", "什么什么区"};
	private String[] juliItem=new String[] { "100m", "200m", "500m", "1000m", "2000m", "3000m"};
	private String[] jiageItem=new String[] { "50元以下", "50~100元", "100~500元", "500元以上"};
	private String[] fenweiItem=new String[] { "情侣风格", "家庭聚餐", "德玛西亚风格", "丧尸风格", "女仆主题"};
	private String[] caixiItem=new String[] { "苏州菜", "湖南菜", "开封菜", "人肉菜"};
	/**
	 * Must have at least as many rows as firstItem has entries, since a root tap at position p
	 * reads secondItem[p].
	 */
	String[][] secondItem=new String[][] {
		{ "全部", "乐邦1","乐邦2","乐邦3","乐邦4","乐邦5","乐邦6","乐邦7" },
		{ "全部", "乐邦1","乐邦2","乐邦3","乐邦4","乐邦5","乐邦6","乐邦7" },
		{ "全部", "乐邦1","乐邦2","乐邦3","乐邦4","乐邦5","乐邦6","乐邦7" },
		{ "全部", "乐邦1","乐邦2","乐邦3","乐邦4","乐邦5","乐邦6","乐邦7" },
		{ "全部", "乐邦1","乐邦2","乐邦3","乐邦4","乐邦5","乐邦6","乐邦7" },
		{ "全部", "乐邦1","乐邦2","乐邦3","乐邦4","乐邦5","乐邦6","乐邦7" }
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.backimg://返回
			finish();
			break;
		case R.id.backtv://返回
			finish();
			break;
		case R.id.julill:
			
			showPopupWindowjuli(screenWidth, screenHeight,juliItem);
			julitv.setTextColor(getResources().getColor(R.color.chengse));
			jiagetv.setTextColor(getResources().getColor(R.color.shaixuan));
			fenweitv.setTextColor(getResources().getColor(R.color.shaixuan));
			shangqutv.setTextColor(getResources().getColor(R.color.shaixuan));
			caixitv.setTextColor(getResources().getColor(R.color.shaixuan));
			break;
		case R.id.jiagell:
			showPopupWindowjiage(screenWidth, screenHeight,jiageItem);
			julitv.setTextColor(getResources().getColor(R.color.shaixuan));
			jiagetv.setTextColor(getResources().getColor(R.color.chengse));
			fenweitv.setTextColor(getResources().getColor(R.color.shaixuan));
			shangqutv.setTextColor(getResources().getColor(R.color.shaixuan));
			caixitv.setTextColor(getResources().getColor(R.color.shaixuan));
			break;
		case R.id.fenweill:
			showPopupWindowfenwei(screenWidth, screenHeight,fenweiItem);
			julitv.setTextColor(getResources().getColor(R.color.shaixuan));
			jiagetv.setTextColor(getResources().getColor(R.color.shaixuan));
			fenweitv.setTextColor(getResources().getColor(R.color.chengse));
			shangqutv.setTextColor(getResources().getColor(R.color.shaixuan));
			caixitv.setTextColor(getResources().getColor(R.color.shaixuan));
			break;
		case R.id.shangqull:
			showPopupWindow(screenWidth,screenHeight);
			julitv.setTextColor(getResources().getColor(R.color.shaixuan));
			jiagetv.setTextColor(getResources().getColor(R.color.shaixuan));
			fenweitv.setTextColor(getResources().getColor(R.color.shaixuan));
			shangqutv.setTextColor(getResources().getColor(R.color.chengse));
			caixitv.setTextColor(getResources().getColor(R.color.shaixuan));
			break;
		case R.id.caixill:
			showPopupWindowcaixi(screenWidth, screenHeight,caixiItem);
			julitv.setTextColor(getResources().getColor(R.color.shaixuan));
			jiagetv.setTextColor(getResources().getColor(R.color.shaixuan));
			fenweitv.setTextColor(getResources().getColor(R.color.shaixuan));
			shangqutv.setTextColor(getResources().getColor(R.color.shaixuan));
			caixitv.setTextColor(getResources().getColor(R.color.chengse));
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the two-level popup for shangqull: a root list from firstItem and a child list,
	 * hidden until a root row is tapped. It is as wide as the screen and 3/5 of its height, unlike
	 * the other tabs, which use twice the screen width.
	 */
	private void showPopupWindow(int width, int height) {
		// 设置弹框布局，以及listview数据
		
		itemList = new ArrayList<HashMap<String, Object>>();
		// Each row is a map with a single "name" key, the form CategoryListAdapter receives here.
		for (int i = 0; i<firstItem.length; i++ ) {
			HashMap<String, Object> items = new HashMap<String, Object>();
			String string = firstItem[i];
			items.put("name", string);
			itemList.add(items);
		}
		// A new layout is inflated on every opening, so no views or listeners carry over from an
		// earlier popup.
		layout = (LinearLayout) LayoutInflater.from(
				this).inflate(R.layout.popup_category, null);
		rootList=(ListView) layout.findViewById(R.id.rootcategory);
		CategoryListAdapter cla=new CategoryListAdapter(this, itemList);
		rootList.setAdapter(cla);
		cla.notifyDataSetChanged();
		flChild=(FrameLayout) layout.findViewById(R.id.child_lay);
		childList=(ListView) layout.findViewById(R.id.childcategory);
		// INVISIBLE keeps the child pane's space in the layout while hiding it until a root row is
		// chosen.
		flChild.setVisibility(View.INVISIBLE);
		
		// 创建一个PopuWidow对象
		mPopWin4 = new PopupWindow(layout, width, height*3 / 5, true);
		// Without a background drawable, older Android releases do not close a focusable
		// PopupWindow on an outside touch or the back key.
		mPopWin4.setBackgroundDrawable(new BitmapDrawable());
		// Offsets 5 and 1 are pixels to the right of and below the anchor's bottom-left corner.
		mPopWin4.showAsDropDown(category, 5, 1);
		mPopWin4.update();

		// isShowing is true right after showAsDropDown, so the arrow flips up whenever the popup
		// opens.
		if(mPopWin4!=null && mPopWin4.isShowing()){
			shangquImageView.setImageResource(R.drawable.top_shaixuan_img);
		}
		// Restores the down arrow however the popup closes: outside touch, back key or a Handler
		// message.
		mPopWin4.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				shangquImageView.setImageResource(R.drawable.down_shaixuan_img);
			}
		});
		// A root tap shows the child pane and fills it with secondItem[position]; the popup stays
		// open.
		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				switch (Integer.valueOf(arg2)) {
				case -1:
					if (mPopWin4 != null)
						mPopWin4.dismiss();
					hander4.sendEmptyMessage(1);
					return;
				default:
					// A fresh list and adapter replace the previous child rows, so tapping another
					// root row swaps the contents instead of appending.
					childitemList=new ArrayList<HashMap<String, Object>>();
					flChild.setVisibility(View.VISIBLE);
					int childlength=secondItem[arg2].length;
					
					for(int i=0;i<childlength;i++){
						HashMap<String, Object> items = new HashMap<String, Object>();
						String string = secondItem[arg2][i];
						items.put("name", string);
						childitemList.add(items);
					}
					CategoryListAdapter childcla=new CategoryListAdapter(ShaiXuanActivity.this, childitemList);
					childList.setAdapter(childcla);
					childcla.notifyDataSetChanged();
					// Stored so the child-list listener can tell which root row the child belongs
					// to.
					flag=arg2;
					Log.e("flag", "flag=="+flag);
					break;
				}
			}
		});
		// Any child tap closes the popup through hander4, whichever child row or root row was
		// chosen.
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Log.e("childList", "flag=="+flag);
				switch (flag) {
				default:
					break;
				}
				hander4.sendEmptyMessage(1);
			}
		});
	}
	/**
	 * Single-level popup used for julill: one list built from the given array, with the child pane
	 * left hidden. The popup is twice the screen width and 3/5 of its height, for example 1440 x
	 * 768 on a 720 x 1280 display, and any row tap closes it through hander1.
	 */
	private void showPopupWindowjuli(int width, int height,String[] item) {
		// 设置弹框布局，以及listview数据
		itemList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i<item.length; i++) {
			HashMap<String, Object> items = new HashMap<String, Object>();
			String string = item[i];
			items.put("name", string);
			itemList.add(items);
		}
		// Same inflation as the other popups; the child pane is found and hidden only because the
		// shared layout contains it.
		layout = (LinearLayout) LayoutInflater.from(
				this).inflate(R.layout.popup_category, null);
		rootList=(ListView) layout.findViewById(R.id.rootcategory);
		CategoryListAdapter cla=new CategoryListAdapter(this, itemList);
		rootList.setAdapter(cla);
		cla.notifyDataSetChanged();
		flChild=(FrameLayout) layout.findViewById(R.id.child_lay);
		childList=(ListView) layout.findViewById(R.id.childcategory);
		flChild.setVisibility(View.INVISIBLE);
		// 创建一个PopuWidow对象
		mPopWin1 = new PopupWindow(layout, width*2, height*3 / 5, true);
		mPopWin1.setBackgroundDrawable(new BitmapDrawable());
		mPopWin1.showAsDropDown(category, 5, 1);
		mPopWin1.update();
		if(mPopWin1!=null && mPopWin1.isShowing()){
			juliImageView.setImageResource(R.drawable.top_shaixuan_img);
		}
		mPopWin1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				juliImageView.setImageResource(R.drawable.down_shaixuan_img);
			}
		});
		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// Position is ignored: every row closes the popup in the same way.
				hander1.sendEmptyMessage(1);
			}
		});
	}
	
	/**
	 * Same structure as showPopupWindowjuli, but it uses mPopWin2, the jiage arrow icon and
	 * hander2.
	 */
	private void showPopupWindowjiage(int width, int height,String[] item) {
		// 设置弹框布局，以及listview数据
		itemList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i<item.length; i++) {
			HashMap<String, Object> items = new HashMap<String, Object>();
			String string = item[i];
			items.put("name", string);
			itemList.add(items);
		}
		layout = (LinearLayout) LayoutInflater.from(
				this).inflate(R.layout.popup_category, null);
		rootList=(ListView) layout.findViewById(R.id.rootcategory);
		CategoryListAdapter cla=new CategoryListAdapter(this, itemList);
		rootList.setAdapter(cla);
		cla.notifyDataSetChanged();
		flChild=(FrameLayout) layout.findViewById(R.id.child_lay);
		childList=(ListView) layout.findViewById(R.id.childcategory);
		flChild.setVisibility(View.INVISIBLE);
		// 创建一个PopuWidow对象
		mPopWin2 = new PopupWindow(layout, width*2, height*3 / 5, true);
		mPopWin2.setBackgroundDrawable(new BitmapDrawable());
		mPopWin2.showAsDropDown(category, 5, 1);
		mPopWin2.update();
		if(mPopWin2!=null && mPopWin2.isShowing()){
			jiageImageView.setImageResource(R.drawable.top_shaixuan_img);
		}
		mPopWin2.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				jiageImageView.setImageResource(R.drawable.down_shaixuan_img);
			}
		});
		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				
				// Dismissal goes through hander2 rather than calling dismiss directly, which keeps
				// each popup's closing in its own Handler.
				hander2.sendEmptyMessage(1);
			}
		});
	}
	
	/**
	 * Same structure as showPopupWindowjuli, but it uses mPopWin3, the fenwei arrow icon and
	 * hander3.
	 */
	private void showPopupWindowfenwei(int width, int height,String[] item) {
		// 设置弹框布局，以及listview数据
		itemList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i<item.length; i++) {
			HashMap<String, Object> items = new HashMap<String, Object>();
			String string = item[i];
			items.put("name", string);
			itemList.add(items);
		}
		layout = (LinearLayout) LayoutInflater.from(
				this).inflate(R.layout.popup_category, null);
		rootList=(ListView) layout.findViewById(R.id.rootcategory);
		CategoryListAdapter cla=new CategoryListAdapter(this, itemList);
		rootList.setAdapter(cla);
		cla.notifyDataSetChanged();
		flChild=(FrameLayout) layout.findViewById(R.id.child_lay);
		childList=(ListView) layout.findViewById(R.id.childcategory);
		flChild.setVisibility(View.INVISIBLE);
		// 创建一个PopuWidow对象
		mPopWin3 = new PopupWindow(layout, width*2, height*3 / 5, true);
		mPopWin3.setBackgroundDrawable(new BitmapDrawable());
		mPopWin3.showAsDropDown(category, 5, 1);
		mPopWin3.update();
		
		if(mPopWin3!=null && mPopWin3.isShowing()){
			fenweiImageView.setImageResource(R.drawable.top_shaixuan_img);
		}
		mPopWin3.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				fenweiImageView.setImageResource(R.drawable.down_shaixuan_img);
			}
		});
		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				
				hander3.sendEmptyMessage(1);
			}
		});
	}
	
	/**
	 * Same structure as showPopupWindowjuli, but it uses mPopWin5, the caixi arrow icon and
	 * hander5.
	 */
	private void showPopupWindowcaixi(int width, int height,String[] item) {
		// 设置弹框布局，以及listview数据
		itemList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i<item.length; i++) {
			HashMap<String, Object> items = new HashMap<String, Object>();
			String string = item[i];
			items.put("name", string);
			itemList.add(items);
		}
		layout = (LinearLayout) LayoutInflater.from(
				this).inflate(R.layout.popup_category, null);
		rootList=(ListView) layout.findViewById(R.id.rootcategory);
		CategoryListAdapter cla=new CategoryListAdapter(this, itemList);
		rootList.setAdapter(cla);
		cla.notifyDataSetChanged();
		flChild=(FrameLayout) layout.findViewById(R.id.child_lay);
		childList=(ListView) layout.findViewById(R.id.childcategory);
		flChild.setVisibility(View.INVISIBLE);
		// 创建一个PopuWidow对象
		mPopWin5 = new PopupWindow(layout,width*2, height*3 / 5, true);
		mPopWin5.setBackgroundDrawable(new BitmapDrawable());
		mPopWin5.showAsDropDown(category, 5, 1);
		mPopWin5.update();
		if(mPopWin5!=null && mPopWin5.isShowing()){
			caixiImageView.setImageResource(R.drawable.top_shaixuan_img);
		}
		
		mPopWin5.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				caixiImageView.setImageResource(R.drawable.down_shaixuan_img);
			}
		});
		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				hander5.sendEmptyMessage(1);
			}
		});
	}
	
	
	/**
	 * Adapter reading rows straight from the outer ctja array rather than holding its own copy, so
	 * it is valid only once ctja is set.
	 */
	class MyShaiXuanAdapter extends BaseAdapter{
		Context context;

		/**
		 * The context is used only to get a LayoutInflater for each row.
		 */
		public MyShaiXuanAdapter(Context context){
			this.context=context;
		}
		
		public MyShaiXuanAdapter() {
			super();
		}

		@Override
		public int getCount() {
			// One row per element of the items array; with ten entries per page this is at most
			// ten for a server that respects page_size.
			return ctja.length();
		}

		@Override
		public Object getItem(int arg0) {
			// No item object or stable id is exposed; a row's data is reached only through ctja
			// and its position.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row view on every call rather than reusing convertView.
			View view=LayoutInflater.from(context).inflate(R.layout.shaixuanlistitem, null);
			
			TextView ctname=(TextView) view.findViewById(R.id.shaixuanname);
			TextView ctjiage=(TextView) view.findViewById(R.id.shaixuanjiage);
			TextView ctdizhi=(TextView) view.findViewById(R.id.shaixuandizhi);
			
			try {
				// The three setText calls share one try block, so if restname is missing the price
				// and address are left at their layout defaults too.
				ctname.setText(ctja.getJSONObject(position).getString("restname"));
				// averagePrice is read as an int; for example, 45 yields "人均： ￥45/人".
				ctjiage.setText("人均： ￥"+ctja.getJSONObject(position).getInt("averagePrice")+"/人");
				ctdizhi.setText("地址: "+ctja.getJSONObject(position).getString("detailaddr"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return view;
		}
		
	}
	
	/**
	 * Created as a field on the main thread, so it handles its messages on the UI thread, where
	 * the popup may be dismissed. Message 1 closes mPopWin4 and message 0 does nothing.
	 */
	private Handler hander4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			case 1:// 返回
				if (mPopWin4 != null)
					mPopWin4.dismiss();
				break;
			}
		}
	};
	
	/**
	 * Same handling as hander4, for mPopWin1: what == 1 dismisses it if it exists.
	 */
	private Handler hander1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			case 1:// 返回
				if (mPopWin1 != null)
					mPopWin1.dismiss();
				break;
			}
		}
	};
	
	/**
	 * Same handling as hander4, for mPopWin2.
	 */
	private Handler hander2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			case 1:// 返回
				if (mPopWin2 != null)
					mPopWin2.dismiss();
				break;
			}
		}
	};
	
	/**
	 * Same handling as hander4, for mPopWin3.
	 */
	private Handler hander3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			case 1:// 返回
				if (mPopWin3 != null)
					mPopWin3.dismiss();
				break;
			}
		}
	};
	/**
	 * Same handling as hander4, for mPopWin5; dismissing fires that popup's listener, which resets
	 * the caixi arrow.
	 */
	private Handler hander5 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			case 1:// 返回
				if (mPopWin5 != null)
					mPopWin5.dismiss();
				break;
			}
		}
	};
}
