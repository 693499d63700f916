/*
 * Implements a screen for publishing a dish. The user enters a restaurant, a dish name, a price
 * and a description of up to 140 characters, and can attach a photo from the camera or the
 * gallery. Each non-blank edit of the restaurant field sends a fuzzy-search GET. Its results fill
 * `groups` and `ctja` and appear in a drop-down popup, and picking one sets the field text and
 * `ctid`. Photos are downscaled to about 640 pixels and rotated by their EXIF orientation. On
 * publish, the chosen bitmap is written to a JPEG under SDPATH and posted with the other fields, a
 * progress notification is shown, and the activity finishes without waiting for the response.
 */
package com.norronex.View;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.GroupAdapter2;
import com.norronex.tools.MyDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaBuCaiPinActivity extends SwipeBackActivity {
	/**
	 * Restaurant id sent as dishes.restaurant.id; it starts from the "restaurant_id" extra (0 when
	 * absent) and is replaced when a suggestion is picked.
	 */
	int ctid;
	private LinearLayout backll;
	/**
	 * Target file handed to the camera app by getPicFromCapture.
	 */
	private File file;
	/**
	 * Description length kept by the text watcher; the publish click refuses to send when it is
	 * above 140.
	 */
	private int count = 0;
	private EditText caipinet;
	/**
	 * Share toggles for the three icons: 0 shows the dim icon, 1 the lit one, flipped on each
	 * click.
	 */
	private int weibo = 0;
	private int weixin = 0;
	private int qq = 0;
	/**
	 * Directory with a trailing slash where camera shots and upload JPEGs are written.
	 */
	String SDPATH;
	private ImageView caipinimg;
	private EditText nameet, jiageet, ctet;
	private TextView zinum, fabutv;
	private PopupWindow popupWindow;
	/**
	 * Suggestion names shown in the popup, index-aligned with ctja.
	 */
	private List<String> groups;
	private ListView lv_group;
	ImageView qqImageView, weixinImageView, weiboImageView;
	private String ctnameString;
	private String ctLianxiangURL = "http://app.dishes.example/index.do?method=LB.Restaurant.GetFuzzyRestaurant";
	private String FaBucaipinURL = "http://app.dishes.example/index.do?method=LB.Release.DishesRelease";
	private View view;
	/**
	 * Measured width of the restaurant field, refreshed before every draw and used as the popup
	 * width.
	 */
	private int width;
	private MyDialog dialog;
	/**
	 * Currently chosen photo; null means the dish is posted without an image.
	 */
	Bitmap bm;
	String datetime;
	/**
	 * Separate ids let the response handlers cancel the progress notification without touching the
	 * success one.
	 */
	private static final int NOTICE_ID = 1222;
	private static final int NOTICE_SUCCESSID = 1223;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabucaipin);
		// The camera file path is stored under "fileurl" here rather than only in `file`, and
		// onActivityResult reads it back from these preferences.
		sp = getSharedPreferences("fileurl", Context.MODE_PRIVATE);
		Intent intent = getIntent();
		ctnameString = intent.getStringExtra("ctname");
		ctid = intent.getIntExtra("restaurant_id", 0);
		// mkdirs runs first so that the later createNewFile calls in SDPATH have an existing
		// parent directory.
		SDPATH = Environment.getExternalStorageDirectory() + "/lebangmeishi/";
		new File(SDPATH).mkdirs();
		groups = new ArrayList<String>();
		backll = (LinearLayout) findViewById(R.id.backll);
		caipinet = (EditText) findViewById(R.id.caipinet);
		nameet = (EditText) findViewById(R.id.nameet);
		jiageet = (EditText) findViewById(R.id.jiageet);
		ctet = (EditText) findViewById(R.id.ctet);
		zinum = (TextView) findViewById(R.id.zinum);
		fabutv = (TextView) findViewById(R.id.fabu);
		qqImageView = (ImageView) findViewById(R.id.qqimg);
		weixinImageView = (ImageView) findViewById(R.id.weixinimg);
		weiboImageView = (ImageView) findViewById(R.id.weiboimg);
		caipinimg = (ImageView) findViewById(R.id.caipinimg);
		// The text is set before the suggestion watcher is added further down, so prefilling the
		// name sends no search request.
		ctet.setText(ctnameString);
		// 监听是否发布到QQ空间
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
		// The width is read on pre-draw because it is only nonzero after layout has measured the
		// field; returning true lets drawing go on.
		ViewTreeObserver vto = ctet.getViewTreeObserver();
		vto.addOnPreDrawListener(new OnPreDrawListener() {
			public boolean onPreDraw() {
				width = ctet.getMeasuredWidth();
				return true;
			}
		});
		// 文本输入框的监听 显示剩余多少字
		caipinet.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				FaBuCaiPinActivity.this.count = calculateLength(s);
				// Remaining characters are shown as 140 minus the length, so 150 typed characters
				// show -10 in the red colour.
				zinum.setText((140 - calculateLength(s))+"");
				calculateLength(s);
				if (calculateLength(s) > 140) {
					zinum.setTextColor(getResources().getColor(R.color.hongse));
				} else {
					zinum.setTextColor(getResources().getColor(R.color.huise2));
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// 图片上传点击监听
		caipinimg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(
						FaBuCaiPinActivity.this).setTitle("选择相片")
						.setItems(new String[] { "拍一张新相片", "从相册中选取" },
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Choice 0 starts the camera with request code 1, and
										// choice 1 starts the gallery picker with request code 2;
										// onActivityResult branches on these codes.
										switch (which) {
										case 0:
											getPicFromCapture();
											break;
										case 1:
											// 直接调用手机中的图库
											Intent i = new Intent(
													Intent.ACTION_PICK, null);
											i.setDataAndType(
													MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													"image/*");
											startActivityForResult(i, 2);
											break;
										}
									}
								}).setNegativeButton("取消", null).show();
			}
		});
		// 点击返回键监听
		backll.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 出现联想的输入框
		ctet.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Blank or whitespace-only text closes any open popup instead of querying.
				if (!s.toString().trim().equals("")) {
					// groups is cleared right away and again by each response before it is
					// filled, so it only ever holds the results of one response.
					groups.clear();
					RequestParams params = new RequestParams();
					params.put("keyword", ctet.getText().toString());
					// Each query sends city_id 170 and asks for page 1 with at most 10 items.
					params.put("city_id", "170");
					params.put("page_no", "1");
					params.put("page_size", "10");
					groups.size();
					HttpUtil.get(ctLianxiangURL, params,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject arg0) {
									super.onSuccess(arg0);
									arg0.toString();
									try {
										groups.clear();
										if (arg0.getJSONObject("info")
												.getInt("total_results") != 0) {
											// ctja is kept for the whole activity because the item
											// click reads the restaurant id from it by list
											// position. Only items that contain "restname" go into
											// both groups and ctja, so the positions match.
											JSONArray items = arg0.getJSONObject("info")
													.getJSONArray("items");
											ctja = new JSONArray();
											for (int i = 0; i < items.length(); i++) {
												if (items.getJSONObject(i)
														.toString()
														.contains("restname")) {
													groups.add(items
															.getJSONObject(i)
															.getString(
																	"restname"));
													ctja.put(items.getJSONObject(i));
												}
											}
										}
										// flag is 0 only right after a suggestion was picked, so
										// the setText in onItemClick, which fires this watcher
										// again, does not reopen the popup; flag is then reset to
										// 1 for later typing.
										if (flag == 1) {
											showWindow(ctet);
										}
										flag = 1;
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				} else if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// 监听发布
		fabutv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restaurant, dish name and price must be non-blank; the description is optional
				// but limited to 140 characters.
				if (!ctet.getText().toString().trim().equals("")
						&& !nameet.getText().toString().trim().equals("")
						&& !jiageet.getText().toString().trim().equals("")) {
					if (FaBuCaiPinActivity.this.count > 140) {
						Toast.makeText(getApplication(), "您的字数已经超出限制",
								1000).show();
					} else {
						RequestParams params = new RequestParams();
						params.put("dishes.diskname", nameet.getText()
								.toString());
						params.put("dishes.salePrice",
								jiageet.getText().toString());
						// ctid is sent as text, so with no extra and no picked suggestion the
						// request carries "0".
						params.put("dishes.restaurant.id", ctid + "");
						params.put("dishes.description",
								caipinet.getText().toString().trim());
						try {
							// A dish is sent without a photo when none was chosen.
							if (bm != null) {
								// saveBitmapFile writes a fresh JPEG on each publish; a
								// FileNotFoundException from params.put is only logged, and the
								// request then goes out without the image.
								params.put("dishesImages[0].file.file",
										saveBitmapFile(bm));
							}
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						}
						HttpUtil.post(FaBucaipinURL, params,
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(String arg0) {
										// Both handlers cancel the progress notification first,
										// whatever the outcome.
										NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
										manager.cancel(NOTICE_ID);
										try {
											JSONObject jsonObject = new JSONObject(
													arg0);
											// Success is decided by info.status in the response
											// body, not by the HTTP result alone.
											if (jsonObject.getJSONObject("info")
													.getBoolean("status")) {
												// 发布成功
												Toast.makeText(
														getApplication(),
														"成功发布", 500).show();
												notitysuccess();
											} else {
												Toast.makeText(getApplication(),
														"发布失败", 1000).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(Throwable arg0,
											String arg1) {
										NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
										manager.cancel(NOTICE_ID);
										Toast.makeText(getApplication(),
												"发布失败" + arg1, 1000).show();
									}
								});
						// The "publishing" notification is posted and the activity finishes
						// without waiting for the response. The response handlers cancel NOTICE_ID,
						// and on success the separate success notification is then posted.
						notityMe();
						finish();
					}
				} else {
					Toast.makeText(getApplication(), "请补充完整必填项信息", 500).show();
				}
			}
		});
	}

	/**
	 * Starts the camera with an output file named from the current time, e.g. SDPATH +
	 * "…020509norronex.jpg" for 14:05:09, since hh is the 12-hour field. The empty file is created
	 * beforehand, and creation errors are ignored.
	 */
	private void getPicFromCapture() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 用时间命名拍照文件，并把路径存起来供onActivityResult读取
			SimpleDateFormat tempDate = new SimpleDateFormat("yyyyMMddhhmmss");
			String datetime = tempDate.format(new java.util.Date()).toString();
			file = new File(SDPATH + datetime + "norronex.jpg");
			Editor editor = sp.edit();
			editor.putString("fileurl", SDPATH + datetime + "norronex.jpg");
			editor.commit();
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

	/**
	 * These three values are used only by showdialog2; onActivityResult acts only on request codes
	 * 1 and 2.
	 */
	private final int IMAGE_CODE = 0; // 这里的IMAGE_CODE是自己任意定义的
	private final String IMAGE_TYPE = "image/*";
	private int REQUSTCODE = 11;
	/**
	 * Starts at 1 so the first search response shows the popup; see the suggestion watcher.
	 */
	private int flag = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Any earlier photo is dropped on every successful result, so a decode that returns
			// null leaves no image to upload.
			bm = null;
			// 外界的程序访问ContentProvider所提供数据 可以通过ContentResolver接口
			if (null != data && requestCode == 2) {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// 查询所选图片的数据
				Cursor actualimagecursor = managedQuery(uri, proj, null, null,
						null);
				// 获得图片路径所在列的索引值
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				actualimagecursor.moveToFirst();
				// 最后根据索引值获取图片路径
				String img_path = actualimagecursor
						.getString(actual_image_column_index);
				bm = getSmallBitmap(img_path);
				caipinimg.setImageBitmap(bm);
			}
			if (requestCode == 1) {
				// The camera writes to the path saved in getPicFromCapture; a missing key gives
				// "", which decodes to null.
				bm = getSmallBitmap(sp.getString("fileurl", ""));
				if (bm != null) {
					caipinimg.setImageBitmap(bm);
				}
			}
		}
	}

	/**
	 * Rebuilds the suggestion popup under the anchor from the current `groups` on every call. The
	 * first block only ensures popupWindow exists so the dismiss below has something to close.
	 */
	@SuppressLint("NewApi")
	private void showWindow(View parent) {
		if (popupWindow == null) {
			// 加载布局
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.ct_list, null);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			// 设置加载数据适配器
			GroupAdapter2 groupAdapter = new GroupAdapter2(this, groups);
			lv_group.setAdapter(groupAdapter);
			// 定义一个PopupWindow
			popupWindow = new PopupWindow(view, 300, 350);
		}
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.ct_list, null);
		lv_group = (ListView) view.findViewById(R.id.lvGroup);
		// 设置加载数据适配器
		GroupAdapter2 groupAdapter = new GroupAdapter2(this, groups);
		lv_group.setAdapter(groupAdapter);
		// 定义一个PopupWindow
		popupWindow.dismiss();
		popupWindow = new PopupWindow(view, 300, 350);
		popupWindow.setFocusable(true);
		// Outside-touchable together with a background drawable lets a tap outside the popup close
		// it.
		popupWindow.setOutsideTouchable(true);
		// The width of 300 is overridden by the measured field width; the height stays 350.
		popupWindow.setWidth(width);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wmManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// 得到屏幕宽度，计算居中的横坐标
		int xPos = (wmManager.getDefaultDisplay().getWidth() / 2 - popupWindow
				.getWidth() / 2);
		Log.i("coder", "xPos:" + xPos);
		// 显示popupWindow 在输入框下方
		popupWindow.showAsDropDown(parent, 0, 0, 0);
		lv_group.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position indexes both groups and ctja, which the response handler
				// filled in step.
				ctet.setText(groups.get(arg2));
				try {
					ctid = ctja.getJSONObject(arg2).getInt("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				popupWindow.dismiss();
				flag = 0;
			}
		});
	}

	/**
	 * Counts UTF-16 chars, so each Chinese character counts as one toward the 140 limit.
	 */
	private int calculateLength(CharSequence c) {
		return c.length();
	}

	/**
	 * Opens a photo-source dialog sized to 65% of the screen width and 20% of its height. It
	 * offers a camera capture without EXTRA_OUTPUT under REQUSTCODE, or a content pick of
	 * IMAGE_TYPE under IMAGE_CODE.
	 */
	private void showdialog2() {
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialogphoto, null);
		final MyDialog dialog = new MyDialog(this, R.style.add_dialog);
		dialog.setContentView(dialogView);
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams p = dialogWindow
				.getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.2); // 高度设置为屏幕的0.2
		p.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65
		dialogWindow.setAttributes(p);
		dialog.setCanceledOnTouchOutside(true);
		RelativeLayout text1 = (RelativeLayout) dialogView
				.findViewById(R.id.text1rl);
		RelativeLayout text2 = (RelativeLayout) dialogView
				.findViewById(R.id.text2rl);
		text1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, REQUSTCODE);
				dialog.dismiss();
			}
		});
		text2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getAlbum.setType(IMAGE_TYPE);
				startActivityForResult(getAlbum, IMAGE_CODE);
				dialog.dismiss();
			}
		});
	}

	SharedPreferences sp = null;

	/**
	 * Encodes the bitmap as a quality-100 JPEG named from the current time plus "caipin2.jpg", and
	 * records the timestamp in datetime. The File is returned even when writing failed, because
	 * IOException is only logged.
	 */
	public File saveBitmapFile(Bitmap bitmap) {
		SimpleDateFormat tempDate = new SimpleDateFormat("yyyyMMddhhmmss");
		datetime = tempDate.format(new java.util.Date()).toString();
		File file = new File(SDPATH + datetime + "caipin2.jpg");// 将要保存图片的路径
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

	JSONArray ctja;
	/**
	 * Dismisses the dialog on any message, so `dialog` must first be set by showsuccessdialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
		};
	};

	/**
	 * 发布成功dialog
	 */
	private void showsuccessdialog() {
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.fabuchenggongtanchuang, null);
		TextView jingyanTextView = (TextView) dialogView
				.findViewById(R.id.jingyan);
		TextView bangbiTextView = (TextView) dialogView
				.findViewById(R.id.bangbi);
		jingyanTextView.setText("20经验");
		bangbiTextView.setText("2邦币");
		dialog = new MyDialog(this, R.style.add_dialog);
		dialog.setContentView(dialogView);
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager manager = getWindowManager();
		Display d = manager.getDefaultDisplay(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams p = dialogWindow
				.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65
		dialogWindow.setAttributes(p);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				finish();
			}
		});
	}

	/**
	 * Picks the smaller of the rounded height and width ratios. For example, 3264x2448 against
	 * 640x640 gives round(3.825)=4 and round(5.1)=5, so 4, which decodes to 816x612. Images
	 * already within both limits keep 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / reqHeight);
			final int widthRatio = Math.round((float) width / reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Returns a bitmap downscaled toward 640x640 and turned upright by EXIF, or null for a null
	 * path or a failed decode.
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		if (filePath == null) {
			return null;
		}
		int degree = readPictureDegree(filePath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only decode fills outWidth and outHeight without allocating pixels, which
		// calculateInSampleSize needs.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, 640, 640);
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		// If the second decode returns null (unreadable path, empty capture file),
		// null is returned to the caller.
		Bitmap decoded = BitmapFactory.decodeFile(filePath, options);
		if (decoded == null) {
			return null;
		}
		return rotaingImageView(degree, decoded);
	}

	/**
	 * Maps the EXIF orientation to a clockwise angle of 90, 180 or 270; every other value, and any
	 * IOException, gives 0.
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
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Returns a rotated copy; at 90 or 270 degrees the sides swap, e.g. 816x612 becomes 612x816.
	 * Filtering is enabled for the transform.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * Posts the ongoing "publishing" notice under NOTICE_ID, which the publish response handlers
	 * cancel. recoverBuilder copies the legacy icon and ticker into a builder that adds the title,
	 * text and a tap intent opening MainActivity.
	 */
	private void notityMe() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.notiicon, "正在发布...",
				System.currentTimeMillis());
		PendingIntent intent1 = PendingIntent.getActivity(getApplication(), 0,
				new Intent(this, MainActivity.class), 0);
		notification = Notification.Builder.recoverBuilder(getApplication(), notification).setContentTitle("乐邦美食")
				.setContentText("正在发布...").setContentIntent(intent1).build();
		manager.notify(NOTICE_ID, notification);
	}

	/**
	 * 发布成功notity
	 */
	private void notitysuccess() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.notiicon,
				"发布成功", System.currentTimeMillis());
		PendingIntent intent1 = PendingIntent.getActivity(getApplication(), 0,
				new Intent(this, MainActivity.class), 0);
		notification = Notification.Builder.recoverBuilder(getApplication(), notification).setContentTitle("菜品发布成功")
				.setContentText("恭喜你获得20点经验，2邦币").setContentIntent(intent1).build();
		// This assignment replaces any flags the builder set, leaving only auto-cancel so a tap
		// removes the notice.
		notification.flags = Notification.FLAG_AUTO_CANCEL; // 点一下就消失
		manager.notify(NOTICE_SUCCESSID, notification);
	}
}
