/*
 * Prints the visible text of the first screen MainActivity shows, and of the screen it launches
 * next, by building each activity and walking its view tree depth-first. Output goes to standard
 * out and nothing is asserted.
 */
package com.welbevan.onekey;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: launches MainActivity under Robolectric against the stand-in server and
 * prints what the first screen shows. Run with -Dtest=StartApp; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		print(main);
		// getNextStartedActivity pops the first intent MainActivity started; with no saved login
		// this is the activation screen, and null means MainActivity opened nothing else.
		android.content.Intent next = shadowOf(main).getNextStartedActivity();
		if (next != null) {
			// asSubclass throws ClassCastException if the started component is not an Activity.
			Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			print(Robolectric.buildActivity(screen, next).setup().get());
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		texts(activity.getWindow().getDecorView());
	}

	/**
	 * Views that are not VISIBLE are skipped together with their whole subtree, and TextViews with
	 * empty text print nothing.
	 */
	private static void texts(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
		}
	}
}
