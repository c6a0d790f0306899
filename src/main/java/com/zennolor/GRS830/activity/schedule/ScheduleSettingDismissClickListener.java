/*
 * Click listener for the schedule settings dialog that only dismisses the dialog and changes
 * nothing on the activity or in any schedule state.
 */
package com.zennolor.GRS830.activity.schedule;

import android.view.View;

import app.ui.dialog.MessageDialog;

class ScheduleSettingDismissClickListener implements View.OnClickListener {
    final ScheduleSettingActivity activity;
    final MessageDialog loadingDialog;

    ScheduleSettingDismissClickListener(ScheduleSettingActivity scheduleSettingActivity, MessageDialog messageDialog) {
        this.activity = scheduleSettingActivity;
        this.loadingDialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        this.loadingDialog.dismiss();
    }
}
