/*
 * Keeps the side drawer and pull-to-refresh from competing. While the drawer slides, any refresh
 * in progress is stopped and refresh is disabled; it is enabled again once the drawer is idle.
 * Closing the drawer also closes the side menu, reinitializes the display state if a refresh is
 * pending, and clears isDrawerOpen.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

class AppTopSwipeListener implements DrawerLayout.DrawerListener {
    final AppTopActivity activity;

    AppTopSwipeListener(AppTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View swipeView) {
    }

    @Override
    public void onDrawerSlide(View swipeView, float progress) {
        // Raises the drawer view above its siblings so it draws over the content while sliding.
        swipeView.bringToFront();
        if (activity.swipeRefreshLayout != null) {
            if (activity.swipeRefreshLayout.isRefreshing()) {
                activity.swipeRefreshLayout.setRefreshing(false);
            }
            activity.swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onDrawerClosed(View swipeView) {
        activity.closeSideMenu();
        if (activity.pendingRefresh) {
            activity.initRuloDisplayStateIfNeeded();
        }
        activity.isDrawerOpen = false;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        if (newState == androidx.customview.widget.ViewDragHelper.STATE_IDLE) {
            if (activity.swipeRefreshLayout != null) {
                activity.swipeRefreshLayout.setEnabled(true);
            }
        }
    }
}
