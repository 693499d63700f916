/*
 * Collects a restaurant submission (name, region, address, price, phone, hours, cuisine, up to 8
 * of 12 labels and photos) and posts it to the server with the photos attached as files. onCreate
 * starts a location client whose fixes are reverse-geocoded to offer a prefilled address, fetches
 * cuisine types and label names in the background, and wires every control. Each picker dialog
 * (region, cuisine, hours, business zone) registers this activity on its wheels, so onChanged
 * dispatches by wheel and keeps the mCurrent* selection fields that the submit handler later
 * reads. Photos come back through onActivityResult, are downsampled and EXIF-rotated by
 * getSmallBitmap, and are held in picList, which the grid adapter shows with a trailing add cell.
 * Submitting needs the name check to have set kefabu, and it shows a progress notification that a
 * success response replaces.
 */
package com.norronex.View;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.MyDialog;
import com.norronex.tools.NoScrollGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaBuCanTingActivity extends SwipeBackActivity implements OnWheelChangedListener, OnGetGeoCoderResultListener, OnClickListener {
	/**
	 * Share toggles for the three icons below, flipped between 0 and 1 by their click handlers
	 * along with the icon image.
	 */
	private int weibo = 0;
	private int weixin = 0;
	private int qq = 0;
	private ImageView checkline;
	private TextView checktv;
	private TextView yishoulutv;
	private TextView shengtv;
	private EditText junjiaet;
	/**
	 * 0 while the optional section is collapsed, 1 while it is expanded; the "more" row flips it.
	 */
	private int flag = 0;
	private LinearLayout backll;
	private RelativeLayout moreLayout;
	private RelativeLayout imgrl;
	private LinearLayout feibiyaoLayout;
	private TextView fabutv;
	private ImageView moreimg;
	private LinearLayout checkll;
	private ImageAdapter gdAdapter;
	private NoScrollGridView gridview;
	private int REQUSTCODE = 11;
	/**
	 * Request code for the photo preview screen; a result under this code carries the position of
	 * a photo to remove.
	 */
	private int YULANCODE = 123;
	private TextView caixitv;
	private final String IMAGE_TYPE = "image/*";
	List<Bitmap> picList = new ArrayList<Bitmap>();
	private final int IMAGE_CODE = 0;
	/**
	 * Kept equal to picList.size() + 1, so the add cell sits at index count1 - 1; for example, 3
	 * photos give count1 = 4 and the add cell at index 3.
	 */
	private int count1 = 1; // 已选图片数加一（最后一格为添加按钮）
	private int gdwith;
	private EditText ctnameet;
	private ListView lv_group;
	private TextView gpslocat;
	private ImageView usegps;
	private EditText dizhidetailetEditText;
	private EditText telet;
	private TextView timestart;
	private String[] caixi1data;
	private String[] caixi2data;
	private WheelView caixi1;
	private WheelView caixi2;
	private WheelView mProvince;
	private WheelView mCity;
	private WheelView mArea;
	private WheelView shangquWheelView;
	private String[] mProvinceDatas;
	/**
	 * Province name to its city names, filled by initDatas from the region asset.
	 */
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * First-level cuisine name to its second-level names; mcaixiidMap below holds the matching ids
	 * at the same indices.
	 */
	private Map<String, String[]> mcaixiDatasMap = new HashMap<String, String[]>();
	private Map<String, int[]> mcaixiidMap = new HashMap<String, int[]>();
	
	/**
	 * City name to its area names, where index 0 is always a blank entry ahead of the real areas.
	 */
	private Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();
	private String mCurrentProviceName;
	private String mCurrentCityName;
	private String mCurrentAreaName = "";
	private String mCurrentcaixi1;
	private String mCurrentcaixi2;
	private String mCurrenttotime;
	List<Integer> areaidList = new ArrayList<Integer>();
	/**
	 * Parsed region asset; initJsonData sets it and initDatas nulls it again after reading it.
	 */
	private JSONObject mJsonObj;
	private String getshangquURL = "http://app.dining.example/index.do?method=LB.Business.GetZone";
	private String fabuctURL = "http://app.dining.example/index.do?method=LB.Release.RestaurantRelease";
	private String getcaixiURL = "http://app.dining.example/index.do?method=LB.Restaurant.GetCookType";
	private String getlableURL = "http://app.dining.example/index.do?method=LB.Restaurant.GetLabel";
	/**
	 * Provinces array kept after initDatas so onChanged can look up the numeric id of the chosen
	 * area by name.
	 */
	private JSONArray jsonArray;
	/**
	 * Area id sent with the submission and used to fetch business zones; it starts from the stored
	 * "quid" preference and is replaced only when the area wheel moves.
	 */
	private int mCurrentAreaid;
	private WheelView fromtime;
	private WheelView totime;
	/**
	 * Twenty-four hourly entries where index equals the hour, so wheel index 9 reads "9:00".
	 */
	private String[] fromtimedatas = { "0:00", "1:00", "2:00", "3:00", "4:00",
			"5:00", "6:00", "7:00", "8:00", "9:00", "10:00", "11:00",
			"12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00",
			"19:00", "20:00", "21:00", "22:00", "23:00" };
	private String[] totimedatas = { "0:00", "1:00", "2:00", "3:00", "4:00",
			"5:00", "6:00", "7:00", "8:00", "9:00", "10:00", "11:00",
			"12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00",
			"19:00", "20:00", "21:00", "22:00", "23:00" };
	private View view;
	private String mCurrentfromtime;
	private ProgressDialog pDialog;
	private PopupWindow popupWindow;
	private String gpssheng;
	private String gpsshi;
	private String gpsqu;
	private String gpsdetail;
	private MyDialog dialog;
	private int width;
	private int width2;
	private SharedPreferences sp = null;
	private SharedPreferences addrinfosp;
	private String mCurrentshangqu;
	private String[] shangquStrings;
	private int[] shangquidStrings;
	private int shangquid;
	private JSONArray shangquja;
	private int caixiid;
	private String picurl;
	private JSONArray caixija;
	private JSONArray caixiArray;
	/**
	 * Ids parallel to caixi2data; updatecaixi2 reads the id at the same index as the shown name.
	 */
	private int[] caixiidString = null;
	private List<String> groups;// 组列表
	private List<String> caixigroups;// 组列表
	JSONArray lableja;
	private JSONArray ctlableja = new JSONArray();
	ImageView qqImageView;
	ImageView weixinImageView;
	ImageView weiboImageView;
	private int ctlablelength;
	private String checkctURL = "http://app.dining.example/index.do?method=LB.Restaurant.IfHasRest";
	/**
	 * Gate for submission, set true only by a name check whose answer is "not existed".
	 */
	private boolean kefabu = false;

	JSONArray shengArray;
	JSONArray shiArray;
	JSONArray quArray;
	/**
	 * Indices of the chosen province, city and area inside jsonArray, recomputed by name in
	 * onChanged.
	 */
	private int shengposition;
	private int shiposition;
	private int quposition;
	String SDPATH;
	String datetime;
	ActionBar.LayoutParams lp;
	LocationClient mLocClient;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Fixed notification ids: the progress notice is cancelled by NOTICE_ID before the success
	 * notice is posted under NOTICE_SUCCESSID.
	 */
	private final static int NOTICE_ID = 1222;
	private final static int NOTICE_SUCCESSID = 1223;
	Bitmap bm;
	// 定位相关
	GeoCoder mSearch = null; // 搜索模块
	/**
	 * Receives the latitude of each location fix; weiduString below receives the longitude.
	 */
	private double jingduString;
	private double weiduString;
	private List<TextView> textlist = new ArrayList<TextView>();
	/**
	 * Views for the twelve label slots in display order; labelflag holds 1 at index i while slot i
	 * is selected and 0 otherwise.
	 */
	private int[] lableid = { R.id.biaqian1, R.id.biaqian2, R.id.biaqian3,
			R.id.biaqian4, R.id.biaqian5, R.id.biaqian6, R.id.biaqian7,
			R.id.biaqian8, R.id.biaqian9, R.id.biaqian10, R.id.biaqian11,
			R.id.biaqian12 };
	private int[] labelflag = new int[12];
	/**
	 * True while the GPS address is applied to the region and detail fields.
	 */
	private boolean ifusegps = false;
	private File file;
	/**
	 * Counter appended to saved photo names, so several photos saved within the same second get
	 * different files.
	 */
	private int filename = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fabuct);

		addrinfosp = this.getSharedPreferences("addrinfo", Context.MODE_PRIVATE);
		sp = getSharedPreferences("fileurl", Context.MODE_PRIVATE);

		// Falls back to 0 when no "quid" preference was stored.
		mCurrentAreaid = addrinfosp.getInt("quid", 0);

		
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms; the reverse-geocode handler stops the client once its
		// first result arrives.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// 反地理编码
		mSearch = GeoCoder.newInstance();
		// Reverse-geocode results are delivered to onGetReverseGeoCodeResult of this activity.
		mSearch.setOnGetGeoCodeResultListener(this);
		lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 20, 10, 10);
		ctlableja = new JSONArray();
		// Directory for camera captures and for the JPEGs written at submit time; it is created up
		// front so the camera has a folder to write into.
		SDPATH = Environment.getExternalStorageDirectory() + "/lebangmeishi/";
		new File(SDPATH).mkdirs();
		groups = new ArrayList<String>();
		caixigroups = new ArrayList<String>();
		moreimg = (ImageView) this.findViewById(R.id.moreimg);
		checkll = (LinearLayout) this.findViewById(R.id.checkll);
		checkline = (ImageView) this.findViewById(R.id.checkline);
		checktv = (TextView) this.findViewById(R.id.checktv);
		yishoulutv = (TextView) this.findViewById(R.id.yishoulutv);
		usegps = (ImageView) this.findViewById(R.id.usegpsimg);
		backll = (LinearLayout) this.findViewById(R.id.backll);
		imgrl = (RelativeLayout) this.findViewById(R.id.imgrl);
		moreLayout = (RelativeLayout) this.findViewById(R.id.morerl);
		feibiyaoLayout = (LinearLayout) this.findViewById(R.id.feibiyaoll);
		fabutv = (TextView) this.findViewById(R.id.fabutv);
		ctnameet = (EditText) this.findViewById(R.id.ctnameet);
		gpslocat = (TextView) this.findViewById(R.id.gpslocate);
		gridview = (NoScrollGridView) this.findViewById(R.id.imggv);
		caixitv = (TextView) this.findViewById(R.id.caixitv);
		junjiaet = (EditText) this.findViewById(R.id.junjiaet);

		dizhidetailetEditText = (EditText) this.findViewById(R.id.dizhidetailet);
		telet = (EditText) this.findViewById(R.id.telet);
		timestart = (TextView) this.findViewById(R.id.time1);
		shengtv = (TextView) this.findViewById(R.id.shengtv);
		qqImageView = (ImageView) this.findViewById(R.id.qqimg);
		weixinImageView = (ImageView) this.findViewById(R.id.weixinimg);
		weiboImageView = (ImageView) this.findViewById(R.id.weiboimg);
		
		// Binds the twelve slot views in lableid order, so textlist index i matches labelflag
		// index i.
		for (int i = 0; i < lableid.length; i++) {
			textlist.add((TextView) this.findViewById(lableid[i]));
		}
		
		// Each slot toggles the same way: selecting needs fewer than 8 slots already selected,
		// while deselecting always works. With 8 selected, tapping a ninth only shows the toast,
		// and tapping a selected one drops the count to 7. The next eleven listeners repeat this
		// for slots 1 to 11.
		textlist.get(0).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (labelflag[0] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(0).setTextColor(getResources().getColor(R.color.hongse));
						labelflag[0] = 1;
					} else {
						Toast.makeText(getApplication(), "最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(0).setTextColor(getResources().getColor(R.color.biaoqianhui));
					labelflag[0] = 0;
				}
			}
		});
		
		textlist.get(1).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (labelflag[1] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(1).setTextColor(getResources().getColor(R.color.hongse));
						labelflag[1] = 1;
					} else {
						Toast.makeText(getApplication(), "最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(1).setTextColor(getResources().getColor(R.color.biaoqianhui));
					labelflag[1] = 0;
				}
			}
		});
		
		textlist.get(2).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (labelflag[2] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(2).setTextColor(getResources().getColor(R.color.hongse));
						labelflag[2] = 1;
					} else {
						Toast.makeText(getApplication(), "最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(2).setTextColor(getResources().getColor(R.color.biaoqianhui));
					labelflag[2] = 0;
				}
			}
		});
		
		textlist.get(3).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (labelflag[3] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(3).setTextColor(getResources().getColor(R.color.hongse));
						labelflag[3] = 1;
					} else {
						Toast.makeText(getApplication(), "最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(3).setTextColor(getResources().getColor(R.color.biaoqianhui));
					labelflag[3] = 0;
				}
			}
		});
		
		textlist.get(4).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (labelflag[4] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(4).setTextColor(getResources().getColor(R.color.hongse));
						labelflag[4] = 1;
					} else {
						Toast.makeText(getApplication(), "最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(4).setTextColor(getResources().getColor(R.color.biaoqianhui));
					labelflag[4] = 0;
				}
			}
		});
		
		textlist.get(5).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (labelflag[5] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(5).setTextColor(getResources().getColor(R.color.hongse));
						labelflag[5] = 1;
					} else {
						Toast.makeText(getApplication(), "最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(5).setTextColor(getResources().getColor(R.color.biaoqianhui));
					labelflag[5] = 0;
				}
			}
		});
		
		textlist.get(6).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (labelflag[6] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(6).setTextColor(getResources().getColor(R.color.hongse));
						labelflag[6] = 1;
					} else {
						Toast.makeText(getApplication(), "最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(6).setTextColor(getResources().getColor(R.color.biaoqianhui));
					labelflag[6] = 0;
				}
			}
		});
		
		textlist.get(7).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (labelflag[7] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(7).setTextColor(getResources().getColor(R.color.hongse));
						labelflag[7] = 1;
					} else {
						Toast.makeText(getApplication(), "最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(7).setTextColor(getResources().getColor(R.color.biaoqianhui));
					labelflag[7] = 0;
				}
			}
		});
		
		textlist.get(8).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (labelflag[8] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(8).setTextColor(getResources().getColor(R.color.hongse));
						labelflag[8] = 1;
					} else {
						Toast.makeText(getApplication(), "最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(8).setTextColor(getResources().getColor(R.color.biaoqianhui));
					labelflag[8] = 0;
				}
			}
		});
		
		textlist.get(9).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (labelflag[9] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(9).setTextColor(getResources().getColor(R.color.hongse));
						labelflag[9] = 1;
					} else {
						Toast.makeText(getApplication(), "最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(9).setTextColor(getResources().getColor(R.color.biaoqianhui));
					labelflag[9] = 0;
				}
			}
		});
		
		textlist.get(10).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (labelflag[10] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(10).setTextColor(getResources().getColor(R.color.hongse));
						labelflag[10] = 1;
					} else {
						Toast.makeText(getApplication(), "最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(10).setTextColor(getResources().getColor(R.color.biaoqianhui));
					labelflag[10] = 0;
				}
			}
		});
		
		textlist.get(11).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (labelflag[11] == 0) {
					if (calnum(labelflag) < 8) {
						textlist.get(11).setTextColor(getResources().getColor(R.color.hongse));
						labelflag[11] = 1;
					} else {
						Toast.makeText(getApplication(), "最多只能选8个标签", 500).show();
					}
				} else {
					textlist.get(11).setTextColor(getResources().getColor(R.color.biaoqianhui));
					labelflag[11] = 0;
				}
			}
		});

		gdAdapter = new ImageAdapter();
		// Placeholder so a zone wheel has one entry, with id -1, before any zones are loaded for a
		// chosen area.
		shangquStrings = new String[1];
		shangquStrings[0] = "请先选择地区";
		shangquidStrings = new int[1];
		shangquidStrings[0] = -1;

		caixiidString = new int[1];
		caixiidString[0] = -1;
		// caixiArray stays null until this request succeeds, and showcaixidialog refuses to open
		// until then.
		HttpUtil.get(getcaixiURL, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					caixiArray = response.getJSONObject("info").getJSONArray(
							"cookTypes");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		// Writes the names of the first twelve labels into the slots in order; if the response has
		// fewer entries, getJSONObject throws at the first missing index and the later slots keep
		// their layout text.
		HttpUtil.get(getlableURL, new JsonHttpResponseHandler() {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					lableja = response.getJSONObject("info").getJSONArray("labels");
				for(int i=0;i<12;i++){
					textlist.get(i).setText(lableja.getJSONObject(i).getString("labelName"));
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// Turning it on copies the last reverse-geocoded province, city, district and street into
		// the fields; turning it off clears both fields.
		usegps.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ifusegps) {
					usegps.setImageResource(R.drawable.quankong);
					shengtv.setText("");
					dizhidetailetEditText.setText("");
					ifusegps = !ifusegps;
				} else {
					usegps.setImageResource(R.drawable.quanlv);
					shengtv.setText(gpssheng + gpsshi +gpsqu);
					dizhidetailetEditText.setText(gpsdetail);
					ifusegps = !ifusegps;
				}
			}
		});

		caixitv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showcaixidialog();
			}
		});
		checkll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank name never reaches the server; the sent name has every space removed,
				// not only leading and trailing ones.
				if(!ctnameet.getText().toString().trim().equals("")){
				RequestParams params = new RequestParams();
				params.put("dinnername", ctnameet.getText().toString()
						.replace(" ", ""));
				HttpUtil.get(checkctURL, params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// The answer sets both the visible indicator and kefabu, which the
							// submit handler requires to be true.
							if (response.getJSONObject("info").getBoolean(
									"existed")) {
								checkline.setBackgroundColor(getResources()
										.getColor(R.color.chengse));
								checktv.setText("已被收录");
								checktv.setTextColor(getResources().getColor(
										R.color.chengse));
								yishoulutv.setVisibility(View.VISIBLE);
								kefabu = false;
							} else {
								checkline.setBackgroundColor(getResources()
										.getColor(R.color.lianglvse));
								checktv.setText("可以发布");
								checktv.setTextColor(getResources().getColor(
										R.color.lianglvse));
								yishoulutv.setVisibility(View.GONE);
								kefabu = true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				}else{
					Toast.makeText(getApplication(), "餐厅名称不能为空", 500).show();
				}
			}
		});

		// Any edit puts the indicator back to its initial blue "check" look and hides the
		// already-listed note, so a stale answer cannot be reused.
		ctnameet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkline.setBackgroundColor(getResources().getColor(
						R.color.lanse));
				checktv.setText("检查收录");
				checktv.setTextColor(getResources().getColor(R.color.lanse));
				yishoulutv.setVisibility(View.GONE);
				kefabu = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		timestart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showtomedialog();
			}
		});
		qqImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (qq == 0) {
					qqImageView.setImageResource(R.drawable.qqliang);
					qq = 1;
				} else {
					qqImageView.setImageResource(R.drawable.qqan);
					qq = 0;
				}
			}
		});
		weixinImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (weixin == 0) {
					weixinImageView.setImageResource(R.drawable.weixinliang);
					weixin = 1;
				} else {
					weixinImageView.setImageResource(R.drawable.weixinan);
					weixin = 0;
				}
			}
		});
		weiboImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (weibo == 0) {
					weiboImageView.setImageResource(R.drawable.weiboliang);
					weibo = 1;
				} else {
					weiboImageView.setImageResource(R.drawable.weiboan);
					weibo = 0;
				}
			}
		});

		backll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FaBuCanTingActivity.this.finish();
			}
		});
		// Shows or hides the optional fields and swaps the arrow icon to match flag.
		moreLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag == 0) {
					feibiyaoLayout.setVisibility(View.VISIBLE);
					flag = 1;
					moreimg.setImageResource(R.drawable.morexiangshang);
				} else {
					feibiyaoLayout.setVisibility(View.GONE);
					flag = 0;
					moreimg.setImageResource(R.drawable.fabuctmore);
				}
			}
		});

		shengtv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showdialog();
			}
		});

		gridview.setAdapter(gdAdapter);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 设置GridView点击后是透明，点击后不会变黄

		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The add cell is the last position while count1 <= 9. With 9 photos count1 is 10,
				// the adapter shows 9 cells, all photos, and every tap opens a preview.
				if (position == count1 - 1 && count1 <= 9) {
					AlertDialog.Builder localBuilder = new AlertDialog.Builder(
							FaBuCanTingActivity.this).setTitle("选择相片");
					String[] arrayOfString = { "拍一张新相片", "从相册中选取" };
					localBuilder.setItems(arrayOfString,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface paramDialogInterface,
										int paramInt) {
									// Item 1 opens the gallery under request code 2; item 0 falls
									// to default and starts the camera under request code 1.
									switch (paramInt) {
									case 1:
										Intent localIntent = new Intent(
												"android.intent.action.PICK",
												null);
										localIntent
												.setDataAndType(
														MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
														"image/*");
										startActivityForResult(localIntent, 2);
										break;
									default:
										getPicFromCapture();
									}
								}
							}).setNegativeButton("取消", null).show();
				} else {
					// The preview gets the bitmap as PNG bytes plus its grid position; a confirmed
					// delete returns that position under YULANCODE.
					Intent intent = new Intent(FaBuCanTingActivity.this,
							YuLanActivity.class);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					picList.get(position).compress(Bitmap.CompressFormat.PNG,
							100, baos);
					byte[] bitmapByte = baos.toByteArray();
					intent.putExtra("position", position);
					intent.putExtra("bitmap", bitmapByte);
					startActivityForResult(intent, YULANCODE);
				}
			}

		});

		fabutv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Required fields are a non-blank name, at least one photo and a region text that
				// differs from the prompt.
				if (ctnameet.getText().toString().trim().equals("") || picList.size()==0 || shengtv.getText().toString().trim().equals("选择省市区")) {
					Toast.makeText(getApplication(), "请补充完整必填项信息", 500).show();
				} else {


					// kefabu is set only by a successful name check that says "not existed".
					// Editing the name afterwards resets it.
					if (kefabu) {
						RequestParams params = new RequestParams();
						params.put("restaurant.dinnerName", ctnameet.getText().toString());
						params.put("restaurant.cityarea.id", mCurrentAreaid + "");
						params.put("restaurant.averagePrice", junjiaet.getText().toString());
						// The stored address is the region text followed directly by the detail
						// text, with no separator.
						params.put("restaurant.detailAddr", shengtv.getText().toString() + dizhidetailetEditText.getText().toString());
						if (!telet.getText().toString().trim().equals("")) {
							params.put("restaurant.telphone", telet.getText().toString());
						}
						// Hours are sent only after the time dialog replaced the prompt text.
						if (!timestart.getText().toString().trim().equals("选择营业时间")) {
							params.put("restaurant.workTime", timestart.getText().toString());
						}
						// caixiid is 0 until a cuisine is picked, and also when the chosen
						// first-level entry has no children, since the fallback id array is
						// zero-filled.
						if (caixiid != 0) {
							params.put("restaurant.cookType.id", caixiid + "");
						}

						// The indices of the picked label slots are mapped onto lableja entries in
						// the same order. This relies on slot i showing lableja entry i; while the
						// label request has not filled lableja, no label is added.
						List<Integer> list = new ArrayList<Integer>();
						for (int i = 0; i < labelflag.length; i++) {
							if (labelflag[i] == 1) {
								list.add(i);
							}
						}
						for (int i = 0; i < list.size(); i++) {
							try {
								if (lableja != null) ctlableja.put(i, lableja.getJSONObject(list.get(i)));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The picked label objects go to the server as a single JSON array string.
						params.put("restaurant.label", ctlableja.toString());

						// Each photo is written to its own JPEG under SDPATH and attached under an
						// indexed key, so three photos give indices 0, 1 and 2.
						for (int i = 0; i < picList.size(); i++) {
							try {
								params.put("restaurantImages[" + i + "].file.file", saveBitmapFile(picList.get(i)));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
						HttpUtil.post(fabuctURL, params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								super.onSuccess(response);
								response.toString();
								try {
									JSONObject json = new JSONObject(response);
									// Only a true "status" counts as success; it cancels the
									// progress notice and posts the success one.
									if (json.getJSONObject("info").getBoolean("status")) {
										Toast.makeText(getApplication(), "成功发布", 500).show();
										NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
										manager.cancel(NOTICE_ID);
										notitysuccess();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								Toast.makeText(getApplication(), "请求失败", 500).show();
							}
						});
						// The progress notice and finish() run as soon as the request is queued,
						// so the response callbacks arrive after the screen is gone and use only
						// the application context.
						notityMe();
						finish();
					} else {
						Toast.makeText(getApplication(), "请先检查餐厅是否收录", 500).show();
					}
				}
			}
		});

	}

	/**
	 * Points the camera at a new timestamped file under SDPATH and stores that path in the
	 * "fileurl" preference. The camera result under request code 1 carries no path, so
	 * onActivityResult reads it back from the preference.
	 */
	private void getPicFromCapture() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			SimpleDateFormat tempDate = new SimpleDateFormat("yyyyMMddhhmmss");
			String datetime = tempDate.format(new Date()).toString();
			file = new File(SDPATH + datetime + "norronex.jpg");

			SharedPreferences.Editor editor = sp.edit();
			editor.putString("fileurl", SDPATH + datetime + "norronex.jpg");
			editor.commit();

			picurl = SDPATH + datetime + "norronex.jpg";
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (Exception e) {
				}
			}

			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, 1);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@SuppressLint("ShowToast")
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			// Removing the photo and decrementing count1 together keeps count1 equal to
			// picList.size() + 1.
			if (data != null && requestCode == YULANCODE) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					int position = extras.getInt("position");
					picList.remove(position);
					count1 = count1 - 1;
					gdAdapter.notifyDataSetChanged();
				}
			} else if (data != null && requestCode == 2) {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };

				Cursor actualimagecursor = managedQuery(uri, proj, null, null,
						null);

				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

				actualimagecursor.moveToFirst();

				String img_path = actualimagecursor
						.getString(actual_image_column_index);

				Bitmap bp = getSmallBitmap(img_path);

				// A file that fails to decode adds nothing and leaves count1 unchanged.
				if (bp != null) {
					picList.add(bp);

					count1 = count1 + 1;
					gdAdapter.notifyDataSetChanged();
				}
			}
			// Checked apart from the branches above because the camera wrote to the EXTRA_OUTPUT
			// file and the result may come with no data Intent.
			if (requestCode == 1) {
					Bitmap image = getSmallBitmap(sp.getString("fileurl", ""));
					if (image != null){
						picList.add(image);
						count1 = count1 + 1;
						gdAdapter.notifyDataSetChanged();
					}
			}
		}

	}

	/**
	 * Region picker: initJsonData must run before initDatas on every opening, because initDatas
	 * nulls mJsonObj after reading it. updateCities and updateAreas then set the initial city and
	 * area names from wheel index 0.
	 */
	private void showdialog() {
		View v1 = LayoutInflater.from(this).inflate(R.layout.citys, null);

		final MyDialog dialog = new MyDialog(this, R.style.add_dialog);
		dialog.setContentView(v1);
		dialog.show();

		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度

		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8

		dialogWindow.setAttributes(p); // 设置生效

		dialog.setCanceledOnTouchOutside(true);

		final TextView text1 = (TextView) v1.findViewById(R.id.tv1);
		TextView text2 = (TextView) v1.findViewById(R.id.tv2);
		initJsonData();
		mProvince = (WheelView) v1.findViewById(R.id.id_province);
		mCity = (WheelView) v1.findViewById(R.id.id_city);
		mArea = (WheelView) v1.findViewById(R.id.id_area);
		initDatas();
		mProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));

		// 添加selected监听
		mProvince.addChangingListener(this);
		mCity.addChangingListener(this);
		mArea.addChangingListener(this);

		mProvince.setVisibleItems(5);
		mCity.setVisibleItems(5);
		mArea.setVisibleItems(5);
		updateCities();
		updateAreas();

		text1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming writes the joined region names and loads the business zones of
				// mCurrentAreaid, filling the name and id arrays in parallel; the zone id defaults
				// to the first zone.
				shengtv.setText(mCurrentProviceName + mCurrentCityName
						+ mCurrentAreaName);
				groups.clear();
				RequestParams params = new RequestParams();
				params.put("cityarea_id", mCurrentAreaid + "");
				HttpUtil.get(getshangquURL, params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								try {
									response.toString();
									shangquja = response.getJSONObject("info")
											.getJSONArray("busizones");
									// An empty zone list throws here, which leaves the previous
									// zone arrays in place.
									shangquid = shangquja.getJSONObject(0)
											.getInt("id");

									shangquStrings = new String[shangquja
											.length()];
									shangquidStrings = new int[shangquja
											.length()];
									for (int i = 0; i < shangquja.length(); i++) {
										shangquStrings[i] = shangquja
												.getJSONObject(i).getString(
														"businessZone_name");
										shangquidStrings[i] = shangquja
												.getJSONObject(i).getInt("id");
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
				dialog.dismiss();
			}
		});
		text2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Cuisine picker: initcaixiDatas rebuilds the maps from caixiArray, and updatecaixi fills the
	 * second wheel for the first entry. Confirming copies the chosen second-level name to the
	 * field; caixiid was already updated by the wheels.
	 */
	private void showcaixidialog() {
		if (caixiArray == null) {
			Toast.makeText(getApplication(), "暂无菜系数据", 500).show();
			return;
		}
		View v1 = LayoutInflater.from(this).inflate(R.layout.caixis, null);

		final MyDialog dialog = new MyDialog(this, R.style.add_dialog);
		dialog.setContentView(v1);
		dialog.show();

		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度

		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8

		dialogWindow.setAttributes(p); // 设置生效

		dialog.setCanceledOnTouchOutside(true);

		TextView text1 = (TextView) v1.findViewById(R.id.tv1);
		TextView text2 = (TextView) v1.findViewById(R.id.tv2);

		caixi1 = (WheelView) v1.findViewById(R.id.caixi1);
		caixi2 = (WheelView) v1.findViewById(R.id.caixi2);
		initcaixiDatas();
		caixi1.setViewAdapter(new ArrayWheelAdapter<String>(this, caixi1data));

		// 添加selected监听
		caixi1.addChangingListener(this);
		caixi2.addChangingListener(this);

		caixi1.setVisibleItems(5);
		caixi2.setVisibleItems(5);

		updatecaixi();

		text1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				caixitv.setText(mCurrentcaixi2);
			}
		});

		text2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Shows the last loaded zones; both buttons only dismiss, because the wheel has already
	 * written the selection into mCurrentshangqu and shangquid through onChanged.
	 */
	private void showshangqudialog() {
		View v1 = LayoutInflater.from(this).inflate(R.layout.shangqu, null);

		final MyDialog dialog = new MyDialog(this, R.style.add_dialog);
		dialog.setContentView(v1);
		dialog.show();

		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度

		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8

		dialogWindow.setAttributes(p); // 设置生效

		dialog.setCanceledOnTouchOutside(true);

		TextView text1 = (TextView) v1.findViewById(R.id.tv1);
		TextView text2 = (TextView) v1.findViewById(R.id.tv2);
		shangquWheelView = (WheelView) v1.findViewById(R.id.shangquwheel);

		shangquWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this,
				shangquStrings));
		shangquWheelView.addChangingListener(this);

		updateshangqu();

		text1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		text2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Hours picker; confirming writes "from~to", so wheel indices 9 and 21 give "9:00~21:00".
	 */
	private void showtomedialog() {
		View v1 = LayoutInflater.from(this).inflate(R.layout.times, null);

		final MyDialog dialog = new MyDialog(this, R.style.add_dialog);
		dialog.setContentView(v1);
		dialog.show();

		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度

		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8

		dialogWindow.setAttributes(p); // 设置生效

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

		// Sets both mCurrentfromtime and mCurrenttotime from the wheel positions, so confirming
		// without scrolling still has values.
		updatefromtime();

		text1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				timestart.setText(mCurrentfromtime + "~" + mCurrenttotime);
			}
		});
		text2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Reads the city at the city wheel position inside the current province's list. A city without
	 * areas gets a single blank entry, and the area wheel is reset to index 0.
	 */
	private void updateAreas() {
		int pCurrent = mCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mAreaDatasMap.get(mCurrentCityName);

		if (areas == null) {
			areas = new String[] { " " };
		}
		mArea.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mArea.setCurrentItem(0);
	}

	/**
	 * Provinces without cities get one empty city entry. updateAreas is called last so the area
	 * wheel always follows the new city.
	 */
	private void updateCities() {
		int pCurrent = mProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mCity.setCurrentItem(0);

		updateAreas();
	}

	/**
	 * Loads the second-level names and ids for the chosen first-level cuisine, falling back to one
	 * empty name and a zero id, then resets the second wheel to 0.
	 */
	private void updatecaixi() {
		int pCurrent = caixi1.getCurrentItem();
		mCurrentcaixi1 = caixi1data[pCurrent];
		caixi2data = mcaixiDatasMap.get(mCurrentcaixi1);
		caixiidString = mcaixiidMap.get(mCurrentcaixi1);
		if (caixi2data == null) {
			caixi2data = new String[] { "" };
		}
		if (caixiidString == null) {
			caixiidString = new int[1];
		}
		caixi2.setViewAdapter(new ArrayWheelAdapter<String>(this, caixi2data));
		caixi2.setCurrentItem(0);

		updatecaixi2();
	}

	/**
	 * Name and id come from the same index of the parallel arrays; for example, children with ids
	 * 11 and 12 at index 1 give caixiid 12.
	 */
	private void updatecaixi2() {
		int pCurrent = caixi2.getCurrentItem();
		mCurrentcaixi2 = caixi2data[pCurrent];
		caixiid = caixiidString[pCurrent];

	}

	private void updatefromtime() {
		int pCurrent = fromtime.getCurrentItem();
		mCurrentfromtime = fromtimedatas[pCurrent];

		updatetotime();
	}

	private void updatetotime() {
		int pCurrent = totime.getCurrentItem();
		mCurrenttotime = totimedatas[pCurrent];
	}

	/**
	 * Zone name and id are read at the same index of the parallel arrays filled by the zone
	 * request.
	 */
	private void updateshangqu() {
		int pCurrent = shangquWheelView.getCurrentItem();
		mCurrentshangqu = shangquStrings[pCurrent];
		shangquid = shangquidStrings[pCurrent];
	}

	/**
	 * 解析整个Json对象，完成省市区初始化
	 */
	private void initDatas() {
		try {
			jsonArray = mJsonObj.getJSONObject("info").getJSONObject("zones")
					.getJSONArray("provinces");
			mProvinceDatas = new String[jsonArray.length()];
			// A province without a "citys" array keeps its name in the wheel but gets no city map
			// entry.
			for (int i = 0; i < jsonArray.length(); i++) {
				// 遍历省份
				JSONObject jsonP = jsonArray.getJSONObject(i);
				// 省名字
				String province = jsonP.getString("province_name");

				mProvinceDatas[i] = province;

				JSONArray jsonCs = null;
				try {
					/**
					 * Throws JSONException if the mapping doesn't exist or is
					 * not a JSONArray.
					 */
					jsonCs = jsonP.getJSONArray("citys");
				} catch (Exception e1) {
					continue;
				}
				String[] mCitiesDatas = new String[jsonCs.length()];
				for (int j = 0; j < jsonCs.length(); j++) {
					// 遍历省份的城市
					JSONObject jsonCity = jsonCs.getJSONObject(j);
					String city = jsonCity.getString("city_name");
					// 记录城市
					mCitiesDatas[j] = city;

					JSONArray jsonAreas = null;
					try {
						/**
						 * Throws JSONException if the mapping doesn't exist or
						 * is not a JSONArray.
						 */
						jsonAreas = jsonCity.getJSONArray("cityareas");
					} catch (Exception e) {
						// A city without a "cityareas" array gets no area map entry, and
						// updateAreas then falls back to a blank list.
						continue;
					}

					// One slot larger than the area list so index 0 stays blank; a city with 3
					// areas gives a 4-entry array with the areas at 1 to 3.
					String[] mAreasDatas = new String[jsonAreas.length() + 1]; // 当前城市的所有区
					mAreasDatas[0] = " ";
					for (int k = 0; k < jsonAreas.length(); k++) {
						// 遍历该城市的区县
						String area = jsonAreas.getJSONObject(k).getString(
								"cityarea_name");
						// 记录区县
						mAreasDatas[k + 1] = area;
					}
					// 记录城市和区县的对应关系
					mAreaDatasMap.put(city, mAreasDatas);
				}

				// 记录省份和城市的对应关系
				mCitisDatasMap.put(province, mCitiesDatas);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Drops the parsed tree once the maps are built; the next region dialog reads the asset
		// again.
		mJsonObj = null;
	}

	private void initcaixiDatas() {
		// caixiArray is filled by the async GetCookType request started in onCreate.
		// showcaixidialog does not reach this while it is still null.
		caixi1data = new String[caixiArray.length()];
		for (int i = 0; i < caixiArray.length(); i++) {
			try {
				// 遍历一级菜系
				JSONObject jsonP = caixiArray.getJSONObject(i);
				// 一级菜系名字
				String province = jsonP.getString("name");

				caixi1data[i] = province;

				JSONArray jsonCs = null;
				try {
					/**
					 * Throws JSONException if the mapping doesn't exist or is
					 * not a JSONArray.
					 */
					jsonCs = jsonP.getJSONArray("children");
				} catch (Exception e1) {
					continue;
				}
				// caixi2data and caixiidString are reassigned for each first-level entry, so after
				// the loop they hold the last entry's arrays until updatecaixi replaces them.
				caixi2data = new String[jsonCs.length()];
				caixiidString = new int[jsonCs.length()];
				for (int j = 0; j < jsonCs.length(); j++) {
					// 遍历二级菜系
					JSONObject jsonCity = jsonCs.getJSONObject(j);
					String city = jsonCity.getString("name");
					int id = jsonCity.getInt("child_id");
					// 记录二级菜系名字和id
					caixi2data[j] = city;
					caixiidString[j] = id;

				}

				// 记录一级菜系和二级菜系的对应关系
				mcaixiDatasMap.put(province, caixi2data);
				mcaixiidMap.put(province, caixiidString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * 从assets文件夹中读取省市区的json文件，然后转化为json对象
	 */
	private void initJsonData() {
		// Reads city.json from the assets in 1024-byte chunks and parses it into mJsonObj; an I/O
		// or parse error is only printed.
		try {
			StringBuffer sb = new StringBuffer();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			InputStream is = getAssets().open("city.json");
			int len = -1;
			byte[] buf = new byte[1024];
			while ((len = is.read(buf)) != -1) {
				// The bytes are collected first and decoded as GBK once the whole asset is read.
				bos.write(buf, 0, len);
			}
			is.close();
			sb.append(bos.toString("gbk"));
			mJsonObj = new JSONObject(sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every picker dialog registers this activity on its wheels, so the wheel that fired is
	 * matched by identity against the wheel fields of the dialogs.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mProvince) {
			updateCities();
		} else if (wheel == mCity) {
			updateAreas();
		} else if (wheel == mArea) {
			// newValue indexes the area array with the leading blank slot. The blank at 0 keeps
			// the name empty-looking, and the id lookup below then matches no area and sends no
			// area id (0).
			mCurrentAreaName = mAreaDatasMap.get(mCurrentCityName)[newValue];
			// Finds the province by name; if two provinces share a name, the last match wins. The
			// city search below works the same way.
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					if (jsonArray.getJSONObject(i).getString("province_name")
							.equals(mCurrentProviceName)) {
						shengposition = i;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				for (int j = 0; j < jsonArray.getJSONObject(shengposition)
						.getJSONArray("citys").length(); j++) {
					if (jsonArray.getJSONObject(shengposition)
							.getJSONArray("citys").getJSONObject(j)
							.getString("city_name")
							.equals(mCurrentCityName)) {
						shiposition = j;
					}
				}
				// Starts at -1 so the blank first area, which matches no entry, leaves the index
				// negative.
				quposition = -1;
				for (int k = 0; k < jsonArray.getJSONObject(shengposition)
						.getJSONArray("citys").getJSONObject(shiposition)
						.getJSONArray("cityareas").length(); k++) {
					if (jsonArray.getJSONObject(shengposition)
							.getJSONArray("citys").getJSONObject(shiposition)
							.getJSONArray("cityareas").getJSONObject(k)
							.getString("cityarea_name")
							.equals(mCurrentAreaName)) {
						quposition = k;
					}
				}
				// mCurrentAreaid changes only when the area wheel moves, and a new province or city
				// moves it back to the blank, which gives 0. Until it moves, the id comes from the
				// "quid" preference.
				mCurrentAreaid = quposition < 0 ? 0 : jsonArray.getJSONObject(shengposition)
						.getJSONArray("citys").getJSONObject(shiposition)
						.getJSONArray("cityareas").getJSONObject(quposition)
						.getInt("cityarea_id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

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
		if (wheel == shangquWheelView) {
			updateshangqu();
		}
	}

	/**
	 * Offers camera capture under REQUSTCODE or a content pick under IMAGE_CODE, dismissing the
	 * dialog after starting the chosen activity.
	 */
	private void showdialog2() {
		View v1 = LayoutInflater.from(this).inflate(R.layout.dialogphoto, null);

		final MyDialog dialog = new MyDialog(this, R.style.add_dialog);
		dialog.setContentView(v1);
		dialog.show();

		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度

		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.2); // 高度设置为屏幕的0.2
		p.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65

		dialogWindow.setAttributes(p); // 设置生效

		dialog.setCanceledOnTouchOutside(true);

		final RelativeLayout text1 = (RelativeLayout) v1
				.findViewById(R.id.text1rl);
		RelativeLayout text2 = (RelativeLayout) v1.findViewById(R.id.text2rl);

		text1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent localIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(localIntent, REQUSTCODE);
				dialog.dismiss();
			}
		});
		text2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getAlbum.setType("image/*");
				startActivityForResult(getAlbum, IMAGE_CODE);
				dialog.dismiss();
			}
		});

	}

	/**
	 * Grid adapter over picList plus a trailing add cell, sized by count1.
	 */
	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// 当count1小于10的时候返回count1，否则返回9
			return count1 < 10 ? count1 : 9;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			WindowManager wm = getWindowManager();
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();

			ImageView imageView;
			if (convertView == null) {
				imageView = (ImageView) getLayoutInflater().inflate(
						R.layout.gridview_item, parent, false);
				// Cells are made square-ish by setting the height to 18% of the screen width;
				// recycled views keep the height they were given.
				imageView.getLayoutParams().height = (int) (0.18 * width);
			} else {
				imageView = (ImageView) convertView;
			}

			// The add icon shows only in the last cell and only while fewer than 9 photos exist;
			// every other position shows the photo at that index.
			if (position == count1 - 1 && count1 <= 9 && picList.size() < 9) {
				imageView.setImageResource(R.drawable.tianjiazhaopiankong);
			} else {
				imageView.setImageBitmap(picList.get(position));
			}

			return imageView;
		}

	}

	/**
	 * Writes the bitmap as a quality-100 JPEG named from the timestamp, the filename counter and a
	 * fixed suffix, then returns that File.
	 */
	public File saveBitmapFile(Bitmap bitmap) {
		SimpleDateFormat tempDate = new SimpleDateFormat("yyyyMMddhhmmss");
		datetime = tempDate.format(new Date()).toString();

		File file = new File(SDPATH + datetime + filename++ +"canting.jpg");// 将要保存图片的路径
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
			}
		}
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	/**
	 * Stops the location client on any result, empty or not, so the address is filled from the
	 * first reverse-geocode answer only. The gps fields stay null if that answer has no details.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.getAddressDetail() == null) {
			mLocClient.stop();
			return;
		}
		gpslocat.setText(result.getAddress());

		gpssheng = result.getAddressDetail().province;
		gpsshi = result.getAddressDetail().city;
		gpsqu = result.getAddressDetail().district;
		gpsdetail = result.getAddressDetail().street;
		
		mLocClient.stop();
	}

	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Shows the reward dialog; dismissing it in any way finishes the activity.
	 */
	private void showsuccessdialog() {
		View v1 = LayoutInflater.from(this).inflate(
				R.layout.fabuchenggongtanchuang, null);

		TextView jingyanTextView = (TextView) v1.findViewById(R.id.jingyan);
		TextView bangbiTextView = (TextView) v1.findViewById(R.id.bangbi);
		jingyanTextView.setText("30经验");
		bangbiTextView.setText("3邦币");
		dialog = new MyDialog(this, R.style.add_dialog);
		dialog.setContentView(v1);
		dialog.show();

		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度

		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65

		dialogWindow.setAttributes(p); // 设置生效

		dialog.setCanceledOnTouchOutside(true);

		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				FaBuCanTingActivity.this.finish();
			}
		});
	}

	/**
	 * Picks a decode sample size from the image bounds. For 3264x2448 against 640x640 the height
	 * ratio is round(3.825) = 4 and the width ratio is round(5.1) = 5; the smaller one, 4, is
	 * used. An image within both limits keeps 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Two-pass decode: the first pass reads only the bounds into options, the second decodes with
	 * the computed sample size, and the result is rotated by the EXIF angle. A null path or a
	 * failed decode returns null.
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		if (filePath == null) {
			return null;
		}
		int degree = readPictureDegree(filePath);
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, 640, 640);

		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		return rotaingImageView(degree, bitmap);
	}

	/**
	 * Maps the EXIF orientation to 90, 180 or 270; any other value, and any read error, gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/*
	 * 旋转图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * Counts the entries equal to 1, which is the number of label slots selected.
	 */
	private int calnum(int[] arr) {
		int count = 0;
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == 1) {
				count = count + 1;
			}
		}
		return count;
	}

	/**
	 * Posts the "publishing" notice under NOTICE_ID; tapping it opens MainActivity.
	 */
	private void notityMe() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.notiicon,
				"正在发布...", System.currentTimeMillis());
		PendingIntent intent = PendingIntent
				.getActivity(getApplication(), 0,
						new Intent(this, MainActivity.class), 0);
		notification = Notification.Builder.recoverBuilder(getApplication(), notification).setContentTitle("乐邦美食")
				.setContentText("正在发布...").setContentIntent(intent).build();
		manager.notify(NOTICE_ID, notification);

	}

	/**
	 * Posts the success notice under its own id with FLAG_AUTO_CANCEL, so tapping it opens
	 * MainActivity and removes it.
	 */
	private void notitysuccess() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.notiicon,
				"发布成功", System.currentTimeMillis());
		PendingIntent intent = PendingIntent
				.getActivity(getApplication(), 0,
						new Intent(this, MainActivity.class), 0);
		notification = Notification.Builder.recoverBuilder(getApplication(), notification).setContentTitle("餐厅发布成功")
				.setContentText("恭喜你获得30点经验，3邦币").setContentIntent(intent).build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		manager.notify(NOTICE_SUCCESSID, notification);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				jingduString = location.getLatitude();
				weiduString = location.getLongitude();
				LatLng ptCenter = new LatLng(location.getLatitude(),
						location.getLongitude());

				// 反Geo搜索
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
