/*
 * Lets the user set a new password by typing it twice. Two text watchers keep the shared flag and
 * the button's look in step with whether both fields hold non-blank text. The button's click
 * handler checks the flag, then equality and length, then sends both entries MD5-hashed to the
 * reset endpoint. A reply whose info.status is true shows a success toast and closes the screen; a
 * false status shows a failure toast.
 */
package com.norronex.View;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.Md5;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ChongZhimimaActivity extends SwipeBackActivity {
	private RelativeLayout newpwdrl;
	private RelativeLayout repwdrl;
	private EditText newpwdet, repwdet;
	private TextView chongzhimima;
	// 1 when both password fields are filled in
	private int flag = 0;
	/**
	 * Reset endpoint, called with a GET that carries the pwd and repeatpwd parameters.
	 */
	private String chongzhimimaURL = "http://app.foodguide.example/index.do?method=LB.User.ResetPwd";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhimima);

		newpwdrl = (RelativeLayout) findViewById(R.id.newpwdrl);
		repwdrl = (RelativeLayout) findViewById(R.id.repwdrl);

		newpwdet = (EditText) findViewById(R.id.newpwdet);
		repwdet = (EditText) findViewById(R.id.repwdet);

		chongzhimima = (TextView) findViewById(R.id.done);

		// Tapping the row around each field asks the input method to show the keyboard for that
		// field; flag 0 requests it without forcing.
		newpwdrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager inputManager = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(newpwdet, 0);

			}
		});

		repwdrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager inputManager = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(repwdet, 0);

			}
		});
		newpwdet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Both fields must be non-blank after trimming, and the other field is read
				// directly because each watcher only sees its own text. For example, new = "abc"
				// with repeat = "  " gives flag 0 and the dengluhui background.
				if (s.toString().trim().equals("")
						|| repwdet.getText().toString().trim().equals("")) {
					flag = 0;
					chongzhimima
							.setBackgroundResource(R.drawable.dengluhui);

				} else {
					flag = 1;
					chongzhimima
							.setBackgroundResource(R.drawable.dengluanniu);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		repwdet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Mirrors the watcher above, and also switches the text colour between huise2 and
				// white.
				if (s.toString().trim().equals("")
						|| newpwdet.getText().toString().trim().equals("")) {
					flag = 0;
					chongzhimima
							.setBackgroundResource(R.drawable.dengluhui);
					chongzhimima
							.setTextColor(getResources().getColor(R.color.huise2));

				} else {
					flag = 1;
					chongzhimima
							.setBackgroundResource(R.drawable.dengluanniu);
					chongzhimima
					.setTextColor(getResources().getColor(R.color.white));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		chongzhimima.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks do nothing while flag is 0.
				if (flag == 1) {
					// Equality compares the raw, untrimmed text, while the length check trims. So
					// "abc12 " against "abc12" fails equality, and "  12345  " typed twice passes
					// equality but trims to 5 characters and is rejected.
					if (!newpwdet.getText().toString()
							.equals(repwdet.getText().toString())) {
						Toast.makeText(ChongZhimimaActivity.this
								.getApplication(), "两次密码输入不一致", 500).show();
					} else if (newpwdet.getText().toString().trim().length() < 6) {
						Toast.makeText(ChongZhimimaActivity.this
								.getApplication(), "密码不能少于6位", 500).show();
					} else {
						// Both entries are hashed with Md5.md5 on their untrimmed text before
						// being added as parameters.
						RequestParams params = new RequestParams();
						params.put("pwd", Md5.md5(newpwdet.getText()
								.toString()));
						params.put("repeatpwd",Md5.md5(repwdet.getText().toString()));
						HttpUtil.get(chongzhimimaURL, params,
								new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject arg0) {
										arg0.toString();
										try {
											// Success needs info.status to be true. A missing info
											// object or status key throws JSONException, which is
											// only logged, so no toast appears and the screen
											// stays open.
											if (arg0.getJSONObject("info")
													.getBoolean("status")) {
												Toast.makeText(getApplication(), "修改密码成功", 500).show();
												ChongZhimimaActivity.this.finish();
											}else {
												Toast.makeText(getApplication(), "修改密码失败", 500).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
					}
				}

			}
		});

	}
}
