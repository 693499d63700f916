/*
 * Shows a merchant form for completing a restaurant's details, then posts the result to the
 * server. On create it wires the views and starts three requests: the cook-type tree, the
 * restaurant's current base info, and the label list. The 12 label TextViews toggle entries in
 * labelflag, capped at 8 selected. Tapping the time or cook-type text opens a wheel dialog; wheel
 * scrolls reach onChanged, which calls update methods that refresh the mCurrent* fields and
 * caixiid read by the dialog confirm buttons and by submit. On submit it collects the price,
 * selected label objects, phone, time and cook-type id into one POST.
 */
package com.norronex.View;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.MyDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进驻商家完善信息界面
 * 
 */
public class WolaiwanshanActivity extends SwipeBackActivity implements
		OnWheelChangedListener {
	/**
	 * Read from the intent extra, with 0 when the extra is absent; sent as restaurant_id when
	 * loading and as restaurant.id when submitting.
	 */
	private int restaurant_id;// 商家id
	private LinearLayout backLayout;// 返回按钮
	// 商家名称，省市及地址，菜系，营业时间，提交按钮
	private TextView ctname, shengtv, caixitv, timetv, tijiaotv;
	private EditText priceet, telet;
	ActionBar.LayoutParams lp;// 标签布局参数
	private WheelView fromtime, totime,caixi1,caixi2;// 营业时间起始时间菜品种类
	private JSONObject jsoninfo;// 样本JSONOBJECT数据
	JSONArray lableja;// tag标签JSONAray数据
	private JSONArray ctlableja,caixija,caixiArray;// 商家标签，菜系系信息JSONArray数据
	// WolaiwanshanActivity界面的12个标签
	private List<TextView> textlist = new ArrayList<TextView>();
	/**
	 * Position i here is also position i in textlist and labelflag, and is filled with label entry
	 * i from the server, so the four stay aligned by index.
	 */
	private int[] lableid = { R.id.biaqian1, R.id.biaqian2, R.id.biaqian3,
			R.id.biaqian4, R.id.biaqian5, R.id.biaqian6, R.id.biaqian7,
			R.id.biaqian8, R.id.biaqian9, R.id.biaqian10, R.id.biaqian11,
			R.id.biaqian12 };
	/**
	 * Each slot holds 1 when that label is selected and 0 otherwise; calnum counts the 1s to
	 * enforce the limit, and submit uses the set indices to pick label objects.
	 */
	private int[] labelflag = new int[12];// 12个标签的点击flag

	// 选择时间数据
	private String[] fromtimedatas = { "0:00", "1:00", "2:00", "3:00", "4:00",
			"5:00", "6:00", "7:00", "8:00", "9:00", "10:00", "11:00", "12:00",
			"13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00",
			"20:00", "21:00", "22:00", "23:00" };
	/**
	 * The wheel's current index maps straight into this array, so index 9 gives "9:00"; the list
	 * ends at "23:00".
	 */
	private String[] totimedatas = { "0:00", "1:00", "2:00", "3:00", "4:00",
			"5:00", "6:00", "7:00", "8:00", "9:00", "10:00", "11:00", "12:00",
			"13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00",
			"20:00", "21:00", "22:00", "23:00" };
	/**
	 * Set by the update methods on every wheel change and read only when a dialog's confirm button
	 * is tapped.
	 */
	private String mCurrentfromtime, mCurrenttotime,mCurrentcaixi1,mCurrentcaixi2;// 营业时间起始时间

	// 接口地址
	private String CtInfoURL = "http://app.example/index.do?method=LB.Restaurant.GetBaseInfo";// 获取商家样本信息
	private String getlableURL = "http://app.example/index.do?method=LB.Restaurant.GetLabel";// 获取所有标签
	private String wanshanURL = "http://app.example/index.do?method=LB.Release.UpdateRestaurant";// 提交完善信息接口

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wolaiwanshan);
		restaurant_id = this.getIntent().getIntExtra("restaurant_id", 0);// 获取商家id
		backLayout = (LinearLayout) findViewById(R.id.backll);
		ctname = (TextView) findViewById(R.id.ctname);
		shengtv = (TextView) findViewById(R.id.shengtv);
		caixitv = (TextView) findViewById(R.id.caixitv);
		timetv = (TextView) findViewById(R.id.time1);
		tijiaotv = (TextView) findViewById(R.id.fabutv);
		telet = (EditText) findViewById(R.id.telet);
		priceet = (EditText) findViewById(R.id.priceet);
		lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 20, 10, 10);
		ctlableja = new JSONArray();
		// Looks up the 12 label views in the same order as lableid, so textlist.get(i) is the view
		// for lableid[i].
		for (int i = 0; i < lableid.length; i++) {
			textlist.add((TextView) findViewById(lableid[i]));
		}
		// tag设置点击事件
		textlist.get(0).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles label 0: an unselected label becomes selected only if fewer than 8 are
				// already selected. With 8 selected, a ninth tap shows the toast and leaves the
				// flag at 0. Tapping a selected label always clears it.
				if (labelflag[0] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(0).setTextColor(
								getResources().getColor(R.color.hongse));
						labelflag[0] = 1;
					} else {
						Toast.makeText(
								WolaiwanshanActivity.this.getApplication(),
								"最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(0).setTextColor(
							getResources().getColor(R.color.biaoqianhui));
					labelflag[0] = 0;
				}
			}
		});
		// Same toggle as label 0; the twelve handlers differ only in the index they read and
		// write.
		textlist.get(1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (labelflag[1] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(1).setTextColor(
								getResources().getColor(R.color.hongse));
						labelflag[1] = 1;
					} else {
						Toast.makeText(
								WolaiwanshanActivity.this.getApplication(),
								"最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(1).setTextColor(
							getResources().getColor(R.color.biaoqianhui));
					labelflag[1] = 0;
				}
			}
		});
		textlist.get(2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (labelflag[2] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(2).setTextColor(
								getResources().getColor(R.color.hongse));
						labelflag[2] = 1;
					} else {
						Toast.makeText(
								WolaiwanshanActivity.this.getApplication(),
								"最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(2).setTextColor(
							getResources().getColor(R.color.biaoqianhui));
					labelflag[2] = 0;
				}
			}
		});
		textlist.get(3).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (labelflag[3] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(3).setTextColor(
								getResources().getColor(R.color.hongse));
						labelflag[3] = 1;
					} else {
						Toast.makeText(
								WolaiwanshanActivity.this.getApplication(),
								"最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(3).setTextColor(
							getResources().getColor(R.color.biaoqianhui));
					labelflag[3] = 0;
				}
			}
		});
		textlist.get(4).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (labelflag[4] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(4).setTextColor(
								getResources().getColor(R.color.hongse));
						labelflag[4] = 1;
					} else {
						Toast.makeText(
								WolaiwanshanActivity.this.getApplication(),
								"最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(4).setTextColor(
							getResources().getColor(R.color.biaoqianhui));
					labelflag[4] = 0;
				}
			}
		});
		textlist.get(5).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (labelflag[5] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(5).setTextColor(
								getResources().getColor(R.color.hongse));
						labelflag[5] = 1;
					} else {
						Toast.makeText(
								WolaiwanshanActivity.this.getApplication(),
								"最多只能选8个标签", 500).show();
					}

				} else {
					textlist.get(5).setTextColor(
							getResources().getColor(R.color.biaoqianhui));
					labelflag[5] = 0;
				}
			}
		});
		textlist.get(6).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (labelflag[6] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(6).setTextColor(
								getResources().getColor(R.color.hongse));
						labelflag[6] = 1;
					} else {
						Toast.makeText(
								WolaiwanshanActivity.this.getApplication(),
								"最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(6).setTextColor(
							getResources().getColor(R.color.biaoqianhui));
					labelflag[6] = 0;
				}
			}
		});
		textlist.get(7).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (labelflag[7] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(7).setTextColor(
								getResources().getColor(R.color.hongse));
						labelflag[7] = 1;
					} else {
						Toast.makeText(
								WolaiwanshanActivity.this.getApplication(),
								"最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(7).setTextColor(
							getResources().getColor(R.color.biaoqianhui));
					labelflag[7] = 0;
				}
			}
		});
		textlist.get(8).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (labelflag[8] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(8).setTextColor(
								getResources().getColor(R.color.hongse));
						labelflag[8] = 1;
					} else {
						Toast.makeText(
								WolaiwanshanActivity.this.getApplication(),
								"最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(8).setTextColor(
							getResources().getColor(R.color.biaoqianhui));
					labelflag[8] = 0;
				}
			}
		});
		textlist.get(9).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (labelflag[9] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(9).setTextColor(
								getResources().getColor(R.color.hongse));
						labelflag[9] = 1;
					} else {
						Toast.makeText(
								WolaiwanshanActivity.this.getApplication(),
								"最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(9).setTextColor(
							getResources().getColor(R.color.biaoqianhui));
					labelflag[9] = 0;
				}
			}
		});
		textlist.get(10).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (labelflag[10] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(10).setTextColor(
								getResources().getColor(R.color.hongse));
						labelflag[10] = 1;
					} else {
						Toast.makeText(
								WolaiwanshanActivity.this.getApplication(),
								"最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(10).setTextColor(
							getResources().getColor(R.color.biaoqianhui));
					labelflag[10] = 0;
				}
			}
		});
		textlist.get(11).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (labelflag[11] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(11).setTextColor(
								getResources().getColor(R.color.hongse));
						labelflag[11] = 1;
					} else {
						Toast.makeText(
								WolaiwanshanActivity.this.getApplication(),
								"最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(11).setTextColor(
							getResources().getColor(R.color.biaoqianhui));
					labelflag[11] = 0;
				}
			}
		});
		// Before any cook type is chosen, the id array is a single slot holding -1.
		caixiidString=new int[1];
		caixiidString[0]=-1;
		// Stores info.cookTypes in caixiArray. Until that arrives, or if the JSON lacks those
		// keys, caixiArray stays null and the cook-type dialog does not open.
		HttpUtil.get(getcaixiURL, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					caixiArray=response.getJSONObject("info").getJSONArray("cookTypes");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		RequestParams params = new RequestParams();
		params.put("restaurant_id", restaurant_id + "");
		// 请求商家样本基本信息
		HttpUtil.get(CtInfoURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					jsoninfo = response.getJSONObject("info");
					ctname.setText(jsoninfo.getJSONObject("restaurant")
							.getString("dinnername"));
					shengtv.setText(jsoninfo.getJSONObject("restaurant")
							.getString("addr"));
					// The key test is a substring search over the serialized restaurant object, so
					// "cookType" appearing anywhere in that text passes. If it is then not a real
					// key, getString throws and the later fields are skipped.
					if (jsoninfo.getJSONObject("restaurant").toString()
							.contains("cookType")) {
						caixitv.setText(jsoninfo.getJSONObject("restaurant")
								.getString("cookType"));
					} else {
						caixitv.setText("暂无数据");
					}

					// getString throws when "tel" is missing, which also skips the work time and
					// price fields below.
					if (!jsoninfo.getJSONObject("restaurant").getString("tel")
							.equals("")) {
						telet.setText(jsoninfo.getJSONObject("restaurant")
								.getString("tel"));
					}
					if (!jsoninfo.getJSONObject("restaurant").toString()
							.contains("workTime")) {
						timetv.setText("暂无数据");
					} else {
						timetv.setText(jsoninfo.getJSONObject("restaurant")
								.getString("workTime"));
					}

					// For example, averagePrice 35 shows "￥35/人"; submit strips both parts back to
					// "35".
					priceet.setText("￥"
							+ jsoninfo.getJSONObject("restaurant")
									.getInt("averagePrice") + "/人");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// 添加点击事件
		timetv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showtomedialog();
			}
		});
		backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WolaiwanshanActivity.this.finish();
			}
		});
		// Loads all labels into lableja, which submit later indexes by selected position.
		HttpUtil.get(getlableURL, new JsonHttpResponseHandler() {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					lableja = response.getJSONObject("info").getJSONArray(
							"labels");
						// Always reads the first 12 entries. With fewer than 12, getJSONObject
						// throws at the first missing index, and the remaining label views keep
						// their layout text.
						for (int i = 0; i < 12; i++) {
							textlist.get(i).setText(
									lableja.getJSONObject(i).getString(
											"labelName"));
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		caixitv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showcaixidialog();
			}
		});
		
		tijiaotv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestParams params1 = new RequestParams();
				params1.put("restaurant.id", restaurant_id + "");
				// The price field is sent without the ￥ prefix and /人 suffix of a value filled in
				// from the server, for example "￥35/人" goes out as "35".
				if (!priceet.getText().toString().equals("")) {
					params1.put("restaurant.averagePrice", priceet.getText()
							.toString().replace("￥", "").replace("/人", ""));
				}
				// Collects the selected label indices in ascending order, e.g. flags set at 2 and
				// 7 give [2, 7].
				List<Integer> listinteger = new ArrayList<Integer>();
				for (int i = 0; i < labelflag.length; i++) {
					if (labelflag[i] == 1) {
						listinteger.add(i);
					}
				}
				// Puts the i-th selected label object at position i of ctlableja, so [2, 7] places
				// label entries 2 and 7 at positions 0 and 1. Nothing is added when the labels
				// never loaded.
				for (int i = 0; i < listinteger.size(); i++) {
					try {
						if (lableja != null) ctlableja.put(i,
								lableja.getJSONObject(listinteger.get(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Sent as JSON array text even when no label is selected, in which case it is
				// "[]".
				params1.put("restaurant.label", ctlableja.toString());
				if (!telet.getText().toString().equals("")) {
					params1.put("restaurant.telphone", telet.getText()
							.toString());
				}
				// The time is sent only if the text is non-blank after trimming and is not the
				// placeholder 暂无数据.
				if (!timetv.getText().toString().trim().equals("") && !timetv.getText().toString().equals("暂无数据")) {
					params1.put("restaurant.workTime", timetv.getText()
							.toString().trim());
				}
				// caixiid stays 0 until a cook type is chosen through the wheel, and a first-level
				// entry without children also yields 0, so 0 means the field is left out.
				if (caixiid != 0) params1.put("restaurant.cookType.id", caixiid + "");
				// Only success is handled: it shows the thanks toast and closes the screen. A
				// failed post shows nothing and leaves the form open.
				HttpUtil.post(wanshanURL, params1,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								Toast.makeText(
										WolaiwanshanActivity.this
												.getApplication(), "感谢您的完善！请耐心等待审核！",
										500).show();
								WolaiwanshanActivity.this.finish();
							}
						});
			}
		});
	}

	/**
	 * Counts slots equal to exactly 1, i.e. the number of selected labels, compared against 8 by
	 * every label handler.
	 */
	private int calnum(int[] arr) {
		int count = 0;
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == 1) {
				count++;
			}
		}
		return count;
	}

	private void showcaixidialog() {
		// Returns without any message while the cook-type request has not yet stored its result.
		if (caixiArray == null) return;
		// 获取Dialog布局
		View v1 = LayoutInflater.from(this).inflate(R.layout.caixis, null);
		MyDialog dialog = new MyDialog(this, R.style.add_dialog);// 创建Dialog并设置样式主题
		dialog.setContentView(v1);// 设置布局
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// Sizes the dialog to 80% of the display width, e.g. 1080 px wide gives 864 px.
		p.width = (int) (d.getWidth() * 0.8);
		dialogWindow.setAttributes(p);
		dialog.setCanceledOnTouchOutside(true);
		TextView text1 = (TextView) v1.findViewById(R.id.tv1);
		TextView text2 = (TextView) v1.findViewById(R.id.tv2);
		caixi1 = (WheelView) v1.findViewById(R.id.caixi1);
		caixi2 = (WheelView) v1.findViewById(R.id.caixi2);
		// Rebuilds the name and id maps from caixiArray each time the dialog opens; existing keys
		// are overwritten with fresh arrays.
		initcaixiDatas();
		caixi1.setViewAdapter(new ArrayWheelAdapter<String>(this, caixi1data));
		// 添加change事件
		caixi1.addChangingListener(this);
		caixi2.addChangingListener(this);
		// 设置可见条目数量
		caixi1.setVisibleItems(5);
		caixi2.setVisibleItems(5);
		// Syncs the second wheel, mCurrentcaixi2 and caixiid with the first wheel's starting
		// position, so confirming without scrolling uses the first child of the first entry.
		updatecaixi();
		// 确定按钮
		text1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only the second-level name is shown; the matching id was already stored in
				// caixiid by updatecaixi2.
				caixitv.setText(mCurrentcaixi2);
			}
		});
		// 取消按钮
		text2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * 菜系选择器数据
	 */
	private String getcaixiURL="http://app.example/index.do?method=LB.Restaurant.GetCookType";// 获取菜系系信息接口
	/**
	 * Holds one first-level name per entry of caixiArray, in the same order as the first wheel.
	 */
	private String[] caixi1data;// 菜系大的种类
	/**
	 * During initcaixiDatas this holds one entry's child names. Afterwards it holds the child
	 * names currently shown on the second wheel.
	 */
	private String[] caixi2data;// 菜系里的分支种类
	/**
	 * Parallel to caixi2data: slot j is the child_id of child name j.
	 */
	private int[] caixiidString=null;
	/**
	 * Keyed by first-level name, so two entries with the same name keep only the later children
	 * list.
	 */
	private Map<String, String[]> mcaixiDatasMap = new HashMap<String, String[]>();
	/**
	 * Same keys as mcaixiDatasMap, with the child ids in the same order as the names.
	 */
	private Map<String, int[]> mcaixiidMap = new HashMap<String, int[]>();
	private int caixiid;
	/**
	 * 初始化菜系数据
	 */
	private void initcaixiDatas() {
		// One slot per top-level entry. A slot stays null if reading that entry's name throws.
		caixi1data=new String[caixiArray.length()];
		for (int i = 0; i < caixiArray.length(); i++) {
			try {
				JSONObject jsonP=caixiArray.getJSONObject(i);
				String province=jsonP.getString("name");
				caixi1data[i]=province;
				JSONArray jsonCs=null;
				// An entry without a children array keeps its name on the first wheel but gets no
				// map entry, so updatecaixi later falls back to a single blank child.
				try {
					jsonCs=jsonP.getJSONArray("children");
				} catch (Exception e) {
					continue;
				}
				// Fresh arrays for each entry, so every map value is its own array and later
				// entries do not overwrite earlier ones.
				caixi2data=new String[jsonCs.length()];
				caixiidString=new int[jsonCs.length()];
				for (int j = 0; j < jsonCs.length(); j++) {
					JSONObject jsonCity=jsonCs.getJSONObject(j);
					String city=jsonCity.getString("name");
					int id=jsonCity.getInt("child_id");
					caixi2data[j]=city;
					caixiidString[j]=id;
				}
				mcaixiDatasMap.put(province, caixi2data);
				mcaixiidMap.put(province, caixiidString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 根据第一级菜系更新第二级菜系
	 */
	private void updatecaixi() {
		// Reads the first wheel's index to pick which children list the second wheel shows.
		int pCurrent = caixi1.getCurrentItem();
		mCurrentcaixi1 = caixi1data[pCurrent];
		caixi2data=mcaixiDatasMap.get(mCurrentcaixi1);
		caixiidString = mcaixiidMap.get(mCurrentcaixi1);
		// Fallback for a first-level entry without children: the second wheel shows one blank
		// item.
		if (caixi2data==null) {
			caixi2data = new String[]{""};
		}
		// A new one-slot int array holds 0, so choosing such an entry sets caixiid to 0 and submit
		// omits the cook type.
		if(caixiidString == null){
			caixiidString=new int[1];
		}
		caixi2.setViewAdapter(new ArrayWheelAdapter<String>(this, caixi2data));
		// Resets to the first child because the new list may be shorter than the previous one,
		// which would leave the old index out of range.
		caixi2.setCurrentItem(0);
		updatecaixi2();
	}
	/**
	 * 改变第二级菜系
	 */
	private void updatecaixi2() {
		int pCurrent = caixi2.getCurrentItem();
		// The same index reads both parallel arrays, so the displayed name and the stored id
		// always come from the same child.
		mCurrentcaixi2 = caixi2data[pCurrent];
		caixiid = caixiidString[pCurrent];
	}

	/**
	 * 展示选择时间Dialog
	 */
	private void showtomedialog() {
		// 获取Dialog布局
		View v1 = LayoutInflater.from(this).inflate(R.layout.times, null);
		MyDialog dialog = new MyDialog(this, R.style.add_dialog);// 创建Dialog并设置样式主题
		dialog.setContentView(v1);// 设置布局
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = (int) (d.getWidth() * 0.8);
		dialogWindow.setAttributes(p);
		dialog.setCanceledOnTouchOutside(true);
		TextView text1 = (TextView) v1.findViewById(R.id.tv1);
		TextView text2 = (TextView) v1.findViewById(R.id.tv2);
		fromtime = (WheelView) v1.findViewById(R.id.fromtime);
		totime = (WheelView) v1.findViewById(R.id.totime);
		fromtime.setViewAdapter(new ArrayWheelAdapter<String>(this,
				fromtimedatas));
		totime.setViewAdapter(new ArrayWheelAdapter<String>(this, totimedatas));
		fromtime.addChangingListener(this);
		totime.addChangingListener(this);
		// updatefromtime also calls updatetotime, so both time strings are set before the user
		// scrolls; confirming at once gives "0:00~0:00".
		updatefromtime();
		// 确定按钮
		text1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// For example, wheels at 9 and 21 give "9:00~21:00"; the order of the two times is
				// not checked.
				timetv.setText(mCurrentfromtime + "~" + mCurrenttotime);
			}
		});
		// 取消按钮
		text2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * wheellistener
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Dispatches by identity. The wheel fields point at the widgets of the most recently
		// opened dialog, since each dialog inflates new ones.
		if (wheel == fromtime) {
			updatefromtime();
		}
		if (wheel == totime) {
			updatetotime();
		}
		if (wheel == caixi1) {
			updatecaixi();
		}
		if (wheel == caixi2) {
			updatecaixi2();
		}
	}

	private void updatefromtime() {
		int pCurrent = fromtime.getCurrentItem();
		mCurrentfromtime = fromtimedatas[pCurrent];
		// Also refreshes the to-time, so both strings reflect the current wheels after any
		// from-wheel change.
		updatetotime();
	}

	private void updatetotime() {
		// The wheel index maps straight into totimedatas, e.g. index 21 gives "21:00".
		int pCurrent = totime.getCurrentItem();
		mCurrenttotime = totimedatas[pCurrent];
	}
}
