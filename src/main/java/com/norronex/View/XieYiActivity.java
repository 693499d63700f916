package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.example.lebangmeishi.R;

/**
 * 用户协议: the user agreement that the sign-up screens open from their terms link.
 */
public class XieYiActivity extends SwipeBackActivity {
	private LinearLayout backll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen only shows the agreement layout and has a back control that finishes it.
		setContentView(R.layout.yonghuxieyi);
		backll = (LinearLayout) findViewById(R.id.backll);
		backll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
