/*
 * Handles the next button on the connection-confirm screen. It records the chosen model, then
 * either connects over Bluetooth, asks the user to turn Bluetooth on, or continues without it.
 */
package app.devicesetup;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import app.util.AppUtils;
import rulo.state.RuloState;

class BluetoothEnableClickListener implements View.OnClickListener {
    final ConnectionConfirmFragment fragment;

    BluetoothEnableClickListener(ConnectionConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The model type is stored before branching, because later screens read it back through
        // getSyncCount to choose their layouts.
        RuloState.getInstance().setSyncCount(fragment.modelType);

        // The Bluetooth path is taken only when the model is a target model and the device reports
        // Bluetooth LE support. Every other case skips Bluetooth.
        if (AppUtils.isTargetModel(fragment.modelType) && fragment.activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            BluetoothManager bluetoothManager =
                    (BluetoothManager) fragment.activity.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter.isEnabled()) {
                fragment.connectDevice();
            } else {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Request code 1 must match the check in
                // ConnectionConfirmFragment.onActivityResult, which connects or falls back
                // depending on the user's answer.
                fragment.startActivityForResult(enableBtIntent, 1);
            }
        } else {
            fragment.proceedWithoutBluetooth();
        }
    }
}
