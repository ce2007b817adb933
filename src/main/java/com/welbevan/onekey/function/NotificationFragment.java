/*
 * Shows the notice list tab as a NotificationView built with a null filter, and marks the page
 * start and end for analytics on resume and pause.
 */
package com.welbevan.onekey.function;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbevan.onekey.BaseFragment;
import com.welbevan.onekey.function.view.NotificationView;
import com.umeng.analytics.MobclickAgent;

/**
 * 公告 tab: the notice list of every area (no filter).
 */
public class NotificationFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast makes the null match the String-parameter constructor of NotificationView.
		return new NotificationView(getActivity(), (String) null);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NotificationFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NotificationFragment");
	}
}
