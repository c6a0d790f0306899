/*
 * Handles the OK button of the connection-error dialog in RegistrationStatusFragment. It closes
 * the dialog and calls retry, which goes to step 1 after a disconnect and otherwise cancels the
 * connection.
 */
package app.mapcreate.ui;

import android.view.View;

import app.ui.dialog.MessageDialog;

class ConnectErrorOkListener implements View.OnClickListener {
    final MessageDialog dialog;
    final RegistrationStatusFragment fragment;

    ConnectErrorOkListener(RegistrationStatusFragment registrationStatusFragment, MessageDialog messageDialog) {
        this.fragment = registrationStatusFragment;
        this.dialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.fragment.retry();
    }
}
