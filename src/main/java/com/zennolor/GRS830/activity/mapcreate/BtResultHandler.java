/*
 * Routes each Bluetooth command result to the map-create activity, based on the activity's setup
 * mode and the result's command type. onResult drops null results and any result that arrives
 * while the setup step is NONE. It then dispatches through nested switches, one table each for
 * Wi-Fi registration, map range registration and map creation, covering search, connect, status,
 * data and disconnect replies. The handler keeps no state of its own: every decision reads or
 * writes the activity's setup step, its flags and its controller fields, so the same reply can
 * lead to different screens depending on the step it arrives in.
 */
package com.zennolor.GRS830.activity.mapcreate;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zennolor.GRS830.R;

import app.ble.CommandResult;
import app.ble.DeviceInfo;
import app.ble.ResultCode;
import app.ble.ResultListener;
import app.ble.MapData;
import app.ble.ScreenMode;
import app.ble.WifiNetwork;

import app.devicesetup.state.SetupStep;

import app.mapcreate.ui.BluetoothConnectFragment;
import app.mapcreate.ui.MapCreateManageFragment;
import app.mapcreate.ui.MapRangeFragment;
import app.mapcreate.ui.ResponseWaitFragment;

import app.map.data.LabelCollection;
import app.map.data.LabelEntry;
import app.map.data.LabelValue;

import app.ui.dialog.MessageDialog;

import app.util.AppLogger;

/**
 * One instance serves all three setup modes, because the mode is read from the activity afresh on
 * every result rather than fixed at construction.
 */
class BtResultHandler implements ResultListener {
    private final MapCreateActivity activity;

    BtResultHandler(MapCreateActivity activity) {
        this.activity = activity;
    }

