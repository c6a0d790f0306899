/*
 * Routes Bluetooth command results from the registration flow back to
 * MyDeviceRegistrationActivity. The error path calls notifyFragmentError, which shows the failure
 * dialog on the UI thread. It is taken for a null result, an unknown type, a REGIST or
 * REGIST_RESULT that did not succeed, or a REGIST_RESULT whose value is not "1". A successful
 * REGIST_RESULT with the value "1" goes on to setBtEnd. A BT_END result disconnects, asks the
 * current fragment to retry through notifyFragmentResume, and then releases the controller.
 */
package com.zennolor.GRS830.activity.mydevice;

import app.ble.CommandResult;
import app.ble.ResultCode;
import app.ble.ResultListener;
import app.util.AppLogger;

class BtResultListener implements ResultListener {

    final MyDeviceRegistrationActivity activity;

    BtResultListener(MyDeviceRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(CommandResult result) {
        AppLogger.logVerbose(MyDeviceRegistrationActivity.TAG, "onBTResult START");

        // A null result is treated as a failure instead of being dereferenced below.
        if (result == null) {
            AppLogger.logVerbose(MyDeviceRegistrationActivity.TAG, "btResult is null.");
            activity.notifyFragmentError();
            return;
        }

        switch (result.getType()) {

            case REGIST:
                //機器登録処理を実施
                AppLogger.logVerbose(MyDeviceRegistrationActivity.TAG, "REGIST : " + result.getStatus());
                // A successful REGIST only logs here, so the outcome is decided by a later
                // REGIST_RESULT.
                if (ResultCode.SUCCESS != result.getStatus()) {
                    activity.notifyFragmentError();
                }
                break;
            case REGIST_RESULT:

                //成否判定
                if (result.getStatus() == ResultCode.SUCCESS) {
                    String res = result.getMapData().getMacAddress();
                    AppLogger.logVerbose(MyDeviceRegistrationActivity.TAG, "REGIST_RESULT SUCCESS : " + res);
                    // Only the exact string "1" counts as registered; null or any other value
                    // fails. Because of the short-circuit below, setBtEnd runs only when the value
                    // is "1".
                    boolean success = "1".equals(res);
                    //登録結果が"1"でない、または完了報告に失敗した場合
                    if (!success || !activity.setBtEnd()) {
                        activity.notifyFragmentError();
                    }

                } else {
                    AppLogger.logVerbose(MyDeviceRegistrationActivity.TAG, "REGIST_RESULT FAIL : " + result.getStatus());
                    activity.notifyFragmentError();
                }
                break;

            case BT_END:
                //接続完了時の処理
                AppLogger.logVerbose(MyDeviceRegistrationActivity.TAG, "BT_END");
                //Bluetooth接続を切断する
                activity.btBleControl.disconnect();
                // The disconnect has to happen before releaseBtControl, which sets the activity's
                // btBleControl field to null.
                activity.notifyFragmentResume();
                //Bluetooth通信破棄
                activity.releaseBtControl();
                break;
            default:
                AppLogger.logVerbose(MyDeviceRegistrationActivity.TAG, " OTHER PROC : " + result.getType());
                activity.notifyFragmentError();
                break;
        }
        AppLogger.logVerbose(MyDeviceRegistrationActivity.TAG, "onBTResult END");
    }
}
