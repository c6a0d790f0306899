/*
 * Handles the OK button of a message dialog on the router select screen. It closes the dialog, and
 * if the host is a BluetoothConnectActivity it either reports the disconnect and returns to step
 * 1, when the fragment's disconnected flag is set, or cancels setup.
 */
package belrimex;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui.dialog.MessageDialog;

import com.zennolor.GRS830.activity.bluetoothconnect.BluetoothConnectActivity;

class DialogOkListener implements View.OnClickListener {
    final WifiRouterSelectFragment fragment;

    final MessageDialog dialog;

    DialogOkListener(WifiRouterSelectFragment fragment, MessageDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        final FragmentActivity pVar = fragment.getActivity();
        if (pVar instanceof BluetoothConnectActivity) {
            if (fragment.disconnected) {
                ((BluetoothConnectActivity) pVar).onDisconnect();
                ((BluetoothConnectActivity) pVar).navigateToStep(1);
            } else {
                ((BluetoothConnectActivity) pVar).cancelSetup();
            }
        }
    }
}
