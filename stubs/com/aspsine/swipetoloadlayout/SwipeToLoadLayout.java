/*
 * Stand-in for the SwipeToLoadLayout library (no registry serves it): a small working
 * replacement with the members the app calls. Pulling its "swipe_target" child down from the
 * top, or setRefreshing(true), starts a refresh and calls the refresh listener.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private float downY;
    private boolean pulling;

    public SwipeToLoadLayout(Context context) {
        super(context);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !this.refreshing;
        this.refreshing = refreshing;
        if (start && onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing) {
            View target = findViewById(getResources().getIdentifier("swipe_target", "id", getContext().getPackageName()));
            boolean atTop = target == null || !target.canScrollVertically(-1);
            pulling = atTop && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Here any release after a pull past the touch slop starts a refresh, with no header
        // drawn. The library instead drags its header view with the finger and refreshes only once
        // the pull passes its refresh trigger offset.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && pulling) {
            pulling = false;
            setRefreshing(true);
        }
        return true;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
