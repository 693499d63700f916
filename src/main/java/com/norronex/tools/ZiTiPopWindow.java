package com.norronex.tools;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.lebangmeishi.R;

/**
 * The share pop-up: QQ, Qzone, WeChat friend, WeChat moments, Weibo and the app's own circle
 * (吃友圈, chiyouquanshareLayout, which a screen may hide). A tap on a row closes the pop-up and goes to
 * the listener given, which tells the rows apart by their ids; a tap outside closes the pop-up.
 */
public class ZiTiPopWindow extends PopupWindow {
	public LinearLayout chiyouquanshareLayout;

	public ZiTiPopWindow(Activity context, final View.OnClickListener itemsOnClick) {
		super(LayoutInflater.from(context).inflate(R.layout.bottomsharewindow, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		int[] rows = { R.id.qqsharell, R.id.kongjiansharell, R.id.weixinsharell,
				R.id.pengyouquansharell, R.id.weibosharell, R.id.chiyouquansharell };
		View.OnClickListener row = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				itemsOnClick.onClick(v);
			}
		};
		for (int id : rows) {
			view.findViewById(id).setOnClickListener(row);
		}
		chiyouquanshareLayout = (LinearLayout) view.findViewById(R.id.chiyouquansharell);
		// a background lets a tap outside the pop-up close it
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
