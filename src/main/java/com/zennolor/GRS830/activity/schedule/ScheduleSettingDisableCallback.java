/*
 * Result callback that tells the schedule settings screen an update succeeded only when the result
 * is TRUE; null and FALSE results are ignored.
 */
package com.zennolor.GRS830.activity.schedule;

import app.area.ResultCallback;

class ScheduleSettingDisableCallback implements ResultCallback {
    final ScheduleSettingActivity activity;

    ScheduleSettingDisableCallback(ScheduleSettingActivity scheduleSettingActivity) {
        this.activity = scheduleSettingActivity;
    }

    @Override
    public void onResult(Boolean bool) {
        if (bool != null && bool.booleanValue()) {
            this.activity.onUpdateSucceeded();
        }
    }
}
