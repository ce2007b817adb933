/*
 * Shows the customer-service screen: a top bar, the img_call_servise header image and a ListView.
 * The list uses LockInfoAdapter in mode 1 over the hosting MainActivity's lockInfos.second.
 * onCreateView inflates the shared lock_info_fragment layout into mView before initView, since
 * every lookup goes through mView. Each onResume runs initView again, building a new adapter from
 * the activity's current list, and the page is reported to MobclickAgent between onResume and
 * onPause.
 */
package com.welbevan.onekey.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.welbevan.onekey.BaseFragment;
import com.welbevan.onekey.MainActivity;
import com.welbevan.onekey.R;
import com.welbevan.onekey.main.adapter.LockInfoAdapter;
import com.welbevan.onekey.view.TopBarView;
import com.umeng.analytics.MobclickAgent;

public class ServiseFragment extends BaseFragment {
    private LayoutInflater mInflater;
    private View mView;
    private TopBarView topBar;
    private ListView listView;
    private ImageView imgTop;
    private LockInfoAdapter mLockInfoAdapter;

    private void initListView() {
        // Mode 1 here, where the lock list and police screens pass 0 and 2 with this same layout.
        mLockInfoAdapter = new LockInfoAdapter(getActivity(), 1);
        listView = (ListView) mView.findViewById(R.id.listView);
        listView.setAdapter(mLockInfoAdapter);
        // Needs the host to be a MainActivity with a non-null lockInfos, or the cast or
        // dereference throws.
        mLockInfoAdapter.changeDataSet(((MainActivity) getActivity()).lockInfos.second);

    }

    private void initTopBar() {
        topBar = (TopBarView) mView.findViewById(R.id.topBar);
        topBar.setTitle("客服电话");
    }

    private void initView() {
        initTopBar();
        imgTop = (ImageView) mView.findViewById(R.id.imgTop);
        // The header image is what sets this screen apart from the police one, which reuses the
        // same layout.
        imgTop.setBackgroundResource(R.drawable.img_call_servise);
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
        // Uses the same page name as onPageStart, so each start is paired with an end.
        MobclickAgent.onPageEnd("ServiseFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on resume makes lock list changes from the activity visible when the user
        // comes back.
        initView();
        MobclickAgent.onPageStart("ServiseFragment");
    }


}
