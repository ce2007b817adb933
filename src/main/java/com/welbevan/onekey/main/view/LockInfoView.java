/*
 * A list row that shows one AppLockInfo and sends taps to the hosting MainActivity. Inflation
 * triggers onFinishInflate, which looks up the child views. bind then stores the item, position
 * and type, and calls displayData to set the text, the icon, the phone line and two click
 * listeners. In type 0 the icon opens the door, in type 1 it dials the customer-service number,
 * and in type 2 it dials the alarm number. The HTTP button calls openDoorByHttp in every type. The
 * context is cast to MainActivity at click time, so the row must live inside that activity.
 */
package com.welbevan.onekey.main.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbevan.onekey.MainActivity;
import com.welbevan.onekey.R;
import com.selrador.app.AppLockInfo;

public class LockInfoView extends LinearLayout{
    private AppLockInfo mItem;
    private TextView txtLockName;
    private TextView txtPhone;
    private ImageView imgLogo;
    private Button imgHttp;
    private int mPosition;
    private int mType;
    private Context mcontext;
	public LockInfoView(Context context) {
		super(context);
		mcontext = context;
	}

	public LockInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
	}
	
	private void displayData(){
		txtLockName.setText(mItem.getDoorName()+"\n"+mItem.getBlueMac());
		// Listeners are replaced on each bind and read mItem and mType only when clicked, so a
		// recycled row acts on the record it was last bound to.
		imgLogo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mType ==0){
					((MainActivity)mcontext).startOpenDoor(mItem);
				}else if(mType == 1){
					// TextUtils.isEmpty treats null like "", so a missing number shows a toast
					// instead of dialing.
					if(TextUtils.isEmpty(mItem.getCustomServiceTel())){
						((MainActivity)mcontext).showToast("客服电话为空");
					}else{
						((MainActivity)mcontext).call(mItem.getCustomServiceTel());
					}
				}else if(mType == 2){
					if(TextUtils.isEmpty(mItem.getAlarmTel())){
						((MainActivity)mcontext).showToast("报警电话为空");
					}else{
						((MainActivity)mcontext).call(mItem.getAlarmTel());
					}
				}
			}
		});
		
		imgHttp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity)mcontext).openDoorByHttp(mItem);
				
			}
		});
		
		 // A type outside 0–2 leaves the icon and phone visibility as the previous bind set them.
		 if(mType == 0){
			  txtPhone.setVisibility(View.GONE);
			  imgLogo.setImageResource(R.drawable.image_keys_open1);
		  }else if(mType == 1){
			  imgLogo.setImageResource(R.drawable.image_servise1);
			  txtPhone.setVisibility(View.VISIBLE);
			  txtPhone.setText("电话: " + mItem.getCustomServiceTel());
		  }else if(mType == 2){
			  txtPhone.setVisibility(View.VISIBLE);
			  txtPhone.setText("电话: " + mItem.getAlarmTel());
			  imgLogo.setImageResource(R.drawable.image_call_police1);
		  }
	}
	
	/**
	 * bind must run only after inflation has finished, because displayData uses these fields.
	 */
	private void initView(){
		txtLockName = (TextView) findViewById(R.id.txtLockName);
		txtPhone = (TextView) findViewById(R.id.txtPhone);
		imgLogo =  (ImageView) findViewById(R.id.imgLogo);
		imgHttp =  (Button) findViewById(R.id.imgHttp);
	}

	public void bind(AppLockInfo item,int pos,int type){
		this.mItem = item;
		this.mPosition = pos;
		mType = type;
		displayData();
	}
	
	public AppLockInfo getInfoItem() {
		return mItem;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

}
