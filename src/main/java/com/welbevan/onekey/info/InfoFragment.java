/*
 * Builds the account page. It shows the logged-in user's mobile number and wires four controls:
 * two entries open InfoActivity with different codes, one asks MainActivity to show lock
 * selection, and a button logs out. The page reads and clears login state held on MainActivity, so
 * it must be hosted by a MainActivity. onResume and onPause report page start and end to Umeng
 * analytics under one page name.
 */
package com.welbevan.onekey.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbevan.onekey.BaseFragment;
import com.welbevan.onekey.MainActivity;
import com.welbevan.onekey.R;
import com.welbevan.onekey.about.InfoActivity;
import com.welbevan.onekey.login.LoginActivity;
import com.welbevan.onekey.utils.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

public class InfoFragment extends BaseFragment {
	private LayoutInflater mInflater;
	private View mView;

	private LinearLayout linearFunc;

	private LinearLayout linearUse;
	private LinearLayout linearQuest;
	private Button btnLogout;
	private TextView txtNickName;

	private void initView() {
		txtNickName = (TextView) mView.findViewById(R.id.txtNickName);

		// loginInfos can be null, as it is right after logout. In that case the label keeps its
		// layout text.
		if (((MainActivity) getActivity()).loginInfos != null) {
			txtNickName
					.setText(((MainActivity) getActivity()).loginInfos.getSecond()
							.getMobile());
		}

		linearFunc = (LinearLayout) mView.findViewById(R.id.linearFunc);

		linearUse = (LinearLayout) mView.findViewById(R.id.linearUse);
		linearQuest = (LinearLayout) mView.findViewById(R.id.linearQuest);
		linearUse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The codes 0 and 1 passed to InfoActivity.createIntent are what tell the two
				// entries apart.
				getActivity().startActivity(
						InfoActivity.createIntent(getActivity(), 0));
			}
		});
		linearQuest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().startActivity(
						InfoActivity.createIntent(getActivity(), 1));
			}
		});
		linearFunc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).goSelectLock();
			}
		});
		btnLogout = (Button) mView.findViewById(R.id.btnLogout);
		btnLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the stored login first, then both MainActivity fields. Code that checks
				// loginInfos for null then treats the user as logged out before LoginActivity
				// opens. As at the first start, MainActivity's GOLOGIN result reloads the new
				// login and lock list, or closes the app when none was made.
				PreferencesUtil.setLoginInfoToPreferences(null);
				((MainActivity) getActivity()).lockInfos = null;
				((MainActivity) getActivity()).loginInfos = null;
				// Calling startActivityForResult on the activity, not on the fragment, routes the
				// result to the activity rather than to this fragment.
				getActivity().startActivityForResult(LoginActivity.createIntent(getActivity()), MainActivity.GOLOGIN);

			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		mView = inflater.inflate(R.layout.info_fragment, container, false);
		initView();

		return mView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one given in onResume so the analytics can pair the start
		// with the end.
		MobclickAgent.onPageEnd("InfoFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InfoFragment");
	}
}
