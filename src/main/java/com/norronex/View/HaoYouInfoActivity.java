/*
 * Shows another user's profile screen. The user ID arrives as the "friendid" intent extra. One GET
 * request to the member-friend endpoint fills in the name, level, counters, motto, up to four
 * medal icons, the verified mark and the head picture, and each tap target opens a detail screen
 * for that user. Follow state lives in ifcare and is toggled by the follow label: following sends
 * addAttens with the same friend_userID params, while unfollowing first refetches the profile to
 * read user.mem_friend and then sends it to cancelAttens. The login check and the profile load
 * both start in onCreate and run asynchronously, so the fields they set are filled only once their
 * responses arrive.
 */
package com.norronex.View;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.RoundImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network callbacks write into this activity's fields, and the click listeners read those fields
 * when tapped, so a listener sees whatever the latest response stored.
 */
public class HaoYouInfoActivity extends SwipeBackActivity {

	private LinearLayout backll = null;
	private TextView nametv = null;
	private TextView qianming = null;
	private TextView leveltv = null;
	private TextView dongtainum = null;
	private TextView guanzhunum = null;
	private TextView fansnum = null;
	private TextView dianpingnum = null;
	private TextView xiangcenum = null;
	private ImageView vimg = null;
	private RoundImageView headimg = null;
	private RelativeLayout dianpingrl = null;
	RequestParams params;
	RequestParams params2;
	private RelativeLayout hisdongtaill = null;
	private RelativeLayout fasixinrl = null;
	private TextView ifcaretv = null;
	private GridLayout xunzhanggl = null;
	private String hisheadimg = null;
	/**
	 * Screen density in dots per inch, used to turn the 30-unit medal size and 5-unit margin into
	 * pixels.
	 */
	private int densityDpi;
	/**
	 * The "info" object from the latest profile response; the unfollow path's refetch replaces it
	 * again.
	 */
	JSONObject haoyoujo;
	String myuserid;
	int mfid;
	/**
	 * Set only by the asynchronous login check; stays false until that response arrives with
	 * status true.
	 */
	private boolean islogin;
	private TextView dengjinum = null;
	private String nick;

	RelativeLayout careLayout;
	RelativeLayout fansLayout;
	RelativeLayout hisphotoLayout;
	private RelativeLayout xunzhangLayout = null;

