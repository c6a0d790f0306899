/*
 * Base fragment that, on API 29 (Q) and later, holds back screen transitions requested while the
 * app has no foreground activity and replays them on the next resume. onPause records what the
 * host activity reports through isInBackground, and onSaveInstanceState persists that flag. After
 * recreation, onActivityCreated reads the flag back and shows an error dialog whose button
 * restarts the app from the splash screen. startActivityOrPending either starts the intent at once
 * or stores it, with a finish flag, for onResume. Below API 29 every step falls back to starting
 * and finishing as usual.
 */
package app.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.FragmentHostActivity;
import com.zennolor.GRS830.activity.PanaRuloApplication;

import app.ui.dialog.MessageDialog;
import app.util.AppLogger;

public abstract class BackgroundAwareFragment<T extends FragmentHostActivity> extends BaseFragment<T> {

    // トレース用
    static final String TAG = BackgroundAwareFragment.class.getSimpleName();

    // 実行したタスクがバックグランド実行されたかを判定するのに使うキー
    private static String KEY_TASK_EXECUTED = "key_is_task_executed";

    // 有効なAPIレベル
    private static int MIN_API_LEVEL = Build.VERSION_CODES.Q;

    // バックグランドでの実行判定フラグ
    private boolean isTaskExecutedInBackground = false;

    // 保留するIntent
    private Intent pendingIntent = null;

    // 保留する終了フラグ
    private boolean pendingFinish = false;

    /**
     * バックグランド実行時のエラーダイアログ表示処理
     */
    private void showBackgroundTaskError() {
        final String TAG_ = BackgroundAwareFragment.TAG;
        AppLogger.logVerbose(TAG_, "showBackgroundTaskErrorDialog START");

        MessageDialog msgDialog = new MessageDialog(getContext());
        msgDialog.setMessage(getString(R.string.errorBackgroundInCommunication));
        // The button's listener dismisses the dialog and restarts the app from the splash screen
        // in a fresh task.
        msgDialog.setPositiveButtonWithListener(getString(R.string.btnConfirm), new RestartOnClickListener(this, msgDialog));
        msgDialog.show();

        AppLogger.logVerbose(TAG_, "showBackgroundTaskErrorDialog END");
    }

    @Override
    public void onPause() {
        final String TAG_ = BackgroundAwareFragment.TAG;
        AppLogger.logVerbose(TAG_, "onPause START");
        // The flag taken after super.onPause is the value onSaveInstanceState stores if the
        // activity is then destroyed.
        super.onPause();

        // 有効なAPIレべるの時のみ実行
        if(Build.VERSION.SDK_INT >= MIN_API_LEVEL) {
            // バックグランド実行中であるか判定
            isTaskExecutedInBackground = isInBackground();
        }

        AppLogger.logVerbose(TAG_, "onPause END");
    }

    @Override
    public void onResume() {
        final String TAG_ = BackgroundAwareFragment.TAG;
        AppLogger.logVerbose(TAG_, "onResume START");
        super.onResume();

        // 有効なAPIレべるの時のみ実行
        if(Build.VERSION.SDK_INT >= MIN_API_LEVEL) {
            // 保留している遷移先のインテントがある場合
            if(pendingIntent != null) {
                try {
                    // 保留しているインテントを起動
                    AppLogger.logVerbose(TAG_, "onResume start pending intent");
                    // The held transition is replayed here. A failure to start is only logged, and
                    // the intent is cleared either way, so it runs at most once. The background
                    // flag is also reset, so a later save stores false.
                    startActivity(pendingIntent);
                } catch(Exception e) {
                    AppLogger.logVerbose(TAG, "onResume failed to start pending intent");
                }
                // クリア
                pendingIntent = null;
                if(pendingFinish) {
                    // 保留している終了フラグが有効な場合は終了
                    AppLogger.logVerbose(TAG, "onResume start pending finish");
                    // The held finish runs after the held start, the same order
                    // startActivityOrPending uses in the foreground.
                    activity.finish();

                    // クリア
                    pendingFinish = false;
                }
            }

            // クリア
            isTaskExecutedInBackground = false;
            AppLogger.logVerbose(TAG, "onResume mIsTaskExecutedInBackground:" + isTaskExecutedInBackground);

        }

        AppLogger.logVerbose(TAG, "onResume END");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        final String TAG_ = BackgroundAwareFragment.TAG;
        AppLogger.logVerbose(TAG_, "onSaveInstanceState START");
        // The flag is written only on API 29 and later; onActivityCreated reads it under the same
        // check.
        super.onSaveInstanceState(outState);

        // 有効なAPIレべるの時のみ実行
        if(Build.VERSION.SDK_INT >= MIN_API_LEVEL) {
            // フラグ情報を永続化する
            outState.putBoolean(KEY_TASK_EXECUTED, isTaskExecutedInBackground);
            AppLogger.logVerbose(TAG_, "onSaveInstanceState mIsTaskExecutedInBackground:" + isTaskExecutedInBackground);
        }

        AppLogger.logVerbose(TAG_, "onSaveInstanceState END");
    }

