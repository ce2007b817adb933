/*
 * Covers the home buttons that open lists: the long press that shows the lock list and its refusal
 * for an account without locks, and the service and police phone lists, whose first row dials and
 * whose third row has no number. Each test saves a login for the given phone first. PHONE has
 * three locks and three entries in each phone list, while 13800000002 has no locks.
 */
package com.welbevan.onekey.main;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welbevan.onekey.MainActivity;
import com.welbevan.onekey.R;
import com.welbevan.onekey.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneListsTest {

	/**
	 * The phone decides what the server returns: PHONE has three locks, 13800000002 none.
	 */
	private MainActivity start(String phone) {
		TestSupport.saveLogin(phone);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private Object shown(MainActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/**
	 * Idles first so the fragment opened by the previous click has inflated its ListView.
	 */
	private ListView list(MainActivity a) {
		shadowOf(getMainLooper()).idle();
		return a.findViewById(R.id.listView);
	}

	/**
	 * getChildAt counts only laid-out rows, so the row must be on screen.
	 */
	private String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void longPressShowsLockListWhoseIconOpensTheDoor() {
		MainActivity a = start(TestSupport.PHONE);
		assertTrue(a.findViewById(R.id.imgBtnOpenDoor).performLongClick()); // consumed: lifting the finger opens no door
		// Advancing one second lets the animation finish and the fragment swap it starts take
		// place.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the 500 ms scale animation runs out
		assertTrue(shown(a) instanceof LockInfoFragment);
		ListView list = list(a);
		assertEquals(3, list.getChildCount());
		// The second row's label holds the lock name on its first line and the device address on
		// its second.
		assertEquals("北门\nC4:BE:84:12:34:56", text(list, 1, R.id.txtLockName));
		// The icon, not the row, is what selects the lock.
		list.getChildAt(0).findViewById(R.id.imgLogo).performClick();
		assertEquals("L1001", a.lockInfoSelect.getLockId());
		// Back returns from the lock list to home.
		a.onBackPressed();
		shadowOf(getMainLooper()).idle();
		assertTrue(shown(a) instanceof MainFragment);
	}

	@Test // no locks, no lock list
	public void longPressWithoutLocksToastsAndStaysHome() {
		MainActivity a = start("13800000002");
		// Counting toasts before and after shows exactly one toast was shown for the long press.
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(R.id.imgBtnOpenDoor).performLongClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("您还没有登记账号，请先登记才能使用开门功能", TestSupport.latestToast());
		assertTrue(shown(a) instanceof MainFragment);
	}

	/** Opens the list by button, dials the first row and toasts for the third (empty numbers). */
	private void phones(int button, Class<?> fragment, String phone, String empty) {
		MainActivity a = start(TestSupport.PHONE);
		a.findViewById(button).performClick();
		ListView list = list(a);
		assertTrue(fragment.isInstance(shown(a)));
		assertEquals(3, list.getChildCount());
		// Rows show the number after a label, while the dial intent carries the bare number in a
		// tel: URI.
		assertEquals("电话: " + phone, text(list, 0, R.id.txtPhone));
		list.getChildAt(0).findViewById(R.id.imgLogo).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		// ACTION_CALL dials directly rather than opening the dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + phone, call.getDataString());
		list.getChildAt(2).findViewById(R.id.imgLogo).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(empty, TestSupport.latestToast());
		// An empty number must start nothing; the queue is empty because the call intent above was
		// already popped.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void servicePhones() {
		phones(R.id.imgBtnServise, ServiseFragment.class, "0755-26000001", "客服电话为空");
	}

	@Test
	public void policePhones() {
		phones(R.id.imgBtnPolice, CallPoliceFragment.class, "110", "报警电话为空");
	}
}
