/*
 * Shows the lock list under a top bar, using LockInfoAdapter in mode 0 over the hosting
 * MainActivity's lockInfos.second. onCreateView inflates lock_info_fragment into mView and then
 * calls initView, whose lookups all go through mView, so that order is required. onResume calls
 * initView again, replacing the adapter with one built from the activity's current list.
 * MobclickAgent gets a page start on resume and a page end on pause under the same page name.
 */
package com.welbevan.onekey.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welbevan.onekey.BaseFragment;
import com.welbevan.onekey.MainActivity;
import com.welbevan.onekey.R;
import com.welbevan.onekey.main.adapter.LockInfoAdapter;
import com.welbevan.onekey.utils.LogUtils;
import com.welbevan.onekey.view.TopBarView;
import com.umeng.analytics.MobclickAgent;

public class LockInfoFragment extends BaseFragment {
    private LayoutInflater mInflater;
    private View mView;
    private TopBarView topBar;
    private ListView listView;
    private LockInfoAdapter mLockInfoAdapter;

    private void initListView() {
        // Mode 0 here, where the police and service screens pass 2 and 1 with the same layout.
        mLockInfoAdapter = new LockInfoAdapter(getActivity(), 0);
        listView = (ListView) mView.findViewById(R.id.listView);
        listView.setAdapter(mLockInfoAdapter);
        // Logs the list and its size before binding; this already dereferences second, so a null
        // lockInfos or list throws here.
        LogUtils.e("xxx", "lockInfos" + ((MainActivity) getActivity()).lockInfos + " " + ((MainActivity) getActivity()).lockInfos.second.size());
        mLockInfoAdapter.changeDataSet(((MainActivity) getActivity()).lockInfos.second);
    }

    private void initTopBar() {
        topBar = (TopBarView) mView.findViewById(R.id.topBar);
        topBar.setTitle("门列表");
    }

    private void initView() {
        initTopBar();
        initListView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        mView = inflater.inflate(R.layout.lock_info_fragment, container, false);
        // initView must follow the inflate, because every findViewById call goes through mView.
        initView();
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the page name given to onPageStart, so each start is closed by an end.
        MobclickAgent.onPageEnd("LockInfoFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calling initView on resume rebinds the list, so entries added while paused show on
        // return.
        initView();
        MobclickAgent.onPageStart("LockInfoFragment");
    }

}
