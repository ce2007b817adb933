/*
 * Shows one of three fixed help texts (usage instructions, common questions or the user agreement)
 * with a matching title. The caller picks one with the int that createIntent puts under "style",
 * and initView reads it once in onCreate after the layout is set.
 */
package com.welbevan.onekey.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.welbevan.onekey.BaseFragmentActivity;
import com.welbevan.onekey.R;
import com.welbevan.onekey.view.TopBarView;

public class InfoActivity extends BaseFragmentActivity {
    private TopBarView topBar;
    private TextView txtInfo;
    private TextView txtTitle;
    int style;

    public static Intent createIntent(Context context, int istyle) {
        Intent intent = new Intent(context, InfoActivity.class);
        intent.putExtra("style", istyle);
        return intent;
    }

    private void initView() {
        // A missing extra reads as 0 and shows the usage text. Any value other than 0, 1 or 2
        // leaves the title and text as the layout sets them.
        style = getIntent().getIntExtra("style", 0);
        txtInfo = (TextView) findViewById(R.id.txtInfo);
        topBar = (TopBarView) findViewById(R.id.topBar);
        if (style == 0) {
            topBar.setTitle("使用说明");
            txtInfo.setText(getResources().getString(R.string.shiyongshuoming));
        } else if (style == 1) {
            topBar.setTitle("常见问题");
            txtInfo.setText(getResources().getString(R.string.changjianwenti));
        } else if (style == 2) {
            topBar.setTitle("使用协议");
            txtInfo.setText(getResources().getString(R.string.xieyi));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        initView();
    }
}
