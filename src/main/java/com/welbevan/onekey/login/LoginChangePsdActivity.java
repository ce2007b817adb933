/*
 * A screen that reuses the activity_login layout and only sets its top bar title. createIntent
 * builds the explicit intent that starts it.
 */
package com.welbevan.onekey.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.welbevan.onekey.BaseFragmentActivity;
import com.welbevan.onekey.R;
import com.welbevan.onekey.view.TopBarView;

public class LoginChangePsdActivity extends BaseFragmentActivity{
	
	private TopBarView topBar;
	private EditText editTextUserName,editTextPassWord;
	private Button button_login;
	
	public static Intent createIntent(Context context){
		Intent intent = new Intent(context, LoginChangePsdActivity.class);
		return intent;
	}
	
	private void initTopBar() {
		topBar = (TopBarView) findViewById(R.id.topBar);
		topBar.setTitle("登录");
	}
	
	private void initView(){
		initTopBar();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares activity_login with LoginActivity, so the same views appear, but no listeners are
		// attached to them here.
		setContentView(R.layout.activity_login);
		initView();
	}

}
