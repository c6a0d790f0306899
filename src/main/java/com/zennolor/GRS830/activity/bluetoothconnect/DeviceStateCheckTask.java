/*
 * Background task that polls the device status API for the current device and, when exactly one
 * device comes back, opens the device registration screen. runInBackground calls postDeviceStatus
 * with the device's hashGuId up to a resource-set number of times, sleeping between attempts, and
 * stops at the first non-null result. Errors are rethrown on a socket timeout, on the last
 * attempt, or for the listed cleaner-server registration codes; other errors lead to another
 * attempt. handleException cancels the task and gives null, and a null result shows nothing.
 */
package com.zennolor.GRS830.activity.bluetoothconnect;

import android.content.Context;
import android.content.Intent;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.FragmentHostActivity;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

import java.net.SocketTimeoutException;

import app.api.DeviceStatusApi;
import app.ui.dialog.MessageDialog;
import app.exception.ScheduleException;
import app.model.ApRuleInfo;
import app.model.UserDeviceStatus;
import app.api.ApiException;
import app.lock.BaseTask;
import app.util.AppLogger;

class DeviceStateCheckTask extends BaseTask<Void, String, UserDeviceStatus> {

    final BluetoothConnectActivity activity;

    DeviceStateCheckTask(final BluetoothConnectActivity activity, final Context context,
            boolean isDisplayLoadingIndicator) {
        super(context, isDisplayLoadingIndicator);
        this.activity = activity;
    }

    @Override
    protected UserDeviceStatus runInBackground(Void params) throws InterruptedException, ScheduleException {
        final DeviceStatusApi DeviceStatusApi = new DeviceStatusApi(activity);

        // Both values come from integer resources, and the interval goes to Thread.sleep, so it is
        // in milliseconds. With a count of 3, calls start at 0, after one interval and after two
        // intervals, plus call time.
        final int count = activity.getResources().getInteger(R.integer.device_state_check_count);
        final int interval = activity.getResources().getInteger(R.integer.device_state_check_repeat_interval);
        UserDeviceStatus result = null;
        for (int i = 0; i < count; i++) {

            // There is no sleep before the first attempt, so count attempts make count - 1 waits;
            // a count of 0 skips the loop and returns null.
            if (i != 0) {
                Thread.sleep(interval);
            }

            AppLogger.logInfo(BluetoothConnectActivity.TAG, (i + 1) + "回目");
            try {
                result = DeviceStatusApi
                        .postDeviceStatus(activity.getRuloInfo().hashGuId, false, null, null, null);
                // A null response is not an error: the loop keeps trying, and if every attempt
                // returns null, null is returned.
                if (result != null) {
                    break;
                }
            } catch (ScheduleException e) {
                AppLogger.logError(BluetoothConnectActivity.TAG, e);
                // A timeout is rethrown at once instead of retried, and the last attempt's error
                // is always thrown rather than swallowed.
                if (e.getCause() instanceof SocketTimeoutException || i == (count - 1)) {
                    throw e;
                } else if (
                    // device registration errors from the cleaner server are not retried
                        e instanceof ApiException && (
                                ((ApiException) e).getErrorCode().startsWith(activity.getString(R.string.error_code_Cleaner_Server))
                                        && (((ApiException) e).getErrorCode().endsWith(
                                        activity.getString(R.string.error_code_failed_with_rulo_device_registering))
                                        || (((ApiException) e).getErrorCode().endsWith(
                                        activity
                                                .getString(R.string.error_code_failed_with_rulo_device_registering2)))))) {
                    // A code matches only if it starts with the cleaner-server prefix and ends
                    // with one of the two registering-error suffixes; any other code leads to the
                    // next attempt.
                    throw e;
                }
            }
        }

        return result;
    }

    @Override
    protected UserDeviceStatus handleException(Exception e) {
        // The base handling runs first, then the task cancels itself and returns null as its
        // result.
        super.handleException(e);
        this.cancel(true);

        return null;
    }

    @Override
    protected void onPostResult(UserDeviceStatus result) {
        if (result != null) {
            // Any device count other than exactly one, including zero, shows an error dialog whose
            // dismiss listener is a CancelOnDismissListener given this task.
            if (result.getDevices().size() != 1) {
                final MessageDialog messageDialog = new MessageDialog(activity);

                messageDialog.setMessage(activity.getString(R.string.message_error_get_user_device_by_guid))
                        .setPositiveButton(activity.getString(R.string.btnOk));
                messageDialog.setOnDismissListener(new CancelOnDismissListener(this));
                messageDialog.show();

            } else {
                // 画面遷移リクエスト
                final Intent intent = new Intent(activity, MyDeviceRegistrationActivity.class);
                final String applianceId = result.getDevices().get(0).getApplianceId();
                // An already registered appliance opens fragment 13; otherwise the appliance id is
                // saved into the stored device info and fragment 11 opens. Both pass the appliance
                // id as an extra.
                if (result.getDevices().get(0).isApplianceRegistered()) {
                    intent.putExtra(FragmentHostActivity.SHOW_FRAGMENT_EXTRA, 13);
                } else {
                    final ApRuleInfo ruloInfo = activity.getRuloInfo();
                    ruloInfo.applianceId = applianceId;
                    ruloInfo.save(activity);
                    intent.putExtra(FragmentHostActivity.SHOW_FRAGMENT_EXTRA, 11);
                }
                intent.putExtra(MyDeviceRegistrationActivity.EXTRA_REGISTER_RULO_ID, applianceId);
                activity.launchIntent(intent);
            }
        }
    }

}
