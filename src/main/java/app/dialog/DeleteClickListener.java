/*
 * Delete-button handler that closes the dialog, passes the bound device to the listener's delete
 * callback, then clears the processing flag.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import app.model.AppSettings;

/**
 * Handles click on delete button
 */
class DeleteClickListener implements View.OnClickListener {
    final Dialog dialog;
    final DeviceActionListener listener;
    final AppSettings device;

    DeleteClickListener(Dialog dialog, DeviceActionListener listener, AppSettings device) {
        this.dialog = dialog;
        this.listener = listener;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        // dismiss does not fire the cancel listener, so processing is cleared below instead.
        dialog.dismiss();
        listener.onDelete(device);
        listener.setProcessing(false);
    }
}
