/*
 * Covers the static screens: InfoActivity's three help styles, the password screen's title and
 * button, and ActivationFragment placed in MainActivity's container. The help test loops over
 * style indexes 0 to 2 and matches each to a title and a string resource, so the arrays must stay
 * in InfoActivity's style order.
 */
package com.welbevan.onekey.about;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welbevan.onekey.MainActivity;
import com.welbevan.onekey.R;
import com.welbevan.onekey.TestSupport;
import com.welbevan.onekey.login.LoginChangePsdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
	 * is not in the layout.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void helpPages() {
		Context c = RuntimeEnvironment.getApplication();
		String[] titles = {"使用说明", "常见问题", "使用协议"};
		int[] texts = {R.string.shiyongshuoming, R.string.changjianwenti, R.string.xieyi};
		for (int style = 0; style < 3; style++) {
			InfoActivity a = Robolectric.buildActivity(InfoActivity.class, InfoActivity.createIntent(c, style)).setup().get();
			assertEquals(titles[style], text(a, R.id.title));
			// Compares against the resource text rather than a literal, so the test does not
			// depend on the long help copy.
			assertEquals(c.getString(texts[style]), text(a, R.id.txtInfo));
		}
		View bar = Robolectric.buildActivity(InfoActivity.class, InfoActivity.createIntent(c, 0)).setup().get().findViewById(R.id.topBar);
		// Lays the bar out 40 pixels down; topbar_view's top is relative to the bar, so it must
		// still be 0.
		bar.layout(0, 40, 320, 100); // below another view
		assertEquals(0, bar.findViewById(R.id.topbar_view).getTop());
	}

	@Test
	public void changePasswordScreen() {
		LoginChangePsdActivity a = Robolectric.buildActivity(LoginChangePsdActivity.class,
				LoginChangePsdActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
		assertEquals("登录", text(a, R.id.title));
		assertNotNull(a.findViewById(R.id.button_login));
	}

	@Test
	public void activationFragment() {
		// A saved login keeps MainActivity from leaving for activation, so its container exists to
		// replace into.
		TestSupport.saveLogin(TestSupport.PHONE);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActivationFragment f = new ActivationFragment();
		a.getSupportFragmentManager().beginTransaction().replace(R.id.container, f).commit();
		// commit() is asynchronous; idling the main looper runs the transaction before the view is
		// checked.
		shadowOf(getMainLooper()).idle();
		android.view.ViewGroup container = a.findViewById(R.id.container);
		// The fragment's view must be the container's first child, not merely somewhere in the
		// tree.
		assertSame(f.getView(), container.getChildAt(0));
		ArrayList<View> found = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches substrings case-insensitively, so this finds the one view
		// holding the activation prompt.
		container.findViewsWithText(found, "用手机号和短信验证码激活后", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}
}
