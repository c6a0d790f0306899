/*
 * Click listener that dismisses the dialog, sets the settings activity's default result and then
 * finishes it. Setting the result first means it is in place before the screen closes.
 */
package com.zennolor.GRS830.activity.schedule;

import android.view.View;

import app.ui.dialog.MessageDialog;

class ScheduleSettingDoneClickListener implements View.OnClickListener {
    final ScheduleSettingActivity activity;
    final MessageDialog loadingDialog;

    ScheduleSettingDoneClickListener(ScheduleSettingActivity scheduleSettingActivity, MessageDialog messageDialog) {
        this.activity = scheduleSettingActivity;
        this.loadingDialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        this.loadingDialog.dismiss();
        this.activity.setDefaultResult();
        this.activity.finish();
    }
}
