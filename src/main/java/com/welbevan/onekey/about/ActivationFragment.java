/*
 * Shows the activation page. The view is inflated from activation_fragment without attaching it to
 * the container. MobclickAgent is told the page starts on resume and ends on pause under the same
 * name, so each visible period is counted once.
 */
package com.welbevan.onekey.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbevan.onekey.BaseFragment;
import com.welbevan.onekey.R;
import com.umeng.analytics.MobclickAgent;

public class ActivationFragment extends BaseFragment {
    private View mView;
    private LayoutInflater mInflater;

    private void initView() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mView = inflater.inflate(R.layout.activation_fragment, container, false);
        initView();
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ActivationFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ActivationFragment");
    }
}
