/*
 * Entry screen that decides how the app starts and then hands off to StartupProcessingActivity. An
 * intent carrying EXTRA_APP_EXIT_FLAG makes it finish and kill the process instead. A push_id
 * extra marks a notification boot: any running map download is cancelled and the incoming intent,
 * extras included, is forwarded. Otherwise a fresh StartupProcessingActivity is started in a
 * cleared task. The hand-off happens on every onResume, and this screen finishes right after.
 */
package com.zennolor.GRS830.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import app.api.MapDataLoadTask;
import app.util.AppLogger;
import com.zennolor.GRS830.R;

import java.util.Timer;

public class SplashScreenActivity extends BaseActivity {
    private static final String TAG = SplashScreenActivity.class.getSimpleName();

    private Timer timer2;

    /**
     * A true boolean under this key makes isNormalBoot false, so getLayoutResId returns 0 instead
     * of the splash layout.
     */
    public static final String EXTRA_NO_VISIBLE_FRAG =
            SplashScreenActivity.class.getName() + "SplashNo_VisibleFrag";

    /**
     * A true boolean under this key ends the app from onCreate instead of starting up.
     */
    public static final String EXTRA_APP_EXIT_FLAG =
            SplashScreenActivity.class.getName() + "SplashApp_ExitFlag";

    private boolean isNotificationBoot = false;

    private void startNextScreen() {
        Intent intent;
        if (isNotificationBoot) {
            // 引き継ぎ
            intent = getIntent();
            // Reusing the incoming intent keeps push_id and the other notification extras for
            // StartupProcessingActivity, which checks push_id itself.
            intent.setClass(this, StartupProcessingActivity.class);
        }
        else {
            // For other boots, the three flags start StartupProcessingActivity as the root of a
            // cleared task.
            intent = new Intent(this, StartupProcessingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }

    /**
     * False when push_id is non-empty or EXTRA_NO_VISIBLE_FRAG is true; true otherwise, including
     * for a null intent.
     */
    private boolean isNormalBoot() {
        boolean result = true;

        Intent intent = getIntent();
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("push_id"))) {
                AppLogger.logVerbose(TAG, "boot : notification");
                result = false;
            }
            else if (intent.getBooleanExtra(EXTRA_NO_VISIBLE_FRAG, false)) {
                AppLogger.logVerbose(TAG, "boot : invisible-flag");
                result = false;
            }
        }

        if (result) {
            AppLogger.logVerbose(TAG, "boot : other");
        }

        return result;
    }

    @Override
    protected int getLayoutResId() {
        // Stays 0 for a notification or no-visible-flag boot; only a normal boot gets the splash
        // layout.
        int result = 0;
        do {
            if (!isNormalBoot()) {
                AppLogger.logDebug(TAG, "error : unreachable-code");
                break;
            }

            result = R.layout.activity_splash_screen;
        }
        while(false);

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        boolean flag = getIntent().getBooleanExtra(EXTRA_APP_EXIT_FLAG, false);
        if (flag) {
            AppLogger.logVerbose(TAG, "onCreate SPLASH_APP_EXIT_FLAG true");

            // The intent is cleared before finishing and killing the process.
            setIntent(null);
            finish();

            // 現在のアプリケーションを終了
            Process.killProcess(Process.myPid());
            AppLogger.logVerbose(TAG, "onCreate finish END");
        }
        else {
            // 通知からの起動の場合
            Intent intent = getIntent();
            if (intent != null) {
                if (!TextUtils.isEmpty(intent.getStringExtra("push_id"))) {
                    AppLogger.logVerbose(TAG, "boot : notification");
                    isNotificationBoot = true;

                    // The static context is the PanaRuloApplication instance set in its onCreate,
                    // so the cast holds once the application is created.
                    PanaRuloApplication appContext = (PanaRuloApplication) PanaRuloApplication.getAppContext();
                    MapDataLoadTask mapDownloadTask = appContext.getMapDownloadTask();
                    // ダウンロードタスクがあればキャンセル
                    if (mapDownloadTask != null) {
                        AppLogger.logVerbose(TAG, "MapDownloadTask cancel");
                        mapDownloadTask.cancel(true);
                    }

                }
            }

            AppLogger.logVerbose(TAG, "onCreate END");
        }
    }

    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START");

        // Called on every resume, so the hand-off to StartupProcessingActivity does not wait for
        // any timer.
        startNextScreen();

        super.onResume();
        AppLogger.logVerbose(TAG, "onResume END");
    }

    @Override
    public void onStop() {
        AppLogger.logVerbose(TAG, "onStop START");
        super.onStop();

        // Cancels and drops any pending timer when the screen stops.
        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }

        AppLogger.logVerbose(TAG, "onStop END");
    }
}
