/*
 * Background task that unregisters one device. runInBackground builds a DeviceRemover from the
 * owning fragment's activity and deletes the device's applianceId. onPostResult logs the result
 * message and returns to the list screen. When an exception occurs, handleException runs the base
 * handling, cancels the task and returns null.
 */
package app.devicesetup;

import android.content.Context;

import com.zennolor.GRS830.activity.mydevice.MyDeviceActivity;

import java.util.Objects;

import app.api.DeviceRemover;
import app.exception.ScheduleException;
import app.lock.BaseTask;
import app.model.ApiResult;
import app.model.AppSettings;
import app.model.TermsStatus;
import app.util.AppLogger;

/**
 * リモコン削除タスク
 * 
 */
class DeleteDeviceTask extends BaseTask<Void, String, ApiResult> {
    final DeleteClickListener owner;
    final AppSettings deviceModel;

    DeleteDeviceTask(DeleteClickListener owner, Context context, AppSettings deviceModel) {
        super(context);

        this.owner = owner;
        this.deviceModel = deviceModel;
    }

    /**
     * 例外発生時にタスクをキャンセルする
     * 
     */
    @Override
    protected ApiResult handleException(Exception e) {

        super.handleException(e);

        // The task is cancelled after the base handling, and null is returned as its result.
        this.cancel(true);

        return null;
    }

    /**
     * リモコンを削除する
     * 
     */
    @Override
    protected ApiResult runInBackground(Void param) throws ScheduleException {

        DeviceRemover deviceManager = new DeviceRemover(owner.owner.activity);
        // The single device's applianceId is sent as a one-element array.
        return deviceManager.deleteDevice(new String[]{deviceModel.applianceId});
    }

    /**
     * リモコン登録解除結果を処理する
     * 
     */
    @Override
    protected void onPostResult(ApiResult result) {

        // requireNonNull throws NullPointerException when TermsStatus.load returns null, so in
        // that case neither the log nor the navigation below runs.
        Objects.requireNonNull(TermsStatus.load(owner.owner.getContext()));

        String message = result.message;
        AppLogger.logVerbose(DeleteDeviceFragment.TAG, "deleteDevice result:" + message);
        // 一覧画面へ戻る
        ((MyDeviceActivity) owner.owner.activity).goBack();
    }

}
