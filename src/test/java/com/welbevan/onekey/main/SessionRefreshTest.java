/*
 * Checks the refresh MainFragment runs on resume. Fresh locks are saved and loaded into
 * MainActivity and the banner is built. A reply that arrives after home is left causes no crash.
 * An unknown session clears the login and opens activation. Each test first saves a real login and
 * then makes the saved state stale or invalid, so only the refresh can change it.
 */
package com.welbevan.onekey.main;

import android.content.Intent;
import android.view.ViewGroup;

import com.selrador.app.AppResult;
import com.selrador.app.AppUserInfo;
import com.selrador.app.Pair;
import com.selrador.app.standin.StandInServer;
import com.welbevan.onekey.MainActivity;
import com.welbevan.onekey.R;
import com.welbevan.onekey.TestSupport;
import com.welbevan.onekey.login.LoginActivity;
import com.welbevan.onekey.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** MainFragment.onResume refreshes the session, the lock list and the home ads. */
@RunWith(RobolectricTestRunner.class)
public class SessionRefreshTest {

	@Test
	public void j3RefreshSavesLocksAndBuildsBanner() {
		TestSupport.saveLogin(TestSupport.PHONE);
		PreferencesUtil.setLockInfoToPreference("{\"first\":{\"result\":0},\"second\":[]}"); // stale
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup banner = activity.findViewById(R.id.linearBanner); // no cached ads: only fresh ones build it
		// All three must hold together: the saved list, the in-memory list and one banner child;
		// polling covers the background reply.
		TestSupport.waitFor(() -> PreferencesUtil.getLockInfoByPreference().second.size() == 3
				&& activity.lockInfos.second.size() == 3 && banner.getChildCount() == 1);
	}

	@Test
	public void j3ReplyAfterLeavingHomeIsDropped() throws Exception {
		TestSupport.saveLogin(TestSupport.PHONE);
		PreferencesUtil.setLockInfoToPreference("{\"first\":{\"result\":0},\"second\":[]}"); // stale
		// Crashes on worker threads are collected instead of ending the run, so the test can
		// assert that none happened.
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		// Reflects into the server's private sessions field to get the object it locks on.
		Field sessions = StandInServer.class.getDeclaredField("sessions");
		sessions.setAccessible(true);
		try {
			// While the test thread holds this monitor, the refresh request cannot complete, so
			// the activity is built and home is left before any reply.
			synchronized (sessions.get(TestSupport.server())) { // the server answers once home is left
				MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
				// Switching tabs removes MainFragment while its refresh is still pending.
				activity.findViewById(R.id.tab_evaluation_container).performClick();
				shadowOf(getMainLooper()).idle();
			}
			// The reply is still saved after the monitor is released; only the crash list shows
			// whether handling it after leaving home failed.
			TestSupport.waitFor(() -> PreferencesUtil.getLockInfoByPreference().second.size() == 3);
			assertEquals(Collections.emptyList(), crashes);
		} finally {
			// Restores the previous handler even when the wait fails, so later tests get normal
			// crash handling.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void j3UnknownSessionClearsLoginAndOpensActivation() {
		Pair<AppResult, AppUserInfo> login = TestSupport.saveLogin(TestSupport.PHONE);
		// An id the server never issued makes the refresh fail as an unknown session.
		login.second.setSessionId("gone");
		PreferencesUtil.setLoginInfoToPreferences(login);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitFor(() -> PreferencesUtil.getLoginInfoByPreferences() == null);
		// Each call pops one started intent, so polling continues until LoginActivity's intent
		// turns up.
		TestSupport.waitFor(() -> {
			Intent next = shadowOf(activity).getNextStartedActivity();
			return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
		});
	}
}
