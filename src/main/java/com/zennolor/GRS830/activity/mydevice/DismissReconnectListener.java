/*
 * Reopens BluetoothConnectActivity with the clear-top flag whenever the dialog it is attached to
 * is dismissed, whatever caused the dismissal.
 */
package com.zennolor.GRS830.activity.mydevice;

import android.content.DialogInterface;

// ダイアログを閉じたら、Bluetooth接続画面を開き直す
class DismissReconnectListener implements DialogInterface.OnDismissListener {

    final MyDeviceRegistrationActivity activity;

    DismissReconnectListener(MyDeviceRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.openBluetoothConnect(true);
    }
}
