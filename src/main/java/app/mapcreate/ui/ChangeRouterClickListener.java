/*
 * Handles the change-router choice in a dialog. It closes the dialog, cancels setup in the host
 * MapCreateActivity and opens device registration with an extra marking the change-router step.
 */
package app.mapcreate.ui;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

import app.ui.dialog.MessageDialog;

class ChangeRouterClickListener implements View.OnClickListener {
    final MessageDialog dialog;
    final BluetoothRetryFragment fragment;

    ChangeRouterClickListener(BluetoothRetryFragment bluetoothRetryFragment, MessageDialog messageDialog) {
        this.fragment = bluetoothRetryFragment;
        this.dialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        // The host activity is cast to MapCreateActivity without a check, so this listener needs
        // that activity as host.
        this.dialog.dismiss();
        ((MapCreateActivity) this.fragment.getActivity()).cancelSetup();
        // This static flag is set to true on this path, while DisconnectClickListener sets it to
        // false, so its value tells which of the two paths left setup last.
        MapCreateActivity.skipBluetoothEnableRequest = true;
        Intent intent = new Intent(this.fragment.getContext(), MyDeviceRegistrationActivity.class);
        intent.putExtra("INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP1", true);
        // Both addFlags calls OR their values into the intent, so the two flag sets combine rather
        // than replace each other.
        intent.addFlags(67108864);
        intent.addFlags(335577088);
        this.fragment.startActivity(intent);
    }
}
