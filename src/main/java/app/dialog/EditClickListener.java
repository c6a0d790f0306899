/*
 * Edit-button handler that closes the dialog, hands the bound device to the listener's edit
 * callback, then clears the processing flag.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import app.model.AppSettings;

/**
 * Handles click on edit button
 */
class EditClickListener implements View.OnClickListener {
    final Dialog dialog;
    final DeviceActionListener listener;
    final AppSettings device;

    EditClickListener(Dialog dialog, DeviceActionListener listener, AppSettings device) {
        this.dialog = dialog;
        this.listener = listener;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        listener.onEdit(device);
        // Runs after onEdit returns, so the flag stays set while the edit callback executes.
        listener.setProcessing(false);
    }
}
