/*
 * Walks the me tab end to end: the phone shown as nickname, help entries opening InfoActivity with
 * a style, choosing a lock in SelectLockFragment and going back, then logging out and returning
 * through activation. Every click is followed by idling the main looper, so fragment transactions
 * and posted work finish before the next assertion. next() pops started intents in order, so each
 * is consumed once.
 */
package com.welbevan.onekey.info;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welbevan.onekey.MainActivity;
import com.welbevan.onekey.R;
import com.welbevan.onekey.TestSupport;
import com.welbevan.onekey.about.InfoActivity;
import com.welbevan.onekey.login.LoginActivity;
import com.welbevan.onekey.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoFragmentTest {

	/**
	 * Clicks, then idles the main looper so posted fragment work completes.
	 */
	private static void click(MainActivity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Removes the next started intent from the queue and checks its target class before returning
	 * it.
	 */
	private static Intent next(MainActivity a, Class<?> activity) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Returns the resource id the row's imgLogo drawable was created from, which tells a checked
	 * row from an unchecked one.
	 */
	private static int mark(ListView list, int row) {
		return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.imgLogo)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void meTabHelpLockChoiceAndLogout() {
		TestSupport.saveLogin(TestSupport.PHONE);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(a, R.id.tab_subscription_container);
		assertEquals(TestSupport.PHONE, ((TextView) a.findViewById(R.id.txtNickName)).getText().toString());
		click(a, R.id.linearUse);
		// Style 0 is the usage guide and 1 the FAQ, matching the order of InfoActivity's titles.
		assertEquals(0, next(a, InfoActivity.class).getIntExtra("style", -1));
		click(a, R.id.linearQuest);
		assertEquals(1, next(a, InfoActivity.class).getIntExtra("style", -1));

		click(a, R.id.linearFunc);
		Fragment select = a.getSupportFragmentManager().findFragmentById(R.id.container);
		assertTrue(select instanceof SelectLockFragment);
		ListView list = a.findViewById(R.id.listView);
		// Initially the first row is checked and the third is not.
		assertEquals(R.drawable.auth_follow_cb_chd, mark(list, 0));
		assertEquals(R.drawable.auth_follow_cb_unc, mark(list, 2));
		// Clicking row 2 stores 2 as the selected lock id and moves the check mark from row 0 to
		// row 2.
		list.performItemClick(list.getChildAt(2), 2, 0);
		shadowOf(getMainLooper()).idle();
		assertEquals(2, PreferencesUtil.getSelectLockIdByPreferences());
		assertEquals(R.drawable.auth_follow_cb_unc, mark(list, 0));
		assertEquals(R.drawable.auth_follow_cb_chd, mark(list, 2));
		// The fragment's own back button removes it and leaves InfoFragment in the container.
		select.getView().findViewById(R.id.left_btn).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(select.isAdded());
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof InfoFragment);

		click(a, R.id.btnLogout);
		// Logout clears the saved login at once, before the activation screen returns.
		assertNull(PreferencesUtil.getLoginInfoByPreferences());
		Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		TestSupport.saveLogin(TestSupport.PHONE); // activated again: back home with the lock list
		// Delivering RESULT_OK to the pending request makes MainActivity reload the lock list that
		// saveLogin just stored.
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals(3, a.lockInfos.second.size());
	}
}
