/*
 * Handles the OK button of the server-error dialog by closing the dialog and sending the activity
 * back to setup.
 */
package app.devicesetup;

import android.view.View;

import app.ui.dialog.MessageDialog;

class DialogOkClickListener implements View.OnClickListener {
    final ServerErrorRunnable outer;
    final MessageDialog dialog;

    DialogOkClickListener(ServerErrorRunnable serverErrorRunnable, MessageDialog dialog) {
        this.outer = serverErrorRunnable;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The chain goes from ServerErrorRunnable to DeviceListLoader, then to its fragment, then
        // to the hosting activity.
        outer.outer.fragment.activity.returnToSetup();
    }
}
