/*
 * Reports a server failure from the device-list load. It closes the progress display, then either
 * hands off to the maintenance redirect or shows the exception message with an OK button that
 * returns to setup.
 */
package app.devicesetup;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.ServerMaintenanceActivity;

import app.ui.dialog.MessageDialog;

class ServerErrorRunnable implements Runnable {
    final DeviceListLoader outer;
    final Exception exception;

    ServerErrorRunnable(DeviceListLoader deviceListLoader, Exception ex) {
        this.outer = deviceListLoader;
        this.exception = ex;
    }

    @Override
    public void run() {
        // Progress is dismissed first, so it closes even when the maintenance redirect takes over.
        outer.dismissProgress();
        // When the redirect handles the exception, the method returns and no error dialog is
        // shown.
        if (ServerMaintenanceActivity.redirectIfMaintenance(outer.context, exception)) {
            return;
        }
        MessageDialog dialog = new MessageDialog(outer.fragment.activity);
        dialog.setTitle(outer.fragment.getString(R.string.error_dialog_title))
                .setMessage(exception.getMessage())
                .setPositiveButtonWithListener(
                        outer.fragment.activity.getString(R.string.btnYes),
                        new DialogOkClickListener(this, dialog)).show();
    }
}
