/* Stand-in for Baidu statistics' StatService (no registry here serves it): counts nothing. */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
