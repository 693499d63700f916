/*
 * Shows one snapshot post, chosen by the "dynamic_id" intent extra, as a list whose header holds
 * the author, time, text, picture grid, address and like and comment counts, and whose rows are
 * the comments. onCreate wires the views and starts several independent asynchronous requests:
 * error-report types, like status, login status and the post detail. Their callbacks fill shared
 * fields such as suipaijo, suipaicommentja, picurls, islogin and the share fields, which the click
 * handlers read later. The handlers cover liking, commenting, replying to a comment, reporting an
 * error, and sharing to QQ, Qzone, WeChat, Weibo or the in-app feed.
 */
package com.norronex.View;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.AccessTokenKeeper;
import com.norronex.tools.NoScrollGridView;
import com.norronex.tools.RoundImageView;
import com.norronex.tools.ThreadManager;
import com.norronex.tools.Util;
import com.norronex.tools.ZiTiPopWindow;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuiPaiDetailActivity extends SwipeBackActivity implements IWeiboHandler.Response{

	private ActionBar.LayoutParams lp;
	private ListView suipaiListView;
	private View footviewView;
	private MySuipaiAdapter adapter;
	private View headview;
	NoScrollGridView gridView;
	private ImageAdapter imgAdapter;
	private RoundImageView suipaihead;
	private LinearLayout pinglunrl;
	private LinearLayout dizhill;
	private TextView suipainame;
	private ImageView vimg;
	private RelativeLayout fasongrl;
	private LinearLayout baocuoll;
	private TextView suipaitime;
	private LinearLayout backll;
	private TextView xihuannum;
	private TextView dianpingnum;
	private LinearLayout sharell;
	private ImageView xihuanimg;
	private TextView suipaicontent;
	private TextView suipaidizhi;
	private ZiTiPopWindow zitiWindow;
	private ImageView huifuimg;
	private EditText huifuet;
	/**
	 * Parallel to suipaibaocuoStrings: entry i here gives the id sent for dialog choice i, and
	 * entry i there gives its label.
	 */
	private JSONArray suipaibaocuoja;
	private String[] suipaibaocuoStrings;
	/**
	 * Set by the login-check response in islogin(); stays false until that response arrives.
	 */
	private boolean islogin;  
	/**
	 * Selects what the send button posts: 0 posts a top-level comment on the post, 1 posts a reply
	 * to the comment whose id is in huifuid.
	 */
	private int first =0;
	private ImageView loadimg;
	/**
	 * The "dynamic" object from the detail response; the comment handler reads its "dynamic_id"
	 * again when posting.
	 */
	private JSONObject suipaijo;
	/**
	 * Comment rows from the detail response. Both send paths replace it after a successful post,
	 * and MySuipaiAdapter reads it on every getView.
	 */
	private JSONArray suipaicommentja;
	/**
	 * Author data from the detail response; tapping the header avatar reads its "userID".
	 */
	private JSONObject userjo;
	private String suipaidetailURL = "http://app.foodsnap.example/index.do?method=LB.MemberCenter.Dynamic.GetFriendOneDynamic";
	private String huifusuipaiURL = "http://app.foodsnap.example/index.do?method=LB.MemberDynamic.ReviewsDynamic";
	private String erjihuifuURL = "http://app.foodsnap.example/index.do?method=LB.MemberDynamic.ReplyDynamicComments";
	/**
	 * Defaults to 0 when the intent carries no "dynamic_id" extra; the post id in every request
	 * this screen sends.
	 */
	private int dynamic_id;
	private int haveaddress = 0;
	private String checkifdianzanURL = "http://app.foodsnap.example/index.do?method=LB.Praise.IfPraised";
	private String dongtaidianzanURL = "http://app.foodsnap.example/index.do?method=LB.Dynamic.GivePraise";
	/**
	 * True once the server reports the user has already liked this post, or after a like succeeds;
	 * blocks a second like request.
	 */
	private boolean ifzan = false;
	/**
	 * These values are copied straight into SendMessageToWX.Req.scene by sendWxUrl: 0 sends to a
	 * chat, 1 to the timeline.
	 */
	private static final int WXSceneSession = 0;
	private static final int WXSceneTimeline = 1;
	private String getbaocuotypeURL = "http://app.foodsnap.example/index.do?method=LB.Error.GetErrorType";
	private String tijiaobaocuoURL = "http://app.foodsnap.example/index.do?method=LB.Error.ReportError";
	private String shareURL = "http://app.foodsnap.example/index.do?method=LB.Share.AddShare";
	private int typeid;
	private int type;
	private String typename;
	private int heigh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		mTencent = Tencent.createInstance("QQ_APP_ID", getApplicationContext());
		
		// When the activity is being recreated, the launching intent may carry a Weibo share
		// result, so it is handed to onResponse.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		// Only starts the login check here; the boolean it returns is ignored, and the islogin
		// field fills in when the response arrives.
		islogin();
		
		setContentView(R.layout.suipaidetail);
		footviewView = getLayoutInflater().inflate(
				R.layout.pinglunlistfootview, null);
		// The layout must be set before this point, because every findViewById below searches the
		// content view.
		dynamic_id = getIntent().getIntExtra("dynamic_id", 0);

		backll = (LinearLayout) findViewById(R.id.backll);
		loadimg = (ImageView) findViewById(R.id.jiazaiye);
		huifuet = (EditText) findViewById(R.id.huifuet);
		huifuimg = (ImageView) findViewById(R.id.fasongpinglun);
		suipaiListView = (ListView) findViewById(R.id.suipaidetaillist);
		fasongrl = (RelativeLayout) findViewById(R.id.fasongrl);
		headview = getLayoutInflater().inflate(
				R.layout.suipaidetailheadview, null);
		sharell = (LinearLayout) headview.findViewById(R.id.fenxiangll);
		suipaihead = (RoundImageView) headview.findViewById(R.id.suipaihead);
		xihuannum = (TextView) headview.findViewById(R.id.xihuannum);
		dianpingnum = (TextView) headview.findViewById(R.id.dianpingnum);
		vimg = (ImageView) headview.findViewById(R.id.vimg);
		xihuanimg = (ImageView) headview.findViewById(R.id.xihuanimg);
		dizhill = (LinearLayout) headview.findViewById(R.id.suipaidizhill);
		gridView = (NoScrollGridView) headview.findViewById(R.id.imggv);
		suipainame = (TextView) headview.findViewById(R.id.suipainame);
		suipaitime = (TextView) headview.findViewById(R.id.suipaitime);
		pinglunrl = (LinearLayout) headview.findViewById(R.id.pinglunll);
		suipaicontent = (TextView) headview.findViewById(R.id.suipaicontent);
		suipaidizhi = (TextView) headview.findViewById(R.id.suipaidizhi);
		baocuoll = (LinearLayout) headview.findViewById(R.id.baocuoll);
		imgAdapter = new ImageAdapter();
		// Because the header is added to the list, list position 0 is the header and comment i
		// sits at position i+1.
		suipaiListView.addHeaderView(headview);
		adapter = new MySuipaiAdapter();
		// Header and footer are both added before setAdapter, which runs later in the detail
		// response callback.
		suipaiListView.addFooterView(footviewView);
		// Type "3" is sent with the error-type, like-status and in-app share requests and appears
		// to select this post kind.
		RequestParams typeparams = new RequestParams();
		typeparams.put("type", "3");
		HttpUtil.get(getbaocuotypeURL, typeparams, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);
				arg0.toString();
				try {
					// Builds the dialog labels in the same order as the array, so the index the
					// dialog returns also indexes suipaibaocuoja.
					suipaibaocuoja = arg0.getJSONObject("info").getJSONArray("errorType");
					suipaibaocuoStrings = new String[suipaibaocuoja.length()];
					for(int i=0;i<suipaibaocuoja.length();i++){
						suipaibaocuoStrings[i] = suipaibaocuoja.getJSONObject(i).getString("typeName");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Opens the full-screen pager at the tapped picture, passing the whole picurls array so
		// the pager can page through every picture.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent=new Intent(SuiPaiDetailActivity.this,ImagePagerActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("picurl", picurls);
				startActivity(intent);
			}
		});
		sharell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new pop-up is built on each tap; itemsOnClick receives the clicks on its share
				// targets.
				zitiWindow = new ZiTiPopWindow(SuiPaiDetailActivity.this,itemsOnClick);
				// 显示窗口
				zitiWindow.showAtLocation(
						(View) SuiPaiDetailActivity.this.findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
			}
		});
		suipaiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Position 0 is the header, so it is skipped. Any other row turns the send box
				// into a reply to comment position-1. For example, tapping position 3 replies to
				// suipaicommentja[2].
				if(position!=0){
					InputMethodManager inputManager = (InputMethodManager) getSystemService(SuiPaiDetailActivity.this.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(huifuet, InputMethodManager.RESULT_UNCHANGED_SHOWN);
					try {
						huifuet.setHint("回复 "+suipaicommentja.getJSONObject(position-1).getString("f_nick")+":");
						huifuet.setHintTextColor(getResources().getColor(R.color.huise2));
						// The "reply_id" of the tapped comment is kept for the reply request;
						// setting first to 1 routes the next send to the reply URL.
						huifuid = suipaicommentja.getJSONObject(position-1).getInt("reply_id");
						first = 1;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
		// Asks whether the current user already liked this post, so the heart icon and ifzan start
		// in the right state.
		RequestParams paramsifdianzan = new RequestParams();
		paramsifdianzan.put("type", "3");
		paramsifdianzan.put("appoint_id", dynamic_id+"");
		HttpUtil.get(checkifdianzanURL, paramsifdianzan, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);
				arg0.toString();
				try {
					if(arg0.getJSONObject("info").getBoolean("status")==true){
						xihuanimg.setImageResource(R.drawable.xihuanhong);
						ifzan = true;
					}else{
						xihuanimg.setImageResource(R.drawable.xihuanhui);
						ifzan = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Error reporting is offered only when the login check has already answered true;
		// otherwise the tap does nothing.
		baocuoll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(islogin){
					android.app.AlertDialog.Builder localBuilder = new android.app.AlertDialog.Builder(SuiPaiDetailActivity.this).setTitle("选择报错类型");
					// The dialog lists the labels loaded earlier. Choosing item n sends the post
					// id and the id from suipaibaocuoja[n], and a thank-you toast appears when the
					// request succeeds.
					localBuilder
					  .setItems(suipaibaocuoStrings, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface paramDialogInterface, int paramInt)
					    {
					    	RequestParams params = new RequestParams();
					    	params.put("errorReport.memberDynamic.id", dynamic_id+"");
							try {
								params.put("errorReport.errorType.id", suipaibaocuoja.getJSONObject(paramInt).getInt("id")+"");
							
					    	HttpUtil.get(tijiaobaocuoURL, params, new JsonHttpResponseHandler(){
								@Override
								public void onSuccess(JSONObject arg0) {
									Toast.makeText(getApplication(), "感谢提交", 500).show();
								}
							});
							} catch (JSONException e) {
								e.printStackTrace();
							}
					    	
					    }
					  }).setNegativeButton("取消", null).show();

				}
			}
		});
		// A like is sent only when ifzan is false. The success callback does not read the response
		// body: it adds one to the displayed count, turns the heart red and sets ifzan to true.
		xihuanimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ifzan){
					Toast.makeText(getApplication(), "您已经赞过了", 500).show();
				}else{
					RequestParams paramsifdianzan = new RequestParams();
					paramsifdianzan.put("dynamic_id",dynamic_id+"");
					HttpUtil.get(dongtaidianzanURL, paramsifdianzan, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject arg0) {
							super.onSuccess(arg0);
							// Relies on the count text being a plain integer, which the detail
							// response set from "praiseNum".
							xihuannum.setText((Integer.parseInt(xihuannum.getText().toString())+1)+"");
							xihuanimg.setImageResource(R.drawable.xihuanhong);
							ifzan = !ifzan;
						}
					});
				}
			}
		});
		backll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Tapping the comment area opens the keyboard and resets first to 0, so the next send is a
		// top-level comment and not a reply.
		pinglunrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(SuiPaiDetailActivity.this.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(huifuet, InputMethodManager.RESULT_UNCHANGED_SHOWN);
				first = 0;
			}
		});
		huifuimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Top-level path: non-blank text, then a login check, then a POST with the post id
				// and the text URL-encoded as UTF-8.
				if(first==0){
					if(!huifuet.getText().toString().trim().equals("")){
						// Takes the islogin field as it stands at the moment of the call; the
						// check this starts updates the field only when its response arrives.
						if(islogin()){
							RequestParams paramsdongtai = new RequestParams();
							try {
								paramsdongtai.put("dynamic_id", suipaijo.getInt("dynamic_id")+"");
								try {
									paramsdongtai.put("content", URLEncoder.encode(huifuet.getText().toString(),"utf-8"));
									HttpUtil.post(huifusuipaiURL, paramsdongtai, new AsyncHttpResponseHandler(){
										@Override
										public void onSuccess(String arg0) {
											super.onSuccess(arg0);
											try {
												// Only a true "info.status" counts as posted. The
												// input is cleared, the keyboard hidden, and the
												// detail fetched again so the new comment appears.
												if(new JSONObject(arg0).getJSONObject("info").getBoolean("status") ){
													huifuet.setText("");	
													Toast.makeText(getApplication(), "成功发布", 500).show();
													InputMethodManager imm = (InputMethodManager)getSystemService(
												            Context.INPUT_METHOD_SERVICE);
												    imm.hideSoftInputFromWindow(huifuet.getWindowToken(),0);
												    RequestParams params = new RequestParams();
													params.put("dynamic_id", dynamic_id+"");
													HttpUtil.get(suipaidetailURL, params, new JsonHttpResponseHandler(){
														@Override
														public void onSuccess(JSONObject arg0) {
															super.onSuccess(arg0);
															try {
																// The refetch replaces the whole comment array, and
																// notifyDataSetChanged redraws the rows from it. The
																// count label is then raised by one instead of being
																// read from the server.
																suipaicommentja = arg0.getJSONObject("info").getJSONArray("dynamicComments");
																adapter.notifyDataSetChanged();
																dianpingnum.setText((Integer.parseInt(dianpingnum.getText().toString())+1)+"");
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}

													});
												}else{
													Toast.makeText(getApplication(), "发布失败1", 500).show();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFailure(Throwable arg0, String arg1) {
											super.onFailure(arg0, arg1);
											Toast.makeText(getApplication(), "发布失败2"+arg1, 500).show();
										}

									});
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							Toast.makeText(getApplication(), "请先登录", 500).show();
						}
					}else{
						Toast.makeText(getApplication(), "您还没输入内容", 500).show();
					}
				}else{
					// Reply path: posts the text against the comment id chosen by tapping a row.
					if(!huifuet.getText().toString().trim().equals("")){
						RequestParams params = new RequestParams();
						params.put("dynamicReply_id", huifuid+"");
						try {
							params.put("content", URLEncoder.encode(huifuet.getText().toString(),"utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						HttpUtil.post(erjihuifuURL, params, new AsyncHttpResponseHandler(){
							@Override
							public void onSuccess(String arg0) {
								super.onSuccess(arg0);
								// Reset on any successful HTTP response, before the status is
								// checked, so the next send is a top-level comment again even if
								// this reply was refused.
								first = 0;
								huifuet.setHint("");
								arg0.toString();
								try {
									if(new JSONObject(arg0).getJSONObject("info").getBoolean("status") ){
										huifuet.setText("");	
										Toast.makeText(getApplication(), "成功发布", 500).show();
										InputMethodManager imm = (InputMethodManager)getSystemService(
									            Context.INPUT_METHOD_SERVICE);
									    imm.hideSoftInputFromWindow(huifuet.getWindowToken(),0);
									    RequestParams params = new RequestParams();
										params.put("dynamic_id", dynamic_id+"");
										HttpUtil.get(suipaidetailURL, params, new JsonHttpResponseHandler(){
															@Override
															public void onSuccess(JSONObject arg0) {
																super.onSuccess(arg0);
																try {
																	suipaicommentja = arg0.getJSONObject("info").getJSONArray("dynamicComments");
																	adapter.notifyDataSetChanged();
																	dianpingnum.setText((Integer.parseInt(dianpingnum.getText().toString())+1)+"");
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
					}else{
						Toast.makeText(getApplication(), "您还没输入内容", 500).show();
					}
				}
				
			}
		});
		// Opens the author's profile using "userID" from the detail response; until that response
		// arrives, userjo is null.
		suipaihead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SuiPaiDetailActivity.this, HaoYouInfoActivity.class);
				try {
					intent.putExtra("friendid", userjo.getString("userID"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});

		// Main detail request; almost every shared field is filled in its success callback.
		RequestParams params = new RequestParams();
		params.put("dynamic_id", dynamic_id+"");
		HttpUtil.get(suipaidetailURL, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);
				arg0.toString();
				// The loading image is hidden on both success and failure.
				loadimg.setVisibility(View.GONE);
				try {
					suipaijo = arg0.getJSONObject("info").getJSONObject("dynamic");
					suipaicommentja = arg0.getJSONObject("info").getJSONArray("dynamicComments");
					userjo = arg0.getJSONObject("info").getJSONObject("userdata");
					xihuannum.setText(suipaijo.getInt("praiseNum")+"");
					dianpingnum.setText(suipaijo.getInt("commentCount")+"");
					// The adapter is attached only now, because MySuipaiAdapter.getCount reads
					// suipaicommentja, which is null before this response.
					suipaiListView.setAdapter(adapter);
					
					// Searches the post's serialized JSON for the text "content" anywhere, keys or
					// values, and hides the text view when it is absent.
					if(suipaijo.toString().contains("content")){
						suipaicontent.setText(suipaijo.getString("content"));
					}else{
						suipaicontent.setVisibility(View.GONE);
					}
					SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					String time2 = tempDate.format(new java.util.Date()).toString();

					Date newstime;
					try {
						newstime = tempDate.parse(suipaijo.getString("createDate"));
						Date nowtime = new Date(System.currentTimeMillis());
						GregorianCalendar cal1=new GregorianCalendar();  
						GregorianCalendar cal2=new GregorianCalendar();  
						cal1.setTime(newstime); 
						cal2.setTime(nowtime);
						// Age of the post in whole seconds, from the parsed "createDate" (format
						// yyyy-MM-dd HH:mm:ss) to the device clock.
						long timemiao = (cal2.getTimeInMillis() - cal1.getTimeInMillis())/1000;
						// Under 60 seconds old shows the "just now" label, before any calendar
						// comparison.
						if(timemiao<60){
							suipaitime.setText("刚刚");
						}else{
							// Compares only day-of-month and month, not year. Example: a post at
							// 9:07 on the 3rd, viewed later that day, shows "今天 9:07" (a 0 is
							// inserted before minutes under 10, but hours are never padded).
							// Viewed on the 4th of the same month, the day equals 4-1, so the
							// yesterday branch gives "昨天 9:07".
							if(newstime.getDate()==nowtime.getDate()&&newstime.getMonth()==nowtime.getMonth()){
								if(newstime.getMinutes()<10){
									suipaitime.setText("今天 "+newstime.getHours() +":0"+ newstime.getMinutes());
								}else{
									suipaitime.setText("今天 "+newstime.getHours() +":"+ newstime.getMinutes());		
								}
							}else if(newstime.getDate()==nowtime.getDate()-1&&newstime.getMonth()==nowtime.getMonth()){
								if(newstime.getMinutes()<10){
									suipaitime.setText("昨天 "+newstime.getHours() +":0"+ newstime.getMinutes());
								}else{
									suipaitime.setText("昨天 "+newstime.getHours() +":"+ newstime.getMinutes());		
								}
							}else{
								// Date.getMonth is zero-based, so 1 is added: month field 5 and
								// day 3 give "6月3日".
								suipaitime.setText((newstime.getMonth()+1)+"月"+newstime.getDate()+"日");
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					suipainame.setText(arg0.getJSONObject("info").getJSONObject("userdata").getString("nick"));
					// An avatar path containing "/images/user/head" is relative and gets the image
					// host put in front. Any other value is used as a full URL. A user with no
					// "defaulthead" key gets the bundled placeholder.
					if(arg0.getJSONObject("info").getJSONObject("userdata").toString().contains("defaulthead")){
						if(arg0.getJSONObject("info").getJSONObject("userdata").getString("defaulthead").contains("/images/user/head")){
							imageLoader.displayImage(
									"http://image.foodsnap.example"+arg0.getJSONObject("info").getJSONObject("userdata").getString("defaulthead"), 
									suipaihead,
									options);
						}else{
							imageLoader.displayImage(arg0.getJSONObject("info").getJSONObject("userdata").getString("defaulthead"), 
									suipaihead,
									options);
						}

					}else{
						suipaihead.setImageResource(R.drawable.yangmi);
					}
					// The badge is shown for every "vtype" except 1.
					if(arg0.getJSONObject("info").getJSONObject("userdata").getInt("vtype")!=1){
						vimg.setVisibility(View.VISIBLE);
					}else{
						vimg.setVisibility(View.GONE); 
					}
					// Each picture URL is the image host, then "dynamic_img_path", "/" and
					// "imgname". For example, path "/p/9" and name "a.jpg" give host +
					// "/p/9/a.jpg".
					JSONArray picjaArray = suipaijo.getJSONArray("imagelist");
					picurls = new String[picjaArray.length()];
					for(int i=0;i<picjaArray.length();i++){
						picurls[i] = "http://image.foodsnap.example"+suipaijo.getString("dynamic_img_path")+"/"+picjaArray.getJSONObject(i).getString("imgname");
					}
					// A single picture gets one wide column; two or more get three columns.
					// ImageAdapter.getView makes the matching height choice.
					if(picjaArray.length()==1){
						gridView.setNumColumns(1);
					}else{
						gridView.setNumColumns(3);
					}
					gridView.setAdapter(imgAdapter);
					// The share fields are set here, so every share target sends blank values
					// until this response arrives.
					shareurl = "http://web.foodsnap.example/memberDynamic/memberDynamic!toMemberDynamic.action?id="+dynamic_id;
					sharetitle = "我发现了一条好玩的随拍";
					sharedec = suipaicontent.getText().toString();
					// The first picture is also downloaded as bytes for the WeChat thumbnail and
					// the Weibo image. sharebitmap stays null until that download finishes, and
					// those shares then go out without an image.
					if(picurls.length!=0){
						imgeurl = picurls[0];
						HttpUtil.get(imgeurl, new BinaryHttpResponseHandler(){
							@Override
							public void onSuccess(byte[] arg0) {
								super.onSuccess(arg0);
								sharebitmap =  Bytes2Bimap(arg0);
							}
						});
					}else{
						imgeurl = null;
					}
					// The address row stays hidden (its layout state) unless "addr.address" is
					// non-empty.
					if(!arg0.getJSONObject("info").getJSONObject("dynamic").getJSONObject("addr").getString("address").equals("")){
						dizhill.setVisibility(View.VISIBLE);
						suipaidizhi.setText(arg0.getJSONObject("info").getJSONObject("dynamic").getJSONObject("addr").getString("address"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				loadimg.setVisibility(View.GONE);
			}

		});
	}
	/**
	 * Starts an asynchronous login check and returns the islogin field's value at the time of the
	 * call; the handler overwrites the field later from "info.status".
	 */
	private boolean islogin(){
		HttpUtil.get("http://app.foodsnap.example/index.do?method=LB.User.ifLogin", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);
				try {
					islogin = arg0.getJSONObject("info").getBoolean("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return islogin;
	}
	/**
	 * The "reply_id" of the comment chosen for a reply; read only when first is 1.
	 */
	private int huifuid;
	/**
	 * Full picture URLs, built by the detail response; ImageAdapter and the picture pager both
	 * read it.
	 */
	String[] picurls;
	/**
	 * Decoded first picture used for share thumbnails and images; null until the download in the
	 * detail callback completes, or if decoding fails.
	 */
	private Bitmap sharebitmap;
	/**
	 * Supplies the header's picture grid. The grid gets this adapter only after picurls is built.
	 */
	public class ImageAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// One cell per picture URL; an empty "imagelist" gives an empty grid.
			return picurls.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cell height depends on screen width: one picture gets half the width, several get 0.3 of
		 * it. On a 1080-pixel screen that is 540 or 324 pixels.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WindowManager wm = getWindowManager();
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			ImageView imageView = null;
			// Recycled cells are reused; the height and image are set again below either way, so a
			// reused cell keeps no stale size. The crop scale is set only for a single picture.
			if (convertView == null) {  
				imageView = (ImageView) getLayoutInflater().inflate(R.layout.gridview_item,parent, false);  
			} else {  
				imageView = (ImageView) convertView;  
			}  
			imageLoader.displayImage(picurls[position], imageView,options);
			if(picurls.length==1){
				imageView.getLayoutParams().height = (int) (0.5 * width);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}else{
				imageView.getLayoutParams().height = (int) (0.3 * width);
			}
			return imageView;
		}

	}
	/**
	 * Supplies the comment rows of the main list, which is why position here is the comment index,
	 * not the list position.
	 */
	private class MySuipaiAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// An empty array still reports one row, so the "no comments" placeholder can be shown.
			if(suipaicommentja.length()==0){
				return 1;
			}else{
				return suipaicommentja.length();
			}
			
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * For the single placeholder row of an empty array, getJSONObject(0) throws, and the catch
		 * leaves name, time, content and avatar at their layout defaults while the placeholder is
		 * shown.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			// Inflates a fresh row every call and never reuses convertView, so each row's tag and
			// listener are set anew.
			convertView = inflater.inflate(R.layout.suipailistitem, null);
			ImageView line2 = (ImageView) convertView.findViewById(R.id.dibuxian);
			RoundImageView headview = (RoundImageView) convertView.findViewById(R.id.pinglunhead);
			// The avatar keeps its row index in its tag; the click listener reads it back to find
			// that commenter's "f_userID".
			headview.setTag(position);
			LinearLayout wupinglunLayout = (LinearLayout) convertView.findViewById(R.id.wupinglunll);
			ImageView vimg = (ImageView) convertView.findViewById(R.id.vimg);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView time = (TextView) convertView.findViewById(R.id.time);
			TextView content = (TextView) convertView.findViewById(R.id.content);
			if(suipaicommentja.length()!=0){
				wupinglunLayout.setVisibility(View.GONE);
			}else{
				wupinglunLayout.setVisibility(View.VISIBLE);
			}
			try {
				name.setText(suipaicommentja.getJSONObject(position).getString("f_nick"));
				SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				String time2 = tempDate.format(new java.util.Date()).toString();

				Date newstime;
				try {
					newstime = tempDate.parse(suipaicommentja.getJSONObject(position).getString("createDate"));
					Date nowtime = new Date(System.currentTimeMillis());
					GregorianCalendar cal1=new GregorianCalendar();  
					GregorianCalendar cal2=new GregorianCalendar();  
					cal1.setTime(newstime); 
					cal2.setTime(nowtime);
					long timemiao = (cal2.getTimeInMillis() - cal1.getTimeInMillis())/1000;
					// Same relative-time rules as the header: under a minute is "just now"; the
					// same day and month gives today plus H:mm; the previous day of the same month
					// gives yesterday plus H:mm; otherwise month and day.
					if(timemiao<60){
						time.setText("刚刚");
					}else{
						if(newstime.getDate()==nowtime.getDate()&&newstime.getMonth()==nowtime.getMonth()){
							if(newstime.getMinutes()<10){
								time.setText("今天 "+newstime.getHours() +":0"+ newstime.getMinutes());
							}else{
								time.setText("今天 "+newstime.getHours() +":"+ newstime.getMinutes());		
							}
						}else if(newstime.getDate()==nowtime.getDate()-1&&newstime.getMonth()==nowtime.getMonth()){
							if(newstime.getMinutes()<10){
								time.setText("昨天 "+newstime.getHours() +":0"+ newstime.getMinutes());
							}else{
								time.setText("昨天 "+newstime.getHours() +":"+ newstime.getMinutes());		
							}
						}else{
							time.setText((newstime.getMonth()+1)+"月"+newstime.getDate()+"日");
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				content.setText(suipaicommentja.getJSONObject(position).getString("content"));
				if(suipaicommentja.getJSONObject(position).toString().contains("defaulthead")){
					if(suipaicommentja.getJSONObject(position).getString("defaulthead").contains("/images/user/head")){
						imageLoader.displayImage(
								"http://image.foodsnap.example"+suipaicommentja.getJSONObject(position).getString("defaulthead"), 
								headview,
								options);
					}else{
						imageLoader.displayImage(suipaicommentja.getJSONObject(position).getString("defaulthead"), 
								headview,
								options);
					}

				}else{
					headview.setImageResource(R.drawable.yangmi);
				}
				if(suipaicommentja.getJSONObject(position).getInt("vtype")!=1){
					vimg.setVisibility(View.VISIBLE);
				}else{
					vimg.setVisibility(View.GONE); 
				}
				headview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int index = (Integer) v.getTag();
						Intent intent = new Intent(SuiPaiDetailActivity.this, HaoYouInfoActivity.class);
						
						try {
							intent.putExtra("friendid", suipaicommentja.getJSONObject(index).getString("f_userID"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						startActivity(intent);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}

			
			
			
			// The divider is hidden only under the last comment. With an empty array length-1 is
			// -1, so the placeholder row keeps its divider.
			if(position==suipaicommentja.length()-1){
				line2.setVisibility(View.GONE);
			}else{
				line2.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}
    /**
     * Created and registered in onCreate; used to send share requests and to receive Weibo
     * responses in onCreate and onNewIntent.
     */
    private IWeiboShareAPI  mWeiboShareAPI;
    
	/**
	 * Entry point for the Weibo share target.
	 */
	private void sendMessage() {

		sendMultiMessage();

	}
	/**
	 * Builds a Weibo message whose text joins title, ":", description and link. An image is added
	 * only once sharebitmap has loaded.
	 */
	private void sendMultiMessage() {

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj();
		if(sharebitmap!=null){
			weiboMessage.imageObject = getImageObj();
		}
		// 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		// The transaction id is the current time in milliseconds.
		request.multiMessage = weiboMessage;
		// Gives the SDK the app key, redirect address and permission scopes it needs if it has to
		// authorize before sending.
		AuthInfo authInfo = new AuthInfo(this, "WEIBO_APP_KEY","https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");
		// Uses a stored token when there is one, otherwise an empty string; a token obtained
		// during this send is saved in onComplete for later shares.
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException arg0) {}

			@Override
			public void onComplete(Bundle bundle) {
				// Parses the token from the authorization bundle and saves it, so the next send
				// finds it in AccessTokenKeeper.
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
				Toast.makeText(getApplicationContext(),"onAuthorizeComplete token = " + newToken.getToken(), 0).show();
			}

			@Override
			public void onCancel() {}
		});
	}
	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		// No separator is placed between description and link: "T" + ":" + "D" + "U" gives "T:DU".
		textObject.text = sharetitle+":"+sharedec+shareurl;
		return textObject;
	}
	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		// Returns an image object either way; it carries a bitmap only when sharebitmap is set.
		ImageObject imageObject = new ImageObject();
		if(sharebitmap!=null){
			imageObject.setImageObject(sharebitmap);
		}
		return imageObject;
	}
	/**
	 * Builds a web-page object from the share fields, with a new GUID as its identifier and an
	 * 80x80 thumbnail when sharebitmap exists.
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = sharetitle;
		mediaObject.description = sharedec;
		if(sharebitmap!=null){
			Bitmap thumbBmp = Bitmap.createScaledBitmap(sharebitmap, 80, 80, true);
			mediaObject.setThumbImage(thumbBmp);
		}

		mediaObject.actionUrl = shareurl;
		mediaObject.defaultText = "Webpage 默认文案";
		return mediaObject;
	}
	
	/**
	 * Shares the post link to WeChat as a web page. The scene argument picks chat (WXSceneSession)
	 * or timeline; any other value falls to timeline.
	 */
	public void sendWxUrl(int scene)
	{
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareurl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = sharetitle;
		msg.description = sharedec;
		if(sharebitmap!=null){
			// The thumbnail is scaled to 80x80 and PNG-encoded into bytes for
			// WXMediaMessage.thumbData.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(sharebitmap, 80, 80, true);
			msg.thumbData = Bitmap2Bytes(thumbBmp);
		}
		
		// The request goes out through the static api object held by MainActivity.
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		if (scene == WXSceneSession)
			req.scene = 0;
		else
			req.scene = 1;

		// 调用api接口发送数据到微信
		MainActivity.api.sendReq(req);
	}
	/**
	 * Makes a transaction id from the type and the current millisecond count, for example
	 * "webpage" followed by that number.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type+System.currentTimeMillis();
	}
	/**
	 * Encodes a bitmap as PNG bytes. PNG is lossless, so the quality value 100 has no effect.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos); 
		return baos.toByteArray(); 
	}
	/**
	 * Empty input gives null. Otherwise BitmapFactory decodes the bytes, which also gives null for
	 * data it cannot decode.
	 */
	private Bitmap Bytes2Bimap(byte[] b) { 
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length); 
		} else {
			return null; 
		}
	}
	/**
	 * Share title, target link, description and first image URL, all set by the detail response
	 * and read by every share target.
	 */
	private String sharetitle;
	private String shareurl;
	private String sharedec;
	private String imgeurl;
	/**
	 * Toasts the Qzone share result: cancel, error message, or the completion response.
	 */
	IUiListener qZoneShareListener = new IUiListener() {

		@Override
		public void onCancel() {
			Util.toastMessage(SuiPaiDetailActivity.this, "onCancel: ");
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(SuiPaiDetailActivity.this, "onError: " + e.errorMessage, "e");
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(SuiPaiDetailActivity.this, "onComplete: " + response.toString());
		}
	};
	private Tencent mTencent;
	/**
	 * Posts the QQ share to the main thread's handler; it is skipped if mTencent has not been
	 * created.
	 */
	private void doShareToQQ(final Bundle params) {
		// 在主线程执行QQ分享
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(SuiPaiDetailActivity.this, params, qqShareListener);
				}
			}
		});
	}
	/**
	 * Receives QQ share results: cancel is ignored, while completion and errors are toasted.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}
		@Override
		public void onComplete(Object response) {
			Util.toastMessage(SuiPaiDetailActivity.this, "onComplete: " + response.toString());
		}
		@Override
		public void onError(UiError e) {
			Util.toastMessage(SuiPaiDetailActivity.this, "onError: " + e.errorMessage, "e");
		}
	};

	/**
	 * Posts the Qzone share to the main thread's handler, like doShareToQQ, with
	 * qZoneShareListener receiving the result.
	 */
	private void doShareToQzone(final Bundle params) {
		// 在主线程执行QQ空间分享
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQzone(SuiPaiDetailActivity.this, params, qZoneShareListener);
				}
			}
		});
	}

	/**
	 * Toasts the outcome of a Weibo share; error codes other than OK, cancel and fail show
	 * nothing.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			Toast.makeText(this, 
					getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
					Toast.LENGTH_LONG).show();
			break;
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
		// 来接收微博客户端返回的数据
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	/**
	 * Click listener handed to the share pop-up; the id of the tapped view selects the share
	 * target.
	 */
	private View.OnClickListener itemsOnClick=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// QQ share sends title, link, first image URL and description; imgeurl is null for a
			// post with no pictures.
			case R.id.qqsharell:
				Bundle params = new Bundle();
				params.putString(QQShare.SHARE_TO_QQ_TITLE,sharetitle);
				params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,shareurl);
				params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgeurl);
				params.putString(QQShare.SHARE_TO_QQ_SUMMARY, sharedec);
				doShareToQQ(params);

				break;
			case R.id.kongjiansharell:
				Bundle params2 = new Bundle();
				// Qzone takes image URLs as a list, so the single first image URL is wrapped in
				// one.
				params2.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE,QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
				params2.putString(QzoneShare.SHARE_TO_QZONE_KEY_TITLE,sharetitle);
				params2.putString(QzoneShare.SHARE_TO_QZONE_KEY_SUMMARY, sharedec);
				params2.putString(QzoneShare.SHARE_TO_QZONE_KEY_TARGET_URL,shareurl);
				ArrayList<String> arrayList = new ArrayList<String>();
				arrayList.add(imgeurl);
				params2.putStringArrayList(QzoneShare.SHARE_TO_QZONE_KEY_IMAGE_URL, arrayList);
				doShareToQzone(params2);

				break;
			// The two WeChat targets differ only in the scene passed to sendWxUrl.
			case R.id.weixinsharell:

				sendWxUrl(WXSceneSession);
				break;
			case R.id.pengyouquansharell:

				sendWxUrl(WXSceneTimeline);
				break;
			case R.id.weibosharell:
				sendMessage();
				break;
			case R.id.chiyouquansharell:
				// Sharing to the in-app feed reads MainActivity's static login flag, not this
				// screen's islogin field, and asks for confirmation first.
				if(MainActivity.islogin){
					android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(SuiPaiDetailActivity.this);
					dialog.setTitle("确定分享到吃友圈？");
					dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface paramDialogInterface, int paramInt){
							RequestParams params = new RequestParams();
							params.put("type", "3");
							params.put("appoint_id", dynamic_id+"");
							HttpUtil.get(shareURL, params, new JsonHttpResponseHandler(){
								@Override
								public void onSuccess(JSONObject arg0) {
									super.onSuccess(arg0);
									try {
										// Here the server's "status" is a string: "success" and
										// "shared" each get their own toast, and any other value
										// shows nothing.
										if(arg0.getJSONObject("info").getString("status").equals("success")){
											Toast.makeText(getApplication(), "分享成功", 500).show();
										}else if(arg0.getJSONObject("info").getString("status").equals("shared")){
											Toast.makeText(getApplication(), "你已经分享过了哟~", 500).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					});
					dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {     //取消按钮
						public void onClick(DialogInterface paramDialogInterface, int paramInt){
							paramDialogInterface.cancel();	
						}
					});
					dialog.show();
				}
				
				break;
			}
		}
	};
}
