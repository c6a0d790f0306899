/*
 * Closes a dialog shown by WifiSettingFragment, then acts on the fragment's disconnected flag.
 * After a disconnect it goes to step 1; otherwise it cancels the connection.
 */
package app.mapcreate.ui;

import android.view.View;

import app.ui.dialog.MessageDialog;

class RangeDialogClickListener implements View.OnClickListener {
    final MessageDialog dialog;
    final WifiSettingFragment fragment;

    RangeDialogClickListener(WifiSettingFragment wifiSettingFragment, MessageDialog messageDialog) {
        this.fragment = wifiSettingFragment;
        this.dialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        WifiSettingFragment wifiSettingFragment = this.fragment;
        // Uses the same branching as RegistrationStatusFragment.retry.
        if (wifiSettingFragment.disconnected) {
            wifiSettingFragment.goToStep(1);
        } else {
            wifiSettingFragment.cancelConnection();
        }
    }
}
