/*
 * Robolectric tests of the main activity. They check that its tab bar shows and that two entries
 * start their screens. They also check that its static islogin flag follows the stored login when
 * the activity resumes, or after LoginActivityTest.myInfo runs. The tests share login state
 * through that static field and through the app's preferences.
 */
package com.example.lebangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.AppTest;

import com.norronex.View.FaBuActivity;
import com.norronex.View.LoginActivityTest;
import com.norronex.View.textActivity;

public class MainActivityTest extends AppTest {

	@Test
	public void opensWithTabBarAndStartsEachWiredScreen() throws Exception {
		// The activity is fully set up, so its views are laid out and shown before any tap.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertTrue(main.findViewById(R.id.main_tab).isShown());
		// Robolectric records the started intent instead of launching the screen, and each tap is
		// checked through it.
		main.findViewById(R.id.radio_button2).performClick();
		assertEquals(FaBuActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.textentry).performClick();
		assertEquals(textActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void followsTheLoginStateWhenItResumes() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The flag is forced true first, so the next wait proves that the resume itself clears it
		// when nobody is logged in.
		MainActivity.islogin = true;
		controller.pause().resume();
		waitFor(() -> !MainActivity.islogin);
		// After a login, the same pause and resume must set the flag again.
		login("13800000001");
		controller.pause().resume();
		waitFor(() -> MainActivity.islogin);
	}

	@Test
	public void followsTheLoginThatMyInfoRenewsAtStart() throws Exception {
		// Stores a saved login in the userinfo preferences, the state that myInfo then meets.
		// commit writes it synchronously, so the preferences hold it before the next line runs.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putBoolean("login", true)
				.putString("type", "first").putString("uname", "13800000001").putString("upswd", "123456").commit();
		LoginActivityTest.myInfo();
		waitFor(() -> MainActivity.islogin);
	}
}
