package com.norronex.tools;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

/**
 * Small helpers of the share screens: a toast from any thread, and the file path of a picked picture.
 */
public class Util {
	private static final String TAG = "Util";

	public static void toastMessage(Activity activity, String message) {
		toastMessage(activity, message, null);
	}

	/** Shows the message; logLevel "e" also logs it as an error. */
	public static void toastMessage(final Activity activity, final String message, String logLevel) {
		if ("e".equals(logLevel)) {
			Log.e(TAG, message);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** The file path of a file or media store Uri, or null. */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
