/*
 * Receives each Bluetooth command result and moves the activity's setup flow forward according to
 * the result type and status. A result is dropped when it is null or when the activity's
 * connection state is NONE, so setting the state to NONE makes any later results no-ops. Most
 * branches only call back into BluetoothConnectActivity: they start the next command (connect,
 * checkWifiStatus, requestMacAddress, endBtSetup), change the connection state, or post a numeric
 * code for the screen. The state read on entry also decides how a WIFI_STATUS result is read.
 */
package com.zennolor.GRS830.activity.bluetoothconnect;

import app.ble.CommandResult;
import app.ble.DeviceInfo;
import app.ble.ResultCode;
import app.ble.ResultListener;
import app.ble.ScreenMode;
import app.ble.WifiNetwork;
import machine.MachineCommand;
import app.util.AppLogger;

class BtResultListener implements ResultListener {
    final BluetoothConnectActivity activity;

    BtResultListener(final BluetoothConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(CommandResult btResult) {
        AppLogger.logVerbose(BluetoothConnectActivity.TAG, "onBTResult START");

        if (btResult == null) {
            AppLogger.logVerbose(BluetoothConnectActivity.TAG, "btResult is null.");
            return;
        }
        // nowState is read once here; the WIFI_STATUS switch below uses this snapshot, not any
        // state set while handling the result.
        MachineCommand nowState = activity.getConnectionState();
        if (nowState == MachineCommand.NONE) {
            AppLogger.logVerbose(BluetoothConnectActivity.TAG, "nowState is NONE");
            return;
        }
        ResultCode resultCode = btResult.getStatus();
        switch (btResult.getType()) {
            case SEARCH_RULO:
                // A found device leads straight into connect(), with the BLE control's
                // dataListener switched to WifiMode first.
                if (resultCode == ResultCode.SUCCESS) {
                    AppLogger.logVerbose(BluetoothConnectActivity.TAG, "SEARCH_RULO SUCCESS");
                    activity.btBleControl.dataListener = ScreenMode.WifiMode;
                    activity.connect();
                } else {
                    AppLogger.logVerbose(BluetoothConnectActivity.TAG, "SEARCH_RULO FAIL");
                    // The search failed, so the pending timeout is cancelled before connect
                    // failure 1 is posted.
                    activity.cancelTimeout();
                    activity.postConnectFailure(1);
                }
                break;
            case CONNECT:
                // Because setOperationPending(true) follows, only the first CONNECT result while
                // the state is CONNECT is handled; repeats, or any other state, do nothing.
                if (activity.isOperationPending() || activity.getConnectionState() != MachineCommand.CONNECT) {
                    break;
                }
                activity.setOperationPending(true);
                activity.cancelTimeout();
                // Both outcomes come after the timeout is cancelled: success posts code 3 and
                // failure posts connect failure 1.
                if (resultCode == ResultCode.SUCCESS) {
                    AppLogger.logVerbose(BluetoothConnectActivity.TAG, "CONNECT SUCCESS");
                    activity.postResultCode(3);
                    break;
                }
                AppLogger.logVerbose(BluetoothConnectActivity.TAG, "CONNECT FAIL");
                activity.postConnectFailure(1);
                break;
            case GET_MACHINE_ID:
                if (resultCode == ResultCode.SUCCESS) {
                    DeviceInfo deviceInfo = btResult.getInfo();
                    // The machine id, model name and serial number are stored first; then code 4
                    // is posted when home is enabled, or the Wi-Fi status query starts otherwise.
                    activity.setRuloInfo(deviceInfo.getMachineId(), deviceInfo.getModelName(),
                            deviceInfo.getSerialNumber());
                    if (activity.isHomeEnabled()) {
                        activity.postResultCode(4);
                    } else {
                        activity.checkWifiStatus();
                    }
                    break;
                }
                // On failure the link is dropped before Wi-Fi status result 2 is posted.
                activity.disconnect();
                activity.postWifiStatusResult(2);
                break;
            case GET_SSID_LIST:
                if (resultCode == ResultCode.SUCCESS) {
                    WifiNetwork[] wifiNetworkArray = btResult.getEntries();
                    activity.setSsidList(wifiNetworkArray);
                    activity.postSsidList(wifiNetworkArray);
                    // requestMacAddress follows only when ssidListPending is false at this point;
                    // the flag is then cleared for every GET_SSID_LIST result, whether it
                    // succeeded or failed.
                    if (!activity.ssidListPending) {
                        activity.requestMacAddress();
                    }
                } else {
                    AppLogger.logVerbose(BluetoothConnectActivity.TAG, "GET_SSID_LIST FAIL");
                    // A null list is posted so the screen learns the scan failed.
                    activity.postSsidList(null);
                    activity.disconnect();
                }
                activity.ssidListPending = false;
                break;
            case GET_MAC_ADDR:
                if (resultCode == ResultCode.SUCCESS) {
                    // The message string is stored as the machine id and also posted as the MAC
                    // address result; on failure null is posted and the link is dropped.
                    String str = btResult.getMessage();
                    activity.setMachineId(str);
                    activity.postMacAddressResult(str);
                    break;
                }
                activity.postMacAddressResult(null);
                activity.disconnect();
                break;
            case WIFI_STATUS:
                // The same WIFI_STATUS result means different things depending on the state
                // snapshot taken on entry.
                switch (nowState) {
                    case GET_WIFI_STATUS:
                        if (resultCode == ResultCode.SUCCESS) {
                            String wifiStatus = btResult.getWifi().getMachineId();
                            AppLogger.logVerbose(BluetoothConnectActivity.TAG, "WIFI_STATUS GET_WIFI_STATUS SUCCESS : status=" + wifiStatus);
                            // Status "1" posts code 8 and "2" posts code 4. Any other value
                            // returns at once, so neither the failure path nor the END log runs.
                            if ("1".equals(wifiStatus)) {
                                activity.postResultCode(8);
                                break;
                            } else if ("2".equals(wifiStatus)) {
                                activity.postResultCode(4);
                                break;
                            } else {
                                return;
                            }
                        }
                        // Reached only when the status request itself failed.
                        AppLogger.logVerbose(BluetoothConnectActivity.TAG, "WIFI_STATUS GET_WIFI_STATUS FAIL");
                        activity.disconnect();
                        activity.postWifiStatusResult(1);
                        break;
                    case SETUP_SSID_PSK:
                        if (resultCode == ResultCode.SUCCESS) {
                            String wifiStatus2 = btResult.getWifi().getMachineId();
                            AppLogger.logVerbose(BluetoothConnectActivity.TAG, "WIFI_STATUS SETUP_SSID_PSK SUCCESS : status=" + wifiStatus2);
                            // Status "1" posts code 8 without home. With home it ends Bluetooth
                            // setup, falling through if endBtSetup() returns false. Status "2", a
                            // false endBtSetup() or a failed result reach the code below, which
                            // moves the state back to GET_SSID_LIST and posts code 10. Any other
                            // status returns.
                            if ("1".equals(wifiStatus2)) {
                                if (activity.isHomeEnabled()) {
                                    if (activity.endBtSetup()) {
                                        break;
                                    }
                                } else {
                                    activity.postResultCode(8);
                                    break;
                                }
                            } else if (!"2".equals(wifiStatus2)) {
                                return;
                            }
                        } else {
                            AppLogger.logVerbose(BluetoothConnectActivity.TAG, "WIFI_STATUS SETUP_SSID_PSK FAIL");
                        }
                        activity.setConnectionState(MachineCommand.GET_SSID_LIST);
                        activity.postResultCode(10);
                        break;
                    default:
                        AppLogger.logVerbose(BluetoothConnectActivity.TAG, "WIFI_STATUS Unexpected state");
                        break;
                }
                break;
            case SSID_PSK_SETUP:
                if (resultCode == ResultCode.SUCCESS) {
                    AppLogger.logVerbose(BluetoothConnectActivity.TAG, "SSID_PSK_SETUP SUCCESS");
                    // Setup reports 0 for success and 1 for failure through postConnectResult.
                    activity.postConnectResult(0);
                    break;
                }
                AppLogger.logVerbose(BluetoothConnectActivity.TAG, "SSID_PSK_SETUP FAIL");
                activity.postConnectResult(1);
                break;
            case REGIST:
                // A successful REGIST changes nothing here. A failure resets the state to NONE, so
                // this listener ignores later results, and posts status 1.
                AppLogger.logVerbose(BluetoothConnectActivity.TAG, "REGIST : " + resultCode);
                if (resultCode != ResultCode.SUCCESS) {
                    activity.setConnectionState(MachineCommand.NONE);
                    activity.postStatusOnUi(1);
                    break;
                }
                break;
            case REGIST_RESULT:
                if (resultCode == ResultCode.SUCCESS) {
                    String resultStatus = btResult.getMapData().getMacAddress();
                    AppLogger.logVerbose(BluetoothConnectActivity.TAG, "REGIST_RESULT SUCCESS : " + resultStatus);
                    // Only status "1" with endBtSetup() returning true leaves the state unchanged;
                    // every other outcome resets it to NONE and posts status 1.
                    if ("1".equals(resultStatus)) {
                        if (activity.endBtSetup()) {
                            break;
                        }
                        activity.setConnectionState(MachineCommand.NONE);
                        activity.postStatusOnUi(1);
                        break;
                    }
                    activity.setConnectionState(MachineCommand.NONE);
                    activity.postStatusOnUi(1);
                    break;
                }
                AppLogger.logVerbose(BluetoothConnectActivity.TAG, "REGIST_RESULT FAIL");
                activity.setConnectionState(MachineCommand.NONE);
                activity.postStatusOnUi(1);
                break;
            case BT_END:
                AppLogger.logVerbose(BluetoothConnectActivity.TAG, "BT_END");
                // The state becomes REGISTERED_MACHINE rather than NONE, so later results are
                // still handled; code 9 is posted with home enabled, status 0 otherwise.
                activity.setConnectionState(MachineCommand.REGISTERED_MACHINE);
                activity.stopBtControl();
                if (activity.isHomeEnabled()) {
                    activity.postResultCode(9);
                    break;
                } else {
                    activity.postStatusOnUi(0);
                    break;
                }
            case DISCONNECT:
                AppLogger.logVerbose(BluetoothConnectActivity.TAG, "DISCONNECT");
                break;
            case UNKNOWN:
                AppLogger.logVerbose(BluetoothConnectActivity.TAG, "UNKNOWN");
                // An UNKNOWN result finishes any outstanding SSID list request.
                activity.finishSsidListRequest();
                break;
            default:
                break;
        }
        AppLogger.logVerbose(BluetoothConnectActivity.TAG, "onBTResult END");
    }
}
