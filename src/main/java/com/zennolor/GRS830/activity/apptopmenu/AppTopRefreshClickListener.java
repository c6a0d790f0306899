/*
 * On a refresh click, applies the operation state that matches the manager's pending count, closes
 * any open operation dialog and then redraws the view.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.view.View;

class AppTopRefreshClickListener implements View.OnClickListener {

    final AppTopActivity activity;

    AppTopRefreshClickListener(AppTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setOperationEnabled(activity.ruloManager.getPendingCount());
        activity.cancelOperationDialog();
        activity.refreshView();
    }
}
