/*
 * Reacts to a pull-to-refresh gesture only by asking the activity to show its touch guard; no data
 * is loaded here.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final AppTopActivity activity;

    SwipeRefreshListener(AppTopActivity o) {
        activity = o;
    }

    @Override
    public void onRefresh() {
        activity.showTouchGuard();
    }
}
