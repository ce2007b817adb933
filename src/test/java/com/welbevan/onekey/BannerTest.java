/*
 * Checks MainActivity's ad banners. Cached ads must show at once and be replaced by the fresh
 * server answer. The page dots must follow the selected page, and the community tab must use its
 * own cache. Each test saves a login, seeds a cache through PreferencesUtil, then waits with
 * TestSupport.waitFor until the fresh answer is stored.
 */
package com.welbevan.onekey;

import android.view.ViewGroup;

import com.selrador.app.AppAdInfo;
import com.selrador.app.AppResult;
import com.selrador.app.Pair;
import com.welbevan.onekey.about.CommunityFragment;
import com.welbevan.onekey.utils.PreferencesUtil;
import com.welbevan.onekey.view.BannerScrollView;
import com.welbevan.onekey.view.ChildViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	/** A cached ad answer with one picture. */
	private static Pair<AppResult, List<AppAdInfo>> oneAd() {
		AppAdInfo ad = new AppAdInfo();
		// The picture points at the test server, so the loader can fetch it.
		ad.setPicUrls(Collections.singletonList("http://localhost:" + TestSupport.server().getPort() + "/pic/cached.png"));
		return new Pair<>(new AppResult(), Collections.singletonList(ad));
	}

	/** Checks the activity's only banner has that many pages and dots, returns its dots. */
	private static ViewGroup banner(MainActivity a, int pages) {
		ViewGroup linear = a.findViewById(R.id.linearBanner);
		// Exactly one banner must exist, so a replacement has to remove the cached banner rather
		// than sit beside it.
		assertEquals(1, linear.getChildCount());
		BannerScrollView banner = (BannerScrollView) linear.getChildAt(0);
		assertEquals(pages, ((ChildViewPager) banner.findViewById(R.id.adv_pager)).getAdapter().getCount());
		ViewGroup dots = banner.findViewById(R.id.viewGroup);
		assertEquals(pages, dots.getChildCount());
		return dots;
	}

	private static int dot(ViewGroup dots, int i) {
		// Returns the drawable resource id behind dot i's background, which the tests compare with
		// R.drawable.yuandianon and R.drawable.yuandian.
		return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
	}

	@Test
	public void homeShowsCachedAdsThenFreshOnes() {
		TestSupport.saveLogin(TestSupport.PHONE);
		PreferencesUtil.setMainAdToPreference(oneAd());
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start();
		// After create and start, before resume, the banner already shows the single cached page.
		banner(c.get(), 1);
		c.resume().visible();
		// Resuming fetches fresh ads; A101 in the stored answer marks its arrival, after which the
		// banner has two pages.
		TestSupport.waitFor(() -> "A101".equals(PreferencesUtil.getMainAdByPreference().second.get(0).getAdId()));
		ViewGroup dots = banner(c.get(), 2);
		// Page 0 is selected, so only dot 0 uses yuandianon; moving to page 1 swaps the two dots.
		assertEquals(R.drawable.yuandianon, dot(dots, 0));
		((ChildViewPager) c.get().findViewById(R.id.adv_pager)).setCurrentItem(1);
		assertEquals(R.drawable.yuandian, dot(dots, 0));
		assertEquals(R.drawable.yuandianon, dot(dots, 1));
	}

	@Test // the banner turns a page every 5 s; the cached one, replaced by the fresh one, stops
	public void replacedBannerStopsTurning() {
		TestSupport.saveLogin(TestSupport.PHONE);
		Pair<AppResult, List<AppAdInfo>> cached = oneAd();
		// Two pictures give the cached banner a page to turn to.
		cached.second.get(0).setPicUrls(Arrays.asList(cached.second.get(0).getPicUrls().get(0), "http://localhost/pic/b.png"));
		PreferencesUtil.setMainAdToPreference(cached);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start().visible();
		// Kept to check the old pager after the banner is rebuilt.
		ChildViewPager old = c.get().findViewById(R.id.adv_pager);
		c.resume();
		// A different pager object means the fresh banner replaced the cached one.
		TestSupport.waitFor(() -> c.get().findViewById(R.id.adv_pager) != old);
		ChildViewPager pager = c.get().findViewById(R.id.adv_pager);
		TestSupport.waitFor(() -> pager.getCurrentItem() == 1);
		// The new pager has turned to page 1 while the replaced one is still on page 0, so the old
		// banner stopped turning.
		assertEquals(0, old.getCurrentItem());
	}

	@Test
	public void communityShowsItsOwnAds() {
		TestSupport.saveLogin(TestSupport.PHONE);
		PreferencesUtil.setCOMMUNITYAdToPreference(oneAd());
		// setup() runs the whole lifecycle through resume and visible.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.tab_evaluation_container).performClick();
		// Runs the tab's fragment transaction now, so the container can be checked right away.
		a.getSupportFragmentManager().executePendingTransactions();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CommunityFragment);
		banner(a, 1);
		// Waits for both the community answer, marked by A201, and the home answer; the check
		// below shows the community fetch left the home cache at A101.
		TestSupport.waitFor(() -> "A201".equals(PreferencesUtil.getCOMMUNITYAdByPreference().second.get(0).getAdId())
				&& PreferencesUtil.getMainAdByPreference() != null);
		banner(a, 2);
		assertEquals("A101", PreferencesUtil.getMainAdByPreference().second.get(0).getAdId());
	}
}
