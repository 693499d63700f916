/*
 * Builds a discovery screen: a ListView whose rows are interest themes and whose single header
 * holds one featured review, a strip of up to four recommended users and a column of digest rows.
 * onCreate starts several independent HttpUtil GET requests: error types, digests, the featured
 * review, a page of recommended users, the themes and a login check. Each callback fills its own
 * part of the header or the theme array, and the callbacks may finish in any order. Click handlers
 * read the JSON those callbacks stored, so most of them return early while it is still null, and
 * onActivityResult reloads the themes.
 */
package com.norronex.View;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.RoundImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that every digest row built in onCreate can share the single
 * onClick near the end of the class. That onClick turns the row's view id back into an index in
 * wenzhangja.
 */
public class FaXianActivity extends BaseActivity implements OnClickListener {
	private TextView comment, time, ctname,  xiaonum, pingnum, kunum, pinglunnum,
			nick, name1, name2, name3, name4;
	private LinearLayout vpingLayout, mingrenLayout, vpingmoreLayout, xiaoll,
			pingll, kull;
	private ImageView vpingimg, moreimg, xiaoimg, pingimg, kuimg;
	private int width, height;
	int gridwith;
	private RoundImageView headImageView, head1, head2, head3, head4;
	/**
	 * vpjaArray and vpjo hold the featured-review response and its first item, mingrenja holds the
	 * current page of recommended users, and wenzhangja holds the digest list. Each stays null
	 * until its request succeeds.
	 */
	private JSONArray vpjaArray, mingrenja, wenzhangja;
	private JSONObject vpjo;
	/**
	 * mingrenpage is the next page of recommended users to ask for. Each request post-increments
	 * it, so after the first request it is 2. totalpage is the page count derived from the last
	 * response and is 0 until one arrives.
	 */
	private int mingrenpage = 1, totalpage, densityDpi;
	/**
	 * The labels shown in the report dialog, built in the same order as suipaibaocuoja. Because
	 * the order matches, the dialog's item index picks the matching error-type id from
	 * suipaibaocuoja.
	 */
	private String[] suipaibaocuoStrings;
	private JSONArray suipaibaocuoja;
	private LinearLayout articlell;
	LinearLayout mingrenll1, mingrenll2, mingrenll3, mingrenll4;
	String picurls[] = {
			"http://a.hiphotos.baidu.com/image/pic/item/b3b7d0a20cf431ad6b15b95c4836acaf2fdd9894.jpg",
			"http://h.hiphotos.baidu.com/image/pic/item/d01373f082025aaf13437cc0f9edab64034f1a43.jpg",
			"http://g.hiphotos.baidu.com/image/pic/item/86d6277f9e2f07086e84d065ea24b899a801f2d6.jpg",
			"http://g.hiphotos.baidu.com/image/pic/item/ac6eddc451da81cb3fd466a85166d016092431a0.jpg",
			"http://d.hiphotos.baidu.com/image/pic/item/b7fd5266d0160924a017477ed70735fae6cd34a0.jpg" };
	/**
	 * A loading image on the activity's own layout. It is hidden when a digest row is added or
	 * when the theme list arrives, whichever happens first.
	 */
	private ImageView loadimg;
	private String VpingURL = "http://app.sample-food.example/index.do?method=LB.Main.Discovery";
	private TextView zannum, yibannum, huainum, huanyipi;
	private ListView xingquListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faxian);
		// Only width and densityDpi are kept. width sizes the digest and review images as
		// fractions of the screen width, and densityDpi scales the digest row height.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		float scaledDensity = metric.scaledDensity; // 屏幕密度（像素比例：0.75 / 1.0 /
												// 1.5）
		densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
		// Starts the asynchronous login check and ignores its return value. The islogin field is
		// set later by that request's callback and is read by the three rating handlers.
		islogin();
		// The header is inflated without a parent, so every header view below is found through
		// headView and not through the activity. loadimg and xingquListView come from the
		// activity's own layout instead.
		headView = getLayoutInflater().inflate(R.layout.faxianheadview, null);
		vpingmoreLayout = (LinearLayout) headView
				.findViewById(R.id.vpingmorell);
		mingrenLayout = (LinearLayout) headView
				.findViewById(R.id.mingrentuijianmorell);
		huanyipi = (TextView) headView.findViewById(R.id.huanyipi);
		loadimg = (ImageView) findViewById(R.id.jiazaiye);
		vpingimg = (ImageView) headView.findViewById(R.id.vpingimg);
		moreimg = (ImageView) headView.findViewById(R.id.gengduoimg);
		nick = (TextView) headView.findViewById(R.id.vnick);
		time = (TextView) headView.findViewById(R.id.time);
		comment = (TextView) headView.findViewById(R.id.comment);
		ctname = (TextView) headView.findViewById(R.id.ctname);
		xiaonum = (TextView) headView.findViewById(R.id.xiaonum);
		pingnum = (TextView) headView.findViewById(R.id.pingnum);
		kunum = (TextView) headView.findViewById(R.id.kunum);
		pinglunnum = (TextView) headView.findViewById(R.id.pinglunnum);
		xiaoimg = (ImageView) headView.findViewById(R.id.xiaoimg);
		pingimg = (ImageView) headView.findViewById(R.id.pingimg);
		kuimg = (ImageView) headView.findViewById(R.id.kuimg);
		jiav1 = (ImageView) headView.findViewById(R.id.jiav1);
		jiav2 = (ImageView) headView.findViewById(R.id.jiav2);
		jiav3 = (ImageView) headView.findViewById(R.id.jiav3);
		jiav4 = (ImageView) headView.findViewById(R.id.jiav4);
		name1 = (TextView) headView.findViewById(R.id.name1);
		name2 = (TextView) headView.findViewById(R.id.name2);
		name3 = (TextView) headView.findViewById(R.id.name3);
		name4 = (TextView) headView.findViewById(R.id.name4);
		head1 = (RoundImageView) headView.findViewById(R.id.head1);
		head2 = (RoundImageView) headView.findViewById(R.id.head2);
		head3 = (RoundImageView) headView.findViewById(R.id.head3);
		head4 = (RoundImageView) headView.findViewById(R.id.head4);
		articlell = (LinearLayout) headView.findViewById(R.id.articlell);
		mingrenll1 = (LinearLayout) headView.findViewById(R.id.mingrenll1);
		mingrenll2 = (LinearLayout) headView.findViewById(R.id.mingrenll2);
		mingrenll3 = (LinearLayout) headView.findViewById(R.id.mingrenll3);
		mingrenll4 = (LinearLayout) headView.findViewById(R.id.mingrenll4);
		vpingLayout = (LinearLayout) headView.findViewById(R.id.vpingll);
		xiaoll = (LinearLayout) headView.findViewById(R.id.xiaoll);
		pingll = (LinearLayout) headView.findViewById(R.id.pingll);
		kull = (LinearLayout) headView.findViewById(R.id.kull);
		zannum = (TextView) headView.findViewById(R.id.xiaonum);
		yibannum = (TextView) headView.findViewById(R.id.pingnum);
		huainum = (TextView) headView.findViewById(R.id.kunum);
		headImageView = (RoundImageView) headView
				.findViewById(R.id.jingxuanheadview);
		xingquListView = (ListView) findViewById(R.id.xingqulist);
		// The header is added before the first setAdapter call. Some platform versions refuse
		// addHeaderView once an adapter is set. The adapter shows nothing until xingquArray is
		// filled.
		adapter = new XingQuAdapter();
		xingquListView.addHeaderView(headView);
		xingquListView.setAdapter(adapter);
		// Fetches the list of report types (type 3), which the more-image dialog needs. Until this
		// succeeds, suipaibaocuoja and suipaibaocuoStrings stay null.
		RequestParams typeparams1 = new RequestParams();
		typeparams1.put("type", "3");
		HttpUtil.get(getbaocuotypeURL, typeparams1,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {

						super.onSuccess(response);
						response.toString();
						try {
							// Reads info.errorType and copies each entry's typeName into an array
							// of the same length. If a later entry fails to parse, the array is
							// left part filled and the catch only logs the error.
							suipaibaocuoja = response.getJSONObject("info")
									.getJSONArray("errorType");
							suipaibaocuoStrings = new String[suipaibaocuoja
									.length()];
							for (int i = 0; i < suipaibaocuoja.length(); i++) {
								suipaibaocuoStrings[i] = suipaibaocuoja
										.getJSONObject(i).getString("typeName");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		// Requests the first 10 digests. Each one becomes a row view appended to articlell inside
		// the header, not a ListView row.
		RequestParams wparams = new RequestParams();
		wparams.put("page_no", "1");
		wparams.put("page_size", "10");
		HttpUtil.get(allwenzhangURL, wparams, new JsonHttpResponseHandler() {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					wenzhangja = response.getJSONObject("info").getJSONArray(
							"digests");
					for (int i = 0; i < wenzhangja.length(); i++) {
						View view = getLayoutInflater().inflate(
								R.layout.wenzhangtitlelayout, null);
						ImageView imageView = (ImageView) view
								.findViewById(R.id.image);
						TextView title = (TextView) view
								.findViewById(R.id.title);
						TextView lable = (TextView) view
								.findViewById(R.id.lable);
						// The logo field is a path, so the image host is put in front of it. The
						// image height is then fixed at 0.3 of the screen width, for example 324
						// px on a 1080 px wide screen.
						imageLoader.displayImage(
								"http://image.sample-food.example"
										+ wenzhangja.getJSONObject(i).getString(
												"logo"), imageView, options);
						imageView.getLayoutParams().height = (int) (0.3 * width);
						title.setText(wenzhangja.getJSONObject(i).getString(
								"title"));
						lable.setText(wenzhangja.getJSONObject(i).getString(
								"label"));
						// The row height and gap scale with densityDpi/160, multiplied before
						// dividing. At 240 dpi the row is therefore 150 px high with a 15 px gap.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								densityDpi * 100 / 160);
						lp.setMargins(0, 0, 0, densityDpi * 10 / 160);
						view.setLayoutParams(lp);
						// the view id is the digest's index, read back in onClick
						view.setId(i);
						view.setOnClickListener(FaXianActivity.this);
						articlell.addView(view);
						// Runs for every row, but only the first call has an effect. If the digest
						// list is empty, the loading image stays visible until the theme callback
						// hides it.
						loadimg.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// Asks for a page of size 1, and only item 0 of info.items is used as the featured review.
		RequestParams vparams = new RequestParams();
		vparams.put("page_no", "1");
		vparams.put("page_size", "1");
		HttpUtil.get(VpingURL, vparams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					vpjaArray = response.getJSONObject("info").getJSONArray(
							"items");
					// vpjo is stored before any of its fields are read. Once it is non-null, the
					// click handlers below stop returning early, even if reading a later field
					// throws and the rest of this callback is skipped.
					vpjo = vpjaArray.getJSONObject(0);
					nick.setText(vpjo.getString("nick"));
					// When parsing fails, the time text is left as it was.
					SimpleDateFormat tempDate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					tempDate.format(new java.util.Date()).toString();
					// 获取两个时间
					Date newstime;
					try {
						// createDate is parsed in yyyy-MM-dd HH:mm:ss using the device's default
						// time zone. cha is the age of the post in whole seconds.
						newstime = tempDate.parse(vpjo.getString("createDate"));
						Date nowtime = new Date(System.currentTimeMillis());
						long cha;
						GregorianCalendar cal1 = new GregorianCalendar();
						GregorianCalendar cal2 = new GregorianCalendar();
						cal1.setTime(newstime);
						cal2.setTime(nowtime);
						cha = (cal2.getTimeInMillis() - cal1.getTimeInMillis())
								/ 1000;
						// The labels are chosen in order: under 60 seconds (a negative age also
						// lands here), then the same day of the month and the same month, then the
						// previous day of the month in the same month, and otherwise a month-day
						// label. For example, a post made at 09:05 earlier today shows as the
						// today label plus 9:05.
						if (cha < 60) {
							time.setText("刚刚");
						} else if (newstime.getDate() == nowtime.getDate()
								&& newstime.getMonth() == nowtime.getMonth()) {
							// Minutes below 10 get a leading zero so 9:05 does not show as 9:5.
							// Hours are never padded.
							if (newstime.getMinutes() < 10) {
								time.setText("今天 " + newstime.getHours() + ":0"
										+ newstime.getMinutes());
							} else {
								time.setText("今天 " + newstime.getHours() + ":"
										+ newstime.getMinutes());
							}

						} else if (newstime.getDate() == nowtime.getDate() - 1
								&& newstime.getMonth() == nowtime.getMonth()) {
							if (newstime.getMinutes() < 10) {
								time.setText("昨天 " + newstime.getHours() + ":0"
										+ newstime.getMinutes());
							} else {
								time.setText("昨天 " + newstime.getHours() + ":"
										+ newstime.getMinutes());
							}

						} else {
							// Date.getMonth is zero based, hence the +1. For example, 3 March
							// gives 3 for the month and 3 for the day.
							time.setText((newstime.getMonth() + 1) + "月"
									+ newstime.getDate() + "日");
						}

					} catch (ParseException e) {
						e.printStackTrace();
					}
					comment.setText(vpjo.getString("content"));
					ctname.setText(vpjo.getString("dinnername"));
					xiaonum.setText(vpjo.getInt("good") + "");
					pingnum.setText(vpjo.getInt("average") + "");
					kunum.setText(vpjo.getInt("poor") + "");
					pinglunnum.setText(vpjo.getInt("commentCount") + "");
					// Key presence is tested by searching the whole serialized object for the text
					// defaulthead. A value containing /images/user/head is a path on the image
					// host and gets the host prefix. Any other value is used as a full URL. When
					// the key is missing, the bundled drawable is shown.
					if (vpjo.toString().contains("defaulthead")) {
						if (vpjo.getString("defaulthead").contains(
								"/images/user/head")) {
							imageLoader.displayImage(
									"http://image.sample-food.example"
											+ vpjo.getString("defaulthead"),
									headImageView, options);
						} else {
							imageLoader.displayImage(
									vpjo.getString("defaulthead"),
									headImageView, options);
						}
					} else {
						headImageView.setImageResource(R.drawable.yangmi);
					}
					// With at least one image, the review picture is shown at half the screen
					// width in height. Its URL is the host, then rest_comm_img_path, then a slash,
					// then the first entry's imgname. The same URL is rebuilt in the vpingimg
					// click handler.
					if (vpjo.getJSONArray("listimgs").length() != 0) {
						vpingimg.setVisibility(View.VISIBLE);
						vpingimg.getLayoutParams().height = (int) (0.5 * width);
						imageLoader.displayImage("http://image.sample-food.example"
								+ vpjo.getString("rest_comm_img_path") + "/"
								+ vpjo.getJSONArray("listimgs").getJSONObject(0)
										.getString("imgname"), vpingimg, options);
					} else {
						vpingimg.setVisibility(View.GONE);
					}
					// rate 2, 1 or 0 highlights exactly one of the three icons. The other two keep
					// whatever image the layout gives them, and any other value changes nothing.
					if (vpjo.toString().contains("rate")) {
						if (vpjo.getInt("rate") == 2) {
							xiaoimg.setImageResource(R.drawable.xiaohong);
						} else if (vpjo.getInt("rate") == 1) {
							pingimg.setImageResource(R.drawable.pinghuang);
						} else if (vpjo.getInt("rate") == 0) {
							kuimg.setImageResource(R.drawable.kuhei);
						}
					}
					// Any JSONException from this check ends the callback in the catch below.
					// Everything set above it stays as set.
					if (vpjo.getJSONArray("listimgs").getJSONArray(0).length() != 0) {
						vpingimg.setVisibility(View.VISIBLE);
					} else {
						vpingimg.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		moreimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item labels come from suipaibaocuoStrings, so which is an index into
				// suipaibaocuoja. If vpjo is still null, the comment id is left out but the report
				// is still sent with only the error-type id.
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(
						FaXianActivity.this).setTitle("选择报错类型");
				localBuilder.setItems(suipaibaocuoStrings,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								RequestParams params = new RequestParams();
								try {
									if (vpjo != null)
									params.put(
											"errorReport.restaurantComments.id",
											vpjo.getInt("restComment_id") + "");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								try {
									params.put("errorReport.errorType.id",
											suipaibaocuoja.getJSONObject(which)
													.getInt("id") + "");
									HttpUtil.get(tijiaobaocuoURL, params,
											new JsonHttpResponseHandler() {
												@Override
												public void onSuccess(
														JSONObject response) {
													Toast.makeText(
															getApplication(),
															"感谢提交", 500)
															.show();
												}
											});
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		vpingimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the image viewer with the same URL that the header image was loaded from.
				// It does nothing until the featured review has arrived.
				if (vpjo == null) return;
				Intent intent = new Intent(FaXianActivity.this,
						SingleTouchImageViewActivity.class);
				try {
					intent.putExtra("picurl",
							"http://image.sample-food.example"
									+ vpjo.getString("rest_comm_img_path")
									+ "/"
									+ vpjo.getJSONArray("listimgs")
											.getJSONObject(0)
											.getString("imgname"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		vpingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vpjo == null) return;
				Intent intent = new Intent(FaXianActivity.this,
						DianpingDetailActivity.class);
				// If restComment_id cannot be read, the exception is only logged and the detail
				// screen still starts without the commentid extra. The restaurant handler below
				// instead starts nothing when its id is missing.
				try {
					intent.putExtra("commentid", vpjo.getInt("restComment_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
		ctname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vpjo == null) return;
				Intent intent = new Intent(FaXianActivity.this,
						CanTingDetail.class);
				try {
					intent.putExtra("restaurant_id",
							vpjo.getInt("restaurant_id"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// The first recommended-user request sends page_no 1 and leaves mingrenpage at 2, ready
		// for the first change-batch click. Each page holds four users.
		RequestParams mingrenparams = new RequestParams();
		mingrenparams.put("city_id", "170");
		mingrenparams.put("page_no", mingrenpage++ + "");
		mingrenparams.put("page_size", "4");
		HttpUtil.get(MingRentuijianURL, mingrenparams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						response.toString();
						try {
							mingrenja = response.getJSONObject("info")
									.getJSONArray("items");
							// totalpage is total_results divided by 4, rounded up. For example, 10
							// results gives 10/4+1 = 3 pages, and 8 results gives exactly 2.
							if (response.getJSONObject("info").getInt(
									"total_results")
									% 4 != 0) {
								totalpage = response.getJSONObject("info").getInt(
										"total_results")
										/ 4 + 1;
							} else {
								totalpage = response.getJSONObject("info").getInt(
										"total_results")
										/ 4;
							}

							// The four length checks are exclusive. Each fills the first n slots
							// and makes the rest INVISIBLE, so the strip keeps its spacing. This
							// first load does not reset visibility, because every slot starts
							// visible. A page of zero users matches none of the checks.
							if (mingrenja.length() == 1) {
								mingrenll2.setVisibility(View.INVISIBLE);
								mingrenll3.setVisibility(View.INVISIBLE);
								mingrenll4.setVisibility(View.INVISIBLE);
								name1.setText(mingrenja.getJSONObject(0)
										.getString("nick"));
								if (mingrenja.getJSONObject(0).toString()
										.contains("defaulthead")) {
									if (mingrenja.getJSONObject(0)
											.getString("defaulthead")
											.contains("/images/user/head")) {
										imageLoader.displayImage(
												"http://image.sample-food.example"
														+ mingrenja
																.getJSONObject(0)
																.getString(
																		"defaulthead"),
												head1, options);
									} else {
										imageLoader.displayImage(mingrenja
												.getJSONObject(0).getString(
														"defaulthead"), head1,
												options);
									}
								} else {
									head1.setImageResource(R.drawable.yangmi);
								}
							}
							if (mingrenja.length() == 2) {
								mingrenll3.setVisibility(View.INVISIBLE);
								mingrenll4.setVisibility(View.INVISIBLE);
								name1.setText(mingrenja.getJSONObject(0)
										.getString("nick"));
								if (mingrenja.getJSONObject(0).toString()
										.contains("defaulthead")) {
									if (mingrenja.getJSONObject(0)
											.getString("defaulthead")
											.contains("/images/user/head")) {
										imageLoader.displayImage(
												"http://image.sample-food.example"
														+ mingrenja
																.getJSONObject(0)
																.getString(
																		"defaulthead"),
												head1, options);
									} else {
										imageLoader.displayImage(mingrenja
												.getJSONObject(0).getString(
														"defaulthead"), head1,
												options);
									}
								} else {
									head1.setImageResource(R.drawable.yangmi);
								}
								name2.setText(mingrenja.getJSONObject(1)
										.getString("nick"));
								if (mingrenja.getJSONObject(1).toString()
										.contains("defaulthead")) {
									if (mingrenja.getJSONObject(1)
											.getString("defaulthead")
											.contains("/images/user/head")) {
										imageLoader.displayImage(
												"http://image.sample-food.example"
														+ mingrenja
																.getJSONObject(
																		1)
																.getString(
																		"defaulthead"),
												head2, options);
									} else {
										imageLoader.displayImage(mingrenja
												.getJSONObject(1).getString(
														"defaulthead"), head2,
												options);
									}
								} else {
									head2.setImageResource(R.drawable.yangmi);
								}
							}
							if (mingrenja.length() == 3) {
								mingrenll4.setVisibility(View.INVISIBLE);
								name1.setText(mingrenja.getJSONObject(0)
										.getString("nick"));
								if (mingrenja.getJSONObject(0).toString()
										.contains("defaulthead")) {
									if (mingrenja.getJSONObject(0)
											.getString("defaulthead")
											.contains("/images/user/head")) {
										imageLoader.displayImage(
												"http://image.sample-food.example"
														+ mingrenja
																.getJSONObject(0)
																.getString(
																		"defaulthead"),
												head1, options);
									} else {
										imageLoader.displayImage(mingrenja
												.getJSONObject(0).getString(
														"defaulthead"), head1,
												options);
									}
								} else {
									head1.setImageResource(R.drawable.yangmi);
								}
								name2.setText(mingrenja.getJSONObject(1)
										.getString("nick"));
								if (mingrenja.getJSONObject(1).toString()
										.contains("defaulthead")) {
									if (mingrenja.getJSONObject(1)
											.getString("defaulthead")
											.contains("/images/user/head")) {
										imageLoader.displayImage(
												"http://image.sample-food.example"
														+ mingrenja
																.getJSONObject(
																		1)
																.getString(
																		"defaulthead"),
												head2, options);
									} else {
										imageLoader.displayImage(mingrenja
												.getJSONObject(1).getString(
														"defaulthead"), head2,
												options);
									}
								} else {
									head2.setImageResource(R.drawable.yangmi);
								}
								name3.setText(mingrenja.getJSONObject(2)
										.getString("nick"));
								if (mingrenja.getJSONObject(2).toString()
										.contains("defaulthead")) {
									if (mingrenja.getJSONObject(2)
											.getString("defaulthead")
											.contains("/images/user/head")) {
										imageLoader.displayImage(
												"http://image.sample-food.example"
														+ mingrenja
																.getJSONObject(
																		2)
																.getString(
																		"defaulthead"),
												head3, options);
									} else {
										imageLoader.displayImage(mingrenja
												.getJSONObject(2).getString(
														"defaulthead"), head3,
												options);
									}
								} else {
									head3.setImageResource(R.drawable.yangmi);
								}
							}
							if (mingrenja.length() == 4) {
								name1.setText(mingrenja.getJSONObject(0)
										.getString("nick"));
								if (mingrenja.getJSONObject(0).toString()
										.contains("defaulthead")) {
									if (mingrenja.getJSONObject(0)
											.getString("defaulthead")
											.contains("/images/user/head")) {
										imageLoader.displayImage(
												"http://image.sample-food.example"
														+ mingrenja
																.getJSONObject(0)
																.getString(
																		"defaulthead"),
												head1, options);
									} else {
										imageLoader.displayImage(mingrenja
												.getJSONObject(0).getString(
														"defaulthead"), head1,
												options);
									}
								} else {
									head1.setImageResource(R.drawable.yangmi);
								}
								name2.setText(mingrenja.getJSONObject(1)
										.getString("nick"));
								if (mingrenja.getJSONObject(1).toString()
										.contains("defaulthead")) {
									if (mingrenja.getJSONObject(1)
											.getString("defaulthead")
											.contains("/images/user/head")) {
										imageLoader.displayImage(
												"http://image.sample-food.example"
														+ mingrenja
																.getJSONObject(
																		1)
																.getString(
																		"defaulthead"),
												head2, options);
									} else {
										imageLoader.displayImage(mingrenja
												.getJSONObject(1).getString(
														"defaulthead"), head2,
												options);
									}
								} else {
									head2.setImageResource(R.drawable.yangmi);
								}
								name3.setText(mingrenja.getJSONObject(2)
										.getString("nick"));
								if (mingrenja.getJSONObject(2).toString()
										.contains("defaulthead")) {
									if (mingrenja.getJSONObject(2)
											.getString("defaulthead")
											.contains("/images/user/head")) {
										imageLoader.displayImage(
												"http://image.sample-food.example"
														+ mingrenja
																.getJSONObject(
																		2)
																.getString(
																		"defaulthead"),
												head3, options);
									} else {
										imageLoader.displayImage(mingrenja
												.getJSONObject(2).getString(
														"defaulthead"), head3,
												options);
									}
								} else {
									head3.setImageResource(R.drawable.yangmi);
								}
								name4.setText(mingrenja.getJSONObject(3)
										.getString("nick"));
								if (mingrenja.getJSONObject(3).toString()
										.contains("defaulthead")) {
									if (mingrenja.getJSONObject(3)
											.getString("defaulthead")
											.contains("/images/user/head")) {
										imageLoader.displayImage(
												"http://image.sample-food.example"
														+ mingrenja
																.getJSONObject(
																		3)
																.getString(
																		"defaulthead"),
												head4, options);
									} else {
										imageLoader.displayImage(mingrenja
												.getJSONObject(3).getString(
														"defaulthead"), head4,
												options);
									}
								} else {
									head4.setImageResource(R.drawable.yangmi);
								}
							}
							// A vtype of 1 hides that slot's badge. These checks run after the
							// slots are filled, so on a page with fewer than four users a missing
							// index throws and only skips the badges that remain. A badge hidden
							// here is never shown again by this class.
							if (mingrenja.getJSONObject(0).getInt("vtype") == 1) {
								jiav1.setVisibility(View.INVISIBLE);
							}
							if (mingrenja.getJSONObject(1).getInt("vtype") == 1) {
								jiav2.setVisibility(View.INVISIBLE);
							}
							if (mingrenja.getJSONObject(2).getInt("vtype") == 1) {
								jiav3.setVisibility(View.INVISIBLE);
							}
							if (mingrenja.getJSONObject(3).getInt("vtype") == 1) {
								jiav4.setVisibility(View.INVISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		huanyipi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps back to the first page after the last one. With totalpage 3, the clicks
				// after the initial load request pages 2, 3 and then 1. Before the first response,
				// totalpage is 0, so the first click requests page 1.
				if (mingrenpage > totalpage) {
					mingrenpage = 1;
				}
				RequestParams mingrenparams = new RequestParams();
				mingrenparams.put("city_id", "170");
				mingrenparams.put("page_no", mingrenpage++ + "");
				mingrenparams.put("page_size", "4");
				HttpUtil.get(MingRentuijianURL, mingrenparams,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								response.toString();
								try {
									mingrenja = response.getJSONObject("info")
											.getJSONArray("items");
									if (response.getJSONObject("info").getInt(
											"total_results")
											% 4 != 0) {
										totalpage = response
												.getJSONObject("info").getInt(
														"total_results")
												/ 4 + 1;
									} else {
										totalpage = response
												.getJSONObject("info").getInt(
														"total_results")
												/ 4;
									}

									// Before the new page is applied, all four slots are made
									// visible again, because a previous short page may have hidden
									// some of them.
									mingrenll2.setVisibility(View.VISIBLE);
									mingrenll3.setVisibility(View.VISIBLE);
									mingrenll4.setVisibility(View.VISIBLE);
									if (mingrenja.length() == 1) {
										mingrenll2.setVisibility(View.INVISIBLE);
										mingrenll3.setVisibility(View.INVISIBLE);
										mingrenll4.setVisibility(View.INVISIBLE);
										name1.setText(mingrenja.getJSONObject(0)
												.getString("nick"));
										if (mingrenja.getJSONObject(0)
												.toString()
												.contains("defaulthead")) {
											if (mingrenja
													.getJSONObject(0)
													.getString("defaulthead")
													.contains("/images/user/head")) {
												imageLoader
														.displayImage(
																"http://image.sample-food.example"
																		+ mingrenja
																				.getJSONObject(
																						0)
																				.getString(
																						"defaulthead"),
																head1, options);
											} else {
												imageLoader
														.displayImage(
																mingrenja
																		.getJSONObject(
																				0)
																		.getString(
																				"defaulthead"),
																head1, options);
											}
										} else {
											head1.setImageResource(R.drawable.yangmi);
										}
									}
									if (mingrenja.length() == 2) {
										mingrenll3.setVisibility(View.INVISIBLE);
										mingrenll4.setVisibility(View.INVISIBLE);
										name1.setText(mingrenja.getJSONObject(0)
												.getString("nick"));
										if (mingrenja.getJSONObject(0)
												.toString()
												.contains("defaulthead")) {
											if (mingrenja
													.getJSONObject(0)
													.getString("defaulthead")
													.contains("/images/user/head")) {
												imageLoader
														.displayImage(
																"http://image.sample-food.example"
																		+ mingrenja
																				.getJSONObject(
																						0)
																				.getString(
																						"defaulthead"),
																head1, options);
											} else {
												imageLoader
														.displayImage(
																mingrenja
																		.getJSONObject(
																				0)
																		.getString(
																				"defaulthead"),
																head1, options);
											}
										} else {
											head1.setImageResource(R.drawable.yangmi);
										}
										name2.setText(mingrenja.getJSONObject(1)
												.getString("nick"));
										if (mingrenja.getJSONObject(1)
												.toString()
												.contains("defaulthead")) {
											if (mingrenja
													.getJSONObject(1)
													.getString("defaulthead")
													.contains("/images/user/head")) {
												imageLoader
														.displayImage(
																"http://image.sample-food.example"
																		+ mingrenja
																				.getJSONObject(
																						1)
																				.getString(
																						"defaulthead"),
																head2, options);
											} else {
												imageLoader
														.displayImage(
																mingrenja
																		.getJSONObject(
																				1)
																		.getString(
																				"defaulthead"),
																head2, options);
											}
										} else {
											head2.setImageResource(R.drawable.yangmi);
										}
									}
									if (mingrenja.length() == 3) {
										mingrenll4.setVisibility(View.INVISIBLE);
										name1.setText(mingrenja.getJSONObject(0)
												.getString("nick"));
										if (mingrenja.getJSONObject(0)
												.toString()
												.contains("defaulthead")) {
											if (mingrenja
													.getJSONObject(0)
													.getString("defaulthead")
													.contains("/images/user/head")) {
												imageLoader
														.displayImage(
																"http://image.sample-food.example"
																		+ mingrenja
																				.getJSONObject(
																						0)
																				.getString(
																						"defaulthead"),
																head1, options);
											} else {
												imageLoader
														.displayImage(
																mingrenja
																		.getJSONObject(
																				0)
																		.getString(
																				"defaulthead"),
																head1, options);
											}
										} else {
											head1.setImageResource(R.drawable.yangmi);
										}
										name2.setText(mingrenja.getJSONObject(1)
												.getString("nick"));
										if (mingrenja.getJSONObject(1)
												.toString()
												.contains("defaulthead")) {
											if (mingrenja
													.getJSONObject(1)
													.getString("defaulthead")
													.contains("/images/user/head")) {
												imageLoader
														.displayImage(
																"http://image.sample-food.example"
																		+ mingrenja
																				.getJSONObject(
																						1)
																				.getString(
																						"defaulthead"),
																head2, options);
											} else {
												imageLoader
														.displayImage(
																mingrenja
																		.getJSONObject(
																				1)
																		.getString(
																				"defaulthead"),
																head2, options);
											}
										} else {
											head2.setImageResource(R.drawable.yangmi);
										}
										name3.setText(mingrenja.getJSONObject(2)
												.getString("nick"));
										if (mingrenja.getJSONObject(2)
												.toString()
												.contains("defaulthead")) {
											if (mingrenja
													.getJSONObject(2)
													.getString("defaulthead")
													.contains("/images/user/head")) {
												imageLoader
														.displayImage(
																"http://image.sample-food.example"
																		+ mingrenja
																				.getJSONObject(
																						2)
																				.getString(
																						"defaulthead"),
																head3, options);
											} else {
												imageLoader
														.displayImage(
																mingrenja
																		.getJSONObject(
																				2)
																		.getString(
																				"defaulthead"),
																head3, options);
											}
										} else {
											head3.setImageResource(R.drawable.yangmi);
										}
									}
									if (mingrenja.length() == 4) {
										name1.setText(mingrenja.getJSONObject(0)
												.getString("nick"));
										if (mingrenja.getJSONObject(0)
												.toString()
												.contains("defaulthead")) {
											if (mingrenja
													.getJSONObject(0)
													.getString("defaulthead")
													.contains("/images/user/head")) {
												imageLoader
														.displayImage(
																"http://image.sample-food.example"
																		+ mingrenja
																				.getJSONObject(
																						0)
																				.getString(
																						"defaulthead"),
																head1, options);
											} else {
												imageLoader
														.displayImage(
																mingrenja
																		.getJSONObject(
																				0)
																		.getString(
																				"defaulthead"),
																head1, options);
											}
										} else {
											head1.setImageResource(R.drawable.yangmi);
										}
										name2.setText(mingrenja.getJSONObject(1)
												.getString("nick"));
										if (mingrenja.getJSONObject(1)
												.toString()
												.contains("defaulthead")) {
											if (mingrenja
													.getJSONObject(1)
													.getString("defaulthead")
													.contains("/images/user/head")) {
												imageLoader
														.displayImage(
																"http://image.sample-food.example"
																		+ mingrenja
																				.getJSONObject(
																						1)
																				.getString(
																						"defaulthead"),
																head2, options);
											} else {
												imageLoader
														.displayImage(
																mingrenja
																		.getJSONObject(
																				1)
																		.getString(
																				"defaulthead"),
																head2, options);
											}
										} else {
											head2.setImageResource(R.drawable.yangmi);
										}
										name3.setText(mingrenja.getJSONObject(2)
												.getString("nick"));
										if (mingrenja.getJSONObject(2)
												.toString()
												.contains("defaulthead")) {
											if (mingrenja
													.getJSONObject(2)
													.getString("defaulthead")
													.contains("/images/user/head")) {
												imageLoader
														.displayImage(
																"http://image.sample-food.example"
																		+ mingrenja
																				.getJSONObject(
																						2)
																				.getString(
																						"defaulthead"),
																head3, options);
											} else {
												imageLoader
														.displayImage(
																mingrenja
																		.getJSONObject(
																				2)
																		.getString(
																				"defaulthead"),
																head3, options);
											}
										} else {
											head3.setImageResource(R.drawable.yangmi);
										}
										name4.setText(mingrenja.getJSONObject(3)
												.getString("nick"));
										if (mingrenja.getJSONObject(3)
												.toString()
												.contains("defaulthead")) {
											if (mingrenja
													.getJSONObject(3)
													.getString("defaulthead")
													.contains("/images/user/head")) {
												imageLoader
														.displayImage(
																"http://image.sample-food.example"
																		+ mingrenja
																				.getJSONObject(
																						3)
																				.getString(
																						"defaulthead"),
																head4, options);
											} else {
												imageLoader
														.displayImage(
																mingrenja
																		.getJSONObject(
																				3)
																		.getString(
																				"defaulthead"),
																head4, options);
											}
										} else {
											head4.setImageResource(R.drawable.yangmi);
										}
									}
									if (mingrenja.getJSONObject(0).getInt(
											"vtype") == 1) {
										jiav1.setVisibility(View.INVISIBLE);
									}
									if (mingrenja.getJSONObject(1).getInt(
											"vtype") == 1) {
										jiav2.setVisibility(View.INVISIBLE);
									}
									if (mingrenja.getJSONObject(2).getInt(
											"vtype") == 1) {
										jiav3.setVisibility(View.INVISIBLE);
									}
									if (mingrenja.getJSONObject(3).getInt(
											"vtype") == 1) {
										jiav4.setVisibility(View.INVISIBLE);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		});
		mingrenll1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FaXianActivity.this,
						HaoYouInfoActivity.class);
				try {
					// The check sits inside the try, after the Intent is built, so an early click
					// does nothing. An index past the current page's length throws and is only
					// logged. Slots two to four use the same rule with indexes 1 to 3.
					if (mingrenja == null) return;
					intent.putExtra("friendid", mingrenja.getJSONObject(0)
							.getString("userID"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		mingrenll2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FaXianActivity.this,
						HaoYouInfoActivity.class);
				try {
					if (mingrenja == null) return;
					intent.putExtra("friendid", mingrenja.getJSONObject(1)
							.getString("userID"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		mingrenll3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FaXianActivity.this,
						HaoYouInfoActivity.class);
				try {
					if (mingrenja == null) return;
					intent.putExtra("friendid", mingrenja.getJSONObject(2)
							.getString("userID"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		mingrenll4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FaXianActivity.this,
						HaoYouInfoActivity.class);
				try {
					if (mingrenja == null) return;
					intent.putExtra("friendid", mingrenja.getJSONObject(3)
							.getString("userID"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		xiaoll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rating is allowed only after the login callback has set islogin to true.
				// Otherwise a toast is shown. Each of the three handlers sends restComment_id
				// together with its own rate value: 2 here, 1 for the middle button and 0 for the
				// last.
				if (islogin) {
					if (vpjo == null) return;
					RequestParams params = new RequestParams();
					try {
						params.put("restaurantComment_id",
								vpjo.getInt("restComment_id") + "");
						params.put("rate", "2");
						HttpUtil.get(ctcommentdianzanURL, params,
								new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject response) {
										super.onSuccess(response);
										// After the server accepts the rating, this icon is
										// highlighted and the other two are dimmed. The counts are
										// recomputed from vpjo, which is never updated, so they
										// always show a move from the originally loaded rate. For
										// example, good 5 and average 3 with rate 1 shows 6 and 2.
										xiaoimg.setImageResource(R.drawable.xiaohong);
										pingimg.setImageResource(R.drawable.pinghui);
										kuimg.setImageResource(R.drawable.kuhui);
										try {
											if (vpjo.toString().contains("rate")) {
												if (vpjo.getInt("rate") == 2) {
													zannum.setText(vpjo
															.getInt("good")
															+ "");
													yibannum.setText(vpjo
															.getInt("average")
															+ "");
													huainum.setText(vpjo
															.getInt("poor")
															+ "");
												} else if (vpjo.getInt("rate") == 1) {
													zannum.setText((vpjo
															.getInt("good") + 1)
															+ "");
													yibannum.setText((vpjo
															.getInt("average") - 1)
															+ "");
													huainum.setText(vpjo
															.getInt("poor")
															+ "");
												} else if (vpjo.getInt("rate") == 0) {
													zannum.setText((vpjo
															.getInt("good") + 1)
															+ "");
													yibannum.setText(vpjo
															.getInt("average")
															+ "");
													huainum.setText((vpjo
															.getInt("poor") - 1)
															+ "");
												}
											} else {
												// With no earlier rate, only the good count rises by
												// one. If the earlier rate was already 2, the
												// original numbers are shown unchanged.
												zannum.setText((vpjo
														.getInt("good") + 1)
														+ "");
												yibannum.setText(vpjo
														.getInt("average") + "");
												huainum.setText(vpjo
														.getInt("poor") + "");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								});

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplication(), "您还没有登陆", 500).show();
				}
			}
		});
		pingll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (islogin) {
					if (vpjo == null) return;
					RequestParams params = new RequestParams();
					try {
						params.put("restaurantComment_id",
								vpjo.getInt("restComment_id") + "");
						params.put("rate", "1");
						HttpUtil.get(ctcommentdianzanURL, params,
								new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject response) {
										super.onSuccess(response);
										xiaoimg.setImageResource(R.drawable.xiaohui);
										pingimg.setImageResource(R.drawable.pinghuang);
										kuimg.setImageResource(R.drawable.kuhui);
										try {
											// A vote that moves from another rate takes one from
											// that rate's count and adds one to average. Repeating
											// rate 1 shows the loaded counts unchanged.
											if (vpjo.toString().contains("rate")) {
												if (vpjo.getInt("rate") == 2) {
													zannum.setText((vpjo
															.getInt("good") - 1)
															+ "");
													yibannum.setText((vpjo
															.getInt("average") + 1)
															+ "");
													huainum.setText(vpjo
															.getInt("poor")
															+ "");
												} else if (vpjo.getInt("rate") == 1) {
													zannum.setText(vpjo
															.getInt("good")
															+ "");
													yibannum.setText(vpjo
															.getInt("average")
															+ "");
													huainum.setText(vpjo
															.getInt("poor")
															+ "");
												} else if (vpjo.getInt("rate") == 0) {
													zannum.setText(vpjo
															.getInt("good")
															+ "");
													yibannum.setText((vpjo
															.getInt("average") + 1)
															+ "");
													huainum.setText((vpjo
															.getInt("poor") - 1)
															+ "");
												}
											} else {
												zannum.setText(vpjo
														.getInt("good") + "");
												yibannum.setText((vpjo
														.getInt("average") + 1)
														+ "");
												huainum.setText(vpjo
														.getInt("poor") + "");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								});

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplication(), "您还没有登陆", 500).show();
				}
			}
		});
		kull.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (islogin) {
					if (vpjo == null) return;
					RequestParams params = new RequestParams();
					try {
						params.put("restaurantComment_id",
								vpjo.getInt("restComment_id") + "");
						params.put("rate", "0");
						HttpUtil.get(ctcommentdianzanURL, params,
								new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject response) {
										super.onSuccess(response);
										xiaoimg.setImageResource(R.drawable.xiaohui);
										pingimg.setImageResource(R.drawable.pinghui);
										kuimg.setImageResource(R.drawable.kuhei);
										try {
											// A vote that moves from another rate takes one from
											// that rate's count and adds one to poor. A repeated
											// rate 0 shows the loaded counts unchanged.
											if (vpjo.toString().contains("rate")) {
												if (vpjo.getInt("rate") == 2) {
													zannum.setText((vpjo
															.getInt("good") - 1)
															+ "");
													yibannum.setText(vpjo
															.getInt("average")
															+ "");
													huainum.setText((vpjo
															.getInt("poor") + 1)
															+ "");
												} else if (vpjo.getInt("rate") == 1) {
													zannum.setText(vpjo
															.getInt("good")
															+ "");
													yibannum.setText((vpjo
															.getInt("average") - 1)
															+ "");
													huainum.setText((vpjo
															.getInt("poor") + 1)
															+ "");
												} else if (vpjo.getInt("rate") == 0) {
													zannum.setText(vpjo
															.getInt("good")
															+ "");
													yibannum.setText(vpjo
															.getInt("average")
															+ "");
													huainum.setText(vpjo
															.getInt("poor")
															+ "");
												}
											} else {
												zannum.setText(vpjo
														.getInt("good") + "");
												yibannum.setText(vpjo
														.getInt("average") + "");
												huainum.setText((vpjo
														.getInt("poor") + 1)
														+ "");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								});

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplication(), "您还没有登陆", 500).show();
				}
			}
		});
		mingrenLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FaXianActivity.this, MingRenTuiJianActivity.class));
			}
		});
		vpingmoreLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FaXianActivity.this,
						VpingLunActivity.class);
				startActivity(intent);
			}

		});
		xingquListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(FaXianActivity.this,
						XingQuXiaoZuActivity.class);
				try {
					// position 0 is the header view
					intent.putExtra("xuaozuid",
							xingquArray.getJSONObject(position - 1).getInt(
									"theme_id"));
					startActivityForResult(intent, XINGQUXIAOZUCODE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
		// Fetches up to 20 themes. Those with listOrder 1 go to ja1 and all others to ja2, each
		// group keeping the server's order, and toArray then puts ja1 before ja2.
		RequestParams params = new RequestParams();
		params.put("page_no", "1");
		params.put("page_size", "20");
		HttpUtil.get(XingquURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				loadimg.setVisibility(View.GONE);
				try {
					JSONArray ja1 = new JSONArray();
					JSONArray ja2 = new JSONArray();
					int i = 0, m = 0, k = 0;
					for (k = 0; k < response.getJSONObject("info")
							.getJSONArray("theme").length(); k++) {
						if (response.getJSONObject("info")
								.getJSONArray("theme").getJSONObject(k)
								.getInt("listOrder") == 1) {
							ja1.put(i++, response.getJSONObject("info")
									.getJSONArray("theme").getJSONObject(k));
						} else {
							ja2.put(m++, response.getJSONObject("info")
									.getJSONArray("theme").getJSONObject(k));
						}
					}
					xingquArray = toArray(ja1, ja2);
					// fengeposition becomes the index of the first listOrder 2 theme. For example,
					// listOrder values 2,1,1,2 are merged as 1,1,2,2, which gives fengeposition 2
					// and puts the separator under row 1. If no theme has listOrder 2, the
					// previous value stays, which is 0 at first.
					for (int j = 0; j < xingquArray.length(); j++) {
						if (xingquArray.getJSONObject(j).getInt("listOrder") == 2) {
							fengeposition = j;
							break;
						}
					}
					// setAdapter is called again instead of notifyDataSetChanged, which redraws
					// the list with the new xingquArray. The header stays attached.
					xingquListView.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports each resume and pause to the StatService statistics library, paired in onResume
		// and onPause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any child activity returning RESULT_OK reloads the
		// themes. The parsing repeats onCreate's theme logic, but the adapter is only notified
		// because it is already set.
		if (resultCode == RESULT_OK) {
			RequestParams params = new RequestParams();
			params.put("page_no", "1");
			params.put("page_size", "20");
			HttpUtil.get(XingquURL, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					response.toString();
					loadimg.setVisibility(View.GONE);
					try {
						JSONArray ja1 = new JSONArray();
						JSONArray ja2 = new JSONArray();
						int i = 0, m = 0, k = 0;
						for (k = 0; k < response.getJSONObject("info")
								.getJSONArray("theme").length(); k++) {
							if (response.getJSONObject("info")
									.getJSONArray("theme").getJSONObject(k)
									.getInt("listOrder") == 1) {
								ja1.put(i++, response.getJSONObject("info")
										.getJSONArray("theme").getJSONObject(k));
							} else {
								ja2.put(m++, response.getJSONObject("info")
										.getJSONArray("theme").getJSONObject(k));
							}
						}
						xingquArray = toArray(ja1, ja2);
						for (int j = 0; j < xingquArray.length(); j++) {
							if (xingquArray.getJSONObject(j).getInt(
									"listOrder") == 2) {
								fengeposition = j;
								break;
							}
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void setRootView() {

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Badge images for the four recommended slots, in slot order. They are hidden when a user's
	 * vtype is 1.
	 */
	private ImageView jiav1;
	private ImageView jiav2;
	private ImageView jiav3;
	private ImageView jiav4;

	/**
	 * Every digest row is given this listener, and its id is its index. The default branch
	 * therefore looks up the digest at v.getId(), and case 1 reads index 1, which is the same
	 * lookup. An id with no matching digest throws, and the exception is only logged.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent(FaXianActivity.this,
				WenzhangDetailActivity.class);
		// each digest row's view id is its index in wenzhangja
		switch (v.getId()) {
		default:
			try {
				intent.putExtra("digest_id", wenzhangja.getJSONObject(v.getId()).getInt(
						"id"));
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				intent.putExtra("digest_id", wenzhangja.getJSONObject(1).getInt(
						"id"));
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * The request completes asynchronously, so the value returned is the field as it stands at
	 * call time. The callback later overwrites islogin with info.status.
	 */
	private boolean islogin() {
		HttpUtil.get("http://app.sample-food.example/index.do?method=LB.User.ifLogin",
				new JsonHttpResponseHandler() {
					@Override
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

	private boolean isxiao = false, isping = false, isku = false;
	private String MingRentuijianURL = "http://app.sample-food.example/index.do?method=LB.Main.FansRecommend";
	private String XingquURL = "http://app.sample-food.example/index.do?method=LB.Interest.GetInterestTheme";
	/**
	 * Stays false until the login-check callback reports status. While it is false, the three
	 * rating handlers only show the not-logged-in toast.
	 */
	private boolean islogin = false;
	private String ctcommentdianzanURL = "http://app.sample-food.example/index.do?method=LB.RestaurantComments.GivePraise";
	private XingQuAdapter adapter;
	private String allwenzhangURL = "http://app.sample-food.example/index.do?method=LB.Digest.GetDigests";
	private List<View> list = new ArrayList<View>();
	private String getbaocuotypeURL = "http://app.sample-food.example/index.do?method=LB.Error.GetErrorType";
	private String tijiaobaocuoURL = "http://app.sample-food.example/index.do?method=LB.Error.ReportError";
	/**
	 * Request code passed to startActivityForResult for the theme screen.
	 */
	private int XINGQUXIAOZUCODE = 0;

	private View headView;

	/**
	 * Shows one row per element of xingquArray and nothing while it is null. getItem and getItemId
	 * return fixed values, so the item click handler reads xingquArray directly.
	 */
	class XingQuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return xingquArray != null ? xingquArray.length() : 0;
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
			// A fresh row is inflated on every call and convertView is not used. Each row shows
			// the title, the count followed by a fixed suffix, and a logo path with the image host
			// in front of it.
			View view = getLayoutInflater().inflate(
					R.layout.xingquxiaozulistitem, null);
			TextView textView = (TextView) view.findViewById(R.id.xingquname);
			TextView textView2 = (TextView) view
					.findViewById(R.id.xingqutiaoshu);
			ImageView dibuxian = (ImageView) view.findViewById(R.id.dibuxian);
			LinearLayout fengell = (LinearLayout) view
					.findViewById(R.id.fengexianll);
			ImageView logo = (ImageView) view.findViewById(R.id.xingqupic);
			JSONArray array = xingquArray;
			try {
				if (array != null) {
					textView.setText(xingquArray.getJSONObject(position).getString(
							"title"));
					textView2.setText(xingquArray.getJSONObject(position).getInt(
							"count")
							+ "条");
					// The row just before the first listOrder 2 theme swaps its bottom line for
					// the separator layout. When fengeposition is 0, position would have to be -1,
					// so no row shows the separator.
					if (position == fengeposition - 1) {
						dibuxian.setVisibility(View.GONE);
						fengell.setVisibility(View.VISIBLE);
					} else {
						dibuxian.setVisibility(View.VISIBLE);
						fengell.setVisibility(View.GONE);
					}
					imageLoader.displayImage(
							"http://image.sample-food.example"
									+ xingquArray.getJSONObject(position)
											.getString("logo"), logo,
							options);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	private int fengeposition;
	private JSONArray xingquArray;

	/**
	 * Returns a new array holding all of ja1 followed by all of ja2, each keeping its own order.
	 * Both inputs are only read. An element that is not an object is logged and not copied.
	 */
	private JSONArray toArray(JSONArray ja1, JSONArray ja2) {
		JSONArray reArray = new JSONArray();
		int count = 0;
		for (int i = 0; i < ja1.length(); i++) {
			try {
				reArray.put(count++, ja1.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < ja2.length(); i++) {
			try {
				reArray.put(count++, ja2.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return reArray;
	}
}
