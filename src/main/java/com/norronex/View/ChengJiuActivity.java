/*
 * Daily-task screen: it binds thirteen numbered slots, each made of a bangbi icon, a jingyan icon
 * and a done mark, then requests TodayTaskURL. For each task key in the response's "info" object
 * that is true, it switches that slot's icons to their highlighted drawables and shows its done
 * mark. Three layouts open XunZhangActivity, BangBiActivity and JingYanActivity, and the back area
 * closes the screen.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ChengJiuActivity extends SwipeBackActivity {

	/**
	 * Fields with the same number belong to one task slot. The response handler addresses them by
	 * task key, not in numeric order.
	 */
	private ImageView bangbi1, bangbi2, bangbi3, bangbi4, bangbi5, bangbi6,
			bangbi7, bangbi8, bangbi9, bangbi10, bangbi11, bangbi12, bangbi13,
			jingyan1, jingyan2, jingyan3, jingyan4, jingyan5,
			jingyan6, jingyan7, jingyan8, jingyan9, jingyan10, jingyan11,
			jingyan12, jingyan13;

	/**
	 * A slot's done mark is made visible when its task is reported complete; none are hidden again
	 * by this class.
	 */
	private ImageView done1, done2, done3, done4, done5, done6, done7, done8,
			done9, done10, done11, done12, done13;

	LinearLayout backll;

	RelativeLayout xunzhangLayout, bangbiLayout, leveLayout;

	String chengjiuURL = "http://app.recipes.example"
			+ "/index.do?method=LB.MemberCenter.Achievement";

	/**
	 * This is the endpoint requested in onCreate. Its response must hold an "info" object with
	 * boolean task flags.
	 */
	String TodayTaskURL = "http://app.recipes.example"
			+ "/index.do?method=LB.MemberCenter.DailyTasks";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meirirenwu);
		bangbi1 = (ImageView) findViewById(R.id.bangbi1);
		bangbi2 = (ImageView) findViewById(R.id.bangbi2);
		bangbi3 = (ImageView) findViewById(R.id.bangbi3);
		bangbi4 = (ImageView) findViewById(R.id.bangbi4);
		bangbi5 = (ImageView) findViewById(R.id.bangbi5);
		bangbi6 = (ImageView) findViewById(R.id.bangbi6);
		bangbi7 = (ImageView) findViewById(R.id.bangbi7);
		bangbi8 = (ImageView) findViewById(R.id.bangbi8);
		bangbi9 = (ImageView) findViewById(R.id.bangbi9);
		bangbi10 = (ImageView) findViewById(R.id.bangbi10);
		bangbi11 = (ImageView) findViewById(R.id.bangbi11);
		bangbi12 = (ImageView) findViewById(R.id.bangbi12);
		bangbi13 = (ImageView) findViewById(R.id.bangbi13);

		jingyan1 = (ImageView) findViewById(R.id.jingyan1);
		jingyan2 = (ImageView) findViewById(R.id.jingyan2);
		jingyan3 = (ImageView) findViewById(R.id.jingyan3);
		jingyan4 = (ImageView) findViewById(R.id.jingyan4);
		jingyan5 = (ImageView) findViewById(R.id.jingyan5);
		jingyan6 = (ImageView) findViewById(R.id.jingyan6);
		jingyan7 = (ImageView) findViewById(R.id.jingyan7);
		jingyan8 = (ImageView) findViewById(R.id.jingyan8);
		jingyan9 = (ImageView) findViewById(R.id.jingyan9);
		jingyan10 = (ImageView) findViewById(R.id.jingyan10);
		jingyan11 = (ImageView) findViewById(R.id.jingyan11);
		jingyan12 = (ImageView) findViewById(R.id.jingyan12);
		jingyan13 = (ImageView) findViewById(R.id.jingyan13);

		done1 = (ImageView) findViewById(R.id.done1);
		done2 = (ImageView) findViewById(R.id.done2);
		done3 = (ImageView) findViewById(R.id.done3);
		done4 = (ImageView) findViewById(R.id.done4);
		done5 = (ImageView) findViewById(R.id.done5);
		done6 = (ImageView) findViewById(R.id.done6);
		done7 = (ImageView) findViewById(R.id.done7);
		done8 = (ImageView) findViewById(R.id.done8);
		done9 = (ImageView) findViewById(R.id.done9);
		done10 = (ImageView) findViewById(R.id.done10);
		done11 = (ImageView) findViewById(R.id.done11);
		done12 = (ImageView) findViewById(R.id.done12);
		done13 = (ImageView) findViewById(R.id.done13);

		backll = (LinearLayout) findViewById(R.id.backll);

		xunzhangLayout = (RelativeLayout) findViewById(R.id.xunzhangrl);
		bangbiLayout = (RelativeLayout) findViewById(R.id.bangbirl);
		leveLayout = (RelativeLayout) findViewById(R.id.levelrl);

		// The views must all be bound before this call, because the success callback writes to
		// them as soon as the JSON object arrives.
		HttpUtil.get(TodayTaskURL, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					// getBoolean throws JSONException when a key is missing or not a boolean, and
					// that ends processing at the catch below. For example, if "cerf" is missing,
					// "dynamic" and "share" stay applied but "restRelease" and every later key are
					// skipped.
					if (response.getJSONObject("info").getBoolean("dynamic")) {
						bangbi4.setImageResource(R.drawable.bangbiiconliang);
						jingyan4.setImageResource(R.drawable.jingyaniconliang);
						done4.setVisibility(View.VISIBLE);
					}
					if (response.getJSONObject("info").getBoolean("share")) {
						bangbi10.setImageResource(R.drawable.bangbiiconliang);
						jingyan10.setImageResource(R.drawable.jingyaniconliang);
						done10.setVisibility(View.VISIBLE);
					}
					if (response.getJSONObject("info").getBoolean("cerf")) {
						bangbi11.setImageResource(R.drawable.bangbiiconliang);
						jingyan11.setImageResource(R.drawable.jingyaniconliang);
						done11.setVisibility(View.VISIBLE);
					}
					// The key-to-slot mapping is not numeric: restRelease lights slot 1,
					// dishesRelease slot 2, comment slot 3 and signIn slot 5. Slots 6 and 7 are
					// never changed by this handler.
					if (response.getJSONObject("info").getBoolean("restRelease")) {
						bangbi1.setImageResource(R.drawable.bangbiiconliang);
						jingyan1.setImageResource(R.drawable.jingyaniconliang);
						done1.setVisibility(View.VISIBLE);
					}
					if (response.getJSONObject("info")
							.getBoolean("leaveMessage")) {
						bangbi12.setImageResource(R.drawable.bangbiiconliang);
						jingyan12.setImageResource(R.drawable.jingyaniconliang);
						done12.setVisibility(View.VISIBLE);
					}
					if (response.getJSONObject("info").getBoolean("atten")) {
						bangbi13.setImageResource(R.drawable.bangbiiconliang);
						jingyan13.setImageResource(R.drawable.jingyaniconliang);
						done13.setVisibility(View.VISIBLE);
					}
					if (response.getJSONObject("info")
							.getBoolean("dishesRelease")) {
						bangbi2.setImageResource(R.drawable.bangbiiconliang);
						jingyan2.setImageResource(R.drawable.jingyaniconliang);
						done2.setVisibility(View.VISIBLE);
					}
					// "praise" and "review" highlight only the jingyan icon and done mark, so
					// bangbi8 and bangbi9 keep their original image.
					if (response.getJSONObject("info").getBoolean("praise")) {
						jingyan8.setImageResource(R.drawable.jingyaniconliang);
						done8.setVisibility(View.VISIBLE);
					}
					if (response.getJSONObject("info").getBoolean("comment")) {
						bangbi3.setImageResource(R.drawable.bangbiiconliang);
						jingyan3.setImageResource(R.drawable.jingyaniconliang);
						done3.setVisibility(View.VISIBLE);
					}
					if (response.getJSONObject("info").getBoolean("signIn")) {
						bangbi5.setImageResource(R.drawable.bangbiiconliang);
						jingyan5.setImageResource(R.drawable.jingyaniconliang);
						done5.setVisibility(View.VISIBLE);
					}
					if (response.getJSONObject("info").getBoolean("review")) {
						jingyan9.setImageResource(R.drawable.jingyaniconliang);
						done9.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// A parse error is only logged, and slots already updated before it keep their
					// highlighted state.
					e.printStackTrace();
				}
			}
		});

		// Each of the three summary rows opens its own detail screen, and this screen stays on the
		// back stack underneath it.
		xunzhangLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChengJiuActivity.this,
						XunZhangActivity.class);

				startActivity(intent);
			}
		});

		bangbiLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChengJiuActivity.this,
						BangBiActivity.class);

				startActivity(intent);
			}
		});

		leveLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ChengJiuActivity.this,
						JingYanActivity.class);

				startActivity(intent);
			}
		});

		backll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closing the screen returns to the previous activity.
				finish();
			}
		});

	}

}
