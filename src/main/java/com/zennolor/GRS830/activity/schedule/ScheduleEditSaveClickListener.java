/*
 * Handles a tap in the loading dialog by closing it and replacing the activity's schedule with a
 * default one for the same day. It then redraws the edit fragment and turns its switch listener
 * back on.
 */
package com.zennolor.GRS830.activity.schedule;

import android.view.View;

import app.exception.ScheduleUtil;
import app.ui.dialog.MessageDialog;

class ScheduleEditSaveClickListener implements View.OnClickListener {
    final ScheduleEditActivity activity;
    final MessageDialog loadingDialog;

    ScheduleEditSaveClickListener(ScheduleEditActivity scheduleEditActivity, MessageDialog messageDialog) {
        this.activity = scheduleEditActivity;
        this.loadingDialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        this.loadingDialog.dismiss();
        ScheduleEditActivity activity = this.activity;
        // The day string is parsed as an int, so "3" gives createDefaultScheduleData(3); a
        // non-numeric day throws NumberFormatException before scheduleData is replaced.
        activity.scheduleData = ScheduleUtil.createDefaultScheduleData(Integer.parseInt(activity.scheduleData.getDayOfWeek()));
        this.activity.editFragment.showSchedule(this.activity.scheduleData);
        this.activity.editFragment.setSwitchListenerEnabled(true);
    }
}
