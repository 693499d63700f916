/*
 * Shows the current user's nick, area and motto and lets each be changed on its own screen.
 * onCreate wires the three rows to start their editors with request codes 1 (nick), 2 (motto) and
 * 3 (area), then fetches the profile once. onActivityResult writes the text an editor returns into
 * the matching row.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑资料: the user's nick, area and motto as LB.User.Get answers them. Each row opens its editor
 * for a result, and what the editor returns is shown in the row.
 */
public class EditInfoActivity extends SwipeBackActivity {
	private LinearLayout backll;
	private RelativeLayout editnickrl, locaterl, qianmingrl;
	private TextView usernick, locatetv, userqianming;
	/**
	 * No parameters go with this request; the user is taken from the session that the shared
	 * HttpUtil client carries.
	 */
	private String URL = "http://app.foodshare.example/index.do?method=LB.User.Get";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editinfo);
		backll = (LinearLayout) findViewById(R.id.backll);
		editnickrl = (RelativeLayout) findViewById(R.id.editnickrl);
		locaterl = (RelativeLayout) findViewById(R.id.locaterl);
		qianmingrl = (RelativeLayout) findViewById(R.id.qianmingrl);
		usernick = (TextView) findViewById(R.id.usernick);
		locatetv = (TextView) findViewById(R.id.locatetv);
		userqianming = (TextView) findViewById(R.id.userqianming);

		// 返回
		backll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editnickrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(EditInfoActivity.this, EditNickActivity.class), 1);
			}
		});
		qianmingrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(EditInfoActivity.this, EditQianMingActivity.class), 2);
			}
		});
		locaterl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(EditInfoActivity.this, ChooseAreaActivity.class), 3);
			}
		});

		HttpUtil.get(URL, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// Only result "success" fills the rows, otherwise they keep their layout text;
					// a missing key ends in the catch, possibly after earlier rows were set, e.g.
					// nick shown but area not.
					if (response.getString("result").equals("success")) {
						JSONObject user = response.getJSONObject("info").getJSONObject("user");
						usernick.setText(user.getString("nick"));
						locatetv.setText(user.getString("cityarea_name"));
						userqianming.setText(user.getString("motto"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		// These codes must match those given to startActivityForResult above, and each editor must
		// return its text under the extra named in its case.
		switch (requestCode) {
		case 1:
			usernick.setText(data.getStringExtra("newnick"));
			break;
		case 2:
			userqianming.setText(data.getStringExtra("newqianming"));
			break;
		case 3:
			locatetv.setText(data.getStringExtra("newlocate"));
			break;
		}
	}
}
