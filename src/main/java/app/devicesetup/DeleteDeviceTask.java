package app.devicesetup;

import android.content.Context;

import java.util.Objects;

import app.api.DeviceRemover;
import app.exception.ScheduleException;
import app.lock.BaseTask;
import app.model.ApiResult;
import app.model.AppSettings;
import app.model.TermsStatus;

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

        // Any exception cancels the task and yields null instead of a result.
        this.cancel(true);

        return null;
    }

    /**
     * リモコンを削除する
     * 
     */
    @Override
    protected ApiResult runInBackground(Void param) throws ScheduleException {

        // owner.owner is the delete screen, whose activity provides the context for the request.
        DeviceRemover deviceManager = new DeviceRemover(owner.owner.activity);
        // Only this one device id is sent, wrapped in a one-element array.
        return deviceManager.deleteDevice(new String[]{deviceModel.deviceId});
    }

    /**
     * リモコン登録解除結果を処理する
     * 
     */
    @Override
    protected void onSuccess(ApiResult result) {

        Objects.requireNonNull(TermsStatus.load(owner.owner.getContext()));

        String message = result.message;
        throw null;
    }

}
