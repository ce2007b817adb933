/*
 * Round-trips each stored setting through PreferencesUtil and AppConfig under Robolectric: a value
 * written with a setter must come back from its getter. Defaults are checked before the first
 * write. The ads helper builds one-ad pairs so that the main and community slots can be told apart
 * by picture URL.
 */
package com.welbevan.onekey.utils;

import com.google.gson.Gson;
import com.selrador.app.AppAdInfo;
import com.selrador.app.AppLockInfo;
import com.selrador.app.AppResult;
import com.selrador.app.AppUserInfo;
import com.selrador.app.Pair;
import com.welbevan.onekey.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Settings read back what was stored. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilTest {

	/**
	 * Builds a result and ad-list pair whose single ad holds only the given picture URL, which is
	 * the field the test reads back.
	 */
	private static Pair<AppResult, List<AppAdInfo>> ads(String url) {
		AppAdInfo ad = new AppAdInfo();
		ad.setPicUrls(Collections.singletonList(url));
		return new Pair<>(new AppResult(), Collections.singletonList(ad));
	}

	@Test
	public void j20SettersAndGettersRoundTrip() {
		AppUserInfo user = new AppUserInfo();
		user.setSessionId("s1");
		PreferencesUtil.setLoginInfoToPreferences(new Pair<>(new AppResult(), user));
		assertEquals("s1", PreferencesUtil.getLoginInfoByPreferences().second.getSessionId());
		// Storing null clears the login, so the getter then gives null rather than the old user.
		PreferencesUtil.setLoginInfoToPreferences(null);
		assertNull(PreferencesUtil.getLoginInfoByPreferences());

		AppLockInfo lock = new AppLockInfo();
		lock.setLockId("L1");
		// The lock list is stored as JSON text made by Gson, while the other setters take the pair
		// itself.
		PreferencesUtil.setLockInfoToPreference(new Gson().toJson(new Pair<>(new AppResult(), Collections.singletonList(lock))));
		assertEquals("L1", PreferencesUtil.getLockInfoByPreference().second.get(0).getLockId());

		PreferencesUtil.setMainAdToPreference(ads("main"));
		// Both ad slots are written before either is read, so if the two slots shared one key, one
		// of the next two assertions would fail.
		PreferencesUtil.setCOMMUNITYAdToPreference(ads("community"));
		assertEquals("main", PreferencesUtil.getMainAdByPreference().second.get(0).getPicUrls().get(0));
		assertEquals("community", PreferencesUtil.getCOMMUNITYAdByPreference().second.get(0).getPicUrls().get(0));

		// Read before any write, the lock index defaults to 0 and the login time to the empty
		// string.
		assertEquals(0, PreferencesUtil.getSelectLockIdByPreferences());
		PreferencesUtil.setSelectLockIdToPreferences(2);
		assertEquals(2, PreferencesUtil.getSelectLockIdByPreferences());
		assertEquals("", PreferencesUtil.getLoginTimeByPreferences());
		PreferencesUtil.setLoginTimeToPreferences("2024-05-20");
		assertEquals("2024-05-20", PreferencesUtil.getLoginTimeByPreferences());

		assertFalse(AppConfig.isFristInstall());
		AppConfig.setFristInstall(true);
		assertTrue(AppConfig.isFristInstall());
		// The same instance comes back twice, so the display options are built once and reused.
		assertSame(AppConfig.getDisplayImageOptions(), AppConfig.getDisplayImageOptions());
	}
}
