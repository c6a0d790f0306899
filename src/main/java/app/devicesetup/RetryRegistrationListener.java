/*
 * Close button handler for the registration-failure dialog: it dismisses the dialog first, then
 * returns to setup through the activity, the same path onError takes.
 */
package app.devicesetup;

import android.view.View;

import app.ui.dialog.MessageDialog;

class RetryRegistrationListener implements View.OnClickListener {

    final DeviceRegistrationFragment owner;

    final MessageDialog dialog;

    /**
     * @param owner オーナー
     * @param dialog 表示後のダイアログ
     */
    RetryRegistrationListener(DeviceRegistrationFragment owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        owner.activity.returnToSetup();
    }
}
