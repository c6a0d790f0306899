/*
 * Routes change notifications by code. Code 0 refreshes the cleaner status view, code 1 passes the
 * payload to a MapResultRunnable on the UI thread, and code 3 removes the touch guard's listener.
 * Any other code is ignored.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import app.exception.ChangeListener;
import com.zennolor.GRS830.R;

class AppTopEventListener implements ChangeListener {
    final AppTopActivity activity;

    AppTopEventListener(AppTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(int notifyCode, Object text) {
        if (notifyCode == 0) {
            activity.updateCleanerStatusView();
        } else if (notifyCode == 1) {
            activity.runOnUiThread(new MapResultRunnable(this, text));
        } else if (notifyCode == 3) {
            activity.findViewById(R.id.touchGuard).setOnTouchListener(null);
        }
    }
}
