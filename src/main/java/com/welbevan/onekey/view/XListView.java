/*
 * onTouchEvent tracks vertical moves by raw Y. At the top of the list it grows or shrinks the
 * header and swallows the move; on release it either starts a refresh or closes the header.
 * mRefreshing and mLoading block repeated requests until the owner calls stopRefresh or
 * stopLoadMore, which also restore the texts. mHeaderHeight is 50 dp in pixels, converted once in
 * the constructor.
 */
package com.welbevan.onekey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welbevan.onekey.utils.ApplicationUtils;

/**
 * 下拉刷新、上拉加载的列表. The header (position 0) grows while the list is pulled down at its
 * top; let go past its full height and onRefresh is called. A click on the footer, or with
 * auto-load reaching the end, calls onLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private TextView mHeaderText;
    private TextView mFooterText;
    /**
     * Serves both as the release threshold and as the footer's fixed height, in pixels.
     */
    private int mHeaderHeight;
    /**
     * -1 means no touch is tracked; it is reset after every release.
     */
    private float mLastY = -1;
    private boolean mPullRefresh = true;
    private boolean mPullLoad = true;
    private boolean mAutoLoad = false;
    private boolean mRefreshing = false;
    private boolean mLoading = false;
    private IXListViewListener mListener;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Computed first, because the footer below is wrapped at this height.
        mHeaderHeight = ApplicationUtils.dip2px(context, 50);
        mHeaderText = newText(context, "下拉刷新");
        mFooterText = newText(context, "查看更多");
        // The header's text starts 0 high; a wrapping LinearLayout lets that height hold in a list.
        addHeaderView(wrap(mHeaderText, 0), null, false);
        addFooterView(wrap(mFooterText, mHeaderHeight), null, false);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        setOnScrollListener(this);
    }

    private TextView newText(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        return textView;
    }

    private LinearLayout wrap(TextView textView, int height) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        return layout;
    }

    private int getHeaderHeight() {
        // The header's height lives only in its layout params; 0 means closed.
        return mHeaderText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Clamped at 0, so pushing up past closed cannot give a negative height.
        mHeaderText.getLayoutParams().height = Math.max(height, 0);
        mHeaderText.requestLayout();
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoad = enable;
        mFooterText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        mAutoLoad = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
        mHeaderText.setText("下拉刷新");
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterText.setText("查看更多");
    }

    private void loadMore() {
        // Skipped while disabled, already loading or without a listener, so clicks and scroll
        // stops give at most one onLoadMore until stopLoadMore.
        if (!mPullLoad || mLoading || mListener == null) return;
        mLoading = true;
        mFooterText.setText("正在加载...");
        mListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded down starts from its own Y, giving a delta of 0.
                if (mLastY == -1) mLastY = ev.getRawY();
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Acts only at the list top, and only when pulling down or when the header is
                // already open, so an upward move shrinks it; with a 75 px threshold, moves of 30
                // then 60 px give 90 px and 松开刷新.
                if (mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
                        && (deltaY > 0 || getHeaderHeight() > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) deltaY);
                    mHeaderText.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
                    // Returning true keeps ListView from scrolling with the same move.
                    return true;
                }
                break;
            default:
                // ACTION_UP or ACTION_CANCEL: past the header's height it refreshes, else it closes
                mLastY = -1;
                // A release at 90 px against a 75 px threshold starts the refresh and leaves the
                // header open at 75; a release at 60 px closes it.
                if (!mRefreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() > mHeaderHeight && mListener != null) {
                        mRefreshing = true;
                        setHeaderHeight(mHeaderHeight);
                        mHeaderText.setText("正在刷新...");
                        mListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so this fires when the footer is the last
        // visible row as scrolling stops.
        if (mAutoLoad && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * The owner must answer onRefresh with stopRefresh and onLoadMore with stopLoadMore, or
     * further pulls and loads stay blocked.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
