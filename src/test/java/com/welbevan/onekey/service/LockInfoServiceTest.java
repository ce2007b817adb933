/*
 * Checks LockInfoService on its own. A successful refresh saves the lock list, broadcasts it so an
 * open MainActivity reloads, and stops the service. A network failure schedules a retry a minute
 * later on the main looper. An unknown session clears the login and starts activation from the
 * application context. Stale or invalid state is set after saveLogin, so only the service can
 * restore it.
 */
package com.welbevan.onekey.service;

import android.content.Intent;

import com.selrador.app.AppResult;
import com.selrador.app.AppServiceClient;
import com.selrador.app.AppUserInfo;
import com.selrador.app.Pair;
import com.welbevan.onekey.MainActivity;
import com.welbevan.onekey.TestSupport;
import com.welbevan.onekey.login.LoginActivity;
import com.welbevan.onekey.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LockInfoService refreshes the login and the lock list in the background. */
@RunWith(RobolectricTestRunner.class)
public class LockInfoServiceTest {
	/**
	 * A successful answer with an empty list, so any size of 3 afterwards must come from a
	 * refresh.
	 */
	private static final String STALE = "{\"first\":{\"result\":0},\"second\":[]}";

	/**
	 * Reads the list from preferences, not from an activity.
	 */
	private static int savedLocks() {
		return PreferencesUtil.getLockInfoByPreference().second.size();
	}

	@Test
	public void j4RefreshSavesBroadcastsAndOpenActivityReloads() {
		TestSupport.saveLogin(TestSupport.PHONE);
		PreferencesUtil.setLockInfoToPreference(STALE);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waiting here keeps MainActivity's own refresh from racing with the service's.
		TestSupport.waitFor(() -> savedLocks() == 3); // the activity's own refresh is done
		PreferencesUtil.setLockInfoToPreference(STALE);
		// Nulling lockInfos lets the test tell that the broadcast, not the activity's earlier
		// load, refilled it.
		activity.lockInfos = null;

		LockInfoService service = Robolectric.buildService(LockInfoService.class).create().get();
		// the service stops itself on its worker thread, after the broadcast
		TestSupport.waitFor(() -> savedLocks() == 3 && activity.lockInfos != null && shadowOf(service).isStoppedBySelf());
		assertEquals(3, activity.lockInfos.second.size());
		// getBroadcastIntents keeps every broadcast sent during the test, so any one match is
		// enough.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.newdata".equals(i.getAction())));
	}

	@Test
	public void j4FailureRetriesAfterAMinute() throws Exception {
		TestSupport.saveLogin(TestSupport.PHONE);
		PreferencesUtil.setLockInfoToPreference(STALE);
		// Nothing listens on this port once the socket closes, so the service's request fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			AppServiceClient.serverUrl = "http://localhost:" + closed.getLocalPort();
		}
		Robolectric.buildService(LockInfoService.class).create();
		// A positive next-task time on the main looper means the failed refresh has posted its
		// delayed retry.
		TestSupport.waitFor(() -> shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis() > 0); // retry queued
		TestSupport.server();
		// Advances the looper clock by 60 seconds to run the retry against the live server.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
		TestSupport.waitFor(() -> savedLocks() == 3);
	}

	@Test
	public void j4UnknownSessionClearsLoginAndOpensActivation() {
		Pair<AppResult, AppUserInfo> login = TestSupport.saveLogin(TestSupport.PHONE);
		login.second.setSessionId("gone");
		PreferencesUtil.setLoginInfoToPreferences(login);
		// create() alone triggers the refresh; no start command is delivered.
		Robolectric.buildService(LockInfoService.class).create();
		TestSupport.waitFor(() -> PreferencesUtil.getLoginInfoByPreferences() == null);
		TestSupport.waitFor(() -> {
			// The service has no activity of its own, so the activation intent is read from the
			// application's queue.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
		});
	}
}
