/*
 * Relays the area-load result to ScheduleAreaSelectActivity. Only Boolean.TRUE refreshes the area
 * selection; null or false is ignored.
 */
package com.zennolor.GRS830.activity.schedule;

import app.area.ResultCallback;

class AreaEditRefreshCallback implements ResultCallback {

    final ScheduleAreaSelectActivity activity;

    AreaEditRefreshCallback(ScheduleAreaSelectActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onResult(Boolean value) {
        if (value != null && value) {
            activity.updateAreaEditStatus();
        }
    }
}
