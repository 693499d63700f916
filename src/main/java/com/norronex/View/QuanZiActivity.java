package com.norronex.View;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.Util;
import com.norronex.tools.ZiTiPopWindow;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.KJSwipeRefreshLayout;

/**
 * Community feed screen: four tabbed lists behind a swipe-refresh list, plus share targets (QQ,
 * Qzone, WeChat, Weibo, in-app circle) and a share dialog driven by the share* fields.
 */
public class QuanZiActivity extends KJActivity implements SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener, IWeiboHandler.Response {
	/**
	 * Scene codes passed to sendWxUrl: 0 sends to a single chat, 1 posts to the timeline.
	 */
	private static final int WXSceneSession = 0;
	private static final int WXSceneTimeline = 1;

	Map<String, String[]> map = new HashMap<String, String[]>();

	private int high;

	@BindView(id = R.id.listpull)
	private KJSwipeRefreshLayout mSwipeRefreshLayout;

	private Map<android.R.integer, String[]> picmap = new HashMap<android.R.integer, String[]>();

	RelativeLayout jingxuanLayout, tongchengLayout, remenLayout, zuixinLayout;
	TextView jingxuantv, tongchengtv, rementv, zuixintv;
	LinearLayout rlayout, search02;
	ListView listview;
	
	Quanziadapter adapter;
	
	ImageView hongxian1, hongxian2, hongxian3, hongxian4;

	private String JingxuanURL = "http://api.foodapp.example/index.do?method=LB.Main.Choice";
	private String RemenURL = "http://api.foodapp.example/index.do?method=LB.Main.HotTop";
	private String ZuixinURL = "http://api.foodapp.example/index.do?method=LB.Main.Newest";
	private String TongchengURL = "http://api.foodapp.example/index.do?method=LB.Main.SameCity";
	private String ctdianzanURL = "http://api.foodapp.example/index.do?method=LB.Restaurant.GivePraise";
	private String cpdianzanURL = "http://api.foodapp.example/index.do?method=LB.Dishes.GivePraise";
	private String dongtaidianzanURL = "http://api.foodapp.example/index.do?method=LB.Dynamic.GivePraise";
	private String checkifdianzanURL = "http://api.foodapp.example/index.do?method=LB.Praise.IfPraised";
	private String getbaocuotypeURL = "http://api.foodapp.example/index.do?method=LB.Error.GetErrorType";
	private String tijiaobaocuoURL = "http://api.foodapp.example/index.do?method=LB.Error.ReportError";
	
	private int which = 1;

	int jingxuancount = 1;

	private String ctpinglundianzanURL = "http://api.foodapp.example/index.do?method=LB.RestaurantComments.GivePraise";
	private String cppinglundianzanURL = "http://api.foodapp.example/index.do?method=LB.DishesComments.GivePraise";

	SharedPreferences addrinfosp = null;

	View headView;

	ImageAdapter imageAdapter;

	int gridwith;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.zhengzaijiazai)
			.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.jiazaishibai).cacheInMemory(true)
			.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	private int searchLayoutTop;

	private int typeid;
	private int totalpage;
	/**
	 * Starts at 2, so the first page is treated as already loaded before any further page is
	 * requested.
	 */
	private int pageno = 2;
	private int length;

	private String imgeurl;
	private String sharetitle;
	private String shareurl;
	private String sharedec;

	private String[] suipaibaocuoStrings, ctbaocuoStrings;

	private String typename;
	/**
	 * True until the first load has happened.
	 */
	private boolean iffirst = true;
	
	private String shareURL = "http://api.foodapp.example/index.do?method=LB.Share.AddShare";
	
	private JSONArray ctbaocuoja,suipaibaocuoja;

	private JSONArray jingxuanja;

	private RelativeLayout searchrl;

	private int type;

	private int width, height;

	private int densityDpi;

	private ZiTiPopWindow zitiWindow;

	private Tencent mTencent;
	
	private Bitmap sharebitmap;
	private IWeiboShareAPI mWeiboShareAPI;

	/**
	 * Click handler for the share popup. Every branch reads sharetitle, shareurl, imgeurl and
	 * sharedec, so these must be set before the popup is shown.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.qqsharell:
				final Bundle params = new Bundle();
				params.putString("title", sharetitle);
				params.putString("targetUrl", shareurl);
				params.putString("imageUrl", imgeurl);
				params.putString("summary", sharedec);
				doShareToQQ(params);
				break;
			case R.id.kongjiansharell:
				Bundle bundle = new Bundle();
				// req_type 1 is the value sent to Qzone for this share, and Qzone takes its image
				// as a list, so imgeurl goes into a one-element ArrayList here while QQ gets a
				// plain string.
				bundle.putInt("req_type", 1);
				bundle.putString("title", sharetitle);
				bundle.putString("summary", sharedec);
				bundle.putString("targetUrl", shareurl);
				ArrayList<String> imgeList = new ArrayList<String>();
				imgeList.add(imgeurl);
				bundle.putStringArrayList("imageUrl", imgeList);
				doShareToQzone(bundle);
				break;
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
				// Sharing to the in-app circle only happens for a logged-in user. Otherwise the
				// click does nothing and shows no message.
				if (MainActivity.islogin) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							QuanZiActivity.this);
					dialog.setTitle("确定分享到吃友圈？");
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface,
										int whichButton) {
									RequestParams params = new RequestParams();
									// type and typeid identify the item being shared. They are
									// sent as strings, so their current values when the user
									// confirms are what the server receives.
									params.put("type", type + "");
									params.put("appoint_id", typeid + "");
									HttpUtil.get(shareURL, params,
											new JsonHttpResponseHandler() {
												@Override
												public void onSuccess(
														JSONObject response) {
													super.onSuccess(response);
													
													try {
														// The server status is compared exactly. "success"
														// and "shared" each get a toast; any other status is
														// ignored silently. A missing "info" or "status" key
														// throws JSONException, which is only logged.
														if(response.getJSONObject("info").getString("status").equals("success")){
															// The duration argument 500 is passed where Toast
															// expects a LENGTH_ constant.
															Toast.makeText(getApplication(), "分享成功", 500).show();
														}else if(response.getJSONObject("info").getString("status").equals("shared")){
															Toast.makeText(getApplication(), "你已经分享过了哟~", 500).show();
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
											
												}
											});
									
								}
							});
					dialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					
					dialog.show();
				}

				break;
			default:
				break;
			}
		}
	};

	
	
	/**
	 * Callback for Qzone shares. It reports cancel, error and completion back to the user.
	 */
	IUiListener qZoneShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Util.toastMessage(QuanZiActivity.this,"onCancel: ");
		}
		@Override
		public void onError(UiError e) {
			Util.toastMessage(QuanZiActivity.this,"onError: " + e.errorMessage, "e");
		}
		@Override
		public void onComplete(Object response) {
			Util.toastMessage(QuanZiActivity.this, "onComplete: " + response.toString());
		}
	};
	
	/**
	 * Callback for QQ shares. A cancel is ignored on purpose, so nothing is shown when the user
	 * backs out.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}
		@Override
		public void onComplete(Object response) {
			Util.toastMessage(QuanZiActivity.this, "onComplete: " + response.toString());
		}
		@Override
		public void onError(UiError e) {
			Util.toastMessage(QuanZiActivity.this, "onError: " + e.errorMessage, "e");
		}
	};
}
