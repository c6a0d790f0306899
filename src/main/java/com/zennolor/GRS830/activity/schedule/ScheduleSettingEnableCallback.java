/*
 * Result callback that makes the schedule settings screen reload its schedules only when the
 * result is TRUE; a null or FALSE result does nothing.
 */
package com.zennolor.GRS830.activity.schedule;

import app.area.ResultCallback;

class ScheduleSettingEnableCallback implements ResultCallback {
    final ScheduleSettingActivity activity;

    ScheduleSettingEnableCallback(ScheduleSettingActivity scheduleSettingActivity) {
        this.activity = scheduleSettingActivity;
    }

    @Override
    public void onResult(Boolean bool) {
        if (bool != null && bool.booleanValue()) {
            this.activity.reloadSchedules();
        }
    }
}
