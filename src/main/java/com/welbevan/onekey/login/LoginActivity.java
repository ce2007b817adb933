/*
 * Activation screen that collects a phone number and a verification code. The code button requires
 * a phone number before it requests a code. The login button checks the phone number, the code and
 * the agreement checkbox in that order, and stops at the first missing one with a toast. Tapping
 * the agreement text opens InfoActivity with the value 2, and Back always finishes with RESULT_OK.
 */
package com.welbevan.onekey.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welbevan.onekey.BaseFragmentActivity;
import com.welbevan.onekey.MainActivity;
import com.welbevan.onekey.R;
import com.welbevan.onekey.about.InfoActivity;
import com.welbevan.onekey.view.BaseToast;
import com.welbevan.onekey.view.TopBarView;

public class LoginActivity extends BaseFragmentActivity{
	
	private TopBarView topBar;
	private CheckBox checkBox;
	private EditText editTextUserName,editTextPassWord;
	private TextView txtCheck; 
	private Button button_login,get_sms_btn;
	
	public static Intent createIntent(Context context){
		Intent intent = new Intent(context, LoginActivity.class);
		return intent;
	}
	
	private void initTopBar() {
		topBar = (TopBarView) findViewById(R.id.topBar);
		topBar.setTitle("激活");
	}
	
	private void initView(){
		initTopBar();
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		txtCheck = (TextView) findViewById(R.id.txtCheck);
		txtCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(InfoActivity.createIntent(LoginActivity.this, 2));
			}
		});
		editTextUserName = (EditText) findViewById(R.id.edittext_phone);
		editTextPassWord = (EditText) findViewById(R.id.captcha_editText);
		button_login = (Button) findViewById(R.id.button_login);
		get_sms_btn = (Button) findViewById(R.id.get_sms_btn);
		
		get_sms_btn.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				String mobile = editTextUserName.getText().toString();
				// Empty input stops here, so getSms only ever receives a non-empty number.
				if(TextUtils.isEmpty(mobile)){
					BaseToast.showToast(LoginActivity.this.getBaseContext(), "请输入手机号");
					return;
				}
				getSms(mobile,get_sms_btn);
			}
		});
		
		button_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = editTextUserName.getText().toString();
				if(TextUtils.isEmpty(mobile)){
					BaseToast.showToast(LoginActivity.this.getBaseContext(), "请输入手机号");
					return;
				}
				String psd = editTextPassWord.getText().toString();
				if(TextUtils.isEmpty(psd)){
					BaseToast.showToast(LoginActivity.this.getBaseContext(), "请输入验证码");
					return;
				}
				// The agreement is checked last, so an unchecked box is reported only once both
				// text fields are filled.
				if(!checkBox.isChecked()){
					BaseToast.showToast(LoginActivity.this.getBaseContext(), "请同意使用协议");
					return;
				}
				getLogin(mobile,psd);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// A caller that used startActivityForResult receives RESULT_OK even when the user simply
		// backs out, and the result intent names MainActivity as its component.
		setResult(Activity.RESULT_OK, new Intent(this
				.getApplicationContext(), MainActivity.class));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView has to follow setContentView, because it looks up views by id in
		// activity_login.
		setContentView(R.layout.activity_login);
		initView();
	}

}
