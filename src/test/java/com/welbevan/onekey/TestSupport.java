/*
 * Gives the other tests one StandInServer per JVM, a polling wait that drives the Robolectric main
 * looper, a way to seed preferences through a real activation, and readers for the latest toast,
 * dialog and socket packet. server() must run before any client call, because it resets
 * AppServiceClient.serverUrl, which tests overwrite to simulate an unreachable server. saveLogin
 * calls it itself.
 */
package com.welbevan.onekey;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selrador.app.AppLockInfo;
import com.selrador.app.AppResult;
import com.selrador.app.AppServiceClient;
import com.selrador.app.AppUserInfo;
import com.selrador.app.Pair;
import com.selrador.app.PhoneInfo;
import com.selrador.app.standin.StandInServer;
import com.welbevan.onekey.utils.PreferencesUtil;
import com.welbevan.onekey.utils.StringUtils;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared test helpers: the stand-in server on a free port, waiting, and what the screen shows. */
public final class TestSupport {
	/**
	 * The phone number the server returns three locks for, as the tests assert.
	 */
	public static final String PHONE = "13800000001";
	/**
	 * Static, so the server and the codes it recorded outlive each test within the same JVM.
	 */
	private static StandInServer server;

	/** Starts the stand-in server once and points the app's server setting at it. */
	public static StandInServer server() {
		try {
			// Port 0 lets the system pick a free port; checked exceptions from start are rethrown
			// unchecked so callers need no throws clause.
			if (server == null) server = StandInServer.start(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Assigned on every call, not only at start, so a test that pointed the URL at a closed
		// port gets the live server back.
		AppServiceClient.serverUrl = "http://localhost:" + server.getPort();
		return server;
	}

	/** Runs the main looper and waits (10 s at most) until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is ten seconds from now. Each pass runs everything queued on the main
		// looper before testing the condition, so results posted from worker threads are seen,
		// then sleeps 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and falls through to fail.
				break;
			}
		}
		fail("condition not met in time");
	}

	/** Activates phone against the stand-in and saves login, login date and lock list, as LoginActivity does. */
	public static Pair<AppResult, AppUserInfo> saveLogin(String phone) {
		server();
		AppServiceClient client = AppServiceClient.getInstance(false);
		client.register(phone, new PhoneInfo());
		// lastCode reads the code the server generated for this phone at register, so login
		// succeeds without an SMS.
		Pair<AppResult, AppUserInfo> login = client.login(phone, server.lastCode(phone), new PhoneInfo());
		PreferencesUtil.setLoginInfoToPreferences(login);
		PreferencesUtil.setLoginTimeToPreferences(StringUtils.formatDate(System.currentTimeMillis()));
		Pair<AppResult, List<AppLockInfo>> locks = client.getLockInfos(login.second.getSessionId());
		// Gson writes the Pair as an object with first and second fields, the same shape the tests
		// write by hand for stale lists.
		PreferencesUtil.setLockInfoToPreference(new Gson().toJson(locks));
		return login;
	}

	/** Waits for the next packet of n bytes the app writes to a Bluetooth socket's sink, and reads it. */
	public static byte[] readPacket(InputStream sink, int n) throws IOException {
		waitFor(() -> {
			try {
				// BooleanSupplier cannot throw checked exceptions, so an IOException is rethrown
				// unchecked and ends the wait with an error instead of a timeout.
				return sink.available() >= n;
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		byte[] packet = new byte[n];
		// A single read may return fewer bytes than available reported; that case fails the test
		// rather than reading again.
		if (sink.read(packet) != n) fail("short packet");
		return packet;
	}

	/** Text of the latest BaseToast, or null. */
	public static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		// Expects the toast's custom view to contain an R.id.message TextView.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
	}

	/** Title of the latest CustomDialog, or null. */
	public static String latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView title = dialog == null ? null : (TextView) dialog.findViewById(R.id.txtDialogTitle);
		// Null both when no dialog was shown and when the latest dialog has no txtDialogTitle
		// view.
		return title == null ? null : title.getText().toString();
	}
}
