/*
 * Tests SearchActivity: the eight hot words loaded from the backend's keywords table, the search
 * history on the second ViewPager page, and the handling of empty and blank input. Each search is
 * checked through assertSearched, which takes the started SearchResultActivity intent off the
 * shadow's record. A later assertNull therefore proves that nothing else was started. The history
 * adapter holds one footer row beyond its entries, so the entry counts are read as getCount() - 1.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import testing.AppTest;

import com.example.lebangmeishi.R;

public class SearchActivityTest extends AppTest {

	@Test
	public void showsTheHotWordsAndSearchesTheOneTapped() throws Exception {
		SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
		View hot = search.findViewById(R.id.resoull);
		// The hot words arrive from the backend, so the test waits until their panel becomes
		// visible.
		waitFor(() -> hot.getVisibility() == View.VISIBLE);
		int[] slots = { R.id.remen1, R.id.remen2, R.id.remen3, R.id.remen4, R.id.remen5, R.id.remen6, R.id.remen7, R.id.remen8 };
		for (int i = 0; i < slots.length; i++) {
			// Slot i shows keyword row 4201 + i: remen1 shows row 4201 and remen8 shows row 4208.
			assertEquals(backend.store.get("keywords", 4201 + i).getString("word"), text(search, slots[i]));
		}
		search.findViewById(R.id.remenrl2).performClick();
		assertEquals("汤包", text(search, R.id.searchet));
		assertSearched(search, "汤包");
	}

	@Test
	public void keepsEachSearchInTheHistoryWhereItCanBeFilteredPickedAndCleared() {
		SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
		EditText box = (EditText) search.findViewById(R.id.searchet);
		for (String word : new String[] { "火锅", "鳜鱼" }) {
			box.setText(word);
			search.findViewById(R.id.searchtv).performClick();
			assertSearched(search, word);
		}
		search.findViewById(R.id.searchhistoryll).performClick();
		// The history tab moves the pager to page 1 and colours its title text2 in hongse.
		assertEquals(1, ((ViewPager) search.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals(search.getResources().getColor(R.color.hongse), ((TextView) search.findViewById(R.id.text2)).getCurrentTextColor());
		ListView history = (ListView) search.findViewById(R.id.auto_listview);
		assertEquals(2, history.getAdapter().getCount() - 1);
		// Entries run newest first: after 火锅 and then 鳜鱼, row 0 is 鳜鱼.
		assertEquals("鳜鱼", text(history.getAdapter().getView(0, null, history), R.id.auto_content));

		box.setText("火");
		// The box text filters the history: 火 leaves only 火锅, so one entry.
		assertEquals(1, history.getAdapter().getCount() - 1);
		box.setText("");
		history.getAdapter().getView(1, null, history).findViewById(R.id.auto_add).performClick();
		// auto_add copies the row's word into the box without starting a search. That text also
		// filters the list down to 火锅 at row 0, which is why the next click on position 0 searches
		// 火锅.
		assertEquals("火锅", box.getText().toString());
		assertNull(shadowOf(search).getNextStartedActivity());
		history.performItemClick(null, 0, 0);
		assertSearched(search, "火锅");
		// a tap on the footer row beside its delete text searches nothing
		history.performItemClick(null, history.getAdapter().getCount() - 1, 0);
		assertNull(shadowOf(search).getNextStartedActivity());
		assertEquals("火锅", text(history.getAdapter().getView(0, null, history), R.id.auto_content));

		search.findViewById(R.id.delhistory).performClick();
		// delhistory empties the history and leaves only the footer; the next search adds one
		// entry back.
		assertEquals(0, history.getAdapter().getCount() - 1);
		box.setText("粥");
		search.findViewById(R.id.searchtv).performClick();
		assertSearched(search, "粥");
		assertEquals(1, history.getAdapter().getCount() - 1);

		search.findViewById(R.id.hotsearchll).performClick();
		assertEquals(0, ((ViewPager) search.findViewById(R.id.viewPager)).getCurrentItem());
		search.findViewById(R.id.backll).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void searchesOnceWhenEnterIsPressed() {
		SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
		EditText box = (EditText) search.findViewById(R.id.searchet);
		box.setText("面");
		// Enter arrives as a down event and an up event, and only one search may start from the
		// pair.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertSearched(search, "面");
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void refusesAnEmptyWordAndSearchesButDoesNotKeepABlankOne() {
		SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
		search.findViewById(R.id.searchtv).performClick();
		assertEquals("你还没有输入任何搜索信息哦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
		((EditText) search.findViewById(R.id.searchet)).setText("  ");
		search.findViewById(R.id.searchtv).performClick();
		// A word of two spaces is not refused and is searched exactly as typed, but no history
		// entry is kept for it.
		assertSearched(search, "  ");
		ListView history = (ListView) search.findViewById(R.id.auto_listview);
		assertEquals(0, history.getAdapter().getCount() - 1);
	}

	/** The results screen was started for the word, as the one started last. */
	private static void assertSearched(SearchActivity search, String word) {
		// getNextStartedActivity removes the intent it returns, so each started screen is checked
		// only once.
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(word, intent.getStringExtra("searchcontent"));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Reads through the window's decor view so the activity overload and the row overload share
	 * one lookup.
	 */
	private static String text(SearchActivity search, int id) {
		return text(search.getWindow().getDecorView(), id);
	}
}