	/**
	 * The layout must be set before any findViewById call. friendid must be read from the intent
	 * before params is built, because the profile request and several listeners capture it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.haoyouinfo3);

		// Its return value is not used here; the care and fans listeners read the islogin field at
		// tap time instead.
		islogin();

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		densityDpi = metric.densityDpi;

		// The signed-in user's ID, or an empty string when none was stored; it is compared with
		// the profile's userID to detect that the viewer is on their own page.
		sp = getSharedPreferences("userid", MODE_PRIVATE);
		myuserid = sp.getString("myid", "");

		backll = (LinearLayout) findViewById(R.id.backll);
		dengjinum = (TextView) findViewById(R.id.dengjinum);
		careLayout = (RelativeLayout) findViewById(R.id.carell);
		hisphotoLayout = (RelativeLayout) findViewById(R.id.photorl);
		xunzhangLayout = (RelativeLayout)findViewById(R.id.xunzhangrl);
		dianpingrl = (RelativeLayout) findViewById(R.id.dianpingrl);
		fansLayout = (RelativeLayout) findViewById(R.id.fansll);
		xunzhanggl = (GridLayout) findViewById(R.id.xunzhanggl);
		hisdongtaill = (RelativeLayout) findViewById(R.id.hisdongtaill);
		ifcaretv = (TextView) findViewById(R.id.ifcare);
		nametv = (TextView) findViewById(R.id.name);
		qianming = (TextView) findViewById(R.id.qianming);
		leveltv = (TextView) findViewById(R.id.level);
		dongtainum = (TextView) findViewById(R.id.dongtaimun);
		guanzhunum = (TextView) findViewById(R.id.guanzhunum);
		fansnum = (TextView) findViewById(R.id.fansnum);
		dianpingnum = (TextView) findViewById(R.id.dianpingsnum);
		vimg = (ImageView) findViewById(R.id.vimg);
		xiangcenum = (TextView) findViewById(R.id.xiangcenum);
		headimg = (RoundImageView) findViewById(R.id.myheadimg);
		vimg = (ImageView) findViewById(R.id.vimg);
		fasixinrl = (RelativeLayout) findViewById(R.id.fasixinrl);

		// May be null if the starting intent left out the extra; it is passed unchanged to the
		// requests and detail screens below.
		friendid = getIntent().getStringExtra("friendid");

		params = new RequestParams();
		params.put("friend_userID", friendid);
		// The response carries identity and counters under info.user, dianpingnum and xiangcenum
		// directly under info, and the follow relation under info.mf.
		HttpUtil.get(haoyouurlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					// Any missing key here throws JSONException, which skips every view update
					// after that point in this try block.
					JSONArray xunzhangja = (JSONArray) response.getJSONObject(
							"info").getJSONObject("user").getJSONArray(
							"medals");
					haoyoujo = response.getJSONObject("info");
					nick = response.getJSONObject("info")
							.getJSONObject("user").getString("nick");
					nametv.setText(response.getJSONObject("info").getJSONObject(
							"user").getString("nick"));
					leveltv.setText(response.getJSONObject("info").getJSONObject(
							"user").getString("level"));
					dongtainum
							.setText(""
									+ response.getJSONObject("info")
											.getJSONObject("user")
											.getInt("dynamicNum"));
					guanzhunum
							.setText(""
									+ response.getJSONObject("info")
											.getJSONObject("user")
											.getInt("guanzhuNum"));
					fansnum.setText(""
							+ response.getJSONObject("info").getJSONObject(
									"user").getInt("fensiNum"));
					dianpingnum.setText(""
							+ response.getJSONObject("info").getInt("dianpingnum"));

					dengjinum.setText("Lv."
							+ response.getJSONObject("info").getJSONObject(
									"user").getInt("level_id"));

					// Checks the user object's JSON text for the substring motto; when it is
					// absent, a placeholder string is shown instead.
					if (response.getJSONObject("info").getJSONObject("user")
							.toString().contains("motto")) {
						qianming.setText(response.getJSONObject("info")
								.getJSONObject("user").getString("motto"));
					} else {
						qianming.setText("暂无签名");
					}

					// At most four medals are drawn: a list of 7 still adds only four image views.
					int count = xunzhangja.length();
					if (count > 4) {
						count = 4;
					}
					for (int i = 0; i < count; i++) {
						ImageView xunzhangimg = new ImageView(
								HaoYouInfoActivity.this);
						imageLoader
								.displayImage(
										"http://image.foodsite.example"
												+ xunzhangja.getJSONObject(i).getString("icon"),
										xunzhangimg, options);
						GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
						// Integer division truncates before multiplying: 480 dpi gives 480/160=3,
						// so 90 px, while 240 dpi gives 1, so 30 px, the same as 160 dpi.
						lp.height = densityDpi / 160 * 30;
						lp.width = densityDpi / 160 * 30;
						lp.setMargins(densityDpi / 160 * 5,
								densityDpi / 160 * 5, densityDpi / 160 * 5,
								densityDpi / 160 * 5);
						xunzhanggl.addView(xunzhangimg, lp);
					}

					xiangcenum.setText(""
							+ response.getJSONObject("info").getInt("xiangcenum"));

					// On one's own profile the follow label is hidden. Otherwise mf.ifattention,
					// read only when the info text contains mf, sets both the label and ifcare,
					// which stays 0 when mf is absent.
					if (response.getJSONObject("info").getJSONObject("user")
							.getString("userID").equals(myuserid)) {
						ifcaretv.setVisibility(View.GONE);
					} else if (response.getJSONObject("info").toString()
							.contains("mf")) {
						Boolean flag = response.getJSONObject("info")
								.getJSONObject("mf").getBoolean("ifattention");
						if (flag) {
							ifcaretv.setText("已关注");
							ifcare = 1;
						} else {
							ifcaretv.setText("关注");
							ifcare = 0;
						}
					}

					// Any vtype other than 1 shows the mark, including 0.
					if (response.getJSONObject("info").getJSONObject("user")
							.getInt("vtype") != 1) {
						vimg.setVisibility(View.VISIBLE);
					} else {
						vimg.setVisibility(View.GONE);
					}

					if (response.getJSONObject("info").getJSONObject("user")
							.toString().contains("defaulthead")) {
						// Relative head paths under /images/user/head get the image host
						// prepended; any other value is used as a full URL. hisheadimg stays null
						// when the user has no defaulthead.
						if (response.getJSONObject("info")
								.getJSONObject("user").getString("defaulthead")
								.contains("/images/user/head")) {
							hisheadimg = "http://image.foodsite.example"+ response
									.getJSONObject("info")
									.getJSONObject("user").getString(
											"defaulthead");
						} else {
							hisheadimg = response.getJSONObject("info")
									.getJSONObject("user").getString(
											"defaulthead");
						}
						imageLoader.displayImage(hisheadimg, headimg, options);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				Toast.makeText(getApplication(), "网络异常", 1000).show();
			}
		});

		// Opens the head picture full-screen with whatever URL hisheadimg holds at tap time, null
		// if no head was loaded.
		headimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HaoYouInfoActivity.this,
						SingleTouchImageViewActivity.class);
				intent.putExtra("picurl", hisheadimg);
				startActivity(intent);
			}
		});

		// ifcare decides the direction: 0 follows and 1 unfollows. ifcare changes only inside the
		// success callbacks, so a second tap before a response arrives repeats the same request.
		ifcaretv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ifcare == 0) {
					if (friendid.equals(myuserid)) {
						Toast.makeText(getApplication(), "你不能关注自己噢！", 1000)
								.show();
					} else {
						// Reuses the params built for the profile request, since addAttens takes
						// the same friend_userID key.
						HttpUtil.get(jiahaoyouurl, params,
								new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject response) {
										super.onSuccess(response);
										Toast.makeText(getApplication(),
												"关注成功", 2000).show();
										ifcaretv.setText("已关注");
										ifcare = 1;
									}

									@Override
									public void onFailure(Throwable e,
											JSONObject errorResponse) {
										super.onFailure(e, errorResponse);
										Toast.makeText(getApplication(), "失败", 2000)
												.show();
									}
								});
					}
				} else {
					// Unfollowing needs the relation ID mem_friend, which is read from a fresh
					// profile response rather than from the one loaded in onCreate.
					params2 = new RequestParams();
					params2.put("friend_userID", friendid);
					HttpUtil.get(haoyouurlString, params2,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									response.toString();
									try {
										haoyoujo = response.getJSONObject("info");
										haoyoujo.toString();
										RequestParams params1 = new RequestParams();
										try {
											// If mem_friend is missing, the exception is caught
											// here and cancelAttens is still sent, without a
											// mem_friend parameter.
											params1
													.put(
															"mem_friend",
															haoyoujo
																	.getJSONObject(
																			"user")
																	.getInt(
																			"mem_friend")
																	+ "");
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										HttpUtil.get(juejiaourl, params1,
												new JsonHttpResponseHandler() {
													@Override
													public void onSuccess(
															JSONObject response) {
														super.onSuccess(response);
														Toast.makeText(
																getApplication(),
																"取消关注成功", 2000)
																.show();
														ifcaretv.setText("关注");
														ifcare = 0;
													}

													@Override
													public void onFailure(
															Throwable e,
															JSONObject errorResponse) {
														super.onFailure(e,
																errorResponse);
														Toast.makeText(
																getApplication(),
																"失败", 2000)
																.show();
													}

												});
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
							});
				}
			}
		});

		backll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		hisdongtaill.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HaoYouInfoActivity.this,
						HisDongtaiActvity.class);
				intent.putExtra("friendid", friendid);
				startActivity(intent);
			}
		});

		fasixinrl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HaoYouInfoActivity.this,
						HisChat.class);
				intent.putExtra("friendid", friendid);
				intent.putExtra("nick", nick);
				startActivity(intent);
			}
		});

		hisphotoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HaoYouInfoActivity.this,
						HisPhotoActivity.class);
				intent.putExtra("friend_userID", friendid);
				startActivity(intent);
			}
		});

		dianpingrl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HaoYouInfoActivity.this,
						HisDianpingActivity.class);
				intent.putExtra("friend_userID", friendid);
				startActivity(intent);
			}
		});

		// Requires login. On one's own page it opens the own-list screen with myuserid; otherwise
		// it opens the other-user screen with friendid.
		careLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (islogin) {
					if (myuserid.equals(friendid)) {
						Intent intent = new Intent(HaoYouInfoActivity.this,
								MyCare.class);
						intent.putExtra("userid", myuserid);
						startActivity(intent);
					} else {
						Intent intent = new Intent(HaoYouInfoActivity.this,
								HisCare.class);
						intent.putExtra("userid", friendid);
						startActivity(intent);
					}
				} else {
					Toast.makeText(getApplication(), " 登录用户方可查看", 200).show();
				}
			}
		});

		// Same login and own-page rules as the care counter, leading to the fan lists instead.
		fansLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (islogin) {
					if (myuserid.equals(friendid)) {
						Intent intent = new Intent(HaoYouInfoActivity.this,
								MyFans.class);
						intent.putExtra("userid", myuserid);
						startActivity(intent);
					} else {
						Intent intent = new Intent(HaoYouInfoActivity.this,
								HisFans.class);
						intent.putExtra("userid", friendid);
						startActivity(intent);
					}
				} else {
					Toast.makeText(getApplication(), " 登录用户方可查看", 200).show();
				}
			}
		});

		xunzhangLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HaoYouInfoActivity.this, HisXunZhang.class);
				intent.putExtra("friendid", friendid);
				startActivity(intent);
			}
		});

		findViewById(R.id.shoucangrl).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HaoYouInfoActivity.this, HisShoucang.class);
				intent.putExtra("friendid", friendid);
				startActivity(intent);
			}
		});

	}

	/**
	 * Starts the ifLogin request and returns immediately, so the value returned is the field as it
	 * stood before this request completes; the callback later overwrites the field with
	 * info.status.
	 */
	private boolean islogin() {
		HttpUtil.get("http://app.foodsite.example/index.do?method=LB.User.ifLogin", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					islogin = response.getJSONObject("info")
							.getBoolean("status");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		return islogin;
	}

	/**
	 * Endpoint used for both the initial profile load and the refetch before unfollowing.
	 */
	String haoyouurlString = "http://app.foodsite.example/index.do?method=LB.MemberCenter.MemberFriend.Get";

	SharedPreferences sp = null;
	String friendid;
	/**
	 * Follow state: 1 when the viewer follows this user, 0 otherwise; starts at 0.
	 */
	int ifcare = 0;

	/**
	 * Follow and unfollow endpoints; addAttens is sent friend_userID and cancelAttens is sent
	 * mem_friend.
	 */
	String jiahaoyouurl = "http://app.foodsite.example/index.do?method=LB.MemberCenter.MemberFriend.addAttens";
	String juejiaourl = "http://app.foodsite.example/index.do?method=LB.MemberCenter.MemberFriend.cancelAttens";

}