    /**
     * タスク終了待ちダイアログ表示判定処理
     * @return バックグランド実行であるか true(バックグランド実行),false(フォアグランド実行)
     */
    protected boolean isInBackground() {
        // The answer is whatever the host activity's isTaskRunning reports for 1; onPause stores
        // it as the background flag.
        return activity.isTaskRunning(1);
    }

    /**
     * バックグランド実行エラー通知処理 Fragment用
     */
    protected void notifyBackgroundTaskError() {
        // A protected hook called from onActivityCreated, so a subclass can override how the error
        // is reported.
        showBackgroundTaskError();
    }

    public void startActivityOrPending(Intent intent, boolean isFinish) {
        final String TAG_ = BackgroundAwareFragment.TAG;
        AppLogger.logVerbose(TAG_, "startActivityOrPending START");

        // 有効なAPIレべるの時のみ実行
        if(Build.VERSION.SDK_INT >= MIN_API_LEVEL) {
            // フォアグランドスタックにまだActivityが存在するか判定
            if(((PanaRuloApplication)activity.getApplication()).hasForegroundActivity()) {
                // フォアグランド実行である場合は次画面へ遷移させる
                AppLogger.logVerbose(TAG_, "startActivityOrPending start activity in foreground");
                // In the foreground the intent starts at once, and the background flag is cleared
                // so a later save does not bring up the restart dialog.
                startActivity(intent);

                // 終了フラグがONの場合は終了を行う
                if(isFinish) {
                    activity.finish();
                }

                // クリア
                isTaskExecutedInBackground = false;
            } else {
                // バックグランド実行である場合は保留しておく
                AppLogger.logVerbose(TAG_, "startActivityOrPending pending intent due to background");
                // Only the latest request is held; a second one in the background replaces both
                // the intent and its finish flag.
                pendingIntent = intent;
                pendingFinish = isFinish;
            }
        } else {
            // 有効なAPIレべルでない場合
            AppLogger.logVerbose(TAG_, "startActivityOrPending start activity as usual");
            startActivity(intent);

            // 終了フラグがONの場合は終了を行う
            if(isFinish) {
                activity.finish();
            }
        }

        AppLogger.logVerbose(TAG_, "startActivityOrPending END");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        final String TAG_ = BackgroundAwareFragment.TAG;
        AppLogger.logVerbose(TAG_, "onActivityCreated START");
        super.onActivityCreated(savedInstanceState);

        // 有効なAPIレベルのみ処理を実行
        if(Build.VERSION.SDK_INT >= MIN_API_LEVEL) {
            // タスク実行済みのキーを取得
            if(savedInstanceState != null
                    && (isTaskExecutedInBackground = savedInstanceState.getBoolean(KEY_TASK_EXECUTED))) {
                // The assignment inside the condition loads the saved value into the field, and it
                // is cleared right away, so the dialog appears once per restored instance.
                isTaskExecutedInBackground = false;
                AppLogger.logVerbose(TAG_, "onCreate notify onBackgroundTaskError");

                // バックグランド実行のエラー通知処理を行う
                notifyBackgroundTaskError();
            }
        }

        AppLogger.logVerbose(TAG_, "onActivityCreated END");
    }

}
