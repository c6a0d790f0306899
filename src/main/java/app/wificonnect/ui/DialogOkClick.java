/*
 * OK handler of the setup-failure dialog built by WifiSettingCallback: it closes the dialog, then
 * calls goBackHistory(3) on the hosting activity.
 */
package app.wificonnect.ui;

import android.view.View;

import app.ui.dialog.MessageDialog;

class DialogOkClick implements View.OnClickListener {
    final WifiSettingCallback callback;
    final MessageDialog dialog;

    DialogOkClick(WifiSettingCallback callback, MessageDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        callback.fragment.activity.goBackHistory(3);
    }
}
