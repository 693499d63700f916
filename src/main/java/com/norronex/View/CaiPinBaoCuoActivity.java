/*
 * Error-report form for one dish, opened with dishid, cpname and cpjiage extras that prefill a
 * name field and a price field. onCreate starts a login check whose callback sets islogin, and the
 * submit tap reads that field, so it depends on the check having already returned. When the switch
 * is checked the report says the dish does not exist; otherwise the edited name, price or both are
 * reported. Each branch builds a JSON array of error objects, sends it by GET with a type id, and
 * on a status of true thanks the user and closes the screen.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaiPinBaoCuoActivity extends SwipeBackActivity {
	private SwitchButton kaiguan;
	private LinearLayout youcaipinll;
	private LinearLayout backLayout;
	private EditText nameet;
	private EditText jiageet;
	private TextView tijiaotv;
	/**
	 * False until the ifLogin response arrives with status true; a submit tap before then gets the
	 * not-logged-in toast.
	 */
	private boolean islogin;
	private String caipinbaocuoURL = "http://service.example/index.do?method=LB.Error.ReportDishesError";
	private int dishid;
	private String cpname;
	private String cpjiage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caipinbaocuo);
		// Starts the asynchronous check; the returned value is ignored, and only the field set by
		// the callback counts.
		islogin();
		Intent intent = getIntent();
		kaiguan = (SwitchButton)findViewById(R.id.kaiguan);
		youcaipinll = (LinearLayout)findViewById(R.id.youcaipinll);
		nameet = (EditText)findViewById(R.id.correctnameet);
		jiageet = (EditText)findViewById(R.id.correctprice);
		tijiaotv = (TextView)findViewById(R.id.tijiao);
		backLayout = (LinearLayout)findViewById(R.id.backll);
		// 0 when the intent has no dishid extra.
		dishid = intent.getIntExtra("dishid",0);
		// The original name and price are kept to tell whether the user changed anything.
		cpname = intent.getStringExtra("cpname");
		cpjiage = intent.getStringExtra("cpjiage");
		nameet.setText(intent.getStringExtra("cpname"));
		jiageet.setText(intent.getStringExtra("cpjiage"));
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CaiPinBaoCuoActivity.this.finish();
			}
		});
		kaiguan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecked shows the correction fields; checked hides them, because a report that
				// the dish is missing needs no corrected name or price.
				if (isChecked == false) {
					youcaipinll.setVisibility(View.VISIBLE);
				} else {
					youcaipinll.setVisibility(View.GONE);
				}
			}
		});
		tijiaotv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is judged by the last value the check stored; no new request is made at
				// tap time.
				if (islogin == true) {
					// Each branch fills the objects it needs and sends infoArray as errorInfo;
					// objects a branch does not use stay empty and are not sent.
					JSONArray infoArray = new JSONArray();
					JSONObject wucaijsJsonObject = new JSONObject();
					JSONObject nameerrorObject = new JSONObject();
					JSONObject jiageerrorObject = new JSONObject();
					// No-dish report: sends [{"nodishes":true}] with type id 17 and ignores both
					// fields.
					if (kaiguan.isChecked()) {
						try {
							wucaijsJsonObject.put("nodishes", true);
							infoArray.put(0, wucaijsJsonObject);
							RequestParams params = new RequestParams();
							params.put("errorReport.dishes.id", dishid
									+ "");
							params.put("errorReport.errorInfo",
									infoArray.toString());
							params.put("errorReport.errorType.id", "17");
							HttpUtil.get(caipinbaocuoURL, params,
									new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(
												JSONObject response) {
											response.toString();
											try {
												// A missing info or status key throws and is only
												// logged, and a false status leaves the form open
												// for another try.
												boolean flag = response
														.getJSONObject("info")
														.getBoolean("status");
												if (flag == true) {
													Toast.makeText(
															getApplication(),
															"感谢报错~",
															500).show();
													CaiPinBaoCuoActivity.this
															.finish();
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
						// Compared without trimming, so a value that differs only by spaces counts
						// as changed here.
						if (nameet.getText().toString().equals(cpname)
								&& (jiageet.getText().toString()
										.equals(cpjiage))) {
							Toast.makeText(getApplication(), "您还没有修改任何内容哦~",
									500).show();
						} else {
							// A field that is blank after trimming blocks the report.
							if (nameet.getText().toString().trim().equals("")
									|| jiageet.getText().toString().trim()
											.equals("")) {
								Toast.makeText(getApplication(), "输入内容不能为空",
										500).show();
							} else {
								// Trimmed name unchanged and price changed: sends nodishes false
								// plus error_price, with type id 19.
								if (nameet.getText().toString().trim()
										.equals(cpname)
										&& !jiageet.getText().toString()
												.trim().equals(cpjiage)) {
									try {
										wucaijsJsonObject.put("nodishes",
												false);
										jiageerrorObject.put(
												"error_price",
												jiageet.getText().toString()
														.trim());
										infoArray.put(0, wucaijsJsonObject);
										infoArray.put(1, jiageerrorObject);
										RequestParams params = new RequestParams();
										params.put("errorReport.dishes.id",
												dishid + "");
										params.put("errorReport.errorInfo",
												infoArray.toString());
										params.put("errorReport.errorType.id",
												"19");
										HttpUtil.get(caipinbaocuoURL, params,
												new JsonHttpResponseHandler() {
													@Override
													public void onSuccess(
															JSONObject response) {
														response.toString();
														try {
															boolean flag = response
																	.getJSONObject(
																			"info")
																	.getBoolean(
																			"status");
															if (flag == true) {
																Toast
																		.makeText(
																				getApplication(),
																				"感谢报错~",
																				500)
																		.show();
																CaiPinBaoCuoActivity.this
																		.finish();
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else if (!nameet.getText().toString().trim()
										.equals(cpname)
										&& jiageet.getText().toString().trim()
												.equals(cpjiage)) {
									// Trimmed name changed and price unchanged: sends nodishes
									// false plus error_name, with type id 18. The name is
									// URL-encoded as UTF-8 before it goes into the JSON, so a
									// space becomes +.
									try {
										wucaijsJsonObject.put("nodishes",
												false);
										try {
											nameerrorObject
													.put("error_name",
															URLEncoder
																	.encode(nameet
																			.getText()
																			.toString()
																			.trim(),
																	"utf-8"));
										} catch (UnsupportedEncodingException e) {
											// Every Java platform must support UTF-8, so this is
											// not expected; if it were hit, error_name would be
											// missing from the object.
											e.printStackTrace();
										}
										infoArray.put(0, wucaijsJsonObject);
										infoArray.put(1, nameerrorObject);
										RequestParams params = new RequestParams();
										params.put("errorReport.dishes.id",
												dishid + "");
										params.put("errorReport.errorInfo",
												infoArray.toString());
										params.put("errorReport.errorType.id",
												"18");
										HttpUtil.get(caipinbaocuoURL, params,
												new JsonHttpResponseHandler() {
													@Override
													public void onSuccess(
															JSONObject response) {
														response.toString();
														try {
															boolean flag = response
																	.getJSONObject(
																			"info")
																	.getBoolean(
																			"status");
															if (flag == true) {
																Toast
																		.makeText(
																				getApplication(),
																				"感谢报错~",
																				500)
																		.show();
																CaiPinBaoCuoActivity.this
																		.finish();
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
									// Covers both fields changed, and also input that differs only
									// by spaces. For example, price "12 " against an original "12"
									// passes the unchanged check above, but both trimmed
									// comparisons fail, so it lands here. Sends all three objects,
									// with type id 18 as in the name-only report.
									try {
										wucaijsJsonObject.put("nodishes",
												false);
										jiageerrorObject.put(
												"error_price",
												jiageet.getText()
														.toString().trim());
										try {
											nameerrorObject
													.put("error_name",
															URLEncoder
																	.encode(nameet
																			.getText()
																			.toString()
																			.trim(),
																	"utf-8"));
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										infoArray.put(0, wucaijsJsonObject);
										infoArray.put(1, nameerrorObject);
										// Order is fixed: nodishes at index 0, name at 1, price at
										// 2.
										infoArray.put(2, jiageerrorObject);
										RequestParams params = new RequestParams();
										params.put("errorReport.dishes.id",
												dishid + "");
										params.put("errorReport.errorInfo",
												infoArray.toString());
										params.put("errorReport.errorType.id",
												"18");
										HttpUtil.get(caipinbaocuoURL, params,
												new JsonHttpResponseHandler() {
													@Override
													public void onSuccess(
															JSONObject response) {
														response.toString();
														try {
															boolean flag = response
																	.getJSONObject(
																			"info")
																	.getBoolean(
																			"status");
															if (flag == true) {
																Toast
																		.makeText(
																				getApplication(),
																				"感谢报错~",
																				500)
																		.show();
																CaiPinBaoCuoActivity.this
																		.finish();
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				} else {
					Toast.makeText(getApplication(), "您还没有登陆", 500).show();
				}
			}
		});
	}

	/**
	 * Sends the login check and returns the field's current value right away; the response updates
	 * islogin later, in the callback.
	 */
	private boolean islogin() {
		HttpUtil.get("http://service.example/index.do?method=LB.User.ifLogin", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// If info or status is missing, islogin keeps its previous value.
					islogin = response.getJSONObject("info").getBoolean(
							"status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return islogin;
	}

}
