/*
 * Click handler tied to an AreaUpdateTask and the message dialog it was given: a tap dismisses
 * that dialog, then leaves the edit screen through the task's activity and its exitScreen.
 */
package com.zennolor.GRS830.activity.editarea;

import android.view.View;

import app.ui.dialog.MessageDialog;

class ConfirmDialogListener implements View.OnClickListener {

    final AreaUpdateTask parentTask;

    final MessageDialog dialog;

    ConfirmDialogListener(AreaUpdateTask parentTask, MessageDialog dialog) {
        this.parentTask = parentTask;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View dispBtn) {
        dialog.dismiss();
        parentTask.activity.exitScreen();
    }
}
