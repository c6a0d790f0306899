/*
 * Handles a tap in the loading dialog by closing it and marking the current schedule as available
 * with the status string "1". It then redraws the edit fragment from that data and turns the
 * fragment's switch listener back on, after the redraw has finished.
 */
package com.zennolor.GRS830.activity.schedule;

import android.view.View;

import app.ui.dialog.MessageDialog;

class ScheduleEditEnableClickListener implements View.OnClickListener {
    final ScheduleEditActivity activity;
    final MessageDialog loadingDialog;

    ScheduleEditEnableClickListener(ScheduleEditActivity scheduleEditActivity, MessageDialog messageDialog) {
        this.activity = scheduleEditActivity;
        this.loadingDialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        this.loadingDialog.dismiss();
        this.activity.scheduleData.setAvailStatus(String.valueOf(1));
        this.activity.editFragment.showSchedule(this.activity.scheduleData);
        this.activity.editFragment.setSwitchListenerEnabled(true);
    }
}
