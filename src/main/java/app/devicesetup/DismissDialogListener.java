/*
 * Button handler for the error dialog built by ServerMaintenanceErrorRunnable; a click only
 * dismisses that dialog and leaves the screen as it is.
 */
package app.devicesetup;

import android.view.View;

import app.ui.dialog.MessageDialog;

class DismissDialogListener implements View.OnClickListener {
    final ServerMaintenanceErrorRunnable owner;

    final MessageDialog dialog;

    DismissDialogListener(ServerMaintenanceErrorRunnable owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
