/*
 * Background task that fetches all areas through RuloApi, stores the exclusion-cell data from that
 * response in the shared RuloState singleton, then syncs the area edit statuses it returned. The
 * Boolean result is handed to the optional ResultCallback after the background step. That result
 * is TRUE on success, or whatever handleException yields on failure.
 */
package com.zennolor.GRS830.activity.schedule;

import android.content.Context;

import app.api.RuloApi;
import app.lock.BaseTask;
import app.map.data.CellExclusion;
import app.util.AppLogger;
import app.area.ResultCallback;
import rulo.state.RuloState;

import java.util.List;

class AreaInfoLoadTask extends BaseTask<Void, Void, Boolean> {

	private static final String TAG = AreaInfoLoadTask.class.getSimpleName();


    private ResultCallback callback;

	/**
	 * 
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param appLock アプリロック制御フラグ
	 * @param progressMessage 待受画面のメッセージ
	 */
	public AreaInfoLoadTask(Context context, boolean appLock, String progressMessage, ResultCallback callback) {
		
		super(context, appLock);
		
		setProgressMessage(progressMessage);
		this.callback = callback;
	}

	@Override
	protected Boolean runInBackground(Void value) {
		String methodName = "doBackground";
		AppLogger.logVerbose(TAG, methodName + " START.");

        RuloApi api = new RuloApi(context);

		try {
            CellExclusion cellExclusion = api.searchAllAreas();
			List<String> alst = cellExclusion.getAreaEditStatuses();
        	// 排除ゾーン情報を設定する
        	RuloState.getInstance().setExclusionExtendedCell(cellExclusion.getExclusionExtendedCell());
            // Runs after the RuloState update, so the exclusion data is already stored even if
            // this sync throws.
            api.syncAreas(alst);

		} catch (Exception e) {
            // Any failure in the steps above ends here, including a null response, which fails at
            // getAreaEditStatuses.
            return handleException(e);
		}

        AppLogger.logVerbose(TAG, methodName + " END.");	
		return Boolean.TRUE;
	}

	/**
	 * 
	 * 画面に結果を反映
	 */
	@Override
	protected void onPostResult(Boolean value) {
		String methodName = "onPostedExecute";
		AppLogger.logVerbose(TAG, methodName + " START. result:" + value);

        // The callback is optional; with none, the result is only logged.
        if (callback != null) {
            callback.onResult(value);
        }

		AppLogger.logVerbose(TAG, methodName + " END.");
	}
}
