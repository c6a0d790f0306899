/*
 * Background task that deletes one appliance through DeviceRemover and then posts a
 * terms-of-service agreement. On the main thread onPostResult wipes all stored preference data and
 * starts ThankYouForYourUseActivity with a completion title as the root of a new task.
 * handleException runs the base handling, cancels the task and returns null.
 */
package app.devicesetup;

import android.content.Context;
import android.content.Intent;

import app.api.DeviceRemover;
import app.api.TosAgreementApi;
import app.exception.ScheduleException;
import app.lock.BaseTask;
import app.model.ApiResult;
import app.model.AppSettings;
import app.util.PreferenceStore;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.ThankYouForYourUseActivity;

/** 機器削除タスククラス */
class DeviceDeleteTask extends BaseTask<Void, String, ApiResult> {

    final DeviceDeleteConfirmFragment owner;
    /**
     * Only its applianceId is used, wrapped in a one-element array for the delete call.
     */
    final AppSettings device;

    DeviceDeleteTask(DeviceDeleteConfirmFragment owner, Context context, boolean isShowProgress, int opCode, AppSettings device) {
        super(context, isShowProgress, opCode);
        this.owner = owner;
        this.device = device;
    }

    @Override
    protected ApiResult handleException(Exception e) {
		super.handleException(e);
		cancel(true);
		return null;
	}

	/**
     * バックグラウンド削除処理
     * @param aVoid void
     * @return ApiResult
     * @throws ScheduleException
     */
	@Override
    protected ApiResult runInBackground(Void aVoid) throws ScheduleException {
        String[] applianceIds = new String[] { device.applianceId };

        // deleteDevice APIを呼び出す
        DeviceRemover remover = new DeviceRemover(owner.requireContext());
        ApiResult result = remover.deleteDevice(applianceIds);

        TosAgreementApi tosAgreementRegister = new TosAgreementApi(owner.requireContext());
        // The agreement post runs after the delete whatever the delete returned, and its own
        // return value is not used.
        tosAgreementRegister.postTosAgreement();

        // Only the delete result is passed on to onPostResult.
        return result;
    }

	/**
     * 削除完了後処理
     * @param apiResult ApiResult
     */
	@Override
    protected void onPostResult(ApiResult apiResult) {
        // Preference情報を削除する
        PreferenceStore.removeAllData(owner.requireContext());

        // ごあいさつ画面に遷移する
        Intent intent = new Intent(owner.requireContext(), ThankYouForYourUseActivity.class);
        intent.putExtra(ThankYouForYourUseActivity.EXTRA_TITLE,
                owner.getString(R.string.titleMyDeviceDeleteCompletion));
        // setFlags replaces any flags already on the intent; NEW_TASK together with CLEAR_TASK
        // empties the existing back stack, so Back cannot return to the screens before it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        owner.startActivityOrPending(intent, false);
	}


}
