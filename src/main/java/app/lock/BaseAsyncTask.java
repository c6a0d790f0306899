/*
 * Base for AsyncTasks tied to a Context. onPreExecute shows a progress dialog when showProgress is
 * set and the context is a BaseActivity, doInBackground hands the first argument, or null, to the
 * subclass's runInBackground, and onPostExecute or onCancelled removes the task from that activity
 * and hides the dialog. An exception from runInBackground is logged and, unless the task is
 * cancelled, broadcast as an HTTP_EXCEPTION intent carrying an ExceptionData, with null as the
 * result.
 */
package app.lock;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.zennolor.GRS830.activity.BaseActivity;
import com.zennolor.GRS830.activity.PanaRuloApplication;

import app.exception.ScheduleException;
import app.util.AppLogger;

/**
 * AsyncTaskのベースクラス。以下のような振る舞いを行います。<br>
 * <ul>
 * <li>プログレスダイアログの起動とクローズを制御します。
 * <li>例外が発生したら、例外データをブロードキャストで通知します。
 * </ul>
 *
 */
public abstract class BaseAsyncTask<T1, T2, T3> extends AsyncTask<T1, T2, T3> {

    private static final String TAG = BaseAsyncTask.class.getSimpleName();
    public boolean showProgress = true;
    public Context context;
    private String progressMessage = "";
    /**
     * Only exposed through getRequestCode here; callers and subclasses give it meaning.
     */
    protected int requestCode = 0;

    public BaseAsyncTask(Context context) {
        this.context = context;
    }

    public BaseAsyncTask(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    public BaseAsyncTask(Context context, boolean showProgress, int requestCode) {
        this(context, showProgress);
        this.requestCode = requestCode;
    }

    protected T3 handleException(Exception exception) {
        // A cancelled task broadcasts nothing; in both cases the result is null.
        if (!isCancelled()) {

            ExceptionData exceptionData = new ExceptionData(exception);
            Intent intent = new Intent();
            intent.putExtra("EXCEPTION_DATA", exceptionData);
            intent.setAction("HTTP_EXCEPTION");
            PanaRuloApplication.getAppContext().sendBroadcast(intent);
        }

        return null;
    }

    public void dismissProgress() {
        if (showProgress) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).dismissProgressDialog();
            }
        }
    }

    /**
     * バックグラウンド処理を実行します。
     *
     * @param t1 パラメータ
     * @return 処理結果
     * @throws ScheduleException 処理中の例外
     * @throws InterruptedException 中断例外
     */
    protected abstract T3 runInBackground(T1 t1) throws InterruptedException, ScheduleException;

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * バックグラウンド終了後に、対象のUIスレッドでタスクを実行します。
     *
     * @param t3 処理結果
     */
    protected abstract void onPostResult(T3 t3);

    /**
     * プログレスダイアログに表示するメッセージを設定します。
     *
     * @param message メッセージ
     * @return BaseAsyncTask
     */
    public BaseAsyncTask setProgressMessage(String message) {
        progressMessage = message;
        return this;
    }

    /**
     * タスクがキャンセルされたときにUIスレッドでタスクを実行します。
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Same cleanup as onPostExecute, so a cancelled task still leaves the activity's task list
        // and closes its dialog.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).removeTask(this);
        }
        dismissProgress();
    }

    @Override
    @SafeVarargs
    protected final T3 doInBackground(T1... t1) {
        try {
            AppLogger.logVerbose(TAG, "doInBackground START ");
            T3 result;
            // Arguments after the first are ignored; with none, the subclass receives null.
            if (t1.length == 0) {
                result = runInBackground((T1) null);
            } else {
                result = runInBackground(t1[0]);
            }
            AppLogger.logVerbose(TAG, "doInBackground END");
            return result;
        } catch (Exception exception) {
            AppLogger.logError(TAG, exception);
            return handleException(exception);
        }
    }

    /**
     * バックグラウンド終了後に、対象のUIスレッドでタスクを実行します。
     *
     * @param t3 処理結果
     */
    @Override
    protected void onPostExecute(T3 t3) {
        Log.d(TAG, "onPostExecute START " + t3);
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).removeTask(this);
        }
        dismissProgress();
        // Removal and dismissal above run regardless; onPostResult runs only for a task that was
        // not cancelled.
        if (!isCancelled()) {
            onPostResult(t3);
        }
        Log.d(TAG, "onPostExecute END");
    }

    /**
     * バックグラウンド処理開始の前に、対象のUIスレッドでタスクを実行します。
     * この関数は、プログレスダイアログの表示を設定するために実装されています。
     */
    @Override
    protected void onPreExecute() {
        Log.d(TAG, "onPreExecute START");
        // プログレスダイアログの起動
        if (showProgress) {
            // A context that is not a BaseActivity gets no dialog, matching dismissProgress, which
            // also acts only on a BaseActivity.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showProgressDialogWithMessage(progressMessage);
            }
        }
        Log.d(TAG, "onPreExecute END");
    }
}
