/*
 * Shows one restaurant's details, using the restaurant_id passed in the launching intent. onCreate
 * binds the views and starts requestinfo. requestinfo sends an HttpUtil GET whose success handler
 * stores the reply's "info" object in jsoninfo. That handler then fills in the name, price, hours,
 * address, phone, cover image, up to six contributor avatars, up to eight labels and the cuisine
 * text. The map and wolaiwanshan click handlers read jsoninfo later and ignore taps until it has
 * been set. The other handlers open CanTingHuanjingtuActivity or TuiJianRenZhengActivity with the
 * same id, close the screen, or confirm and then dial the phone number shown on screen.
 */
package com.norronex.View;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen built on SwipeBackActivity. The imageLoader and options used in the success handler are
 * not declared in this class, so they are members inherited from SwipeBackActivity or one of its
 * ancestors.
 */
public class CanTingInfoActivity  extends SwipeBackActivity{
	/**
	 * Endpoint for the restaurant's base info. The method is chosen by the query string already in
	 * the URL, and requestinfo adds restaurant_id as a request parameter.
	 */
	String CtInfoURL="http://api.restaurant-app.example/index.do?method=LB.Restaurant.GetBaseInfo";
	private TextView title,ctname,ctprice,ctcaixi,cttime,ctlocate,cttel;
	private FrameLayout ctimgfl;
	/**
	 * Id read once in onCreate. It is sent with the info request and forwarded unchanged to each
	 * activity this screen opens.
	 */
	private int restaurant_id;
	RelativeLayout telLayout;
	private RelativeLayout maprl,tuijianrenzhengrl,wubiaoqianLayout;
	LinearLayout backll;
	private LinearLayout biaoqianll,biaoqianLayout1,biaoqianLayout2;
	private TextView biaoqian1,biaoqian2,biaoqian3,biaoqian4,
	biaoqian5,biaoqian6,biaoqian7,biaoqian8,picnum,tuijianrenzhengnum,gongxiannum;
	private RoundImageView gongxian1,gongxian2,gongxian3,gongxian4,gongxian5,gongxian6;
	private ImageView loadimg,wolaiwanshan;
	/**
	 * The "info" object from the last successful response. It stays null until onSuccess runs,
	 * which is why the map and wolaiwanshan handlers return early while it is null.
	 */
	private JSONObject jsoninfo;
	ImageView ctimg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cantinginfo);
		// When the intent carries no "restaurant_id" extra this becomes 0, and the request and
		// every forwarded intent then use 0.
		restaurant_id=getIntent().getIntExtra("restaurant_id", 0);
		title=(TextView) findViewById(R.id.title);
		ctname=(TextView) findViewById(R.id.ctname);
		ctprice=(TextView) findViewById(R.id.ctprice);
		ctcaixi=(TextView) findViewById(R.id.ctcaixi);
		cttime=(TextView) findViewById(R.id.cttime);
		ctlocate=(TextView) findViewById(R.id.ctlocate);
		ctimgfl=(FrameLayout) findViewById(R.id.ctimg);
		cttel=(TextView) findViewById(R.id.tel);
		maprl=(RelativeLayout) findViewById(R.id.maprl);
		loadimg=(ImageView) findViewById(R.id.jiazaiye);
		tuijianrenzhengrl=(RelativeLayout) findViewById(R.id.tuijianrenzhengrl);
		tuijianrenzhengnum=(TextView) findViewById(R.id.renzhengnum);
		wubiaoqianLayout=(RelativeLayout) findViewById(R.id.wubiaoqianlayout);
		biaoqianll=(LinearLayout) findViewById(R.id.biaoqianll);
		
		biaoqianLayout1=(LinearLayout) findViewById(R.id.biaoqianlayout1);
		biaoqianLayout2=(LinearLayout) findViewById(R.id.biaoqianlayout2);
		biaoqian1=(TextView) findViewById(R.id.biaoqian1);
		biaoqian2=(TextView) findViewById(R.id.biaoqian2);
		biaoqian3=(TextView) findViewById(R.id.biaoqian3);
		biaoqian4=(TextView) findViewById(R.id.biaoqian4);
		biaoqian5=(TextView) findViewById(R.id.biaoqian5);
		biaoqian6=(TextView) findViewById(R.id.biaoqian6);
		biaoqian7=(TextView) findViewById(R.id.biaoqian7);
		biaoqian8=(TextView) findViewById(R.id.biaoqian8);
		
		gongxian1=(RoundImageView) findViewById(R.id.gongxian1);
		gongxian2=(RoundImageView) findViewById(R.id.gongxian2);
		gongxian3=(RoundImageView) findViewById(R.id.gongxian3);
		gongxian4=(RoundImageView) findViewById(R.id.gongxian4);
		gongxian5=(RoundImageView) findViewById(R.id.gongxian5);
		gongxian6=(RoundImageView) findViewById(R.id.gongxian6);
		gongxiannum=(TextView) findViewById(R.id.gongxiannum);
		wolaiwanshan=(ImageView) findViewById(R.id.wolaiwanshan);
		backll=(LinearLayout) findViewById(R.id.backll);
		telLayout=(RelativeLayout) findViewById(R.id.telrl);
		ctimg=(ImageView) findViewById(R.id.ctpic);
		picnum=(TextView) findViewById(R.id.picnum);
		// The request finishes later through its response handler. By the time a reply fills the
		// views, the click listeners below are already attached, even though this call comes
		// first.
		requestinfo();
		// Opening the restaurant's images needs only restaurant_id, not jsoninfo, so this tap
		// works even before the info response arrives.
		ctimgfl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CanTingInfoActivity.this, CanTingHuanjingtuActivity.class);
				intent.putExtra("restaurant_id", restaurant_id);
				startActivity(intent);
			}
		});
		
		// Like the image tap, this needs only restaurant_id and does not wait for the info
		// response.
		tuijianrenzhengrl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CanTingInfoActivity.this, TuiJianRenZhengActivity.class);
				intent.putExtra("restaurant_id", restaurant_id);
				startActivity(intent);
			}
		});
		
		
		wolaiwanshan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap before a successful response would otherwise pass null into the JSON reads
				// below.
				if (jsoninfo == null) {
					return;
				}
				Intent intent=new Intent(CanTingInfoActivity.this, WolaiwanshanActivity.class);
				try {
					intent.putExtra("restaurant_id", restaurant_id);
					// Reads straight from jsoninfo, which is only set in onSuccess. Before a
					// successful response it is null and the tap is ignored above. The catch
					// below handles only JSONException.
					intent.putExtra("ctname", jsoninfo.getJSONObject("restaurant").getString("dinnername"));
					// The address, zone and cuisine are copied under the extra keys shengtv,
					// shangqutv and caixitv. Every one of these reads expects the key to be
					// present in the "restaurant" object.
					intent.putExtra("shengtv", jsoninfo.getJSONObject("restaurant").getString("addr"));
					intent.putExtra("shangqutv", jsoninfo.getJSONObject("restaurant").getString("zonename"));
					intent.putExtra("caixitv",jsoninfo.getJSONObject("restaurant").getString("cookType"));
					// The test scans the restaurant object's JSON text, so it is true whenever the
					// substring workTime appears anywhere in it. When it is false, the "time"
					// extra is simply not put.
					if(jsoninfo.getJSONObject("restaurant").toString().contains("workTime")){
						intent.putExtra("time", jsoninfo.getJSONObject("restaurant").getString("workTime"));
					}
					intent.putExtra("tel",jsoninfo.getJSONObject("restaurant").getString("tel"));
					// The average price is sent as plain digits; for example 58 becomes "58". The
					// on-screen price adds the currency sign and the per-person suffix instead.
					intent.putExtra("price", jsoninfo.getJSONObject("restaurant").getInt("averagePrice")+"");
				} catch (JSONException e) {
					// If any read throws, the extras put before the failing one are kept and the
					// activity below is still started with them.
					e.printStackTrace();
				}
				
				startActivity(intent);
				
			}
		});
		
		backll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Tapping the phone row always shows the confirmation dialog, whether or not the info
		// response has arrived.
		telLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		
		maprl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same guard as wolaiwanshan: the coordinates exist only after a successful
				// response.
				if (jsoninfo == null) {
					return;
				}
				Intent intent=new Intent(CanTingInfoActivity.this,LocationDemo.class);
				try {
					// jd and wd are read with getString, which in org.json also turns a numeric
					// value into its text form. They are passed as the extras jingdu and weidu.
					intent.putExtra("jingdu", jsoninfo.getJSONObject("restaurant").getString("jd"));
					intent.putExtra("weidu", jsoninfo.getJSONObject("restaurant").getString("wd"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached even when a coordinate read failed, so LocationDemo can be started
				// without one or both extras.
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	
	
	/**
	 * Builds and shows a yes/no dialog. Its title wraps the current text of cttel, so it shows
	 * whatever number the success handler set, or the layout's own text if none was set.
	 */
	public void showDialog() {
		LayoutInflater inflater = LayoutInflater.from(CanTingInfoActivity.this);
		  AlertDialog.Builder dialog = new AlertDialog.Builder(CanTingInfoActivity.this);
		  dialog.setTitle("确定拨打"+cttel.getText().toString()+"？");
		  dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
		   {
		    public void onClick(DialogInterface dialog, int whichButton)
		    {
		     // The dialog is dismissed before the call intent is launched.
		     dialog.cancel();
		     Intent intent = new Intent();
		     // ACTION_CALL places the call directly instead of opening the dialer. Android allows
		     // it only when the app holds the CALL_PHONE permission.
		     intent.setAction(Intent.ACTION_CALL);
		     // The URI is built from the displayed text. For a shown value N the data becomes
		     // "tel:N".
		     intent.setData(Uri.parse("tel:"+cttel.getText().toString()));
		     startActivity(intent);
		    }
		   });

		  dialog.setNegativeButton("取消", new DialogInterface.OnClickListener()
		  {
			   @Override
			   public void onClick(DialogInterface dialog, int which)
			   {
			    // The negative button only dismisses the dialog and starts nothing.
			    dialog.cancel();
			   }
		  });

		  dialog.show();
		 }

	
	/**
	 * Sends the single info request for this screen. Its handler is the only place where jsoninfo
	 * and the detail views get filled.
	 */
	private void requestinfo(){
		com.loopj.android.http.RequestParams params=new com.loopj.android.http.RequestParams();
		// The id is sent as text; for example 17 becomes "17".
		params.put("restaurant_id", restaurant_id+"");
		HttpUtil.get(CtInfoURL, params, new JsonHttpResponseHandler(){
	        @Override
	        public void onSuccess(JSONObject response) {
	            super.onSuccess(response);
	            response.toString();
	            // The loading image is hidden before any parsing, so it goes away even when the
	            // JSON reads below throw.
	            loadimg.setVisibility(View.GONE);
	            try {
	            	// jsoninfo is stored before any view is touched. Because of this, the map and
	            	// wolaiwanshan taps can work even if a later read in this block throws.
	            	jsoninfo=response.getJSONObject("info");
	            	// The same dinnername value fills both the title bar and the name row.
	            	title.setText(jsoninfo.getJSONObject("restaurant").getString("dinnername"));
	            	ctname.setText(jsoninfo.getJSONObject("restaurant").getString("dinnername"));
	            	// averagePrice must be an integer field. A value of 58 shows as "￥58/人".
	            	ctprice.setText("￥"+jsoninfo.getJSONObject("restaurant").getInt("averagePrice")+"/人");
	            	// Working hours are handled in three ways. If the substring is absent, a
	            	// no-data text is shown. If the value is non-empty, it is shown after the
	            	// label. If it is empty, cttime keeps its layout text.
	            	if(!jsoninfo.getJSONObject("restaurant").toString().contains("workTime")){
	            		cttime.setText("营业时间：暂无数据");
	            	}else{
	            		if(! jsoninfo.getJSONObject("restaurant").getString("workTime").equals("")){
							cttime.setText("营业时间： "+jsoninfo.getJSONObject("restaurant").getString("workTime"));
						}
	            	}
	            	
	            	ctlocate.setText(jsoninfo.getJSONObject("restaurant").getString("addr"));
	            	// An empty tel leaves cttel's layout text in place, and showDialog then dials
	            	// that text.
	            	if(!jsoninfo.getJSONObject("restaurant").getString("tel").equals("")){
	            		cttel.setText(jsoninfo.getJSONObject("restaurant").getString("tel"));
	            	}
	            	
	            	// listimageNum is read as an int and shown as plain digits on the cover image.
	            	picnum.setText(jsoninfo.getJSONObject("restaurant").getInt("listimageNum")+"");
	            	// The cover URL joins the fixed image host with rest_img_path and then
	            	// smallimage. For example, a path "/p/" and a file "s.jpg" give host +
	            	// "/p/s.jpg".
	            	imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getString("rest_img_path")+jsoninfo.getJSONObject("restaurant").getString("smallimage"), ctimg,options);
				    tuijianrenzhengnum.setText(jsoninfo.getJSONObject("restaurant").getString("authNum"));
	            		    // The contributor count is written on every response, but the view is
	            		    // switched to VISIBLE only in the branch for six or more authors.
	            		    gongxiannum.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").length()+"");
	            		    // The branches are chosen by the length of the authors array. For each
	            		    // length up to five, that many avatars are loaded. With zero authors
	            		    // none of the branches match and no avatar is loaded.
	            		    if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").length()==1){
	            		    	// A headimg that contains "/images/user/head" is treated as a path
	            		    	// on the image host and gets the host prefixed. Any other value is
	            		    	// passed to the loader as it is. For example,
	            		    	// "/images/user/head/x.jpg" becomes host +
	            		    	// "/images/user/head/x.jpg".
	            		    	if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg").contains("/images/user/head")){
	            		    		imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,options);
	            		    	}else{
	            		    		imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,options);
	            		    	}
	            		    
	            		    }else if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").length()==2){
	            		    	if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg").contains("/images/user/head")){
	            		    		imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,options);
	            		    	}else{
	            		    		imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,options);
	            		    	}
	            		    	// Only the extra avatar slots are made visible here. gongxian1's
	            		    	// visibility is not changed anywhere in this handler.
	            		    	gongxian2.setVisibility(View.VISIBLE);
	            		    	if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg").contains("/images/user/head")){
	            		    		imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg"), gongxian2,options);
	            		    	}else{
	            		    		imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg"), gongxian2,options);
	            		    	}
	            		    }else if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").length()==3){
	            		    	if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg").contains("/images/user/head")){
	            		    		imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,options);
	            		    	}else{
	            		    		imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,options);
	            		    	}
	            		    	// With three authors, slots two and three are shown. Slots four to
	            		    	// six keep whatever visibility the layout gives them.
	            		    	gongxian2.setVisibility(View.VISIBLE);
	            		    	gongxian3.setVisibility(View.VISIBLE);
	            		    	if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg").contains("/images/user/head")){
	            		    		imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg"), gongxian2,options);
	            		    	}else{
	            		    		imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg"), gongxian2,options);
	            		    	}
	            		    	if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg").contains("/images/user/head")){
	            		    		imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg"), gongxian3,options);
	            		    	}else{
	            		    		imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg"), gongxian3,options);
	            		    	}
	            		    }else if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").length()==4){
	            		    	if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg").contains("/images/user/head")){
	            		    		imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,options);
	            		    	}else{
	            		    		imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,options);
	            		    	}
	            		    	// Each branch turns on exactly the slots it fills. For four
	            		    	// authors that is slots two to four.
	            		    	gongxian2.setVisibility(View.VISIBLE);
	            		    	gongxian3.setVisibility(View.VISIBLE);
	            		    	gongxian4.setVisibility(View.VISIBLE);
	            		    	if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg").contains("/images/user/head")){
	            		    		imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg"), gongxian2,options);
	            		    	}else{
	            		    		imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg"), gongxian2,options);
	            		    	}
	            		    	if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg").contains("/images/user/head")){
	            		    		imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg"), gongxian3,options);
	            		    	}else{
	            		    		imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg"), gongxian3,options);
	            		    	}
	            		    	if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(3).getString("headimg").contains("/images/user/head")){
	            		    		imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(3).getString("headimg"), gongxian4,options);
	            		    	}else{
	            		    		imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(3).getString("headimg"), gongxian4,options);
	            		    	}
	            		    }else if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").length()==5){
	            		    	
	            		    	// The five-author branch shows slots two to five first and then
	            		    	// loads the five images. The result is the same as in the branches
	            		    	// that load first.
	            		    	gongxian2.setVisibility(View.VISIBLE);
	            		    	gongxian3.setVisibility(View.VISIBLE);
	            		    	gongxian4.setVisibility(View.VISIBLE);
	            		    	gongxian5.setVisibility(View.VISIBLE);
	            		    	if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg").contains("/images/user/head")){
	            		    		imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,options);
	            		    	}else{
	            		    		imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,options);
	            		    	}
	            		    	if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg").contains("/images/user/head")){
	            		    		imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg"), gongxian2,options);
	            		    	}else{
	            		    		imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg"), gongxian2,options);
	            		    	}
	            		    	if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg").contains("/images/user/head")){
	            		    		imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg"), gongxian3,options);
	            		    	}else{
	            		    		imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg"), gongxian3,options);
	            		    	}
	            		    	if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(3).getString("headimg").contains("/images/user/head")){
	            		    		imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(3).getString("headimg"), gongxian4,options);
	            		    	}else{
	            		    		imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(3).getString("headimg"), gongxian4,options);
	            		    	}
	            		    	if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(4).getString("headimg").contains("/images/user/head")){
	            		    		imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(4).getString("headimg"), gongxian5,options);
	            		    	}else{
	            		    		imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(4).getString("headimg"), gongxian5,options);
	            		    	}
	            		    }else if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").length()>=6){
	            		    	
	            		    	// Six or more authors all end up here. Only the first six avatars
	            		    	// are loaded, and the count text is made visible so the total can
	            		    	// still be seen.
	            		    	gongxian2.setVisibility(View.VISIBLE);
	            		    	gongxian3.setVisibility(View.VISIBLE);
	            		    	gongxian4.setVisibility(View.VISIBLE);
	            		    	gongxian5.setVisibility(View.VISIBLE);
	            		    	gongxian6.setVisibility(View.VISIBLE);
	            		    	gongxiannum.setVisibility(View.VISIBLE);
	            		    	if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg").contains("/images/user/head")){
	            		    		imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,options);
	            		    	}else{
	            		    		imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,options);
	            		    	}
	            		    	if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg").contains("/images/user/head")){
	            		    		imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg"), gongxian2,options);
	            		    	}else{
	            		    		imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg"), gongxian2,options);
	            		    	}
	            		    	if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg").contains("/images/user/head")){
	            		    		imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg"), gongxian3,options);
	            		    	}else{
	            		    		imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg"), gongxian3,options);
	            		    	}
	            		    	if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(3).getString("headimg").contains("/images/user/head")){
	            		    		imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(3).getString("headimg"), gongxian4,options);
	            		    	}else{
	            		    		imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(3).getString("headimg"), gongxian4,options);
	            		    	}
	            		    	if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(4).getString("headimg").contains("/images/user/head")){
	            		    		imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(4).getString("headimg"), gongxian5,options);
	            		    	}else{
	            		    		imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(4).getString("headimg"), gongxian5,options);
	            		    	}
	            		    	if(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(5).getString("headimg").contains("/images/user/head")){
	            		    		imageLoader.displayImage("http://images.restaurant-app.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(5).getString("headimg"), gongxian6,options);
	            		    	}else{
	            		    		imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(5).getString("headimg"), gongxian6,options);
	            		    	}
	            		    }
	            
	//=====================================================================标签加载
	            	  
	            	  if(jsoninfo.getJSONObject("restaurant").toString().contains("label")){
	            		  // This branch handles one to four labels. It expects "label" to be an
	            		  // array, and getJSONArray throws if it is not.
	            		  if(jsoninfo.getJSONObject("restaurant").getJSONArray("label").length()<=4&&jsoninfo.getJSONObject("restaurant").getJSONArray("label").length()>0){
	            			
	            			  
	            			  // Whenever at least one label exists, the no-label placeholder is
	            			  // hidden.
	            			  wubiaoqianLayout.setVisibility(View.GONE);
	            			  if(jsoninfo.getJSONObject("restaurant").getJSONArray("label").length() ==1){
	            				  biaoqian1.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(0).getString("labelName"));
		        					
	            						// Each filled label slot also gets the heise color. Slots
	            						// that are not filled keep their layout color and text.
	            						biaoqian1.setTextColor(getResources().getColor(R.color.heise));
		        					
		        				
	            			 
	            			  }else if(jsoninfo.getJSONObject("restaurant").getJSONArray("label").length() ==2){
	            				  // With n labels, slots one to n receive labelName from the
	            				  // entries in array order.
	            				  biaoqian1.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(0).getString("labelName"));
		        					biaoqian2.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(1).getString("labelName"));
		        					
	            						biaoqian1.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian2.setTextColor(getResources().getColor(R.color.heise));
		        					
	            			  }else if(jsoninfo.getJSONObject("restaurant").getJSONArray("label").length() ==3){
	            				  biaoqian1.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(0).getString("labelName"));
		        					biaoqian2.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(1).getString("labelName"));
		        					biaoqian3.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(2).getString("labelName"));
		        				
	            						biaoqian1.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian2.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian3.setTextColor(getResources().getColor(R.color.heise));
		        				
	            			  }else if(jsoninfo.getJSONObject("restaurant").getJSONArray("label").length() ==4){
	            				  biaoqian1.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(0).getString("labelName"));
		        					biaoqian2.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(1).getString("labelName"));
		        					biaoqian3.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(2).getString("labelName"));
		        					biaoqian4.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(3).getString("labelName"));
	            						biaoqian1.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian2.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian3.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian4.setTextColor(getResources().getColor(R.color.heise));
		        			  }
	            		  }
	            		  
	            		  else if(jsoninfo.getJSONObject("restaurant").getJSONArray("label").length() >4){
	            			 
	            			  
	            			  // The placeholder is hidden for every count above four. For more
	            			  // than eight labels none of the inner branches match, so the
	            			  // placeholder is hidden and no label text is set.
	            			  wubiaoqianLayout.setVisibility(View.GONE);
	            			  if(jsoninfo.getJSONObject("restaurant").getJSONArray("label").length() ==5){
	            				  // Five labels fill slots one to five in order. The six-, seven-
	            				  // and eight-label branches below follow the same pattern up to
	            				  // slot eight.
	            				  biaoqian1.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(0).getString("labelName"));
		        					biaoqian2.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(1).getString("labelName"));
		        					biaoqian3.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(2).getString("labelName"));
		        					biaoqian4.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(3).getString("labelName"));
		        					biaoqian5.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(4).getString("labelName"));
	            				  
	            				
	            						biaoqian1.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian2.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian3.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian4.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian5.setTextColor(getResources().getColor(R.color.heise));
	            				
		        					
	            			  }else if(jsoninfo.getJSONObject("restaurant").getJSONArray("label").length() ==6){
	            				  biaoqian1.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(0).getString("labelName"));
		        					biaoqian2.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(1).getString("labelName"));
		        					biaoqian3.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(2).getString("labelName"));
		        					biaoqian4.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(3).getString("labelName"));
		        					biaoqian5.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(4).getString("labelName"));
		        					biaoqian6.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(5).getString("labelName"));
	            			
		        					
		        						biaoqian1.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian2.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian3.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian4.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian5.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian6.setTextColor(getResources().getColor(R.color.heise));
	            			
	            			  }else if(jsoninfo.getJSONObject("restaurant").getJSONArray("label").length() ==7){
	            				  biaoqian1.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(0).getString("labelName"));
		        					biaoqian2.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(1).getString("labelName"));
		        					biaoqian3.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(2).getString("labelName"));
		        					biaoqian4.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(3).getString("labelName"));
		        					biaoqian5.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(4).getString("labelName"));
		        					biaoqian6.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(5).getString("labelName"));
		        					biaoqian7.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(6).getString("labelName"));
	            			
		        					biaoqian1.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian2.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian3.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian4.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian5.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian6.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian7.setTextColor(getResources().getColor(R.color.heise));
	            	
	            			  }else if(jsoninfo.getJSONObject("restaurant").getJSONArray("label").length() ==8){
	            				  biaoqian1.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(0).getString("labelName"));
		        					biaoqian2.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(1).getString("labelName"));
		        					biaoqian3.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(2).getString("labelName"));
		        					biaoqian4.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(3).getString("labelName"));
		        					biaoqian5.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(4).getString("labelName"));
		        					biaoqian6.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(5).getString("labelName"));
		        					biaoqian7.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(6).getString("labelName"));
		        					biaoqian8.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(7).getString("labelName"));
	            				
		        					biaoqian1.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian2.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian3.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian4.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian5.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian6.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian7.setTextColor(getResources().getColor(R.color.heise));
	            						biaoqian8.setTextColor(getResources().getColor(R.color.heise));
	            			  }
	            		  }else{
	            			  
	            			  // The "label" text is present but its array is empty. The whole
	            			  // label container is hidden, not only the placeholder.
	            			  biaoqianll.setVisibility(View.GONE);
	            		  }
	            			  
	            		
	            		  }else{
	            			  
	            			  // Without any "label" text the whole label container is hidden as
	            			  // well, so a screen with no labels shows neither labels nor the
	            			  // placeholder.
	            			  biaoqianll.setVisibility(View.GONE);
	            		  }
	            
	            		      	
	            		      	
	//===============================================================标签加载
	            		  
	            		  
	            		  if(jsoninfo.getJSONObject("restaurant").toString().contains("cookType")){
	            			  ctcaixi.setText("菜系："+jsoninfo.getJSONObject("restaurant").getString("cookType"));
	            		  }else{
	            			  ctcaixi.setText("菜系：暂无数据");
	            		  } 	  
	                    
	            } catch (JSONException e) {
	    		// A JSONException skips every update after the failing read. Views that were
	    		// already set keep their values, and jsoninfo stays assigned.
	    		e.printStackTrace();
	             }
	        }
	        
	        @Override
	        public void onFailure(Throwable throwable, JSONObject errorResponse) {
	            super.onFailure(throwable, errorResponse);
	            Toast.makeText(getApplication(), "网络异常",1000).show();
	        }
		});
	
	
	}
	
	
}
