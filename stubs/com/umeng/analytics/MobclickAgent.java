/*
 * The bodies are empty, unlike Umeng's agent, which records sessions and page times.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics agent, which no registry serves here. It only takes the calls
 * the app makes; nothing is counted or sent.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
