/*
 * Polls the device-status API in the background until it returns a status or a configured number
 * of tries runs out. On the result it either opens the device registration screen for a single
 * device or shows an error dialog. runInBackground retries with a fixed sleep between tries and
 * rethrows some errors at once. handleException cancels the task and yields null. onPostResult
 * acts only on a non-null status.
 */
package com.zennolor.GRS830.activity.mapcreate;

import android.content.Context;
import android.content.Intent;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.FragmentHostActivity;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

import app.api.DeviceStatusApi;
import app.ui.dialog.MessageDialog;
import app.exception.ScheduleException;
import app.util.AppLogger;
import app.model.ApRuleInfo;
import app.model.UserDeviceStatus;
import app.lock.BaseTask;
import app.api.ApiException;

import java.net.SocketTimeoutException;

class DeviceCheckTask extends BaseTask<Void, String, UserDeviceStatus> {
    final MapCreateActivity activity;
    DeviceCheckTask(MapCreateActivity activity, Context context, boolean progressVisible) {
        super(context, progressVisible);
        this.activity = activity;
    }

    /**
     * Lets the base class handle the error, then cancels the task and returns null, which
     * onPostResult ignores.
     */
    @Override
    protected UserDeviceStatus handleException(Exception e) {
        super.handleException(e);
        cancel(true);
        return null;
    }

    @Override
    protected UserDeviceStatus runInBackground(Void v) throws InterruptedException, ScheduleException {
        DeviceStatusApi api = new DeviceStatusApi(activity);

        int count = activity.getResources().getInteger(R.integer.device_state_check_count);
        int interval = activity.getResources().getInteger(R.integer.device_state_check_repeat_interval);

        int i = 0;
        UserDeviceStatus result = null;
        // Example with count 3: i becomes 1, 2 and 3 across the tries, with interval milliseconds
        // of sleep before the second and third; three null replies end the loop.
        while (i<count) {
            if (i != 0)
                Thread.sleep(interval);
            // i is incremented here, before the request, so in the catch block it already counts
            // the current try.
            AppLogger.logInfo(MapCreateActivity.TAG, (++i)+"回目");
            try {
                result = api.postDeviceStatus(activity.getRuloInfo().hashGuId, false, null, null, null);
                if (result != null)
                    return result;
            }
            catch(ScheduleException e) {
                AppLogger.logError(MapCreateActivity.TAG, e);
                // A timeout cause is rethrown at once, ending the retries without a further sleep.
                if (e.getCause() instanceof SocketTimeoutException)
                    throw e;
                // On the last try the error propagates out of runInBackground instead of being
                // swallowed.
                if (i == count)
                    throw e;

                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;

                    // An API error whose code starts with the server prefix and ends with either
                    // registering-failure suffix is rethrown at once; other API errors fall
                    // through to the next try.
                    if (apiException.getErrorCode().startsWith(activity.getString(R.string.error_code_Cleaner_Server)) &&
                            (apiException.getErrorCode().endsWith(activity.getString(R.string.error_code_failed_with_rulo_device_registering)) || apiException.getErrorCode().endsWith(activity.getString(R.string.error_code_failed_with_rulo_device_registering2))))
                        throw e;
                }
            }
        }
        // Reached only when the last try returned null without throwing, so the result is null.
        return result;
    }

    @Override
    protected void onPostResult(final UserDeviceStatus deviceStatus) {
        if (deviceStatus != null) {
            // Only exactly one device leads to registration; zero or several devices show the
            // error dialog.
            if (deviceStatus.getDevices().size() == 1) {
                Intent intent = new Intent(activity, MyDeviceRegistrationActivity.class);

                String roboId = deviceStatus.getDevices().get(0).getApplianceId();

                String extraKey = FragmentHostActivity.SHOW_FRAGMENT_EXTRA;
                // A registered appliance opens fragment 13, an unregistered one fragment 11.
                int extraValue = (deviceStatus.getDevices().get(0).isApplianceRegistered() ? 13 : 11);

                // For an unregistered appliance its id is stored on the rule info and saved before
                // the screen is launched.
                if (!deviceStatus.getDevices().get(0).isApplianceRegistered()) {
                    // ロボットIDを保持しておく
                    ApRuleInfo apRuleInfo = activity.getRuloInfo();
                    (apRuleInfo).applianceId = roboId;
                    (apRuleInfo).save(activity);
                }
                intent.putExtra(extraKey, extraValue);
                intent.putExtra(MyDeviceRegistrationActivity.EXTRA_REGISTER_RULO_ID, roboId);
                //アクティビティ遷移制御
                activity.launchIntent(intent);
            }
            else {
                MessageDialog dialog = new MessageDialog(activity);
                dialog
                        .setMessage(activity.getString(R.string.message_error_get_user_device_by_guid))
                        .setPositiveButton(activity.getString(R.string.btnOk));
                // Dismissing the dialog cancels the setup through DismissListener.
                dialog.setOnDismissListener(new DismissListener(this));
                dialog.show();
                }
        }
    }
}
