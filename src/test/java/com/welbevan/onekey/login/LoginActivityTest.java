/*
 * Tests the activation screen: the full path from MainActivity's request through SMS code,
 * countdown and login back to an opened lock, then the local checks, the server's refusal and the
 * agreement link. Network calls run off the main thread, so their outcomes are awaited with
 * waitFor. Purely local checks are asserted right after the click.
 */
package com.welbevan.onekey.login;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welbevan.onekey.MainActivity;
import com.welbevan.onekey.R;
import com.welbevan.onekey.TestSupport;
import com.welbevan.onekey.about.InfoActivity;
import com.welbevan.onekey.service.LockInfoService;
import com.welbevan.onekey.utils.PreferencesUtil;
import com.welbevan.onekey.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Sets phone, code and the agreement box together, so each call fully defines the form state
	 * for the next click.
	 */
	private static void fill(LoginActivity a, String phone, String code, boolean agree) {
		((EditText) a.findViewById(R.id.edittext_phone)).setText(phone);
		((EditText) a.findViewById(R.id.captcha_editText)).setText(code);
		((CheckBox) a.findViewById(R.id.checkBox)).setChecked(agree);
	}

	@Test // SMS code, countdown, activation, back in MainActivity with the lock list
	public void j2ActivationFromMainActivity() {
		String phone = TestSupport.PHONE;
		// No login is saved, so MainActivity asks for activation with GOLOGIN as request code.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MainActivity.GOLOGIN, forResult.requestCode);
		// The login screen is built from MainActivity's own intent so its result can be routed
		// back.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forResult.intent).setup().get();

		fill(login, phone, "", false);
		Button sms = login.findViewById(R.id.get_sms_btn);
		sms.performClick();
		// Each poll advances the main looper clock by one second so the countdown ticks; the
		// 59-second text shows the SMS request succeeded and the timer started.
		TestSupport.waitFor(() -> {
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
			return "59秒后重新发送短信".equals(sms.getText().toString());
		});

		// The code is read from the server, which recorded it when the SMS was requested.
		fill(login, phone, TestSupport.server().lastCode(phone), true);
		login.findViewById(R.id.button_login).performClick();
		// Activation finishes the screen after saving the login, the date and the locks.
		TestSupport.waitFor(login::isFinishing);
		assertEquals(phone, PreferencesUtil.getLoginInfoByPreferences().second.getMobile());
		// The saved login time is today's date in StringUtils.formatDate's format.
		assertEquals(StringUtils.formatDate(System.currentTimeMillis()), PreferencesUtil.getLoginTimeByPreferences());
		assertEquals(3, PreferencesUtil.getLockInfoByPreference().second.size());

		// Passes LoginActivity's result code and intent back to MainActivity, as the system would.
		shadowOf(main).receiveResult(forResult.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals(3, main.lockInfos.second.size());
		main.findViewById(R.id.imgBtnOpenDoor).performClick(); // the home button opens a lock the server gave
		assertEquals("L1001", main.lockInfoSelect.getLockId());
		// The click also started LockInfoService, found on the application's started-service
		// queue.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LockInfoService.class.getName(), service.getComponent().getClassName());
	}

	@Test // refusals before any request, the server's refusal, the agreement link
	public void j2RefusalsAndAgreement() {
		TestSupport.server().register("13800000007", null); // a valid code, so only the checks stop the login
		// The valid code for this phone is kept so a wrong one can be built from it later.
		String code = TestSupport.server().lastCode("13800000007");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fill(login, "", "", true);
		login.findViewById(R.id.get_sms_btn).performClick();
		// The toast appears synchronously, showing the empty phone is refused without a request.
		assertEquals("请输入手机号", TestSupport.latestToast());
		fill(login, "13800000007", code, false);
		login.findViewById(R.id.button_login).performClick();
		// An unticked agreement is refused even though the code is valid.
		assertEquals("请同意使用协议", TestSupport.latestToast());
		fill(login, "13800000007", "", true);
		login.findViewById(R.id.button_login).performClick();
		assertEquals("请输入验证码", TestSupport.latestToast());

		// Appending a digit makes a code the server rejects; its refusal arrives asynchronously,
		// hence the wait.
		fill(login, "13800000007", code + "9", true);
		login.findViewById(R.id.button_login).performClick();
		TestSupport.waitFor(() -> "验证码错误".equals(TestSupport.latestToast()));
		assertNull(PreferencesUtil.getLoginInfoByPreferences()); // neither the unticked nor the wrong code logged in

		// The agreement link opens InfoActivity with style 2, the agreement page.
		login.findViewById(R.id.txtCheck).performClick();
		Intent info = shadowOf(login).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(2, info.getIntExtra("style", -1));
	}
}
