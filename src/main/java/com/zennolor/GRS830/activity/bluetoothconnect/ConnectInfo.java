/*
 * Holds the MAC address, SSID and pre-shared key for one connection, tied to its activity.
 */
package com.zennolor.GRS830.activity.bluetoothconnect;

class ConnectInfo {
    final BluetoothConnectActivity activity;
    String macAddress;
    String ssid;
    String psk;

    ConnectInfo(final BluetoothConnectActivity activity) {
        this.activity = activity;
    }
}
