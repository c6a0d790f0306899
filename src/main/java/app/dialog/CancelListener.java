/*
 * Clears the listener's processing flag when the dialog is cancelled rather than closed through a
 * button, so no action callback runs.
 */
package app.dialog;

import android.content.DialogInterface;

/**
 * Handles cancels of dialog
 */
class CancelListener implements DialogInterface.OnCancelListener {
    final DeviceActionListener listener;

    CancelListener(DeviceActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        listener.setProcessing(false);
    }
}
