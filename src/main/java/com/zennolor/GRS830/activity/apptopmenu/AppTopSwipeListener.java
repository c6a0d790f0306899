package com.zennolor.GRS830.activity.apptopmenu;

import android.view.View;

import app.swipe.SwipeListener;

class AppTopSwipeListener implements SwipeListener {
    final AppTopActivity activity;

    AppTopSwipeListener(AppTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeStart(View swipeView) {
    }

    @Override
    public void onSwiping(View swipeView, float progress) {
        // Keeps the swiped view above its siblings while dragging.
        swipeView.bringToFront();
        if (activity.swipeRefreshLayout != null) {
            if (activity.swipeRefreshLayout.h()) {
                activity.swipeRefreshLayout.setRefreshing(false);
            }
            // Pull-to-refresh stays off during a swipe and is enabled again when the drag becomes
            // idle.
            activity.swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onSwipeEnd(View swipeView) {
        activity.toggleSideMenu();
        if (activity.restorePending) {
            // A pending restore runs only after the side menu has toggled.
            activity.restoreRuloDisplayState();
        }
        activity.isDrawerOpen = false;
    }

    @Override
    public void onStateChanged(int newState) {
        if (newState == androidx.customview.widget.ViewDragHelper.STATE_IDLE) {
            if (activity.swipeRefreshLayout != null) {
                activity.swipeRefreshLayout.setEnabled(true);
            }
        }
    }
}
