/*
 * Polls the server for the device's registration state, retrying up to a resource-defined count,
 * and routes the result to the next screen. runInBackground reads the hashGuId from the ApRuleInfo
 * it was given and the Bluetooth flag and product codes from the owner fragment, and stores the
 * first device's appliance ID on the activity. Some errors end the polling early by being
 * rethrown. onPostResult always dismisses the progress dialog, then shows an error, moves to
 * screen 13, or saves the appliance ID and moves to screen 11.
 */
package app.devicesetup;

import android.content.Context;
import android.os.Bundle;

import app.api.ApiException;
import app.api.DeviceStatusApi;
import app.exception.ScheduleException;
import app.lock.BaseTask;
import app.model.ApRuleInfo;
import app.model.UserDeviceStatus;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import com.zennolor.GRS830.R;

import java.net.SocketTimeoutException;

/*
    デバイスの登録状態をバックグラウンドでチェックするタスクです。
 */
class DeviceStateCheckTask extends BaseTask<Void, String, UserDeviceStatus> {

    final DeviceRegistrationFragment owner;

    final ApRuleInfo deviceInfo;

    DeviceStateCheckTask(DeviceRegistrationFragment owner, Context context, boolean shared, ApRuleInfo deviceInfo) {
        super(context, shared);
        this.owner = owner;
        this.deviceInfo = deviceInfo;
    }

    @Override
    protected UserDeviceStatus runInBackground(Void input) throws InterruptedException, ScheduleException {
        // API オブジェクトを作る
        DeviceStatusApi api = new DeviceStatusApi(owner.getContext());

        UserDeviceStatus status = null;

        // 登録状態の取得を指定回数繰り返す
        int count = owner.getResources().getInteger(R.integer.device_state_check_count);
        int interval = owner.getResources().getInteger(R.integer.device_state_check_repeat_interval);
        for (int i = 0; i < count; i++) {
            // 初回以外は一定間隔を経る
            if (i != 0) {
                Thread.sleep(interval);
            }

            AppLogger.logInfo(DeviceRegistrationFragment.TAG, (i + 1)+"回目");

            try {
                // A null status with no exception counts as not yet available, and the loop goes
                // on to the next attempt.
                status =
                    api.postDeviceStatus(
                        deviceInfo.hashGuId,
                        owner.isBtRegistration,
                        owner.repairProductCode,
                        owner.beforeApplianceId,
                        owner.beforeProductCode);

                // 状態が取得できたらチェックを抜ける
                if (status != null) {
                    break;
                }

            } catch (ScheduleException e) {
                AppLogger.logError(DeviceRegistrationFragment.TAG, e);

                // タイムアウトの場合はそのまま例外を再送出
                if (e.getCause() instanceof SocketTimeoutException) {
                    throw e;
                }

                // 最後の回でなければ例外を無視して次のリピートへ
                if (i == (count - 1)) {
                    // リピートの最後だったのでそのまま例外を再送出
                    throw e;
                }

                // サーバーの端末登録失敗エラーコードの場合はそのまま例外を再送出
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException)e;
                    // An error code that starts with the server prefix and ends with either
                    // registering-failure suffix stops the retries at once.
                    if (apiException.getErrorCode().startsWith(owner.getString(R.string.error_code_Cleaner_Server))) {
                        if (apiException.getErrorCode().endsWith(owner.getString(R.string.error_code_failed_with_rulo_device_registering))
                                || apiException.getErrorCode().endsWith(owner.getString(R.string.error_code_failed_with_rulo_device_registering2))) {
                            throw e;
                        }
                    }
                }
            }
        }

        // 状態が取得できた場合はアプライアンスIDを保持
        if (status != null && !status.getDevices().isEmpty()) {
            owner.activity.setRegisterRuloId(status.getDevices().get(0).getApplianceId());
        }

        return status;
    }

    @Override
    protected void onPostResult(UserDeviceStatus status) {
        // デバイス登録状態のチェックが完了した

        // ローディングダイアログを外す
        owner.activity.dismissProgressDialog();

        if (status != null) {
            // 通信自体はうまくいったので登録状態を判断

            // デバイスが未登録なら画面11、登録済みなら画面13へ
            if (status.getDevices().size() != 1) {
                // 異常
                new MessageDialog(owner.getContext())
                    .setMessage(owner.getContext().getString(R.string.message_error_get_user_device_by_guid))
                    .setPositiveButton(owner.getString(R.string.btnOk))
                    .show();
            } else if (status.getDevices().get(0).isApplianceRegistered()) {
                // 登録済み
                Bundle args = new Bundle();
                owner.activity.switchFragmentWithArgs(13, args);
            } else {
                // 未登録
                // 改めて最新のデータを取得
                ApRuleInfo data = ApRuleInfo.load(owner.getContext());

                // アプライアンスIDをセットする
                String applianceId = status.getDevices().get(0).getApplianceId();
                data.applianceId = applianceId;

                // 登録情報を保存
                data.save(owner.getContext());

                // 画面11へ
                owner.activity.switchFragment(11);
            }
        }
    }

}
