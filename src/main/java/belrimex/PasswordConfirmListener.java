/*
 * Handles the confirm button of the router password dialog. It closes that dialog and validates
 * the typed password. A valid password sends the router's SSID, the password and its encryption
 * label through the select fragment. Otherwise a warning dialog is stored in the fragment's dialog
 * field, which blocks list taps until the dialog is dismissed.
 */
package belrimex;

import android.view.View;
import android.widget.EditText;

import app.ble.WifiNetwork;
import app.ui.dialog.MessageDialog;
import app.util.AppUtils;

import com.zennolor.GRS830.R;

class PasswordConfirmListener implements View.OnClickListener {
    final WifiRouterSelectFragment fragment;

    final MessageDialog dialog;

    final EditText passwordField;

    final WifiNetwork router;

    PasswordConfirmListener(WifiRouterSelectFragment fragment, MessageDialog dialog, EditText passwordField,
            WifiNetwork router) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.passwordField = passwordField;
        this.router = router;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        String password = passwordField.getText().toString();
        String warning = AppUtils.validatePassword(fragment.getContext(), password);
        // validatePassword returns null when there is nothing to warn about.
        if (warning == null) {
            fragment.sendWifiSettings(
                    router.getSsid(),
                    password,
                    fragment.encryptionLabelOf(router.getEncryption()));
        } else {
            fragment.dialog = new MessageDialog(fragment.getContext());
            fragment.dialog.setOnDismissListener(new DialogDismissListener(this));
            fragment.dialog
                    .setMessage(warning)
                    .setPositiveButton(fragment.getContext().getString(R.string.btnGoBack)).show();
        }
    }
}
