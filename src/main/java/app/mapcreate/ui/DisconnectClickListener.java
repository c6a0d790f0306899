/*
 * Closes the dialog and cancels setup in the host activity. The host is cast to MapCreateActivity
 * without a check.
 */
package app.mapcreate.ui;

import android.view.View;

import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

import app.ui.dialog.MessageDialog;

class DisconnectClickListener implements View.OnClickListener {
    final MessageDialog dialog;
    final BluetoothRetryFragment fragment;

    DisconnectClickListener(BluetoothRetryFragment bluetoothRetryFragment, MessageDialog messageDialog) {
        this.fragment = bluetoothRetryFragment;
        this.dialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        ((MapCreateActivity) this.fragment.getActivity()).cancelSetup();
        // Sets back to false the static flag that ChangeRouterClickListener sets to true, so this
        // exit does not carry that path's value into a later setup.
        MapCreateActivity.skipBluetoothEnableRequest = false;
    }
}
