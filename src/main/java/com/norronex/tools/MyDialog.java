package com.norronex.tools;

import android.app.Dialog;
import android.content.Context;

/**
 * A Dialog built with a style (R.style.add_dialog: no title, a transparent window), whose
 * content each screen sets with setContentView.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}
}
