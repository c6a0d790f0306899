/*
 * Handles a button on a dialog owned by WaitFailureDialogTask. When the task's activity is a
 * MapCreateActivity, it calls switchFragmentIfActive(14) and then disconnectBle. The dialog is
 * dismissed in every case.
 */
package app.mapcreate.ui;

import android.app.Activity;
import android.view.View;

import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

import app.ui.dialog.MessageDialog;

class FinishMapCreateClickListener implements View.OnClickListener {
    final MessageDialog dialog;
    final WaitFailureDialogTask fragment;

    FinishMapCreateClickListener(WaitFailureDialogTask waitFailureDialogTask, MessageDialog messageDialog) {
        this.fragment = waitFailureDialogTask;
        this.dialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        // The activity is read from the task's field. If that field is null, instanceof is false
        // and only the dismiss runs.
        Activity activity = this.fragment.activity;
        if (activity instanceof MapCreateActivity) {
            ((MapCreateActivity) activity).switchFragmentIfActive(14);
            ((MapCreateActivity) this.fragment.activity).disconnectBle();
        }
        this.dialog.dismiss();
    }
}
