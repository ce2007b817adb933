/*
 * Shows one notice passed in its starting Intent. createIntent stores the AppNoticeInfo under the
 * extra key notice, and initView reads it back with the same key, so the two must stay in step.
 * onCreate sets the layout before initView, because every findViewById there needs it. The area
 * line joins the city, district, town and village names with no separator. One MyImageView per
 * picture is appended in list order.
 */
package com.welbevan.onekey.function;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbevan.onekey.BaseFragmentActivity;
import com.welbevan.onekey.R;
import com.welbevan.onekey.function.view.MyImageView;
import com.welbevan.onekey.view.TopBarView;
import com.selrador.app.AppNoticeInfo;
import com.selrador.app.AppNoticePicInfo;

/**
 * 公告详情: title, time, area, content and the pictures of one notice.
 */
public class NotificationDetailActivity extends BaseFragmentActivity {

	public static Intent createIntent(Context context, AppNoticeInfo info) {
		Intent intent = new Intent(context, NotificationDetailActivity.class);
		intent.putExtra("notice", info);
		return intent;
	}

	private void initView() {
		// If the activity is started without the notice extra, info is null and the first getter
		// below throws.
		AppNoticeInfo info = (AppNoticeInfo) getIntent().getSerializableExtra("notice");
		TopBarView topBar = (TopBarView) findViewById(R.id.topBar);
		topBar.setTitle("公告详情");
		topBar.setBackButton(R.drawable.read_icon_navbar_back_pressed, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.txtTitle)).setText(info.getTitle());
		((TextView) findViewById(R.id.txtTime)).setText(info.getCreateTime());
		((TextView) findViewById(R.id.txtArea)).setText(info.getCityName() + info.getDistrictName()
				+ info.getTownName() + info.getVillageName());
		((TextView) findViewById(R.id.txtContent)).setText(info.getContent());
		// A notice without pictures has no list at all.
		if (info.getAppNoticePicInfos() != null) {
			LinearLayout linearPics = (LinearLayout) findViewById(R.id.linearPics);
			for (AppNoticePicInfo pic : info.getAppNoticePicInfos()) {
				linearPics.addView(new MyImageView(this, pic.getPicUrl()));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_detail_activity);
		initView();
	}
}
