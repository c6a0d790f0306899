/*
 * Closes its message dialog when the button is pressed. The reference to the outer listener is
 * kept but not used.
 */
package app.devicesetup;

import android.view.View;

import app.ui.dialog.MessageDialog;

class DialogDismissClickListener implements View.OnClickListener {
    final WifiInfoClickListener outer;
    final MessageDialog dialog;

    DialogDismissClickListener(WifiInfoClickListener wifiInfoClickListener, MessageDialog dialog) {
        this.outer = wifiInfoClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
