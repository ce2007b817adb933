/*
 * A title bar that inflates its own layout into itself, finds the back button, two action buttons,
 * the title text, the logo image and the bar container in initView, then lets callers set icons,
 * click listeners, visibility and either a text title or a logo. Children are looked up once after
 * inflation, so every setter needs initView to have run first. startAnimation uses the hosting
 * activity to override screen transition animations.
 */
package com.welbevan.onekey.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbevan.onekey.R;

public class TopBarView extends LinearLayout {
    private final String TAG = TopBarView.class.getSimpleName();

    private TextView mTitleText;

    private ImageButton mActionButton;
    private RelativeLayout topbar_view;

    private ImageButton mActionSecondButton;
    private ImageButton mBackButton;

    public static final int MODE_DEFAULT = 1;

    private ImageView imgLogo;

    public TopBarView(Context context) {
        super(context);

        // Created from code, this view gets no onFinishInflate callback, so it looks up its
        // children here, right after inflating them.
        initialize();
        initView();

    }

    /**
     * Inflated from XML, this view looks up its children later in onFinishInflate. Calling a
     * setter before that point finds null fields.
     */
    public TopBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize();
    }

    /**
     * A resource id of 0 leaves no image and a null listener removes click handling, so the back
     * and action buttons start blank. The title starts empty and visible, with the logo hidden.
     */
    private void initDefault() {
        setTitle(null);
        setActionButton(0, null);
        setBackButton(0, null);
    }

    private void initialize() {
        // Passing this view as the root attaches the inflated layout under it.
        LayoutInflater.from(getContext()).inflate(R.layout.top_bar_view, this);
    }

    public TextView getTitleView() {
        return mTitleText;
    }

    protected void initView() {
        mBackButton = (ImageButton) findViewById(R.id.left_btn);
        mActionButton = (ImageButton) findViewById(R.id.right_btn);
        mActionSecondButton = (ImageButton) findViewById(R.id.right_second_btn);
        mTitleText = (TextView) findViewById(R.id.title);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        topbar_view = (RelativeLayout) findViewById(R.id.topbar_view);

    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Every child fills this view, in its own coordinates, so children are stacked over each other
     * rather than arranged in a row or column.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            // Each child is given the full width r - l and height b - t. For example, a bar laid
            // out from 0 to 1080 horizontally and 0 to 150 vertically gives each child 1080 by
            // 150.
            child.layout(0, 0, r - l, b - t);
        }
    }

    public void setActionButton(int resouceId, OnClickListener listener) {
        mActionButton.setImageResource(resouceId);
        mActionButton.setOnClickListener(listener);
    }

    /**
     * Enabling again does not restore the icon. Call setActionButton to set it back.
     */
    public void setActionButtonEnabled(boolean enable) {
        if (!enable) {
            // clear the icon while the button is disabled
            mActionButton.setImageDrawable(null);
        }

        mActionButton.setEnabled(enable);
    }

    /**
     * action button visibility
     * 
     * @param show true to show, false to hide
     */
    public void setActionButtonVisibility(boolean show) {
        if (show) {
            mActionButton.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden button also takes no space.
            mActionButton.setVisibility(View.GONE);
        }
    }

    public void setActionSecondButton(int resouceId, OnClickListener listener) {
        mActionSecondButton.setImageResource(resouceId);
        mActionSecondButton.setOnClickListener(listener);
    }

    public void setActionSecondButtonSelect(boolean select) {
        mActionSecondButton.setSelected(select);
    }

    public void setActionSecondButtonVisibility(boolean show) {
        if (show) {
            mActionSecondButton.setVisibility(View.VISIBLE);
        } else {
            mActionSecondButton.setVisibility(View.GONE);
        }
    }

    public void setBackButton(int resouceId, OnClickListener listener) {
        mBackButton.setImageResource(resouceId);
        mBackButton.setOnClickListener(listener);
    }

    /**
     * The logo and the title share one slot: showing the logo hides the title, and setTitle
     * reverses this.
     */
    public void setImageLogin(int resouceId) {
        mTitleText.setVisibility(View.GONE);
        imgLogo.setVisibility(View.VISIBLE);
        imgLogo.setImageResource(resouceId);
    }

    /**
     * The mode value is not read. Every call resets the bar to its defaults.
     */
    public void setMode(int mode) {
        initDefault();
    }

    public void setTitle(String title) {
        mTitleText.setVisibility(View.VISIBLE);
        imgLogo.setVisibility(View.GONE);
        mTitleText.setText(title);
    }

    /**
     * Overrides the pending transition on the hosting activity and, if present, its parent.
     */
    public void startAnimation(int enter, int exit) {
        // The context must be an Activity, or this cast throws ClassCastException. The parent is
        // non-null only for an activity embedded in another one.
        Activity parent = ((Activity) getContext()).getParent();

        if (parent != null) {
            parent.overridePendingTransition(enter, exit);
        }

        // The transition override applies to the next startActivity or finish, so this is called
        // right after one of them.
        Activity activity = (Activity) getContext();

        activity.overridePendingTransition(enter, exit);
    }
}
