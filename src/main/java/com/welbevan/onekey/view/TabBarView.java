/*
 * Bottom tab bar with four tab containers that marks one tab selected and reports its index, 0 to
 * 3, to a listener. The constructor inflates the tab layout into this view, and onFinishInflate
 * then looks up and wires the tabs, so the tab fields are set only when this view comes from XML
 * inflation. A click clears all four selected states, selects the clicked tab and notifies the
 * listener; setCurrentSelected reuses that path by simulating a click.
 */
package com.welbevan.onekey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welbevan.onekey.R;

public class TabBarView extends LinearLayout implements View.OnClickListener {

    private ViewGroup mContainerView;

    private Context mContext;
    private RelativeLayout mNewsTab;
    private RelativeLayout mEvaluationTab;
    private RelativeLayout mActivityTab;
    private RelativeLayout mSubscriptionTab;
    public static final int TAB_INDEX_MAIN = 0;
    public static final int TAB_INDEX_ABOUT = 1;
    public static final int TAB_INDEX_FUCTION = 2;
    public static final int TAB_INDEX_INFO = 3;


    private OnTabSelectedListener mListener;

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        initialize();
    }

    private void initView() {
        mContainerView = (ViewGroup) findViewById(R.id.container);
        mNewsTab = (RelativeLayout) findViewById(R.id.tab_news_container);
        mNewsTab.setOnClickListener(this);
        mEvaluationTab = (RelativeLayout) findViewById(R.id.tab_evaluation_container);
        mEvaluationTab.setOnClickListener(this);
        mActivityTab = (RelativeLayout) findViewById(R.id.tab_activity_container);
        mActivityTab.setOnClickListener(this);
        mSubscriptionTab = (RelativeLayout) findViewById(R.id.tab_subscription_container);
        mSubscriptionTab.setOnClickListener(this);
    }

    private void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.tab_bar_view, this);

    }

    @Override
    public void onClick(View v) {
        mNewsTab.setSelected(false);
        mEvaluationTab.setSelected(false);
        mActivityTab.setSelected(false);
        mSubscriptionTab.setSelected(false);
        // An unknown view id falls through to default and reports index 0.
        int index = 0;
        // Selection is set on the clicked view before the id lookup, so the tab shows as selected
        // even when no listener is set.
        v.setSelected(true);
        switch (v.getId()) {

            case R.id.tab_news_container:
                index = TAB_INDEX_MAIN;
                break;
            case R.id.tab_evaluation_container:
                index = TAB_INDEX_ABOUT;
                break;
            case R.id.tab_activity_container:
                index = TAB_INDEX_FUCTION;
                break;
            case R.id.tab_subscription_container:
                index = TAB_INDEX_INFO;
                break;
            default:
                break;
        }

        if (mListener != null) {
            mListener.onTabSelected(index);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after this view's XML inflation completes; the children inflated in the constructor
        // are present by then, so the findViewById lookups succeed.
        initView();
    }

    /**
     * Goes through performClick so selection state and the listener callback happen exactly as for
     * a user tap; a disabled tab or an index outside 0 to 3 changes nothing.
     */
    public void setCurrentSelected(int index) {
        switch (index) {
            case TAB_INDEX_MAIN:

                if (mNewsTab.isEnabled()) {
                    mNewsTab.performClick();
                }
                break;
            case TAB_INDEX_ABOUT:

                if (mEvaluationTab.isEnabled()) {
                    mEvaluationTab.performClick();
                }
                break;
            case TAB_INDEX_FUCTION:
                if (mActivityTab.isEnabled()) {
                    mActivityTab.performClick();
                }
                break;
            case TAB_INDEX_INFO:

                if (mSubscriptionTab.isEnabled()) {
                    mSubscriptionTab.performClick();
                }
                break;

            default:
                break;
        }
    }


    public void setOnTabSelectedListener(OnTabSelectedListener mListener) {
        this.mListener = mListener;
    }

    public static interface OnTabSelectedListener {
        public void onTabSelected(int index);
    }
}
