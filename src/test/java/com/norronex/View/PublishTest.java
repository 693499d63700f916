package com.norronex.View;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import testing.AppTest;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;

/** What the publish screens' tests share: the way in from MainActivity, and a camera. */
public abstract class PublishTest extends AppTest {

	/** Taps MainActivity's publish button, then the chooser's row; gives the screen that the row starts. */
	protected static <T extends Activity> T open(int row, Class<T> screen) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.radio_button2).performClick();
		// The chooser is built from the intent that MainActivity started, so it gets the same
		// extras as when it opens normally.
		FaBuActivity chooser = Robolectric.buildActivity(FaBuActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		chooser.findViewById(row).performClick();
		return Robolectric.buildActivity(screen, shadowOf(chooser).getNextStartedActivity()).setup().get();
	}

	/** Picks "拍一张新相片" in the photo dialog and answers as the camera does: a photo where it was asked for. */
	protected static void takePhoto(Activity screen) throws IOException {
		// Item 0 of the photo dialog is 拍一张新相片.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		// The camera must write where EXTRA_OUTPUT points. The file has to exist before the result
		// arrives, because the screen reads it back from there.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePhoto(new File(out.getPath()));
		// The request's intent pairs this result with it. The data is null, so the screen can only
		// find the photo in the file.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	protected static void writePhoto(File file) throws IOException {
		// A 64×48 red JPEG at quality 90: small, but decodable and not blank.
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
