/*
 * Holds one notice and its list position for a row view, with its title label found after XML
 * inflation. bind only records the item and position, and getInfoItem returns that item.
 * displayData writes the stored title into the label, so it needs both bind and inflation done
 * first.
 */
package com.welbevan.onekey.function.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbevan.onekey.R;
import com.selrador.app.AppNoticeInfo;

public class NotificationItemView extends LinearLayout {
    private Context mcontext;
    private AppNoticeInfo mItem;
    private int mPosition;

    private TextView txtLockName;

    public NotificationItemView(Context context) {
        super(context);
        mcontext = context;
    }

    public NotificationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
    }

    private void displayData() {
        txtLockName.setText(mItem.getTitle());
    }

    private void initView() {

        txtLockName = (TextView) findViewById(R.id.txtLockName);
    }

    public void bind(AppNoticeInfo item, int position) {
        mItem = item;
        mPosition = position;
    }

    public AppNoticeInfo getInfoItem() {
        return mItem;
    }

    /**
     * Child views exist only once inflation finishes, so the label is looked up here rather than
     * in the constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }
}
