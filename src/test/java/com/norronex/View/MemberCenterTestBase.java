package com.norronex.View;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import testing.AppTest;

/** Helpers of the member-centre screens' tests: the image loader (MyAPP's job, not here yet) and list rows. */
public abstract class MemberCenterTestBase extends AppTest {

	@Before
	public void initImageLoader() {
		// The image loader is a singleton shared by all screens, so it is set up before every test
		// that may draw pictures.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
	}

	/** Logs in and keeps the user's id where MyInfoActivity keeps it. */
	protected static void loginAs(String mobile, String id) throws InterruptedException {
		login(mobile);
		// commit writes at once, so the id is in place before the caller opens a screen that reads
		// it.
		RuntimeEnvironment.getApplication().getSharedPreferences("userid", Context.MODE_PRIVATE).edit()
				.putString("myid", id).commit();
	}

	/** Lets the answers already asked for arrive, where the screen shows nothing to wait for. */
	protected static void settle() throws InterruptedException {
		// Background answers get about half a second: ten 50 ms rounds, each running the main
		// looper so their callbacks reach the views.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Types a letter into a chat screen and taps send. */
	protected static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.chatet)).setText(text);
		chat.findViewById(R.id.send).performClick();
	}

	/** The text of a view in the row that the list's adapter draws at a position; "" while it is hidden. */
	protected static String rowText(ListView list, int position, int id) {
		// The row is drawn afresh with no recycled view, so it shows the adapter's current data.
		View row = list.getAdapter().getView(position, null, list);
		// The walk stops at the row itself, so a hidden view or any hidden parent counts as
		// hidden, but the row's own visibility is not checked.
		for (View v = row.findViewById(id); v != row; v = (View) v.getParent()) {
			if (v.getVisibility() != View.VISIBLE) {
				return "";
			}
		}
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
