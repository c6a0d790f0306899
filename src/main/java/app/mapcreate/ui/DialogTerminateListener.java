/*
 * Handles the terminate button of the dialog built by FirmwareUpdateDialogTask. When the
 * fragment's activity is a MapCreateActivity, it switches to fragment 14 and then disconnects BLE.
 * It dismisses the dialog in every case.
 */
package app.mapcreate.ui;

import android.app.Activity;
import android.view.View;

import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

import app.ui.dialog.MessageDialog;

class DialogTerminateListener implements View.OnClickListener
{
    final FirmwareUpdateDialogTask owner;
    final MessageDialog dialog;

    DialogTerminateListener(FirmwareUpdateDialogTask owner, MessageDialog dialog) {
        this.owner   = owner;
        this.dialog  = dialog;
    }

    @Override
    public void onClick(View v) {
        Activity activity = owner.fragment.activity;
        if (activity instanceof MapCreateActivity) {
            ((MapCreateActivity)activity).switchFragmentIfActive(14);
            ((MapCreateActivity)owner.fragment.activity).disconnectBle();
        }
        dialog.dismiss();
    }
}
