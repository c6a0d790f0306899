/*
 * Handles the close button of the registration-failure dialog. It dismisses the dialog, then calls
 * RegistrationStatusFragment.retry, which picks step 1 or a cancel from the disconnected flag.
 */
package app.mapcreate.ui;

import android.view.View;

import app.ui.dialog.MessageDialog;

class RegistrationFailureRetryListener implements View.OnClickListener {
    final MessageDialog dialog;
    final RegistrationStatusFragment fragment;

    RegistrationFailureRetryListener(RegistrationStatusFragment fragment, MessageDialog messageDialog) {
        this.fragment = fragment;
        this.dialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.fragment.retry();
    }
}
