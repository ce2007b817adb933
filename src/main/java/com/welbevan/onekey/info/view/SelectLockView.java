/*
 * A row view for one lock that shows the lock's door name and a checked or unchecked image,
 * depending on whether its list position equals the selection stored in preferences. Child views
 * are looked up in onFinishInflate, so bind works only on an instance inflated from a layout.
 */
package com.welbevan.onekey.info.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbevan.onekey.R;
import com.welbevan.onekey.utils.PreferencesUtil;
import com.selrador.app.AppLockInfo;

public class SelectLockView extends LinearLayout {
	
	private Context mcontext;
	private TextView txtLockName;
	private ImageView imgLogo;
	private AppLockInfo mItem;
	private int mPosition;
	private int mType;
	
	public SelectLockView(Context context) {
		super(context);
		this.mcontext = context;
	}

	public SelectLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mcontext = context;

	}

	private void initView() {
		txtLockName = (TextView)findViewById(R.id.txtLockName);
		imgLogo = (ImageView)findViewById(R.id.imgLogo);
	}
	private void displayData() {
		txtLockName.setText(mItem.getDoorName());
		// The stored selection is compared with the row position, not with the lock itself. For
		// example, a stored value of 2 checks the third row.
		if(mPosition == PreferencesUtil.getSelectLockIdByPreferences()) {
			imgLogo.setImageResource(R.drawable.auth_follow_cb_chd);
		} else {
			imgLogo.setImageResource(R.drawable.auth_follow_cb_unc);
		}
	}

	
	public void bind(final AppLockInfo item, int position, int type){
		mItem = item;
		mPosition = position;
		mType = type;
		displayData();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Until this runs, txtLockName and imgLogo are null, and calling displayData before this
		// point would fail.
		initView();
	}
	
	public AppLockInfo getInfoItem() {
		return mItem;
	}
}