    /**
     * connectionState is captured once at entry and only the WIFI_STATUS branch switches on that
     * snapshot; every other branch calls getSetupStep again. Results of a type not listed for the
     * current mode fall to default and only produce the START and END log lines.
     */
    @Override
    public void onResult(CommandResult commandResult) {
        AppLogger.logVerbose(MapCreateActivity.TAG, "onBTResult START");
        // A null result is logged and dropped with no change to the activity, and the END log line
        // is skipped.
        if(commandResult == null) {
            AppLogger.logVerbose(MapCreateActivity.TAG, "btResult is null.");
            return;
        }

        SetupStep connectionState = activity.getSetupStep();
        // NONE also results from a REGIST or REGIST_RESULT failure below, so once such a failure
        // has reset the step, later results are ignored here until the activity sets another step.
        if(connectionState == SetupStep.NONE) {
            AppLogger.logVerbose(MapCreateActivity.TAG, "nowState is NONE");
            return;
        }

        switch(activity.getSetupMode()) {
            case WIFI_MODE:
                switch(commandResult.getType()) {
                    case SEARCH_RULO:
                        // On success the controller's dataListener is switched to WifiMode before
                        // onSearchSuccess runs. A failure shows connect error 1 and does not touch
                        // dataListener.
                        if(commandResult.getStatus() != ResultCode.SUCCESS) {
                            AppLogger.logVerbose(MapCreateActivity.TAG, "SEARCH_RULO FAIL");
                            activity.cancelConnectTimer();
                            activity.showConnectError(1);
                            break;
                        }
                        AppLogger.logVerbose(MapCreateActivity.TAG, "SEARCH_RULO SUCCESS");
                        activity.bleController.dataListener = ScreenMode.WifiMode;
                        activity.onSearchSuccess();
                        break;
                    case CONNECT:
                        // Replies that arrive while a connection is busy, or outside the CONNECT
                        // step, are dropped without cancelling the connect timer or touching the
                        // syncing flag. Past this guard syncing is set true before the status is
                        // checked, so it stays true after a failed connect too.
                        if(activity.isConnectionBusy() || activity.getSetupStep() != SetupStep.CONNECT) {
                            break;
                        }
                        activity.setSyncing(true);
                        activity.cancelConnectTimer();
                        if(commandResult.getStatus() != ResultCode.SUCCESS) {
                            AppLogger.logVerbose(MapCreateActivity.TAG, "CONNECT FAIL");
                            activity.showConnectError(1);
                            break;
                        }
                        AppLogger.logVerbose(MapCreateActivity.TAG, "CONNECT SUCCESS");
                        activity.showStep(3);
                        break;
                    case GET_MACHINE_ID:
                        // A machine-id failure posts apply status 2, while a failed Wi-Fi status
                        // read posts 1, so the two failure sources stay distinguishable.
                        if(commandResult.getStatus() != ResultCode.SUCCESS) {
                            activity.disconnect();
                            activity.postApplyStatus(2);
                            break;
                        } else {
                            // On success the machine id, model name and serial number are stored
                            // before the Wi-Fi check, so both the step-4 path and the status-read
                            // path have them.
                            DeviceInfo deviceInfo = commandResult.getInfo();
                            activity.setRuloInfo(deviceInfo.getMachineId(), deviceInfo.getModelName(), deviceInfo.getSerialNumber());
                            // When Wi-Fi setup is needed, step 4 replaces the Wi-Fi status
                            // read.
                            if(activity.needsWifiSetup()) {
                                activity.showStep(4);
                                break;
                            }
                            activity.getWifiStatus();
                            break;
                        }
                    case WIFI_STATUS:
                        // The same reply type is read differently depending on whether it answers
                        // the plain status read or follows the SSID/PSK setup; any other snapshot
                        // step only logs.
                        switch(connectionState) {
                            case GET_WIFI_STATUS:
                                if(commandResult.getStatus() == ResultCode.SUCCESS) {
                                    // The status string decides the screen: "1" shows step 8, "2"
                                    // shows step 4, and any other value returns at once, showing
                                    // nothing and skipping the END log. A failed reply closes the
                                    // link instead.
                                    String status = commandResult.getWifi().getMachineId();
                                    AppLogger.logVerbose(MapCreateActivity.TAG, "WIFI_STATUS GET_WIFI_STATUS SUCCESS : status=" + status);
                                    if("1".equals(status)) {
                                        activity.showStep(8);
                                    } else if("2".equals(status)) {
                                        activity.showStep(4);
                                    } else {
                                        return;
                                    }
                                } else {
                                    AppLogger.logVerbose(MapCreateActivity.TAG, "WIFI_STATUS GET_WIFI_STATUS FAIL");
                                    activity.disconnect();
                                    activity.postApplyStatus(1);
                                }
                                break;
                            case SETUP_SSID_PSK:
                                if(commandResult.getStatus() == ResultCode.SUCCESS) {
                                    // Tracing the cases: "1" with no Wi-Fi setup needed shows step
                                    // 8; "1" with setup needed and Wi-Fi already done does
                                    // nothing. "1" with setup needed but not done, "2", or a
                                    // failed reply all reach the lines below: step GET_SSID_LIST
                                    // and screen 10. Any other string returns.
                                    String status = commandResult.getWifi().getMachineId();
                                    AppLogger.logVerbose(MapCreateActivity.TAG, "WIFI_STATUS SETUP_SSID_PSK SUCCESS : status=" + status);
                                    if("1".equals(status)) {
                                        if(!activity.needsWifiSetup()) {
                                            activity.showStep(8);
                                            break;
                                        }
                                        if(activity.isWifiDone()) {
                                            break;
                                        }
                                    } else if(!"2".equals(status)) {
                                        return;
                                    }
                                } else {
                                    AppLogger.logVerbose(MapCreateActivity.TAG, "WIFI_STATUS SETUP_SSID_PSK FAIL");
                                }
                                // The step is moved to GET_SSID_LIST before screen 10 is shown, so
                                // the list reply that follows meets that step.
                                activity.setSetupStep(SetupStep.GET_SSID_LIST);
                                activity.showStep(10);
                                break;
                            default:
                                AppLogger.logVerbose(MapCreateActivity.TAG, "WIFI_STATUS Unexpected state");
                                break;
                        }
                        break;
                    case GET_SSID_LIST:
                        if(commandResult.getStatus() == ResultCode.SUCCESS) {
                            // The networks are stored on the activity and then passed to the list
                            // view; on failure the view receives null before the link is closed.
                            WifiNetwork[] networks = commandResult.getEntries();
                            activity.setNetworks(networks);
                            activity.showWifiList(networks);
                            // requestMacAddr runs only when no list request was already pending.
                            if(!activity.pendingSettingResult) {
                                activity.requestMacAddr();
                            }
                        } else {
                            AppLogger.logVerbose(MapCreateActivity.TAG, "GET_SSID_LIST FAIL");
                            activity.showWifiList(null);
                            activity.disconnect();
                        }
                        // The flag is cleared on both success and failure, so it is false when the
                        // next list reply arrives, and that reply triggers the MAC address request
                        // unless something sets the flag again.
                        activity.pendingSettingResult = false;
                        break;
                    case GET_MAC_ADDR:
                        if(commandResult.getStatus() == ResultCode.SUCCESS) {
                            // The reply's message string is both stored with setSsid and posted to
                            // the fragment. On failure the fragment is still notified, with null,
                            // before the link is closed.
                            String macAddress = commandResult.getMessage();
                            activity.setSsid(macAddress);
                            activity.postNotifyFragment(macAddress);
                            break;
                        }
                        activity.postNotifyFragment(null);
                        activity.disconnect();
                        break;
                    case SSID_PSK_SETUP:
                        // showSsidResult receives 0 for success and 1 for failure;
                        // showRegistResult below uses the same pair.
                        if(commandResult.getStatus() == ResultCode.SUCCESS) {
                            AppLogger.logVerbose(MapCreateActivity.TAG, "SSID_PSK_SETUP SUCCESS");
                            activity.showSsidResult(0);
                            break;
                        }
                        AppLogger.logVerbose(MapCreateActivity.TAG, "SSID_PSK_SETUP FAIL");
                        activity.showSsidResult(1);
                        break;
                    case REGIST:
                        // A successful REGIST changes nothing here. Only a failure resets the step
                        // to NONE, which makes onResult drop later results, and shows registration
                        // result 1.
                        AppLogger.logVerbose(MapCreateActivity.TAG, "REGIST : " + commandResult.getStatus());
                        if(commandResult.getStatus() != ResultCode.SUCCESS) {
                            activity.setSetupStep(SetupStep.NONE);
                            activity.showRegistResult(1);
                            break;
                        }
                        break;
                    case REGIST_RESULT:
                        // Success needs both the status string "1" and isWifiDone. For example,
                        // "1" while Wi-Fi is not done is handled exactly like a failed reply: step
                        // NONE and result 1.
                        if(commandResult.getStatus() == ResultCode.SUCCESS) {
                            String status = commandResult.getMapData().getMacAddress();
                            AppLogger.logVerbose(MapCreateActivity.TAG, "REGIST_RESULT SUCCESS : " + status);
                            if(!"1".equals(status) || !activity.isWifiDone()) {
                                activity.setSetupStep(SetupStep.NONE);
                                activity.showRegistResult(1);
                                break;
                            }
                            break;
                        }
                        AppLogger.logVerbose(MapCreateActivity.TAG, "REGIST_RESULT FAIL");
                        activity.setSetupStep(SetupStep.NONE);
                        activity.showRegistResult(1);
                        break;
                    case BT_END:
                        AppLogger.logVerbose(MapCreateActivity.TAG, "BT_END");
                        // The state is marked REGISTERED_MACHINE and the link is closed before
                        // either step 9 or result 0 is chosen.
                        activity.setSetupStep(SetupStep.REGISTERED_MACHINE);
                        activity.disconnectBle();
                        // When Wi-Fi setup is still needed, screen 9 is shown instead of the final
                        // registration result 0.
                        if(activity.needsWifiSetup()) {
                            activity.showStep(9);
                            break;
                        }
                        activity.showRegistResult(0);
                        break;
                    case DISCONNECT:
                        // In Wi-Fi mode a disconnect is only logged, while an UNKNOWN result posts
                        // a cancel to the current fragment.
                        AppLogger.logVerbose(MapCreateActivity.TAG, "DISCONNECT");
                        break;
                    case UNKNOWN:
                        AppLogger.logVerbose(MapCreateActivity.TAG, "UNKNOWN");
                        activity.postNotifyFragmentCancel();
                        break;
                    default:
                        break;
                }
                break;
            case MAP_RANGE_MODE:
                switch(commandResult.getType()) {
                    case SEARCH_RULO:
                        if(commandResult.getStatus() != ResultCode.SUCCESS) {
                            AppLogger.logVerbose(MapCreateActivity.TAG, "SEARCH_RULO FAIL");
                            activity.cancelConnectTimer();
                            activity.showConnectError(1);
                            break;
                        }
                        AppLogger.logVerbose(MapCreateActivity.TAG, "SEARCH_RULO SUCCESS");
                        // prepareMapMode runs before dataListener is set to MapRangeMode and
                        // before onSearchSuccess, the same order the map mode branch uses.
                        activity.prepareMapMode();
                        activity.bleController.dataListener = ScreenMode.MapRangeMode;
                        activity.onSearchSuccess();
                        break;
                    case CONNECT:
                        // Same guard and ordering as the Wi-Fi CONNECT case: busy or non-CONNECT
                        // replies are ignored, and syncing is set before the status check.
                        if(activity.isConnectionBusy() || activity.getSetupStep() != SetupStep.CONNECT) {
                            break;
                        }
                        activity.setSyncing(true);
                        activity.cancelConnectTimer();
                        if(commandResult.getStatus() != ResultCode.SUCCESS) {
                            AppLogger.logVerbose(MapCreateActivity.TAG, "CONNECT FAIL");
                            activity.showConnectError(1);
                            break;
                        }
                        AppLogger.logVerbose(MapCreateActivity.TAG, "CONNECT SUCCESS");
                        // falseValueCopy selects between posting the fragment's firmware update
                        // dialog and requesting the range mode. The link is closed only when that
                        // request cannot start.
                        if(!activity.bleController.falseValueCopy) {
                            // If falseValueCopy is false and the current fragment is not a
                            // BluetoothConnectFragment, nothing is posted and the link stays open.
                            Fragment currentFragment = activity.getCurrentFragment();
                            if(currentFragment instanceof BluetoothConnectFragment) {
                                ((BluetoothConnectFragment) currentFragment).postFirmwareUpdateDialog();
                            }
                        } else if(!activity.requestRegMapRangeMode()) {
                            activity.disconnectBle();
                        }
                        break;
                    case DISCONNECT: {
                        AppLogger.logVerbose(MapCreateActivity.TAG, "DISCONNECT");
                        // The fragment is captured once and its two range dialogs are dismissed on
                        // the UI thread. The step then picks the screen: REGISTERED_MAP_RANGE
                        // shows 19, FAILED_MAP_RANGE shows 20, and any other step shows the
                        // disconnect dialog. The two end steps are set only by
                        // REG_MAP_RANGE_RESULT.
                        Fragment currentFragment = activity.getCurrentFragment();
                        if(currentFragment instanceof MapRangeFragment) {
                            activity.runOnUiThread(() -> dismissFragmentDialogs(currentFragment));
                        }
                        if(activity.getSetupStep() == SetupStep.REGISTERED_MAP_RANGE) {
                            activity.showStep(19);
                        } else if(activity.getSetupStep() == SetupStep.FAILED_MAP_RANGE) {
                            activity.showStep(20);
                        } else {
                            activity.runOnUiThread(() -> showDisconnectDialog());
                        }
                        break;
                    }
                    case REG_MAP_RANGE:
                        if(commandResult.getStatus() != ResultCode.SUCCESS) {
                            AppLogger.logVerbose(MapCreateActivity.TAG, "REG_MAP_RANGE FAIL");
                            // Only a failure closes the link. On success it stays up for the
                            // following replies.
                            activity.disconnectBle();
                            break;
                        } else {
                            AppLogger.logVerbose(MapCreateActivity.TAG, "REG_MAP_RANGE SUCCESS");
                            break;
                        }
                    case REG_MAP_RANGE_START:
                        // As with REG_MAP_RANGE, only a failure closes the link; a success moves
                        // the screen to step 17.
                        if(commandResult.getStatus() != ResultCode.SUCCESS) {
                            AppLogger.logVerbose(MapCreateActivity.TAG, "REG_MAP_RANGE_START FAIL");
                            activity.disconnectBle();
                            break;
                        } else {
                            AppLogger.logVerbose(MapCreateActivity.TAG, "REG_MAP_RANGE_START SUCCESS");
                            activity.showStep(17);
                            break;
                        }
                    case REG_MAP_RANGE_RESULT:
                        if(commandResult.getStatus() == ResultCode.SUCCESS) {
                            // A status string of "1" marks REGISTERED_MAP_RANGE and any other
                            // string marks FAILED_MAP_RANGE. A failed reply leaves the step
                            // unchanged. responseRegMapRangeResult is called in all three cases,
                            // so the device always gets an answer.
                            String status = commandResult.getMap().getPsk();
                            if("1".equals(status)) {
                                AppLogger.logVerbose(MapCreateActivity.TAG, "REG_MAP_RANGE_RESULT REGISTERED");
                                activity.setSetupStep(SetupStep.REGISTERED_MAP_RANGE);
                            } else {
                                AppLogger.logVerbose(MapCreateActivity.TAG, "REG_MAP_RANGE_RESULT FAILED TO REGISTER");
                                activity.setSetupStep(SetupStep.FAILED_MAP_RANGE);
                            }
                        } else {
                            AppLogger.logVerbose(MapCreateActivity.TAG, "REG_MAP_RANGE_RESULT FAIL");
                        }
                        activity.responseRegMapRangeResult();
                        break;
                    case REG_MAP_RANGE_RESULT_RESPONSE:
                        // The link is closed before the status is checked, so both outcomes close
                        // it.
                        activity.disconnectBle();
                        if(commandResult.getStatus() == ResultCode.SUCCESS) {
                            AppLogger.logVerbose(MapCreateActivity.TAG, "REG_MAP_RANGE_RESULT_RESPONSE SUCCESS");
                            break;
                        } else {
                            AppLogger.logVerbose(MapCreateActivity.TAG, "REG_MAP_RANGE_RESULT_RESPONSE FAIL");
                            break;
                        }
                    case UNKNOWN:
                        AppLogger.logVerbose(MapCreateActivity.TAG, "UNKNOWN");
                        break;
                    default:
                        break;
                }
                break;
            case MAP_MODE:
                switch(commandResult.getType()) {
                    case SEARCH_RULO:
                        // Same handling as the map range search, except that dataListener becomes
                        // MapMode.
                        if(commandResult.getStatus() != ResultCode.SUCCESS) {
                            AppLogger.logVerbose(MapCreateActivity.TAG, "SEARCH_RULO FAIL");
                            activity.cancelConnectTimer();
                            activity.showConnectError(1);
                            break;
                        }
                        AppLogger.logVerbose(MapCreateActivity.TAG, "SEARCH_RULO SUCCESS");
                        activity.prepareMapMode();
                        activity.bleController.dataListener = ScreenMode.MapMode;
                        activity.onSearchSuccess();
                        break;
                    case CONNECT:
                        // The guard matches the other modes. On success the checks run in priority
                        // order: a pending map start requests map mode "1"; otherwise falseValue
                        // retries through the connect fragment when that fragment is current, or
                        // does nothing when it is not; otherwise screen 12 is shown.
                        if(activity.isConnectionBusy() || activity.getSetupStep() != SetupStep.CONNECT) {
                            break;
                        }
                        activity.setSyncing(true);
                        activity.cancelConnectTimer();
                        if(commandResult.getStatus() == ResultCode.SUCCESS) {
                            AppLogger.logVerbose(MapCreateActivity.TAG, "CONNECT SUCCESS");
                            // mapStartPending is set true by BT_RECONNECT, so a reconnect resumes
                            // map mode instead of showing step 12 again.
                            if(activity.mapStartPending) {
                                activity.requestMapMode("1");
                                break;
                            } else if(activity.bleController.falseValue) {
                                Fragment currentFragment = activity.getCurrentFragment();
                                if(currentFragment instanceof BluetoothConnectFragment) {
                                    ((BluetoothConnectFragment) currentFragment).retryConnection();
                                    break;
                                }
                                break;
                            } else {
                                activity.showStep(12);
                                break;
                            }
                        }
                        AppLogger.logVerbose(MapCreateActivity.TAG, "CONNECT FAIL");
                        activity.showConnectError(1);
                        break;
                    case MAP_STATUS:
                        // A failed MAP_STATUS does nothing, not even responseState. A status
                        // string other than "1" or "0" only triggers responseState.
                        if(commandResult.getStatus() == ResultCode.SUCCESS) {
                            AppLogger.logVerbose(MapCreateActivity.TAG, "MAP_STATUS SUCCESS");
                            // responseState runs on every successful MAP_STATUS, before the
                            // payload is read.
                            activity.responseState();
                            String status = commandResult.getPayload().getSsid();
                            if("1".equals(status)) {
                                // When a start is pending but the manage fragment is not current,
                                // the flag stays set and nothing changes until a later status "1"
                                // finds that fragment.
                                if(activity.mapStartPending) {
                                    Fragment currentFragment = activity.getCurrentFragment();
                                    if(currentFragment instanceof MapCreateManageFragment) {
                                        ((MapCreateManageFragment) currentFragment).updateConnectionState(activity.mapStartPending);
                                        activity.mapStartPending = false;
                                        // Polling starts with argument 0 before the step becomes
                                        // MAP_DATA, the step that BT_RECONNECT and status "0"
                                        // check.
                                        activity.startEvviMexPollingTimerTask(0);
                                        activity.setSetupStep(SetupStep.MAP_DATA);
                                    }
                                } else {
                                    Fragment currentFragment = activity.getCurrentFragment();
                                    // Step 13 is shown only when the manage fragment is not
                                    // already current, so a repeated status "1" does not reopen
                                    // it. searching is set in the same case.
                                    if(!(currentFragment instanceof MapCreateManageFragment)) {
                                        activity.showStep(13);
                                        activity.searching.set(true);
                                    }
                                }
                            } else if("0".equals(status)) {
                                // Status "0": the manage fragment's four dialogs are dismissed
                                // directly on the calling thread. Then, in MAP_DATA the screen
                                // moves to 14 with step MAP_STATUS_END. In MAP_START_END_START the
                                // wait fragment shows a failure, or the manage fragment moves to
                                // 14. In any other step nothing further happens.
                                Fragment currentFragment = activity.getCurrentFragment();
                                boolean isManageFragment = currentFragment instanceof MapCreateManageFragment;
                                if(isManageFragment) {
                                    MapCreateManageFragment manageFragment = (MapCreateManageFragment) currentFragment;
                                    manageFragment.progressDialog.dismiss();
                                    manageFragment.startDialog.dismiss();
                                    manageFragment.closeDialog.dismiss();
                                    manageFragment.completeDialog.dismiss();
                                }
                                if(activity.getSetupStep() == SetupStep.MAP_DATA) {
                                    activity.showStep(14);
                                    activity.setSetupStep(SetupStep.MAP_STATUS_END);
                                } else if(activity.getSetupStep() == SetupStep.MAP_START_END_START) {
                                    if(currentFragment instanceof ResponseWaitFragment) {
                                        ((ResponseWaitFragment) currentFragment).showWaitFailure();
                                    } else if(isManageFragment) {
                                        activity.showStep(14);
                                        activity.setSetupStep(SetupStep.MAP_STATUS_END);
                                    }
                                }
                            }
                        }
                        break;
                    case MAP_START_END:
                        // Only success is logged; a failed MAP_START_END reply is dropped
                        // silently.
                        if(commandResult.getStatus() == ResultCode.SUCCESS) {
                            AppLogger.logVerbose(MapCreateActivity.TAG, "MAP_START_END SUCCESS");
                            break;
                        }
                        break;
                    case STATUS_RESPONSE:
                        if(commandResult.getStatus() == ResultCode.SUCCESS) {
                            AppLogger.logVerbose(MapCreateActivity.TAG, "STATUS_RESPONSE SUCCESS");
                            // The link is closed only in the two end states. In other states the
                            // reply is logged and the link stays up.
                            if(activity.getSetupStep() == SetupStep.MAP_STATUS_END || activity.getSetupStep() == SetupStep.MAP_START_END_END) {
                                activity.disconnectBle();
                                break;
                            }
                            break;
                        }
                        AppLogger.logVerbose(MapCreateActivity.TAG, "STATUS_RESPONSE FAIL");
                        break;
                    case MAP_DATA:
                        // The label and value texts are stored first, and the collection is then
                        // filled from activity.labelText and activity.valueText read after those
                        // setters. It holds one label entry and one value entry. A failed reply
                        // leaves the labels unchanged.
                        if(commandResult.getStatus() == ResultCode.SUCCESS) {
                            AppLogger.logVerbose(MapCreateActivity.TAG, "MAP_DATA SUCCESS");
                            MapData btInfo = commandResult.getBt();
                            activity.setLabelText(btInfo.getLabelText());
                            activity.setValueText(btInfo.getValueText());
                            LabelCollection collection = new LabelCollection();
                            LabelEntry label = new LabelEntry();
                            LabelValue value = new LabelValue();
                            label.label = activity.labelText;
                            value.value = activity.valueText;
                            collection.labelEntries.add(label);
                            collection.labelValues.add(value);
                            activity.setMapLabels(collection);
                            break;
                        }
                        break;
                    case DISCONNECT:
                        AppLogger.logVerbose(MapCreateActivity.TAG, "DISCONNECT");
                        // In map mode every disconnect shows screen 15, whatever the current step.
                        activity.showStep(15);
                        break;
                    case UNKNOWN:
                        AppLogger.logVerbose(MapCreateActivity.TAG, "UNKNOWN");
                        break;
                    case BT_RECONNECT:
                        AppLogger.logVerbose(MapCreateActivity.TAG, "BT_RECONNECT");
                        // The connecting flag is cleared before the map data polling stops.
                        activity.setSyncing(false);
                        // Polling stops and the manage fragment is updated only in MAP_DATA.
                        // updateConnectionState receives the flag's value before it is forced true
                        // on the following lines.
                        if(activity.getSetupStep() == SetupStep.MAP_DATA) {
                            activity.stopPollingTimer();
                            Fragment currentFragment = activity.getCurrentFragment();
                            if(currentFragment instanceof MapCreateManageFragment) {
                                ((MapCreateManageFragment) currentFragment).updateConnectionState(activity.mapStartPending);
                            }
                        }
                        // Setting the flag before search means that a later successful CONNECT in
                        // this mode goes to requestMapMode("1"), and a later status "1" goes to
                        // the polling path.
                        activity.mapStartPending = true;
                        activity.search();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        AppLogger.logVerbose(MapCreateActivity.TAG, "onBTResult END");
    }

    /**
     * Called only from the map range DISCONNECT case after an instanceof check, so the cast holds.
     * It dismisses both range dialogs, and it runs on the UI thread.
     */
    private static void dismissFragmentDialogs(Fragment fragment) {
        MapRangeFragment fragment1 = (MapRangeFragment) fragment;
        fragment1.rangeDialog.dismiss();
        fragment1.rangeErrorDialog.dismiss();
    }

    private void onDisconnectDialogOk(MessageDialog dialog, View view) {
        // cancelMapRange runs before the dialog is dismissed.
        activity.cancelMapRange();
        dialog.dismiss();
    }

    /**
     * Builds a new MessageDialog on each call, using the range disconnect layout and a single
     * positive button bound to onDisconnectDialogOk. The DISCONNECT case posts this call to the UI
     * thread.
     */
    private void showDisconnectDialog() {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setBottomLayoutResource(R.layout.dialog_maprange_bt_disconnect);
        dialog.setPositiveButtonWithListener(activity.getString(R.string.dialog_button_top), view -> onDisconnectDialogOk(dialog, view));
        dialog.show();
    }
}
