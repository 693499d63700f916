/*
 * Shows one restaurant review and its replies, and lets a logged-in user rate the review, reply to
 * it or to one of its replies, and report it. onCreate reads the review id from the launching
 * intent and inflates a header view for the review and a footer for the list. It then wires the
 * click handlers and fires separate async requests: login status, report types, review detail and
 * the first page of replies. Each response fills shared fields (pinglunObject, pinglunhuifuja,
 * suipaibaocuoja, islogin) that the handlers and the inner adapter read later, so several handlers
 * return early while the review is still null. The adapter renders pinglunhuifuja as rows under
 * the header, and sending a reply posts it and then reloads the first page of replies into that
 * same array.
 */
package com.norronex.View;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in fields because the async callbacks and listeners created in onCreate read and
 * write it after onCreate has returned.
 */
public class DianpingDetailActivity extends SwipeBackActivity {
	LinearLayout backll;
	/**
	 * Review id from the intent extra "commentid", 0 when absent; it is sent with the detail,
	 * reply-list, rating, reply and error-report requests.
	 */
	private int commentid;
	private ImageView loadimg;
	View headview;
	RoundImageView headimg;
	private TextView pinglunname, pingluntime, pingluncontent, zannum,
			yibannum, huainum, ctname, pinglunnum;
	private LinearLayout ctLayout, pinglunll, xiaoll, pingll, kull;
	private ImageView vimg, xiaoimg, pingimg, kuimg, pinglunimg;
	private ImageView moreimg;
	private String pinglundetailURL = "http://app.restaurant-reviews.example/index.do?method=LB.RestaurantComments.GetRestaurantCommentsByID";
	/**
	 * Review detail taken from info.restcomments; it stays null until the detail request succeeds,
	 * which is why the rating, avatar and restaurant handlers return early on null.
	 */
	private JSONObject pinglunObject;
	ListView listView;
	MyAdapter adapter;
	private ImageView huifuimg;
	private String huifudianpingdataURL = "http://app.restaurant-reviews.example/index.do?method=LB.RestaurantComments.GetReplysByID";
	private String huifupinglunURL = "http://app.restaurant-reviews.example/index.do?method=LB.RestComments.ReviewsRCReplyParent";
	private EditText huifuet;
	/**
	 * Starts as an empty array so the adapter's getCount works before any replies load; each
	 * reply-list response replaces it wholesale rather than appending to it.
	 */
	private JSONArray pinglunhuifuja = new JSONArray();
	private ActionBar.LayoutParams lp;
	private int screenWidth, screenHeight;
	private String ctercihuifuURL = "http://app.restaurant-reviews.example/index.do?method=LB.RestComments.ReviewsRCReplyChild";
	private String ctcommentdianzanURL = "http://app.restaurant-reviews.example/index.do?method=LB.RestaurantComments.GivePraise";
	/**
	 * Becomes true once a reply-list response with items has been stored; from then on the adapter
	 * hides the no-replies placeholder in every row.
	 */
	private boolean flag = false;
	/**
	 * Reply mode: 0 replies to the review itself, 1 replies to the reply whose id is in huifuid;
	 * set by the header reply area and by list item clicks, read by the send button.
	 */
	private int first = 0;
	/**
	 * reply_id of the reply chosen in the list; it is only sent when first is 1.
	 */
	private int huifuid;
	/**
	 * Set asynchronously by islogin(); false until the login check responds, so taps before then
	 * are treated as logged out.
	 */
	private boolean islogin = false;
	private View footviewView;
	private String getbaocuotypeURL = "http://app.restaurant-reviews.example/index.do?method=LB.Error.GetErrorType";
	private String tijiaobaocuoURL = "http://app.restaurant-reviews.example/index.do?method=LB.Error.ReportError";
	/**
	 * Report types from the error-type request, kept both as the raw array for ids and as a name
	 * array for the dialog; index i in one matches index i in the other.
	 */
	private JSONArray suipaibaocuoja;
	private String [] suipaibaocuoStrings ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianpingdetail);
		footviewView=getLayoutInflater().inflate(R.layout.pinglunlistfootview, null);
		// Starts the login check; its return value is ignored here because the field is filled in
		// later by the callback.
		islogin();
		this.lp = new android.app.ActionBar.LayoutParams(
				android.app.ActionBar.LayoutParams.WRAP_CONTENT,
				android.app.ActionBar.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 10, 10);
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		Intent intent = getIntent();
		commentid = intent.getIntExtra("commentid", 0);

		backll = (LinearLayout) findViewById(R.id.backll);

		// The header view holds the review itself; its child views are looked up on headview
		// rather than on the activity, since it is not attached until addHeaderView.
		headview = this.getLayoutInflater().inflate(
				R.layout.dianpingdetailheadview, null);
		headimg = (RoundImageView) headview
				.findViewById(R.id.dianpingdetailhead);
		loadimg=(ImageView) findViewById(R.id.jiazaiye);
		moreimg = (ImageView) headview.findViewById(R.id.gengduoimg);
		ctLayout = (LinearLayout) headview.findViewById(R.id.ctlayout);
		vimg = (ImageView) headview.findViewById(R.id.vimg);
		pinglunname = (TextView) headview.findViewById(R.id.dianpingdetailname);
		pingluntime = (TextView) headview.findViewById(R.id.dianpingdetailtime);
		pingluncontent = (TextView) headview.findViewById(R.id.dianpingcontent);
		zannum = (TextView) headview.findViewById(R.id.zannum);
		yibannum = (TextView) headview.findViewById(R.id.yibannum);
		pinglunll = (LinearLayout) headview.findViewById(R.id.huifu);
		huainum = (TextView) headview.findViewById(R.id.chedan);
		xiaoimg = (ImageView) headview.findViewById(R.id.xiaoimg);
		pingimg = (ImageView) headview.findViewById(R.id.pingimg);
		kuimg = (ImageView) headview.findViewById(R.id.kuimg);
		xiaoll = (LinearLayout) headview.findViewById(R.id.xiaoll);
		pingll = (LinearLayout) headview.findViewById(R.id.pingll);
		kull = (LinearLayout) headview.findViewById(R.id.kull);
		ctname = (TextView) headview.findViewById(R.id.ctname);
		pinglunimg = (ImageView) headview.findViewById(R.id.pinglunimg);
		pinglunnum = (TextView) headview.findViewById(R.id.pinglunnum);

		listView = (ListView) findViewById(R.id.dianpingdetaillistview);
		// The footer is added here, before setAdapter runs in the reply-list callback.
		listView.addFooterView(footviewView);
		huifuet = (EditText) findViewById(R.id.huifuet);
		huifuimg = (ImageView) findViewById(R.id.fasongpinglun);
		// Fetches report types for the dialog, with type 3 as the request parameter; names go into
		// suipaibaocuoStrings in server order and the raw array is kept for their ids.
		RequestParams typeparams=new RequestParams();
		typeparams.put("type", "3");
		HttpUtil.get(getbaocuotypeURL, typeparams, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					// A JSONException is only logged, so a malformed response leaves the report
					// arrays unset or only partly filled.
					suipaibaocuoja=response.getJSONObject("info").getJSONArray("errorType");
					suipaibaocuoStrings=new String[suipaibaocuoja.length()];
					for (int i = 0; i < suipaibaocuoja.length(); i++) {
						suipaibaocuoStrings[i]=suipaibaocuoja.getJSONObject(i).getString("typeName");
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
		});
		
		moreimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog's item index maps straight into suipaibaocuoja, so the type id sent
				// is the one at the same position as the tapped name.
				new AlertDialog.Builder(DianpingDetailActivity.this).setTitle("选择报错类型")
				.setItems(suipaibaocuoStrings, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestParams params=new RequestParams();
						params.put("errorReport.restaurantComments.id", commentid+"");
						try {
							params.put("errorReport.errorType.id", suipaibaocuoja.getJSONObject(which).getInt("id")+"");
							HttpUtil.get(tijiaobaocuoURL, params, new JsonHttpResponseHandler(){
								@Override
								public void onSuccess(JSONObject response) {
									// Any JSON success response shows the thank-you toast; the
									// body is not inspected.
									Toast.makeText(getApplication(), "感谢提交", 500).show();
								}
							});
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
						
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		pinglunimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the first review image full size; its URL is the image host, then
				// rest_comm_img_path, "/", and the imgname of listimage[0], the same URL the
				// header loads.
				Intent intent = new Intent(DianpingDetailActivity.this,
						SingleTouchImageViewActivity.class);
				try {
					intent.putExtra("picurl", "http://image.restaurant-reviews.example"
							+ pinglunObject.getString("rest_comm_img_path")
							+ "/"
							+ pinglunObject.getJSONArray("listimage")
									.getJSONObject(0).getString("imgname"));
					startActivity(intent);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}

			}
		});
		headimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pinglunObject == null) {
					return;
				}
				Intent intent=new Intent(DianpingDetailActivity.this, HaoYouInfoActivity.class);
				try {
					// friendid is the poster's userID; on a JSON error the activity still starts,
					// just without that extra.
					intent.putExtra("friendid",pinglunObject.getJSONObject("memdata").getString("userID"));
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
		pinglunll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the reply area switches back to replying to the review itself, by
				// clearing the reply-to hint and resetting first to 0.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(huifuet, 0);
				huifuet.setHint("");
				first = 0;
			}
		});
		xiaoll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button sends rate 2. The counters change only in the text views and only
				// after a successful response; pinglunObject keeps its original counts and rate,
				// so repeated taps always compute from the loaded values.
				if (islogin) {
					if (pinglunObject == null) {
						return;
					}
					RequestParams params = new RequestParams();
					params.put("restaurantComment_id", commentid + "");
					params.put("rate", "2");
					HttpUtil.get(ctcommentdianzanURL, params,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) {
									xiaoimg.setImageResource(R.drawable.xiaohong);
									pingimg.setImageResource(R.drawable.pinghui);
									kuimg.setImageResource(R.drawable.kuhui);
									// Counters are shifted relative to the rate previously given (2 good, 1 average, 0 poor)
									try {
										// The earlier rate is detected by a substring test on the
										// whole serialized review. When it is absent the user had
										// not rated before, so only good gains one.
										if (pinglunObject.toString().contains(
												"rate")) {
											// Same rate as before: the loaded counts already
											// include this vote, so they are shown unchanged.
											if (pinglunObject.getInt("rate") == 2) {
												zannum.setText(pinglunObject
														.getInt("good") + "");
												yibannum.setText(pinglunObject
														.getInt("average") + "");
												huainum.setText(pinglunObject
														.getInt("poor") + "");
											} else if (pinglunObject
													.getInt("rate") == 1) {
												// Moving from average to good: for example good 5,
												// average 3, poor 2 are shown as 6, 2, 2.
												zannum.setText(pinglunObject
														.getInt("good")
														+ 1
														+ "");
												yibannum.setText(pinglunObject
														.getInt("average")
														- 1 + "");
												huainum.setText(pinglunObject
														.getInt("poor") + "");
											} else if (pinglunObject
													.getInt("rate") == 0) {
												// Moving from poor to good: good 5, poor 2 become 6
												// and 1, and average is unchanged.
												zannum.setText(pinglunObject
														.getInt("good")
														+ 1
														+ "");
												yibannum.setText(pinglunObject
														.getInt("average") + "");
												huainum.setText(pinglunObject
														.getInt("poor") - 1
														+ "");
											}
										} else {
											zannum.setText(pinglunObject
													.getInt("good") + 1 + "");
											yibannum.setText(pinglunObject
													.getInt("average") + "");
											huainum.setText(pinglunObject
													.getInt("poor") + "");
										}
									} catch (JSONException e) {
										
										e.printStackTrace();
									}
								}

							});
				} else {
					Toast.makeText(getApplication(), "您还没有登陆", 500).show();
				}
			}
		});
		pingll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button sends rate 1 and moves one vote into average using the same scheme
				// as the good button.
				if (islogin) {
					if (pinglunObject == null) {
						return;
					}
					RequestParams params = new RequestParams();
					params.put("restaurantComment_id", commentid + "");
					params.put("rate", "1");
					HttpUtil.get(ctcommentdianzanURL, params,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) {
									xiaoimg.setImageResource(R.drawable.xiaohui);
									pingimg.setImageResource(R.drawable.pinghuang);
									kuimg.setImageResource(R.drawable.kuhui);
									try {
										if (pinglunObject.toString().contains(
												"rate")) {
											if (pinglunObject.getInt("rate") == 2) {
												// Moving from good to average: for example good 5,
												// average 3 are shown as 4 and 4, and poor is
												// unchanged.
												zannum.setText(pinglunObject
														.getInt("good")
														- 1
														+ "");
												yibannum.setText(pinglunObject
														.getInt("average") + 1
														+ "");
												huainum.setText(pinglunObject
														.getInt("poor") + "");
											} else if (pinglunObject
													.getInt("rate") == 1) {
												zannum.setText(pinglunObject
														.getInt("good") + "");
												yibannum.setText(pinglunObject
														.getInt("average") + "");
												huainum.setText(pinglunObject
														.getInt("poor") + "");
											} else if (pinglunObject
													.getInt("rate") == 0) {
												// Moving from poor to average: average gains one,
												// poor loses one, good is unchanged.
												zannum.setText(pinglunObject
														.getInt("good") + "");
												yibannum.setText(pinglunObject
														.getInt("average") + 1
														+ "");
												huainum.setText(pinglunObject
														.getInt("poor") - 1
														+ "");
											}
										} else {
											// No earlier rate: only average gains one.
											zannum.setText(pinglunObject
													.getInt("good") + "");
											yibannum.setText(pinglunObject
													.getInt("average") + 1 + "");
											huainum.setText(pinglunObject
													.getInt("poor") + "");
										}
									} catch (JSONException e) {
										
										e.printStackTrace();
									}
								}

							});
				} else {
					Toast.makeText(getApplication(), "您还没有登陆", 500).show();
				}
			}
		});
		kull.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button sends rate 0 and moves one vote into poor.
				if (islogin) {
					if (pinglunObject == null) {
						return;
					}
					RequestParams params = new RequestParams();
					params.put("restaurantComment_id", commentid + "");
					params.put("rate", "0");
					HttpUtil.get(ctcommentdianzanURL, params,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) {
									xiaoimg.setImageResource(R.drawable.xiaohui);
									pingimg.setImageResource(R.drawable.pinghui);
									kuimg.setImageResource(R.drawable.kuhei);
									try {
										if (pinglunObject.toString().contains(
												"rate")) {
											if (pinglunObject.getInt("rate") == 2) {
												// Moving from good to poor: good loses one and poor
												// gains one.
												zannum.setText(pinglunObject
														.getInt("good")
														- 1
														+ "");
												yibannum.setText(pinglunObject
														.getInt("average") + "");
												huainum.setText(pinglunObject
														.getInt("poor") + 1
														+ "");
											} else if (pinglunObject
													.getInt("rate") == 1) {
												// Moving from average to poor: for example average
												// 3, poor 2 are shown as 2 and 3.
												zannum.setText(pinglunObject
														.getInt("good") + "");
												yibannum.setText(pinglunObject
														.getInt("average") - 1
														+ "");
												huainum.setText(pinglunObject
														.getInt("poor") + 1
														+ "");
											} else if (pinglunObject
													.getInt("rate") == 0) {
												zannum.setText(pinglunObject
														.getInt("good") + "");
												yibannum.setText(pinglunObject
														.getInt("average") + "");
												huainum.setText(pinglunObject
														.getInt("poor") + "");
											}
										} else {
											// No earlier rate: only poor gains one.
											zannum.setText(pinglunObject
													.getInt("good") + "");
											yibannum.setText(pinglunObject
													.getInt("average") + "");
											huainum.setText(pinglunObject
													.getInt("poor") + 1 + "");
										}
									} catch (JSONException e) {
										
										e.printStackTrace();
									}
								}

							});
				} else {
					Toast.makeText(getApplication(), "您还没有登陆", 500).show();
				}
			}
		});
		// Loads the review detail; the loading image is hidden as soon as any success response
		// arrives, before parsing starts.
		RequestParams params = new RequestParams();
		params.put("restaurantComment_id", commentid + "");
		HttpUtil.get(pinglundetailURL, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						response.toString();
						loadimg.setVisibility(View.GONE);
						try {
							// pinglunObject is assigned first, so the click handlers work even if
							// a later lookup throws. Parsing stops at the first missing key,
							// leaving the remaining views with their layout defaults.
							pinglunObject = response.getJSONObject("info")
									.getJSONObject("restcomments");
							pinglunname.setText(pinglunObject.getJSONObject(
									"memdata").getString("nick"));
							// The avatar is chosen by a substring test on the serialized memdata:
							// without defaulthead the built-in drawable is used. A path containing
							// /images/user/head is relative and gets the image host prefixed; any
							// other value is passed through as a full URL.
							if (pinglunObject.getJSONObject("memdata")
									.toString().contains("defaulthead")) {
								if (pinglunObject.getJSONObject("memdata")
										.getString("defaulthead")
										.contains("/images/user/head")) {
									imageLoader.displayImage(
											"http://image.restaurant-reviews.example"
													+ pinglunObject
															.getJSONObject(
																	"memdata")
															.getString(
																	"defaulthead"),
											headimg, options);
								} else {
									imageLoader
											.displayImage(
													pinglunObject
															.getJSONObject(
																	"memdata")
															.getString(
																	"defaulthead"),
													headimg, options);
								}
							} else {
								headimg.setImageResource(R.drawable.yangmi);
							}
							// A vtype other than 1 shows the badge image; 1 hides it.
							if (pinglunObject.getJSONObject("memdata").getInt(
									"vtype") != 1) {
								vimg.setVisibility(View.VISIBLE);
							} else {
								vimg.setVisibility(View.GONE);
							}
							// Only the icon for the user's earlier rate is highlighted; the other
							// two keep the layout's images.
							if (pinglunObject.toString().contains("rate")) {
								if (pinglunObject.getInt("rate") == 2) {
									xiaoimg.setImageResource(R.drawable.xiaohong);
								} else if (pinglunObject.getInt("rate") == 1) {
									pingimg.setImageResource(R.drawable.pinghuang);
								} else if (pinglunObject.getInt("rate") == 0) {
									kuimg.setImageResource(R.drawable.kuhei);
								}
							}
							// createDate is parsed with this pattern. A mismatch throws
							// ParseException, which is logged; the time text is left unset and the
							// rest of the parsing continues.
							SimpleDateFormat tempDate = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							tempDate.format(
									new java.util.Date()).toString();
							try {
								Date newstime = tempDate.parse(pinglunObject
										.getString("createDate"));
								Date nowtime = new Date(System
										.currentTimeMillis());
								GregorianCalendar cal1 = new GregorianCalendar();
								GregorianCalendar cal2 = new GregorianCalendar();
                                 cal1.setTime(newstime);
                                 cal2.setTime(nowtime);
                                   // Age in whole seconds between createDate and now; anything
                                   // under 60 shows the just-now label.
                                   long timemillis=(cal2.getTimeInMillis()-cal1.getTimeInMillis())/1000;
                                   if(timemillis<60){
                                	   pingluntime.setText("刚刚");
                                   }else {   
									// Only day-of-month and month are compared. The same day
									// counts as today, and one day less in the same month counts
									// as yesterday; for example, a reply made on day 14 at 9:05
									// and viewed on day 15 shows 昨天 9:05.
									if (newstime.getDate() == nowtime.getDate()
											&& newstime.getMonth() == nowtime
													.getMonth()) {
										// Minutes below 10 get a leading zero and hours never do,
										// so 9:05 shows as 9:05 and 14:30 as 14:30.
										if (newstime.getMinutes() < 10) {
											pingluntime.setText("今天 "
													+ newstime.getHours() + ":0"
													+ newstime.getMinutes());
										} else {
											pingluntime.setText("今天 "
													+ newstime.getHours() + ":"
													+ newstime.getMinutes());
										}
									} else if (newstime.getDate() == nowtime
											.getDate() - 1
											&& newstime.getMonth() == nowtime
													.getMonth()) {
										if (newstime.getMinutes() < 10) {
											pingluntime.setText("昨天 "
													+ newstime.getHours() + ":0"
													+ newstime.getMinutes());
										} else {
											pingluntime.setText("昨天 "
													+ newstime.getHours() + ":"
													+ newstime.getMinutes());
										}
									} else {
										// Older items show month and day only; Date.getMonth is
										// zero-based, hence the + 1.
										pingluntime.setText(newstime.getMonth()
												+ 1 + "月" + newstime.getDate()
												+ "日");
									}
								}
							} catch (ParseException e) {
								
								e.printStackTrace();
							}
							pingluncontent.setText(pinglunObject
									.getString("content"));
							zannum.setText(pinglunObject.getInt("good") + "");
							yibannum.setText(pinglunObject.getInt("average")
									+ "");
							huainum.setText(pinglunObject.getInt("poor") + "");
							ctname.setText(pinglunObject
									.getJSONObject("restaurant").getString(
											"dinnername"));
							pinglunnum.setText(pinglunObject.getInt("replyNum")
									+ "");
							// Only the first image is shown, at a height of half the screen width,
							// for example 540 pixels on a screen 1080 pixels wide.
							if (pinglunObject.getJSONArray("listimage")
									.length() != 0) {
								pinglunimg.setVisibility(View.VISIBLE);
								pinglunimg.getLayoutParams().height = (int) (screenWidth * 0.5);
								imageLoader.displayImage(
										"http://image.restaurant-reviews.example"
												+ pinglunObject
														.getString("rest_comm_img_path")
												+ "/"
												+ pinglunObject
														.getJSONArray(
																"listimage")
														.getJSONObject(0)
														.getString("imgname"),
										pinglunimg, options);
							} else {
								pinglunimg.setVisibility(View.GONE);
							}

						} catch (JSONException e) {
							
							e.printStackTrace();
						}
					}
				});
			// The header is added synchronously, before the reply-list callback calls setAdapter.
			// That keeps it at list position 0, which the item click handler relies on.
			listView.addHeaderView(headview);
		// One adapter instance serves both the first load and later refreshes; a refresh swaps
		// pinglunhuifuja and calls notifyDataSetChanged on it.
		adapter = new MyAdapter();

		// Each reply-list request in this class asks for page 1 with page size 10.
		RequestParams paramspl = new RequestParams();
		paramspl.put("restaurantComment_id", commentid + "");
		paramspl.put("page_no", "1");
		paramspl.put("page_size", "10");
		HttpUtil.get(huifudianpingdataURL, paramspl,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						response.toString();
						try {
							// An info object that serializes as {} means there are no replies. The
							// adapter is then set over the empty array so its single row shows the
							// placeholder, and flag stays false.
							if (response.getJSONObject("info").toString()
									.equals("{}")) {
								listView.setAdapter(adapter);
							} else {
								pinglunhuifuja = response.getJSONObject("info")
										.getJSONArray("items");
								flag = true;
								listView.setAdapter(adapter);
							}

						} catch (JSONException e) {
							
							e.printStackTrace();
						}
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header view
				if (position == 0) {

				} else {
					// Reply rows start at list position 1, so position - 1 indexes pinglunhuifuja.
					// The footer and the placeholder row have no matching entry; they fall into
					// the JSONException catch after the keyboard has been shown.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(huifuet, 0);
					try {
						huifuet.setHint("回复 "
								+ pinglunhuifuja.getJSONObject(position - 1)
										.getString("nick") + ":");
						huifuet.setHintTextColor(getResources().getColor(
								R.color.huise2));
						huifuid = pinglunhuifuja.getJSONObject(position - 1)
								.getInt("reply_id");
						// With first set to 1, the send button posts a reply to huifuid instead of
						// to the review.
						first = 1;
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}
			}
		});
		ctLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pinglunObject == null) {
					return;
				}
				Intent intent = new Intent(DianpingDetailActivity.this,
						CanTingDetail.class);
				try {
					// CanTingDetail receives the restaurant's id; on a JSON error it is started
					// without that extra.
					intent.putExtra("restaurant_id", pinglunObject
							.getJSONObject("restaurant").getInt("restaurant_id"));
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
		huifuimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both modes need the login flag; which endpoint and id field are used depends on
				// first.
				if (islogin) {
					if (first == 0) {
						// Blank or whitespace-only input is rejected with a toast; otherwise the
						// untrimmed text is sent.
						if (!huifuet.getText().toString().trim().equals("")) {
							RequestParams params3 = new RequestParams();
							params3.put("restComment_id", commentid + "");
							try {
								// The text is URL-encoded as UTF-8 before it goes into the params.
								// If encoding fails, the content param is left out and the post is
								// still sent.
								params3.put("content", URLEncoder.encode(huifuet
										.getText().toString(), "utf-8"));
							} catch (UnsupportedEncodingException e1) {
								
								e1.printStackTrace();
							}
							HttpUtil.post(huifupinglunURL, params3,
									new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(String content) {
											super.onSuccess(content);
											try {
												JSONObject object = new JSONObject(
														content);
												// The post counts only when info.status is true;
												// then the box is cleared, the keyboard hidden and
												// the first page of replies reloaded.
												if (object
														.getJSONObject("info")
														.getBoolean("status")) {
													huifuet.setText("");
													Toast.makeText(
															getApplication(),
															"成功发布", 500)
															.show();
													InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
													imm.hideSoftInputFromWindow(
															huifuet
																	.getWindowToken(),
															0);

													RequestParams paramspl = new RequestParams();
													paramspl.put(
															"restaurantComment_id",
															commentid + "");
													paramspl.put("page_no", "1");
													paramspl.put("page_size",
															"10");
													HttpUtil.get(
															huifudianpingdataURL,
															paramspl,
															new JsonHttpResponseHandler() {
																@Override
																public void onSuccess(
																		JSONObject response) {
																	super.onSuccess(response);
																	try {

																		// Replaces the array and sets flag so rows drop the
																		// placeholder; a response without items leaves the
																		// old list in place.
																		pinglunhuifuja = response
																				.getJSONObject(
																						"info")
																				.getJSONArray(
																						"items");
																		flag = true;
																		adapter.notifyDataSetChanged();
																	} catch (JSONException e) {
																		
																		e.printStackTrace();
																	}

																}
															});
												} else {
													Toast.makeText(
															getApplication(),
															"回复失败", 500).show();
												}
											} catch (JSONException e) {
												
												e.printStackTrace();
											}
										}

										// A network or HTTP failure shows the same failure toast
										// and leaves the typed text in place.
										@Override
										public void onFailure(
												Throwable error, String content) {
											super.onFailure(error, content);
											Toast.makeText(getApplication(),
													"回复失败", 500).show();
										}

									});
						} else {
							Toast.makeText(getApplication(), "您还没输入内容",
									500).show();
						}
					} else {
						if (!huifuet.getText().toString().trim().equals("")) {
							RequestParams params = new RequestParams();
							// Reply to a reply: the chosen reply's id goes in restCommentReply_id
							// instead of the review id.
							params.put("restCommentReply_id", huifuid + "");
							try {
								params.put("content",
										URLEncoder.encode(huifuet.getText()
												.toString(), "utf-8"));
							} catch (UnsupportedEncodingException e) {
								
								e.printStackTrace();
							}
							HttpUtil.post(ctercihuifuURL, params,
									new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(String content) {
											super.onSuccess(content);
											// Reply mode resets to the review, and the hint
											// clears, as soon as any success response arrives,
											// even if status turns out to be false.
											first = 0;
											huifuet.setHint("");
											content.toString();
											try {
												if (new JSONObject(content)
														.getJSONObject("info")
														.getBoolean("status")) {
													huifuet.setText("");
													Toast.makeText(
															getApplication(),
															"成功发布", 500)
															.show();
													InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
													imm.hideSoftInputFromWindow(
															huifuet
																	.getWindowToken(),
															0);
													RequestParams paramspl = new RequestParams();
													paramspl.put(
															"restaurantComment_id",
															commentid + "");
													paramspl.put("page_no", "1");
													paramspl.put("page_size",
															"10");
													HttpUtil.get(
															huifudianpingdataURL,
															paramspl,
															new JsonHttpResponseHandler() {
																@Override
																public void onSuccess(
																		JSONObject response) {
																	super.onSuccess(response);
																	try {
																		pinglunhuifuja = response
																				.getJSONObject(
																						"info")
																				.getJSONArray(
																						"items");
																		flag = true;
																		adapter.notifyDataSetChanged();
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
						} else {
							Toast.makeText(getApplication(), "您还没输入内容",
									500).show();
						}
					}
				} else {
					Toast.makeText(getApplication(), "登陆后才能发表点评哦~", 500)
							.show();
				}
			}
		});
		backll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				// The caller receives RESULT_OK with a success extra whenever this back area is
				// tapped, whatever happened on the page.
				intent.putExtra("success", "dianpingchenggong");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Renders one row per reply in pinglunhuifuja, or a single placeholder row when it is empty.
	 */
	class MyAdapter extends BaseAdapter {

		Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		public MyAdapter() {
		}

		@Override
		public int getCount() {
			// Reports one row when there are no replies so the placeholder can be shown; otherwise
			// one row per reply.
			return (pinglunhuifuja.length() == 0 ? 1 : pinglunhuifuja.length());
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Each call inflates a new row instead of reusing convertView, so tags and listeners
			// are always set for this position.
			LayoutInflater inflater = getLayoutInflater();
			View view;
			view = inflater.inflate(R.layout.dianpingdetailistitem, null);
			RoundImageView headview = (RoundImageView) view
					.findViewById(R.id.dianpinghead);
			// The position tag lets the avatar listener find the reply the row belongs to.
			headview.setTag(position);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView content = (TextView) view.findViewById(R.id.content);
			ImageView line2 = (ImageView) view.findViewById(R.id.dibuxian);
			TextView time = (TextView) view.findViewById(R.id.time);
			TextView huifu = (TextView) view.findViewById(R.id.huifu);
			huifu.setTag(position);
			LinearLayout wupinglunLayout = (LinearLayout) view
					.findViewById(R.id.wupinglunll);
			ImageView jiav = (ImageView) view.findViewById(R.id.jiav);
			// Hides the divider on the last reply. With no replies the comparison is against -1,
			// so the placeholder row keeps its divider.
			if (position == (pinglunhuifuja.length() - 1)) {
				line2.setVisibility(View.GONE);
			} else {
				line2.setVisibility(View.VISIBLE);
			}
			// Once replies have loaded, the placeholder is hidden in every row; before that it
			// stays visible.
			if (flag == true) {
				wupinglunLayout.setVisibility(View.GONE);
			}

			// For the placeholder row the array is empty, so the first lookup throws. The
			// exception is logged and the row is returned with its layout text and the placeholder
			// showing.
			try {
				name.setText(pinglunhuifuja.getJSONObject(position).getString(
						"nick"));
				content.setText(pinglunhuifuja.getJSONObject(position)
						.getString("reply"));
				SimpleDateFormat tempDate = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				tempDate.format(new java.util.Date())
						.toString();
				try {
					Date newstime = tempDate.parse(pinglunhuifuja
							.getJSONObject(position).getString("createDate"));
					Date nowtime = new Date(System.currentTimeMillis());
					GregorianCalendar cal1 = new GregorianCalendar();
					GregorianCalendar cal2 = new GregorianCalendar();
					   cal1.setTime(newstime);
	                    cal2.setTime(nowtime);
	                   long timemillis=(cal2.getTimeInMillis()-cal1.getTimeInMillis())/1000;
	                   if(timemillis<60){
	                	   time.setText("刚刚");
	                  }else {
						if (newstime.getDate() == nowtime.getDate()
								&& newstime.getMonth() == nowtime.getMonth()) {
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
							time.setText(newstime.getMonth() + 1 + "月"
									+ newstime.getDate() + "日");
						}
					}
				} catch (ParseException e) {
					
					e.printStackTrace();
				}

				// The avatar follows the same rule as the header: relative /images/user/head paths
				// get the image host prefixed, other values are used as full URLs, and a missing
				// key falls back to the drawable.
				if (pinglunhuifuja.getJSONObject(position).toString()
						.contains("defaulthead")) {
					if (pinglunhuifuja.getJSONObject(position)
							.getString("defaulthead")
							.contains("/images/user/head")) {
						imageLoader
								.displayImage(
										"http://image.restaurant-reviews.example"
												+ pinglunhuifuja.getJSONObject(
														position).getString(
														"defaulthead"),
										headview, options);
					} else {
						imageLoader.displayImage(
								pinglunhuifuja.getJSONObject(position)
										.getString("defaulthead"), headview,
								options);
					}
				} else {
					headview.setImageResource(R.drawable.yangmi);
				}
				if (pinglunhuifuja.getJSONObject(position).getInt("vtype") != 1) {
					jiav.setVisibility(View.VISIBLE);
				} else {
					jiav.setVisibility(View.GONE);
				}
				headview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the index from the tag rather than the captured position, then
						// opens that reply author's profile.
						int index = (Integer) v.getTag();
						Intent intent=new Intent(DianpingDetailActivity.this, HaoYouInfoActivity.class);
						try {
							intent.putExtra("friendid", pinglunhuifuja.getJSONObject(index).getString("userID"));
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
						startActivity(intent);
					}
				});

			} catch (JSONException e) {
				
				e.printStackTrace();
			}

			return view;
		}

	}

	/**
	 * Starts an async login check and returns the field's current value at once. The field is set
	 * to info.status when the response arrives, and stays unchanged if that key is missing.
	 */
	private boolean islogin() {

		HttpUtil.get("http://app.restaurant-reviews.example/index.do?method=LB.User.ifLogin",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							islogin = response.getJSONObject("info")
									.getBoolean("status");
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
					}
				});
		return islogin;
	}
}
