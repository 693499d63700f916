/*
 * Minimal activity that only shows the citys layout and adds no logic of its own.
 */
package com.norronex.View;

import android.app.Activity;
import android.os.Bundle;

import com.example.lebangmeishi.R;

public class textActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citys);
	}
}
