package com.norronex.View;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

/** Helpers of the member lists' tests: opening a screen with its caller's extras, and a list's texts. */
public abstract class MemberListsTestBase extends MemberCenterTestBase {

	protected static <T extends Activity> T open(Class<T> screen, Intent extras) {
		// The caller's extras are copied into an intent aimed at the screen, as a real start would
		// carry them.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** What the rows of the list show in that view, once the list has its adapter; "" where it is hidden. */
	protected static List<String> texts(ListView list, int id) throws InterruptedException {
		waitFor(() -> list.getAdapter() != null);
		List<String> texts = new ArrayList<>();
		// The adapter's count includes header rows, so they are skipped and the first text is the
		// first data row.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			texts.add(rowText(list, i, id));
		}
		return texts;
	}
}
