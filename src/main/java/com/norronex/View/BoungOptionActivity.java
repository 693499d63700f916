/*
 * Settings screen with three binding toggles shown as images; each tap swaps an image between the
 * bangkai and bangguan drawables. The state lives only in flag1, flag2 and flag3. It restarts at 0
 * each time the activity is created, and nothing is sent or saved. Both the back image and the
 * back text close the screen.
 */
package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lebangmeishi.R;

public class BoungOptionActivity extends SwipeBackActivity {
	private TextView backtv;
	ImageView backimg;
	ImageView bangqq,bangweixin,bangweibo;
	/**
	 * Each flag is 0 or 1: at 0 the next tap shows bangkai and sets 1, and at 1 it shows bangguan
	 * and sets 0.
	 */
	private int flag1 = 0;
	private int flag2 = 0;
	private int flag3 = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boundoption);
		bangqq = (ImageView) findViewById(R.id.bangqqimg);
		bangweixin = (ImageView) findViewById(R.id.bangweixinimg);
		bangweibo = (ImageView) findViewById(R.id.bangweiboimg);
		backimg = (ImageView) findViewById(R.id.backimg);
		backtv = (TextView) findViewById(R.id.backtv);
		backimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BoungOptionActivity.this.finish();
			}
		});
		backtv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BoungOptionActivity.this.finish();
				
			}
		});
		bangqq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only 0 and 1 are handled; the listeners never assign any other value.
				switch(flag1){
				case 0:
					bangqq.setImageResource(R.drawable.bangkai);
					flag1 = 1;
					break;
				case 1:
					bangqq.setImageResource(R.drawable.bangguan);
					flag1 = 0;
					break;
				}
				
			}
		});
		bangweixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(flag2){
				case 0:
					bangweixin.setImageResource(R.drawable.bangkai);
					flag2 = 1;
					break;
				case 1:
					bangweixin.setImageResource(R.drawable.bangguan);
					flag2 = 0;
					break;
				}
			}
		});
		bangweibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(flag3){
				case 0:
					bangweibo.setImageResource(R.drawable.bangkai);
					flag3 = 1;
					break;
				case 1:
					bangweibo.setImageResource(R.drawable.bangguan);
					flag3 = 0;
					break;
				}
			}
		});
	}
}
