/*
 * Click listener that dismisses the dialog first and then asks the schedule settings activity to
 * send its schedules, so the dialog is gone before sending begins.
 */
package com.zennolor.GRS830.activity.schedule;

import android.view.View;

import app.ui.dialog.MessageDialog;

class ScheduleSettingUpdateClickListener implements View.OnClickListener {
    final ScheduleSettingActivity activity;
    final MessageDialog loadingDialog;

    ScheduleSettingUpdateClickListener(ScheduleSettingActivity scheduleSettingActivity, MessageDialog messageDialog) {
        this.activity = scheduleSettingActivity;
        this.loadingDialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        this.loadingDialog.dismiss();
        this.activity.sendSchedules();
    }
}
