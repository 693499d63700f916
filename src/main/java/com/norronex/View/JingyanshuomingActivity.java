/*
 * Shows a static explanation screen from the jingyanshuoming layout, opened by JingYanActivity's
 * underlined header link; tapping the backll layout finishes it and returns to the list.
 */
package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.example.lebangmeishi.R;

public class JingyanshuomingActivity extends SwipeBackActivity {

	private LinearLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jingyanshuoming);

		backLayout = (LinearLayout) findViewById(R.id.backll);

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
