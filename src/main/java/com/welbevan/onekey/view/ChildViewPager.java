/*
 * Keeps horizontal swipes for the pager when it sits inside a scrolling parent: on every move
 * event it asks the parents not to intercept.
 */
package com.welbevan.onekey.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that keeps its own swipes when it sits inside a scrolling parent.
 */
public class ChildViewPager extends ViewPager {
    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pager keeps its own swipes in onTouchEvent, so nothing is kept of the given pager.
     */
    public void setViewPager(ViewPager viewPager) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the finger moves, the parent may not take the gesture away.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // The request travels up the whole parent chain and holds only for the current
            // gesture, so it is renewed on each move.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }
}
