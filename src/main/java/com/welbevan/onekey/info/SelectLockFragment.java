/*
 * Lists the locks held in MainActivity's lockInfos. A tapped row's position is stored in
 * preferences as the selected lock, and the rows are then redrawn. initView rebuilds the top bar
 * and the list adapter from lockInfos each time it runs. The host must be a MainActivity with
 * lockInfos set. The back button hands control to MainActivity.removeSelectLock.
 */
package com.welbevan.onekey.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welbevan.onekey.BaseFragment;
import com.welbevan.onekey.MainActivity;
import com.welbevan.onekey.R;
import com.welbevan.onekey.info.adapter.SelectLockAdapter;
import com.welbevan.onekey.utils.PreferencesUtil;
import com.welbevan.onekey.view.TopBarView;
import com.umeng.analytics.MobclickAgent;

public class SelectLockFragment extends BaseFragment {

	private LayoutInflater mInflater;
	private View mView;
	private ListView listView;
	private SelectLockAdapter mLockInfoAdapter;

	private TopBarView topBar;

	private void initListView() {
		mLockInfoAdapter = new SelectLockAdapter(getActivity(), 0);

		listView = (ListView) mView.findViewById(R.id.listView);
		listView.setAdapter(mLockInfoAdapter);
		// Reads lockInfos.second directly, so lockInfos must not be null when this page is built
		// or resumed.
		mLockInfoAdapter.changeDataSet(((MainActivity) getActivity()).lockInfos
				.second);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// What is stored is the row index into the lock list, not a field of the lock. It
				// points at the same lock only while that list keeps its order.
				PreferencesUtil.setSelectLockIdToPreferences(position);
				// The list data itself is unchanged. The rows are redrawn so getView runs again
				// after the new selection is stored.
				mLockInfoAdapter.notifyDataSetChanged();
			}
		});

	}

	private void initTopBar() {
		topBar = (TopBarView) mView.findViewById(R.id.topBar);
		topBar.setTitle("门列表");

		topBar.setBackButton(R.drawable.read_icon_navbar_back_pressed,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((MainActivity) getActivity()).removeSelectLock();

					}

				});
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
		mView = inflater.inflate(R.layout.select_lock_fragment, container,
				false);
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
		MobclickAgent.onPageEnd("SelectLockFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs setup again so a page coming back to the front rebuilds its adapter from the
		// current lockInfos. On first show this follows the same call made in onCreateView.
		initView();
		MobclickAgent.onPageStart("SelectLockFragment");
	}
}
