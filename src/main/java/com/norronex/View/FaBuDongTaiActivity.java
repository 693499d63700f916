/*
 * Lets the user write a short text post, attach up to nine photos and optionally attach their
 * current address, then uploads it all as one multipart form post. onCreate starts a location
 * client. Each location fix starts a reverse geocode, and the geocode result fills the address
 * label and stops the client. Photos come back through onActivityResult from the camera or
 * gallery. getSmallBitmap downscales and rotates them, picList holds them, and ImageAdapter shows
 * them with a trailing add cell tracked by count1. Publishing writes each bitmap to a JPEG file
 * with saveBitmapFile, posts the form, shows an in-progress notification and closes the screen;
 * the response callback swaps that notification for a success one.
 */
package com.norronex.View;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户可以发布小文章，和用户所要的图片（可以多件），上传到服务器。
 * 
 * 返回的结果通过JSON里的info返回
 * */
public class FaBuDongTaiActivity extends SwipeBackActivity implements
		OnGetGeoCoderResultListener {
	String SDPATH;
	Bitmap bm;
	String datetime;
	private LinearLayout backll;
	private EditText caipinet;
	private TextView zinum;
	private TextView fabutv;
	private TextView gpslocat;
	private NoScrollGridView gridview;
	ImageView qqImageView;
	ImageView weixinImageView;
	ImageView weiboImageView;
	private ImageView chooseView;// 切换是否附带定位地址
	private LinearLayout mainll;
	private ImageView photo;
	private ImageView usegps;
	private ImageAdapter gdAdapter;
	private double jingduString;
	private double weiduString;
	/**
	 * Character count of the post text, refreshed by the text watcher and checked against the 140
	 * limit when publishing.
	 */
	private int count = 0;
	/**
	 * Number of grid cells: pictures plus one add cell. It starts at 1 so an empty grid shows only
	 * the add cell, rises with each picture added and falls when the preview screen deletes one.
	 */
	private int count1 = 1;
	/**
	 * Each share flag is flipped between 0 and 1 by its icon's click handler.
	 */
	private int weibo = 0;// 代表不分享到微博
	private int weixin = 0;// 代表不分享到微信
	private int qq = 0;// 代表不分享到qq
	/**
	 * When true, publishing attaches the address label and coordinates as a JSON field.
	 */
	private boolean ischoose;// default ==false
	private static final int NOTICE_ID = 1222;// 发布动态的通知ID
	private static final int NOTICE_SUCCESSID = 1223;// 发布成功的通知ID
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	private MyLocationConfiguration.LocationMode mCurrentMode;

	/**
	 * Downscaled bitmaps in grid order; a grid position indexes straight into this list.
	 */
	List<Bitmap> picList = new ArrayList<Bitmap>();

	private int YULANCODE = 1223;
	SharedPreferences addrinfosp = null;
	private File file;
	/**
	 * Counter appended to saved upload file names, so two bitmaps saved within the same second get
	 * suffixes 0 and 1 and do not overwrite each other.
	 */
	private int filename = 0;
	/**
	 * True while picList is non-empty; it lets a post with blank text still be published.
	 */
	private boolean havepic = false;
	private String picurl = "";
	/**
	 * Holds the camera's output path under key "fileurl" so onActivityResult can decode the photo
	 * from it.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabudongtai);
		sp = getSharedPreferences("fileurl", 0);
		mLocClient = new LocationClient(this);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms; updates continue until onGetReverseGeoCodeResult stops the
		// client.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// The location listener calls mSearch.reverseGeoCode on every fix, so the geocoder must be
		// set up and wired to this activity's callbacks.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		addrinfosp = getSharedPreferences("addrinfo", 0);
		 // Both camera targets and upload JPEGs are written under this directory, so it is created
		 // up front.
		 SDPATH = Environment.getExternalStorageDirectory() + "/lebangmeishi/"; 
		new File(SDPATH).mkdirs();

		backll = (LinearLayout) findViewById(R.id.backll);
		caipinet = (EditText) findViewById(R.id.caipinet);
		zinum = (TextView) findViewById(R.id.zinum);
		fabutv = (TextView) findViewById(R.id.fabu);
		gpslocat = (TextView) findViewById(R.id.gpslocate);
		gridview = (NoScrollGridView) findViewById(R.id.imggv);
		qqImageView = (ImageView) findViewById(R.id.qqimg);
		weixinImageView = (ImageView) findViewById(R.id.weixinimg);
		weiboImageView = (ImageView) findViewById(R.id.weiboimg);
		chooseView = (ImageView) findViewById(R.id.chooseaddress);
		mainll = (LinearLayout) findViewById(R.id.mainll);
		// 下边显示图片的控件
		gdAdapter = new ImageAdapter();
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去掉点击时的背景
		gridview.setAdapter(gdAdapter);
		mainll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplication(), "1234", 500).show();
				// Tapping the page background hides the soft keyboard.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});

		// 为图片Item设置点击事件响应函数
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The add cell is the last one, at position count1-1, and exists only while count1
				// is at most 9. With 3 pictures, count1 is 4 and position 3 opens the chooser.
				// Choice 1 picks from the gallery with request code 2; choice 0 launches the
				// camera.
				if (position == count1 - 1 && count1 <= 9) {

					new AlertDialog.Builder(FaBuDongTaiActivity.this)
							.setTitle("选择相片")
							.setItems(
									new String[] { "拍一张新相片", "从相册中选取" },
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogInterface, int which) {
											switch (which) {
											case 1:
												Intent intent = new Intent(
														"android.intent.action.PICK", null);
												intent.setDataAndType(
														MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
														"image/*");
												startActivityForResult(intent,
														2);
												break;
											default:
												getPicFromCapture();
											}
										}
									}).setNegativeButton("取消", null).show();

				} else {
					// Any other cell opens the preview with its bitmap as PNG bytes and its
					// position. A RESULT_OK reply carrying that position deletes the picture.
					Intent intent = new Intent(FaBuDongTaiActivity.this,
							YuLanActivity.class);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					picList.get(position).compress(
							Bitmap.CompressFormat.PNG, 100, baos);
					byte[] bitmapByte = baos.toByteArray();
					intent.putExtra("position", position);
					intent.putExtra("bitmap", bitmapByte);
					startActivityForResult(intent, YULANCODE);
				}
			}
		});
		// Each tap flips the qq flag and swaps the icon to match.
		qqImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (qq == 0) {
					qqImageView.setImageResource(R.drawable.qqliang);
					qq = 1;
				} else {
					qqImageView.setImageResource(R.drawable.qqan);
					qq = 0;
				}
			}
		});
		// Each tap flips ischoose and swaps the icon to show whether the address will be attached.
		chooseView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ischoose) {
					chooseView.setImageResource(R.drawable.quankong);
					ischoose = ischoose ? false : true;
				} else {
					chooseView.setImageResource(R.drawable.quanlv);
					ischoose = ischoose ? false : true;
				}
			}
		});
		weixinImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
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
			public void onClick(View arg0) {
				if (weibo == 0) {
					weiboImageView.setImageResource(R.drawable.weiboliang);
					weibo = 1;
				} else {
					weiboImageView.setImageResource(R.drawable.weiboan);
					weibo = 0;
				}
			}
		});

		caipinet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// zinum shows how many of the 140 characters remain; it can go negative and turns
				// red once the text is over the limit.
				FaBuDongTaiActivity.this.count = calculateLength(s);// 在这里进行字数的限制
				zinum.setText(140 - calculateLength(s) + "");
				if (calculateLength(s) > 140) {
					zinum.setTextColor(getResources().getColor(R.color.hongse));
				} else {
					zinum.setTextColor(getResources().getColor(R.color.huise2));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		backll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FaBuDongTaiActivity.this.finish();
			}
		});
		fabutv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Publishing needs non-blank text or at least one picture, and the stored
				// character count must not exceed 140.
				if (!caipinet.getText().toString().trim().equals("")
						|| havepic) {
					if (count <= 140) {
						RequestParams params = new RequestParams();
						if (!caipinet.getText().toString().equals("")) {
							params.put("memberDynamic.motto", caipinet
									.getText().toString().trim());
						}
						params.put("memberDynamic.ifrelease", "1");// 代表不存为草稿
						// Each picture is written to a fresh JPEG and attached as
						// albumsImages[i].file.file. A FileNotFoundException only drops that
						// picture's field.
						for (int i = 0; i < picList.size(); i++) {
							try {
								params.put("albumsImages[" + i + "].file.file",
										saveBitmapFile(picList.get(i)));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
						if (ischoose) {
							JSONObject addrjo = new JSONObject();
							try {
								addrjo.put("address", gpslocat.getText()
										.toString());
								// Coordinates are sent as "longitude,latitude" from the most
								// recent fix, next to the address label text.
								addrjo.put("jdwd", jingduString + ","
										+ weiduString);
								params.put("memberDynamic.addrinfo",
										addrjo.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The city id comes from the addrinfo preferences and defaults to 170 when
						// "shiid" was never stored.
						params.put(
								"memberDynamic.city.id",
								addrinfosp.getInt("shiid", 170) + "");
						// The post runs asynchronously and its callbacks fire after finish()
						// below. For that reason they use the application context for toasts and
						// reach the notification manager directly.
						HttpUtil.post(FabudongtaiURL, params,
								new AsyncHttpResponseHandler() {
									@SuppressLint("ShowToast")
									@Override
									public void onSuccess(String content) {
										// Success is read from info.status. A false status
										// produces no message, and malformed JSON is only printed.
										try {
											JSONObject jo = new JSONObject(
													content);
											JSONObject jsonObject = jo
													.getJSONObject("info");
											boolean status = jsonObject
													.getBoolean("status");
											if (status) {
												Toast.makeText(getApplication(),
														"成功发布", 500).show();
												NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
												nm.cancel(NOTICE_ID);
												notitysuccess();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(Throwable arg0,
											String content) {
										super.onFailure(arg0, content);
										Toast.makeText(getApplication(),
												"上传失败" + content.toString(),
												1000).show();
									}
								});
						// The progress notification is shown and the screen closes right after
						// dispatch, without waiting for the server reply.
						notityMe();
						finish();
					} else {
						Toast.makeText(getApplication(), "您的字数已经超出限制",
								1000).show();
					}
				} else {
					Toast.makeText(getApplication(), "内容不能为空", 1000).show();
				}

			}
		});
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	private String gpssheng;
	private String gpsshi;
	private String gpsqu;// 区域
	private String gpsdetail;

	// 获得当前的地址的详细信息。
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// With no result or no address detail, updates stop and the label and stored address parts
		// keep their previous values.
		if (result == null || result.getAddressDetail() == null) {
			mLocClient.stop();
			return;
		}
		gpslocat.setText(result.getAddress());
		gpssheng = result.getAddressDetail().province;
		gpsshi = result.getAddressDetail().city;
		gpsqu = result.getAddressDetail().district;
		gpsdetail = result.getAddressDetail().street;
		// Stopping after the first usable result fixes the label, but jingduString and weiduString
		// keep whatever the last fix before this call set.
		mLocClient.stop();
	}

	private void getPicFromCapture() {
		try {

			// The capture target path is stored in preferences and in picurl before the camera
			// starts. The request-code 1 branch of onActivityResult reads the path back from
			// preferences, not from the returned intent.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// 下面指定调用相机拍照后的照片存储的路径
			SimpleDateFormat tempDate = new SimpleDateFormat("yyyyMMddhhmmss");
			String datetime = tempDate.format(new Date()).toString();
			file = new File(SDPATH + datetime + "norronex.jpg");
			Editor editor = sp.edit();
			editor.putString("fileurl", SDPATH + datetime + "norronex.jpg");
			editor.commit();
			picurl =SDPATH + datetime + "norronex.jpg";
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

	@SuppressLint("ShowToast")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are handled, so a cancelled pick, capture or preview leaves the
		// list unchanged.
		if (resultCode == RESULT_OK) {
			if (data != null && requestCode == YULANCODE) {// 如果是在预览界面删除调该图片
				Bundle extras = data.getExtras();
				if (extras != null) {
					int position = extras.getInt("position");
					// Removes the picture at the position the preview returned, shrinks count1 and
					// clears havepic once the list is empty.
					picList.remove(position);
					count1--;
					if (picList.size()==0) {
						havepic = false;
					}
					
					gdAdapter.notifyDataSetChanged();
				}

			} else if (data != null && requestCode == 2) {// 说明是选中图片上传
				// The gallery URI is resolved to a file path through the first row of the media
				// DATA column, because getSmallBitmap decodes from a path.
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = managedQuery(uri, proj, null, null,
						null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				String img_path = actualimagecursor
						.getString(actual_image_column_index);
				Bitmap image = getSmallBitmap(img_path);
				// An image that cannot be decoded is ignored, leaving count1 and the grid
				// unchanged.
				if (image == null) {
					return;
				}
				picList.add(image);
				if (picList.size()!=0) {
					havepic = true;
				}
				count1++;
				gdAdapter.notifyDataSetChanged();
			}

			// The returned intent is not checked here, because the photo is read from the path
			// stored before capture.
			if (requestCode == 1) {// 如果是使用相机拍摄
				Bitmap image = getSmallBitmap(sp.getString("fileurl", ""));
				if (image != null) {
					picList.add(image);
					if (picList.size() != 0) {
						havepic = true;
					}
					count1++;
					gdAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private int calculateLength(CharSequence c) {
		// Counts UTF-16 chars, so every character, including spaces, counts toward the 140 limit.
		return c.length();
	}

	private void showdialog2() {
		final View v1 = LayoutInflater.from(this).inflate(
				R.layout.dialogphoto, null);
		final MyDialog dialog = new MyDialog(this, R.style.add_dialog);
		dialog.setContentView(v1);
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams p = dialogWindow
				.getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.2); // 高度设置为屏幕的0.2
		p.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65
		dialogWindow.setAttributes(p);
		dialog.setCanceledOnTouchOutside(true); // 设置点击外围解散

		RelativeLayout text1 = (RelativeLayout) v1.findViewById(R.id.text1rl);
		RelativeLayout text2 = (RelativeLayout) v1.findViewById(R.id.text2rl);
		text1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 拍照
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				startActivityForResult(intent, REQUSTCODE);
				dialog.dismiss();
			}
		});
		text2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 获取相册
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getAlbum.setType("image/*");
				startActivityForResult(getAlbum, 0);
				dialog.dismiss();
			}
		});
	}

	private int REQUSTCODE = 11;
	private final int IMAGE_CODE = 0;
	private final String IMAGE_TYPE = "image/*";

	public File saveBitmapFile(Bitmap bitmap) {
		// The file name joins a timestamp, the running filename counter and a fixed suffix. JPEG
		// quality 100 is used, and an IOException is only printed, with the File still returned.
		SimpleDateFormat tempDate = new SimpleDateFormat("yyyyMMddhhmmss");
		datetime = tempDate.format(new Date()).toString();
		File file = new File(SDPATH + datetime + filename++ + "dongtai.jpg");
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

	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Caps the grid at nine cells. With 9 pictures, count1 is 10, so there are 9 cells,
			// all pictures and no add cell.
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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight(); // 屏幕高（像素，如：800p）
			ImageView imageView;
			if (convertView == null) {
				imageView = (ImageView) getLayoutInflater().inflate(
						R.layout.gridview_item, parent, false);
				// Only newly inflated cells get a height of 15% of the screen width; recycled
				// cells keep the height they already have.
				imageView.getLayoutParams().height = (int) (screenWidth * 0.15);
			} else {
				imageView = (ImageView) convertView;
			}
			// Shows the add image in the trailing cell while fewer than nine pictures exist. With
			// 8 pictures, count1 is 9 and position 8 shows the add image.
			if (position == count1 - 1 && count1 <= 9
					&& picList.size() < 9) {
				imageView.setImageResource(R.drawable.tianjiazhaopiankong);
			} else {
				imageView.setImageBitmap(picList.get(position));
			}
			return imageView;
		}
	}

	/**
	 * 获取到经纬度以及对应的地址
	 * */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Every non-null fix overwrites the stored longitude and latitude and starts a reverse
			// geocode, which answers in onGetReverseGeoCodeResult.
			if (location == null) {
				return;
			}
			 
			jingduString = location.getLongitude();
			weiduString = location.getLatitude();

			LatLng ptCenter = new LatLng((location.getLatitude()),
					(location.getLongitude()));
			// 反Geo搜索
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(ptCenter));
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		final int height = options.outHeight; // outHeight的值是图片的原始高度值
		final int width = options.outWidth; // outWidth的值是图片的原始宽度值
		// Example: a 3000x4000 image against 640x640 gives heightRatio ceil(6.25)=7 and widthRatio
		// ceil(4.69)=5, so 7 is returned. An image within both bounds keeps 1. BitmapFactory
		// rounds non-power-of-two sample sizes down to a power of two.
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = (int) Math.ceil((float) height
					/ (float) reqHeight);
			final int widthRatio = (int) Math.ceil((float) width
					/ (float) reqWidth);
			// 取宽和高中较大的比率作为inSampleSize的值
			inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	public static Bitmap getSmallBitmap(String filePath) {
		if (filePath == null) {
			return null;
		}
		int degree = readPictureDegree(filePath);
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass decodes only the bounds to get the original size. The second pass decodes the
		// subsampled pixels in RGB_565 (2 bytes per pixel), and the result is rotated to the EXIF
		// angle. A path that does not decode yields null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, 640, 640);
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;
		return rotaingImageView(degree, BitmapFactory.decodeFile(filePath,
				options));
	}

	/**
	 * 读取图片的Exif信息获取旋转角度
	 */
	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation to 90, 180 or 270 degrees. Any other value, including flips,
		// and any read failure give 0.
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

	/** 旋转图片 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// A null bitmap returns null. Otherwise a filtered copy rotated by angle degrees is
		// returned, with width and height swapped for 90 and 270.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		if (bitmap == null) {
			return null;
		}
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	// 保证skip尽量跳过请求的全部字节，直到底层流无法再跳过
	public class PatchInputStream extends FilterInputStream {
		protected PatchInputStream(InputStream in) {
			super(in);
		}

		@Override
		public long skip(long n) throws IOException {
			long m = 0L;
			while (m < n) {
				// Stops once the wrapped stream skips nothing, so at end of stream fewer than n
				// bytes are reported.
				long _m = in.skip(n - m);
				if (_m == 0L)
					break;
				m += _m;
			}
			return m;
		}
	}

	private void notityMe() {
		// Posted under NOTICE_ID so the success path can cancel it. Tapping it opens MainActivity,
		// and recoverBuilder carries over the icon and ticker text set in the constructor.
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.notiicon, "正在发布...",
				System.currentTimeMillis());
		PendingIntent pt = PendingIntent.getActivity(getApplication(), 0,
				new Intent(this, MainActivity.class), 0);
		notification = Notification.Builder.recoverBuilder(getApplication(), notification).setContentTitle("好味道")
				.setContentText("正在发布...").setContentIntent(pt).build();
		notificationManager.notify(NOTICE_ID, notification);
	}

	private void notitysuccess() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Uses its own NOTICE_SUCCESSID so it does not replace the progress notification.
		// FLAG_AUTO_CANCEL, assigned over any other flags, makes it disappear when tapped.
		Notification notification = new Notification(R.drawable.notiicon ,"发布成功", System.currentTimeMillis());
		PendingIntent pt = PendingIntent.getActivity(getApplication(), 0,
				new Intent(this, MainActivity.class), 0);
		notification = Notification.Builder.recoverBuilder(getApplication(), notification).setContentTitle("随拍发布成功").setContentText("恭喜你获得10点经验，1邦币").setContentIntent(pt).build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(NOTICE_SUCCESSID, notification);
	}

	/**
	 * Reverse geocoder created in onCreate; it is null until then and is used by the location
	 * listener.
	 */
	GeoCoder mSearch = null; // 搜索模块
	private boolean ifusegps = false;
	private String FabudongtaiURL = "http://app.foodapp.example/index.do?method=LB.Release.DynamicRelease";
	String ceshiURL = "http://app.foodapp.example/index.do?method=LB.Upload.UploadTempImg";
}
