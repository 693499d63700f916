/*
 * Shows the posts of one interest group and lets the user add a post. On create it asks for page 1
 * (size 10) of posts for the id passed in the launching intent, fills a header with the theme and
 * total count, and binds the returned items array to the list through the inner adapter. A picture
 * can be attached from the camera or the gallery; the result comes back through onActivityResult,
 * is decoded down-sampled and rotated by the static bitmap helpers, and is held in bm until a send
 * writes it to a JPEG for upload. After a successful post the count is bumped, the input and
 * picture are reset, and page 1 is fetched again. Click handlers and network callbacks share the
 * fields xiaozuja, bm, havepic, kedian and islogin.
 */
package com.norronex.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XingQuXiaoZuActivity extends SwipeBackActivity {
	private LinearLayout backll;
	private ListView xiaozulist;
	private TextView xiaozuname;
	private TextView xiaozupinglunshu;
	/**
	 * Holds the items array from the latest successful detail response. It stays null until then,
	 * and the adapter is attached only after it is assigned, because getCount reads its length.
	 */
	private JSONArray xiaozuja;
	/**
	 * Read from the intent extra "xuaozuid", defaulting to 0. It is sent as theme_id when loading
	 * and as interest.theme.id when posting.
	 */
	private int xiaozuid;

	private EditText huifuet;
	/**
	 * Directory under the external storage root that holds both camera output files and the JPEGs
	 * written for upload.
	 */
	String SDPATH;
	private ImageView tianjiatupian;
	private ImageView fasongimg;
	private ImageView loadimg;
	private File file;

	private XiaoZuAdapter adapter;
	/**
	 * Reassigned on every getView call. Each row's own holder is also stored as that row view's
	 * tag, which is what recycled rows read back.
	 */
	private ViewHolder holder;
	private String xiaozudetailURL = "http://app.service.example/index.do?method=LB.Interest.GetInterest";
	/**
	 * Chooses which send branch runs. It is set true when a picked or captured picture decodes,
	 * and false after a successful post.
	 */
	private boolean havepic = false;
	/**
	 * Scaled and rotated picture currently attached. When it is non-null it is saved to a file and
	 * added to the post parameters.
	 */
	Bitmap bm;
	String datetime;
	private String FasongtaolunURL = "http://app.service.example/index.do?method=LB.Interest.SaveInterest";
	/**
	 * True when no post is in flight.
	 */
	private boolean kedian = true;
	private SharedPreferences sp = null;

	/**
	 * Last login status from a status response. It stays false until a response sets it.
	 */
	private boolean islogin;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xingquxiaozu);
		sp = getSharedPreferences("fileurl", Context.MODE_PRIVATE);
		// Starts a login-status request now. The return value is ignored here; the callback fills
		// the islogin field before a later send reads it.
		islogin();
		xiaozuid = getIntent().getIntExtra("xuaozuid", 0);
		SDPATH = Environment.getExternalStorageDirectory() + "/lebangmeishi/";
		// Creates the directory so that the createNewFile calls in capture and save have an
		// existing parent.
		new File(SDPATH).mkdirs();
		backll = (LinearLayout) findViewById(R.id.backll);
		xiaozulist = (ListView) findViewById(R.id.xiaozulist);
		xiaozuname = (TextView) findViewById(R.id.xiaozuname);
		xiaozupinglunshu = (TextView) findViewById(R.id.xiaozutaolunshu);
		huifuet = (EditText) findViewById(R.id.huifuet);
		tianjiatupian = (ImageView) findViewById(R.id.tianjiatupian);
		fasongimg = (ImageView) findViewById(R.id.fasongpinglun);
		loadimg = (ImageView) findViewById(R.id.jiazaiye);
		// Created now but attached to the list only once xiaozuja has a value.
		adapter = new XiaoZuAdapter();
		backll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Hands RESULT_OK with an empty intent back to the caller before closing.
				XingQuXiaoZuActivity.this.setResult(RESULT_OK, intent);
				XingQuXiaoZuActivity.this.finish();
			}
		});
		RequestParams params = new RequestParams();
		params.put("theme_id", xiaozuid + "");
		params.put("page_no", "1");
		params.put("page_size", "10");

		HttpUtil.get(xiaozudetailURL, params, new JsonHttpResponseHandler() {
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				String xiaozu = response.toString();
				// The loading image is hidden on both success and failure.
				loadimg.setVisibility(View.GONE);
				try {
					xiaozuname.setText(response.getJSONObject("info").getString(
							"theme"));
					xiaozupinglunshu.setText(response.getJSONObject("info").getInt(
							"total_results") + "");
					xiaozuja = response.getJSONObject("info").getJSONArray("items");
					// Attached only after the three header reads succeed. If a JSONException is
					// thrown first, the list stays without an adapter, and the reload after a
					// successful post attaches it.
					xiaozulist.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(Throwable error) {
				super.onFailure(error);
				loadimg.setVisibility(View.GONE);
			}
		});
		tianjiatupian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置标题
				AlertDialog.Builder builder = new AlertDialog.Builder(
						XingQuXiaoZuActivity.this).setTitle("选择相片");
				// Index 0 is the camera and index 1 the gallery. The switch sends 1 to the gallery
				// pick and every other index to capture.
				final String[] cities = { "拍一张新相片", "从相册中选取" };
				// 设置列表选择项
				builder.setItems(cities, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 1:
							// 添加相片
							Intent i = new Intent(Intent.ACTION_PICK, null);
							i.setDataAndType(
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");

							// Request code 2 marks a gallery result in onActivityResult.
							startActivityForResult(i, 2);
							break;
						default:
							getPicFromCapture();
							break;
						}

					}
				}).setNegativeButton("取消", null).show();
			}
		});
		fasongimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// kedian is a send lock. It is cleared when a post starts and set again in
				// the success and failure callbacks, so a new send is possible once the post
				// has finished.
				if (kedian) {
					// Without a picture the text must be non-blank. With a picture, empty text is
					// allowed. Apart from that, both branches build the same request.
					if (havepic == false) {
						// trim makes whitespace-only input count as empty.
						if (huifuet.getText().toString().trim().equals("")) {
							Toast.makeText(getApplication(), "发送内容不能为空", 500).show();
						} else {
							// islogin() returns the field as it is at the moment of the call, and
							// it also fires a fresh status request.
							if (islogin() == false) {
								Toast.makeText(getApplication(), "您还没有登陆", 500)
										.show();
							} else {
								// The lock is cleared before the request starts, so taps during
								// the upload hit the toast at the end.
								kedian = false;
								RequestParams params = new RequestParams();
								try {
									// The text is URL-encoded as UTF-8 before it is put into the
									// params, so for example "a b" is sent as "a+b".
									params.put("interest.content", URLEncoder
											.encode(huifuet.getText().toString(),
													"utf-8"));
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
								params.put("interest.theme.id", xiaozuid + "");
								if (bm != null) {
									try {
										// Each send writes a new timestamp-named JPEG and uploads
										// that file.
										params.put("interestImages[0].file.file",
												saveBitmapFile(bm));
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									}
								}
								HttpUtil.post(FasongtaolunURL, params,
										new AsyncHttpResponseHandler() {
											public void onFailure(Throwable error, String content) {
												kedian = true;
											}

											public void onSuccess(String content) {
												String chenggong = content.toString();
												huifuet.setText("");
												Toast.makeText(getApplication(), "发送成功",
														500).show();
												// Increments the count shown in the header, so "12"
												// becomes "13". This needs the header to hold an
												// integer, which the detail load puts there.
												xiaozupinglunshu
														.setText(Integer
																.parseInt(xiaozupinglunshu
																		.getText()
																		.toString()) + 1 + "");
												kedian = true;
												havepic = false;
												bm = null;
												tianjiatupian
														.setImageResource(R.drawable.xiaozutupian);
												// Hides the soft keyboard that was used for the
												// reply box.
												InputMethodManager imm = (InputMethodManager) getSystemService(
														Context.INPUT_METHOD_SERVICE);
												imm.hideSoftInputFromWindow(
														huifuet.getWindowToken(), 0);
												// Fetches page 1 again so the new post appears at
												// the top of the list.
												RequestParams params = new RequestParams();
												params.put("theme_id", xiaozuid + "");
												params.put("page_no", "1");
												params.put("page_size", "10");
												HttpUtil.get(xiaozudetailURL, params,
														new JsonHttpResponseHandler() {
															public void onSuccess(
																	JSONObject response) {
																try {
																	xiaozuja = response
																			.getJSONObject(
																					"info")
																			.getJSONArray(
																					"items");
																	// The adapter is attached here if the first load
																	// never succeeded; otherwise the attached adapter
																	// is notified.
																	if (xiaozulist.getAdapter() == null) {
																		xiaozulist.setAdapter(adapter);
																	} else {
																		adapter.notifyDataSetChanged();
																	}
																	// Scrolls back to the first row, where the newest
																	// post is shown.
																	xiaozulist
																			.setSelection(0);
																} catch (JSONException e) {
																	e.printStackTrace();
																}
															}
														});
											}
										});
							}
						}
					} else {
						// Picture branch: only the login check applies, and the text may be empty.
						if (islogin() == false) {
							Toast.makeText(getApplication(), "您还没有登陆", 500).show();
						} else {
							kedian = false;
							RequestParams params = new RequestParams();
							try {
								params.put(
										"interest.content",
										URLEncoder.encode(
												huifuet.getText().toString(), "utf-8"));
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
							params.put("interest.theme.id", xiaozuid + "");
							if (bm != null) {
								try {
									params.put("interestImages[0].file.file",
											saveBitmapFile(bm));
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
							HttpUtil.post(FasongtaolunURL, params,
									new AsyncHttpResponseHandler() {
										public void onFailure(Throwable error, String content) {
											kedian = true;
										}

										public void onSuccess(String content) {
											String chenggong = content.toString();
											huifuet.setText("");
											Toast.makeText(getApplication(), "发送成功", 500)
													.show();
											xiaozupinglunshu.setText(Integer
													.parseInt(xiaozupinglunshu.getText()
															.toString()) + 1 + "");
											kedian = true;
											havepic = false;
											bm = null;
											tianjiatupian
													.setImageResource(R.drawable.xiaozutupian);
											InputMethodManager imm = (InputMethodManager) getSystemService(
													Context.INPUT_METHOD_SERVICE);
											imm.hideSoftInputFromWindow(
													huifuet.getWindowToken(), 0);
											// Same reload as in the text-only branch: page 1, size
											// 10.
											RequestParams params = new RequestParams();
											params.put("theme_id", xiaozuid + "");
											params.put("page_no", "1");
											params.put("page_size", "10");
											HttpUtil.get(xiaozudetailURL, params,
													new JsonHttpResponseHandler() {
														public void onSuccess(
																JSONObject response) {
															try {
																xiaozuja = response
																		.getJSONObject(
																				"info")
																		.getJSONArray(
																				"items");
																if (xiaozulist.getAdapter() == null) {
																	xiaozulist.setAdapter(adapter);
																} else {
																	adapter.notifyDataSetChanged();
																}
																xiaozulist
																		.setSelection(0);
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
													});

										}
									});
						}

					}
				} else {
					// Shown while an earlier post is still waiting for its response.
					Toast.makeText(getApplication(), "您不能连续点哦", 500).show();
				}

			}
		});
	}

	// 从照相机获取
	private void getPicFromCapture() {
		// Any exception while preparing the capture is printed and no camera is started.
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// hh is the 12-hour field, so 13:05:09 and 01:05:09 both format their hour as "01".
			SimpleDateFormat tempDate = new SimpleDateFormat("yyyyMMddhhmmss");
			// This local shadows the datetime field.
			String datetime = tempDate.format(new java.util.Date()).toString();
			// 存放照相的图片存放的位置
			file = new File(SDPATH + datetime + "norronex.jpg");
			// The result handler reads the path back from preferences under "fileurl", not from
			// the file field.
			SharedPreferences.Editor meditor = sp.edit();
			meditor.putString("fileurl", SDPATH + datetime + "norronex.jpg");
			meditor.commit();
			// Creates an empty target file; failures are ignored.
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (Exception e) {
				}
			}
			// 从文件中创建uri
			Uri uri = Uri.fromFile(file);
			// With EXTRA_OUTPUT set, the camera app writes the full image to this file. That is
			// why the request-code-1 branch reads the file and does not look at the returned data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// bm is cleared on any successful result. If gallery data is null, or either decode fails,
		// havepic keeps its earlier value even though no bitmap is held.
		if (resultCode == RESULT_OK) {
			bm = null;
			// For a gallery result, the content Uri is turned into a file path by querying its
			// DATA column. The cursor from managedQuery is managed by the activity.
			if (data != null && requestCode == 2) {
				Uri mImageCaptureUri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = managedQuery(mImageCaptureUri, proj,
						null, null, null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// Reads the first row; the query is expected to return exactly one row for the
				// picked Uri.
				actualimagecursor.moveToFirst();
				String img_path = actualimagecursor
						.getString(actual_image_column_index);
				bm = getSmallBitmap(img_path);
				if (bm != null) {
					havepic = true;
					tianjiatupian.setImageBitmap(bm);
				}
			}
			// 如果是照相的话，直接显示在sd卡
			if (requestCode == 1) {
				// Uses the path saved before capture. If none was saved it falls back to "", and
				// getSmallBitmap then returns null.
				bm = getSmallBitmap(sp.getString("fileurl", ""));
				if (bm != null) {
					havepic = true;
					tianjiatupian.setImageBitmap(bm);
				}
			}

		}
	}

	/**
	 * Caches a row's child views so that a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		ImageView xiaozupic;
		RoundImageView xiaozuhead;
		TextView xiaozuname;
		TextView xiaozutime;
		TextView content;
		ImageView vimg;
	}

	/**
	 * Rows are addressed only by position into xiaozuja. getItem and getItemId return fixed
	 * placeholders.
	 */
	private class XiaoZuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return xiaozuja.length();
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
		public View getView(final int position, View convertview, ViewGroup parent) {
			// A null convertview means a new row is inflated and given a holder. Otherwise the
			// holder stored in its tag is reused.
			if (convertview == null) {
				holder = new ViewHolder();
				convertview = getLayoutInflater()
						.inflate(R.layout.xiaozulistitem, null);
				holder.xiaozupic = (ImageView) convertview
						.findViewById(R.id.xiaozuimg);
				holder.xiaozuhead = (RoundImageView) convertview
						.findViewById(R.id.xiaozuheadview);
				holder.xiaozuname = (TextView) convertview
						.findViewById(R.id.xiaozuname);
				holder.xiaozutime = (TextView) convertview
						.findViewById(R.id.xiaozutime);
				holder.content = (TextView) convertview
						.findViewById(R.id.xiaozucontent);
				holder.vimg = (ImageView) convertview.findViewById(R.id.vimg);
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}

			try {
				holder.xiaozuname.setText(xiaozuja.getJSONObject(position).getString(
						"nick"));
				// createDate is expected in the form "yyyy-MM-dd HH:mm:ss".
				SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String nowtime = tempDate.format(new java.util.Date()).toString();
				try {
					Date newstime = tempDate.parse(xiaozuja.getJSONObject(position)
							.getString("createDate"));
					Date now = new Date(System.currentTimeMillis());
					GregorianCalendar cal1 = new GregorianCalendar();
					GregorianCalendar cal2 = new GregorianCalendar();
					cal1.setTime(newstime);
					cal2.setTime(now);
					// 获取时间差多少秒
					long s = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / 1000;
					// For example, a post made 45 seconds ago gets the just-now label.
					if (s < 60) {// 如果小于60秒
						holder.xiaozutime.setText("刚刚");
					} else {

						// Same day of month and same month give the today label with hour:minute.
						// The hour is not padded and minutes under 10 get a leading zero: 9:05
						// shows "今天 9:05".
						if (newstime.getDate() == now.getDate()
								&& newstime.getMonth() == now.getMonth()) {// 当天时间

							if (newstime.getMinutes() < 10) {
								holder.xiaozutime.setText("今天 " + newstime.getHours()
										+ ":0" + newstime.getMinutes());
							} else {
								holder.xiaozutime.setText("今天 " + newstime.getHours()
										+ ":" + newstime.getMinutes());
							}

						} else if (newstime.getDate() == (now.getDate() - 1)
								&& newstime.getMonth() == now.getMonth()) {

							if (newstime.getMinutes() < 10) {
								holder.xiaozutime.setText("昨天 " + newstime.getHours()
										+ ":0" + newstime.getMinutes());
							} else {
								holder.xiaozutime.setText("昨天 " + newstime.getHours()
										+ ":" + newstime.getMinutes());
							}

						} else {
							// getMonth is zero-based, hence the +1, so March 7 shows "3月7日".
							holder.xiaozutime.setText((newstime.getMonth() + 1) + "月"
									+ newstime.getDate() + "日");

						}
					}
				} catch (ParseException e) {
					// On a parse failure the time label is not set, so it keeps whatever text the
					// row view already had.
					e.printStackTrace();
				}
				// Tests the serialized object for the text "defaulthead", which is true when that
				// key is present.
				if (xiaozuja.getJSONObject(position).toString().contains("defaulthead")) {
					// A value containing "/images/user/head" is a relative path and gets the image
					// host prefixed. Any other value is used as a full address.
					if (xiaozuja.getJSONObject(position).getString("defaulthead")
							.contains("/images/user/head")) {
						imageLoader.displayImage("http://image.service.example"
								+ xiaozuja.getJSONObject(position).getString(
										"defaulthead"), holder.xiaozuhead, options);
					} else {
						imageLoader.displayImage(xiaozuja.getJSONObject(position)
								.getString("defaulthead"), holder.xiaozuhead, options);
					}

				} else {
					// Rows without a defaulthead key show a bundled drawable.
					holder.xiaozuhead.setImageResource(R.drawable.yangmi);
				}

				// The row picture is shown only when listimgs exists and is non-empty. Its address
				// is the image host, then interest_img_path, then the first entry's imgname.
				// Otherwise it is set to GONE so that a recycled row does not keep an earlier
				// picture.
				if (xiaozuja.getJSONObject(position).toString().contains("listimgs")) {
					if (xiaozuja.getJSONObject(position).getJSONArray("listimgs")
							.length() != 0) {
						holder.xiaozupic.setVisibility(View.VISIBLE);
						imageLoader.displayImage("http://image.service.example"
								+ xiaozuja.getJSONObject(position).getString(
										"interest_img_path")
								+ xiaozuja.getJSONObject(position)
										.getJSONArray("listimgs").getJSONObject(0)
										.getString("imgname"), holder.xiaozupic, options);
					} else {
						holder.xiaozupic.setVisibility(View.GONE);
					}
				} else {
					holder.xiaozupic.setVisibility(View.GONE);
				}

				// An empty content string hides the text view instead of showing a blank line.
				if (!xiaozuja.getJSONObject(position).getString("content").equals("")) {
					holder.content.setVisibility(View.VISIBLE);
					holder.content.setText(xiaozuja.getJSONObject(position).getString(
							"content"));
				} else {
					holder.content.setVisibility(View.GONE);
				}

				// vtype 1 hides vimg; any other value shows it.
				if (xiaozuja.getJSONObject(position).getInt("vtype") == 1) {
					holder.vimg.setVisibility(View.GONE);
				} else {
					holder.vimg.setVisibility(View.VISIBLE);
				}
				// Listeners are set again on every bind, so each one captures the position of the
				// row now shown.
				holder.xiaozupic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(XingQuXiaoZuActivity.this,
								SingleTouchImageViewActivity.class);
						try {
							// Passes the same address as the row picture as "picurl".
							intent.putExtra(
									"picurl",
									"http://image.service.example"
											+ xiaozuja.getJSONObject(position).getString(
													"interest_img_path")
											+ xiaozuja.getJSONObject(position)
													.getJSONArray("listimgs")
													.getJSONObject(0).getString("imgname"));
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

				holder.xiaozuhead.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(XingQuXiaoZuActivity.this,
								HaoYouInfoActivity.class);
						try {
							// userID is passed as "friendid". If reading it throws, the activity
							// is still started, without the extra.
							intent.putExtra("friendid", xiaozuja.getJSONObject(position)
									.getString("userID"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						startActivity(intent);
					}
				});

			} catch (JSONException e1) {
				// A JSONException anywhere above skips the rest of the bindings for this row.
				e1.printStackTrace();
			}

			return convertview;
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 to SDPATH plus a timestamp plus "4.jpg", and
	 * returns the File. An IOException is printed and the File is still returned. The timestamp is
	 * also stored in the datetime field. Two saves within the same second use the same name.
	 */
	public File saveBitmapFile(Bitmap bitmap) {

		SimpleDateFormat tempDate = new SimpleDateFormat("yyyyMMddhhmmss");
		datetime = tempDate.format(new java.util.Date()).toString();
		File file = new File(SDPATH + datetime + "4.jpg");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
			}
		}

		BufferedOutputStream bos;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 将图片压缩到流中
			bos.flush();// 输出
			bos.close();// 关闭
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file;

	}

	/**
	 * Sends the status request and returns the islogin field at once, without waiting. The
	 * response updates the field later, so each call returns the status from an earlier response,
	 * or false if none has arrived yet.
	 */
	private boolean islogin() {
		HttpUtil.get("http://app.service.example/index.do?method=LB.User.ifLogin",
				new JsonHttpResponseHandler() {
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							islogin = response.getJSONObject("info").getBoolean(
									"status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		return islogin;
	}

	/**
	 * Returns 1 when the image already fits. Otherwise it returns the smaller of the rounded
	 * height and width ratios. For a 3264×2448 image against 640×640: heightRatio = round(3.825) =
	 * 4 and widthRatio = round(5.1) = 5, so the result is 4 and the decode comes out near 816×612.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			if (heightRatio < widthRatio) {
				inSampleSize = heightRatio;
			} else {
				inSampleSize = widthRatio;
			}
		}
		return inSampleSize;
	}

	/**
	 * Reads the EXIF orientation, decodes only the bounds, picks a sample size for 640×640,
	 * decodes the pixels, then rotates. If the EXIF read fails, no rotation is applied.
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		// 这里是旋转的代码
		int digree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filePath);
		} catch (IOException e) {
			e.printStackTrace();
			exif = null;
		}
		if (exif != null) {
			// 读取图片中相机方向信息
			int ori = exif
					.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_UNDEFINED);
			// Only the three rotation values map to angles. Normal, undefined and mirrored
			// orientations leave 0.
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				digree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				digree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				digree = 270;
				break;
			}
		}
		// 旋转代码结束
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode returns no bitmap but fills outWidth and outHeight for the size
		// calculation.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, 640, 640);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// The second decode uses the computed inSampleSize. For a missing or unreadable file this
		// can return null, and then null is returned without rotating.
		Bitmap img = BitmapFactory.decodeFile(filePath, options);
		if (img == null) {
			return null;
		}
		// Rotation always goes through createBitmap, even when the angle is 0.
		Bitmap result = rotaingImageView(digree, img);
		return result;

	}

	/**
	 * Same angle mapping as in getSmallBitmap, but with normal orientation as the default. Returns
	 * 0 if the EXIF read throws.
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

	/**
	 * Builds a rotated copy with filtering on. A 90-degree turn swaps the dimensions, so 816×612
	 * becomes 612×816.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Prints the angle to standard output.
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}
}
