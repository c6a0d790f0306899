/*
 * Handles confirmation of a password entered for a selected router. A valid password saves the
 * router's SSID, the password and its mapped encryption through the fragment, while an invalid one
 * opens an error dialog.
 */
package app.mapcreate.ui;

import android.view.View;
import android.widget.EditText;

import com.zennolor.GRS830.R;

import app.ble.WifiNetwork;
import app.ui.dialog.MessageDialog;
import app.util.AppUtils;

class WifiConfirmClickListener implements View.OnClickListener
{
    final WifiRouterSelectFragment fragment;
    final MessageDialog dialog;
    final EditText ssidInput;
    final WifiNetwork routerInfo;

    WifiConfirmClickListener(WifiRouterSelectFragment fragment, MessageDialog dialog, EditText ssidInput, WifiNetwork routerInfo) {
        this.fragment   = fragment;
        this.dialog     = dialog;
        this.ssidInput  = ssidInput;
        this.routerInfo = routerInfo;
    }

    @Override
    public void onClick(View v) {
        // The input dialog closes before the check, so an invalid password is not corrected in
        // place; the user gets only the error dialog.
        dialog.dismiss();
        String inputPassword = ssidInput.getText().toString();
        String passwordError = AppUtils.validatePassword(fragment.getContext(), inputPassword);
        if (passwordError == null) {
            fragment.saveWifiSettings(routerInfo.getSsid(), inputPassword, fragment.encryptionOf(routerInfo.getEncryption()));
        }
        else {
            // The error dialog is kept in fragment.dialog, and DialogDismissListener sets that
            // back to null when it is dismissed.
            fragment.dialog = new MessageDialog(fragment.getContext());
            fragment.dialog.setOnDismissListener(new DialogDismissListener(this));
            fragment.dialog.setMessage(passwordError).setPositiveButton(fragment.getContext().getString(R.string.btnGoBack)).show();
        }
    }
}
