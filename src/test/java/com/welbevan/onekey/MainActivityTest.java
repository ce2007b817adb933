/*
 * Checks what MainActivity does at launch, depending on what preferences hold. With no saved login
 * it starts LoginActivity for a result. With a saved login and lock list it shows MainFragment and
 * exposes the list. With a saved lock answer that has no list it still shows home. Each test
 * builds the activity through the full create-start-resume cycle with setup() and inspects the
 * outcome synchronously.
 */
package com.welbevan.onekey;

import android.content.Intent;

import com.welbevan.onekey.login.LoginActivity;
import com.welbevan.onekey.main.MainFragment;
import com.welbevan.onekey.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startWithoutLoginOpensActivation() {
		// Only the server URL is set and no login is saved, so the launch must take the activation
		// path.
		TestSupport.server();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void startWithSavedLoginShowsHomeAndLockList() {
		TestSupport.saveLogin(TestSupport.PHONE);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// saveLogin stored the three locks the server returns for PHONE, and lockInfos.second
		// holds them once setup() returns.
		assertEquals(3, activity.lockInfos.second.size());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
		assertNotNull(activity.findViewById(R.id.imgBtnOpenDoor));
	}

	@Test
	public void startWithSavedLockAnswerWithoutItsListShowsHome() {
		TestSupport.saveLogin(TestSupport.PHONE);
		// Overwrites the saved list with an answer that has a result but no second field, so the
		// list read back is absent.
		PreferencesUtil.setLockInfoToPreference("{\"first\":{\"result\":0}}");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
	}
}
