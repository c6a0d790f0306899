/*
 * Background task that fetches smart-speaker link information through SpkLinkApi.fetchUser and
 * hands it to a ResultListener on the UI thread. A ScheduleException from the fetch is handled by
 * BaseAsyncTask, which broadcasts it and yields null, so the listener can receive null. A progress
 * dialog is shown by default because only the context reaches the base constructor.
 */
package app.lock;

import android.content.Context;

import app.api.SpkLinkApi;
import app.exception.ScheduleException;
import app.model.SmartSpeakerAppResolver;
import app.util.AppLogger;

/**
 * SmartSpeakerLinkTask
 *
 */
public class SmartSpeakerLinkTask extends BaseTask<Void, Void, SmartSpeakerAppResolver> {

    /**
     * タグ
     */
    private static final String TAG = SmartSpeakerLinkTask.class.getSimpleName();

    /**
     * 結果取得インターフェース
     */
    private ResultListener listener;

    /**
     * コンストラクタ
     *
     * @param context  Context
     * @param listener 結果取得インターフェース
     */
    public SmartSpeakerLinkTask(Context context, ResultListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * スマートスピーカー連携情報を取得します。
     *
     * @param v バックグラウンド処理専用タスク実行時に指定したパラメータ。
     * @return スマートスピーカー連携情報
     * @throws ScheduleException 処理中の例外
     */
    @Override
    protected SmartSpeakerAppResolver runInBackground(Void v) throws ScheduleException {
        AppLogger.logVerbose(TAG, "doBackground START.");

        // Returns before the network call once cancelled; that null never reaches the listener,
        // because onPostResult is skipped for cancelled tasks.
        if (isCancelled()) {
            AppLogger.logVerbose(TAG, "doBackground END. GetSmartSpeakerLinkTask is cancelled.");
            return null;
        }

        SmartSpeakerAppResolver appResolver = new SpkLinkApi(context).fetchUser();

        AppLogger.logVerbose(TAG, "doBackground END.");

        return appResolver;
    }

    /**
     * バックグラウンド処理終了後にUIスレッドで処理を行います。
     *
     * @param appResolver {@link SmartSpeakerAppResolver}
     */
    @Override
    protected void onPostResult(SmartSpeakerAppResolver appResolver) {
        AppLogger.logVerbose(TAG, "onPostedExecute START. result:" + appResolver);

        if (this.listener != null) {
            this.listener.onResult(appResolver);
        }

        AppLogger.logVerbose(TAG, "onPostedExecute END.");
    }
}
