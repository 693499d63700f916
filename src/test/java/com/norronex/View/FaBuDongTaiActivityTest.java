/*
 * Tests publishing a post (动态) with a gallery photo and a located address. The Gallery provider
 * answers MediaStore queries with one file written by pickFromGallery. The static
 * LocationClient.fix supplies the position, and the @After method clears it. Publishing stores the
 * trimmed text, city, address and longitude,latitude pair. Empty or overlong text is refused on
 * the device.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.example.lebangmeishi.R;

public class FaBuDongTaiActivityTest extends PublishTest {

	/** The device's gallery: one photo, as MediaStore answers for it. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself; pickFromGallery sets it before
		 * registering the provider.
		 */
		static File photo;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			rows.addRow(new Object[] { photo.getPath() });
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The write methods return fixed no-op answers; the tests only query this provider.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@After
	public void noFix() {
		// Clears the static location fix so no later test sees this position.
		LocationClient.fix = null;
	}

	@Test
	public void publishesAPostWithAGalleryPhotoAndTheAddress() throws Exception {
		int before = backend.store.table("dynamics").size();
		LocationClient.fix = new BDLocation(23.13, 113.32, "广东省", "广州市", "天河区", "体育西路",
				"广东省广州市天河区体育西路");
		login("13800000001");
		FaBuDongTaiActivity screen = open(R.id.fabudongtaill, FaBuDongTaiActivity.class);
		// The located address appears asynchronously from the fix.
		waitFor(() -> text(screen, R.id.gpslocate).equals("广东省广州市天河区体育西路"));
		((EditText) screen.findViewById(R.id.caipinet)).setText("今天的早茶 ");
		// 134 fits a limit of 140 minus the six characters typed, the trailing space included.
		assertEquals("134", text(screen, R.id.zinum));
		pickFromGallery(screen);
		// Two cells: the gallery photo plus the add cell.
		assertEquals(2, ((GridView) screen.findViewById(R.id.imggv)).getAdapter().getCount());
		screen.findViewById(R.id.chooseaddress).performClick();
		screen.findViewById(R.id.fabu).performClick();
		// The screen closes right away; storing the post and the toast follow asynchronously.
		assertTrue(screen.isFinishing());

		waitFor(() -> backend.store.table("dynamics").size() == before + 1);
		// The new post is the row appended at index before.
		JSONObject post = backend.store.table("dynamics").get(before);
		// The trailing space is trimmed before sending.
		assertEquals("今天的早茶", post.getString("motto"));
		assertEquals(1, post.getInt("member_id"));
		assertEquals(170, post.getInt("city_id"));
		assertEquals("广东省广州市天河区体育西路", post.getJSONObject("addrinfo").getString("address"));
		// jdwd holds longitude first, then latitude, the reverse of the BDLocation arguments.
		assertEquals("113.32,23.13", post.getJSONObject("addrinfo").getString("jdwd"));
		assertEquals(1, post.getJSONArray("images").length());
		waitFor(() -> "成功发布".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void refusesAnEmptyPostAndALongText() throws Exception {
		login("13800000001");
		FaBuDongTaiActivity screen = open(R.id.fabudongtaill, FaBuDongTaiActivity.class);
		((EditText) screen.findViewById(R.id.caipinet)).setText("   ");
		screen.findViewById(R.id.fabu).performClick();
		// Text of spaces only counts as empty.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.caipinet)).setText(new String(new char[141]).replace('\0', '好'));
		screen.findViewById(R.id.fabu).performClick();
		// 141 characters is over the limit; neither refusal closes the screen.
		assertEquals("您的字数已经超出限制", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	/** Picks "从相册中选取" on the grid's add cell and answers as the gallery does. */
	static void pickFromGallery(Activity screen) throws Exception {
		Gallery.photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
		// writePhoto from PublishTest writes the image file before the provider starts pointing at
		// it.
		writePhoto(Gallery.photo);
		// Registering under the authority "media" makes MediaStore URIs resolve to Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media");
		GridView photos = (GridView) screen.findViewById(R.id.imggv);
		photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0);
		// Item 1 of the add cell's dialog is the gallery choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// Robolectric does not run the picker, so the result is returned by hand as a MediaStore
		// image URI that Gallery answers.
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
	}
}
