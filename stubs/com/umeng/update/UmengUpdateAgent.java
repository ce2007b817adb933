/*
 * update is empty here, whereas Umeng's agent asks its server for a newer version.
 */
package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update service, which no registry serves here. It takes the app's call
 * and never offers an update.
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
