/*
 * Handles OK in the setting dialog by the edit mode chosen there. In mode 2 it either asks for
 * confirmation or clears at once by running EditTotalMapTask in mode 1; in any other mode it only
 * closes the setting dialog. Afterwards the edit mode is always reset to 2.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.view.View;

import com.zennolor.GRS830.R;

import app.ui.dialog.MessageDialog;

/**
 * mode2のOKボタンのリスナークラス
 */
class ModeTwoOkClickListener implements View.OnClickListener {

    final CleanupRecordActivity activity;

    ModeTwoOkClickListener(CleanupRecordActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View view) {
        if (activity.editMode == 2) {
            if (activity.hasErrorStatus()) {
                // The null check keeps a second OK tap from stacking another confirmation dialog
                // while one is open.
                if (activity.pageDataSource == null) {
                    activity.pageDataSource = new MessageDialog(activity);
                    activity.pageDataSource.setMessage(activity
                            .getString(R.string.dialogAreaModeScheduleConfirmTxt));
                    activity.pageDataSource
                            .setPositiveButtonWithListener(
                                    activity.getString(R.string.btnOk),
                                    activity.okClickListener);
                    activity.pageDataSource.show();
                }
            } else {
                // With no error status and no abnormal sensor the clear runs at once; an abnormal
                // sensor instead asks Yes or No first, answered by the activity's yes and no
                // listeners.
                if (!activity.hasAbnormalSensor()) {

                    activity.settingDialog.dismiss();
                    activity.settingDialog = null;

                    EditTotalMapTask task = new EditTotalMapTask(activity, activity);
                    activity.currentPageType = 1;
                    activity.executeTask(task, new Integer[]{1});
                    activity.refreshCurrentPage();
                } else {
                    if (activity.pageDataSource == null) {
                        activity.pageDataSource = new MessageDialog(activity);
                        activity.pageDataSource.setMessage(activity.getString(R.string.summaryClearConfirmTxt));
                        activity.pageDataSource.setPositiveButtonWithListener(activity.getString(R.string.btnYes), activity.yesClickListener);
                        activity.pageDataSource.setNegativeButtonWithListener(activity.getString(R.string.btnNo), activity.noClickListener);
                        activity.pageDataSource.show();
                    }
                }
            }
        } else {
            activity.settingDialog.dismiss();
            activity.settingDialog = null;
        }
        // Resetting to 2 means OK pressed without choosing a mode takes the mode 2 branch.
        activity.editMode = 2;
    }
}
