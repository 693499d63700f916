/*
 * Lets the user write a review of one restaurant, with an optional photo picked from the gallery,
 * and posts it under the restaurant id from the starting intent. A text watcher keeps the typed
 * length in count and updates the counter of what is left of 140. The publish button checks that
 * count and the trimmed text, then builds a request that carries an image part only if
 * onActivityResult has already stored a photo Uri. The three share icons only flip their own flags
 * and images here. When the server reports success, the screen returns RESULT_OK with extra
 * "success" = "dianpingchenggong" and closes.
 */
package com.norronex.View;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点评餐厅：写一条餐厅点评，可带一张相册照片；发布成功后以 RESULT_OK 和 "success" 返回
 */
public class DianpingCanTing extends SwipeBackActivity {
	/**
	 * Read from extra "restaurant_id" in onCreate, 0 when the caller gives none, and sent as text
	 * in the post.
	 */
	private int restaurant_id;// 商家id
	private LinearLayout backll;
	private EditText caipinet;// 点评内容
	private TextView zinum, fabu, tianjiatupiantv;// 剩余字数，发布，添加图片
	private ImageView caipinimg, qqimg, weixinimg, weiboimg;// 所选照片，分享开关
	private boolean qq, weixin, weibo;// 分享开关的状态
	/**
	 * Set only by onActivityResult after a gallery pick; while it is null the post carries no
	 * image part.
	 */
	private Uri photo;// 所选照片
	/**
	 * Length of the whole untrimmed text, updated on every edit; publish refuses anything above
	 * 140.
	 */
	private int count = 0;// 已输入字数
	/**
	 * Request code for the gallery pick, matched again in onActivityResult.
	 */
	private static final int ALBUMCODE = 2;
	private String dianpingURL = "http://app.foodapp.example/index.do?method=LB.Restaurant.ReviewRestaurant";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianpingcanting);
		restaurant_id = getIntent().getIntExtra("restaurant_id", 0);
		backll = (LinearLayout) findViewById(R.id.backll);
		caipinet = (EditText) findViewById(R.id.caipinet);
		zinum = (TextView) findViewById(R.id.zinum);
		fabu = (TextView) findViewById(R.id.fabu);
		tianjiatupiantv = (TextView) findViewById(R.id.tianjiatupiantv);
		caipinimg = (ImageView) findViewById(R.id.caipinimg);
		qqimg = (ImageView) findViewById(R.id.qqimg);
		weixinimg = (ImageView) findViewById(R.id.weixinimg);
		weiboimg = (ImageView) findViewById(R.id.weiboimg);
		backll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		caipinet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The parameter named count shadows this field, so the field must be reached
				// through DianpingCanTing.this.
				DianpingCanTing.this.count = s.length();
				// Shows what is left of 140 and goes negative past it: 150 characters show -10, in
				// the red color.
				zinum.setText(140 - s.length() + "");
				if (s.length() > 140) {
					zinum.setTextColor(getResources().getColor(R.color.hongse));
				} else {
					zinum.setTextColor(getResources().getColor(R.color.huise2));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		View.OnClickListener addphoto = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, ALBUMCODE);
			}
		};
		tianjiatupiantv.setOnClickListener(addphoto);
		caipinimg.setOnClickListener(addphoto);
		qqimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				qq = !qq;
				qqimg.setImageResource(qq ? R.drawable.qqliang : R.drawable.qqan);
			}
		});
		weixinimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				weixin = !weixin;
				weixinimg.setImageResource(weixin ? R.drawable.weixinliang : R.drawable.weixinan);
			}
		});
		weiboimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				weibo = !weibo;
				weiboimg.setImageResource(weibo ? R.drawable.weiboliang : R.drawable.weiboan);
			}
		});
		fabu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The empty check uses the trimmed text but the limit uses count, the untrimmed
				// length, so 138 letters plus 3 trailing spaces (141) are refused although only
				// 138 would be sent.
				if (caipinet.getText().toString().trim().equals("")) {
					Toast.makeText(getApplication(), "内容不能为空", 1000).show();
				} else if (count > 140) {
					Toast.makeText(getApplication(), "您的字数已经超出限制", 1000).show();
				} else {
					RequestParams params = new RequestParams();
					params.put("restaurantComments.restaurant.id", restaurant_id + "");
					params.put("restaurantComments.content", caipinet.getText().toString().trim());
					if (photo != null) {
						try {
							// If the photo stream cannot be opened, the exception is only printed
							// and the review is still posted without the image.
							params.put("restaurantCommentsImages[0].file.file", getContentResolver().openInputStream(photo), "dianping.jpg");
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					HttpUtil.post(dianpingURL, params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							try {
								// Only info.status true counts as success; false shows a failure
								// toast and keeps the screen open, while a missing key ends in the
								// catch below with no message at all.
								if (response.getJSONObject("info").getBoolean("status")) {
									Toast.makeText(getApplication(), "点评成功", 500).show();
									Intent intent = new Intent();
									intent.putExtra("success", "dianpingchenggong");
									setResult(RESULT_OK, intent);
									finish();
								} else {
									Toast.makeText(getApplication(), "点评失败", 500).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error, JSONObject errorResponse) {
							Toast.makeText(getApplication(), "点评失败", 500).show();
						}
					});
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one that brings no Uri, keeps any earlier photo.
		if (requestCode == ALBUMCODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			photo = data.getData();
			try {
				// The whole image is decoded into the preview in place of the placeholder; the
				// same Uri is opened again as a stream when publishing.
				caipinimg.setImageBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(photo)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
