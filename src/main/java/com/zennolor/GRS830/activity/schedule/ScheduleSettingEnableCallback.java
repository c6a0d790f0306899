package com.zennolor.GRS830.activity.schedule;

import callback.EnableCallback;

class ScheduleSettingEnableCallback implements EnableCallback {
    final ScheduleSettingActivity activity;

    ScheduleSettingEnableCallback(ScheduleSettingActivity scheduleSettingActivity) {
        this.activity = scheduleSettingActivity;
    }

    @Override
    public void onResult(Boolean bool) {
        // A null or FALSE result leaves the schedules as they are. Only TRUE reloads them.
        if (bool != null && bool.booleanValue()) {
            this.activity.reloadSchedules();
        }
    }
}
