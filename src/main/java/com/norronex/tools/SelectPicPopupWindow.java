package com.norronex.tools;

import android.app.Activity;
import android.view.View;

/**
 * The share pop-up of the restaurant and article screens: the same rows as ZiTiPopWindow.
 */
public class SelectPicPopupWindow extends ZiTiPopWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick);
	}
}
