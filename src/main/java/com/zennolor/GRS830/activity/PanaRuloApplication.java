/*
 * Application object that owns process-wide state: a static application context, the current map
 * download task, a lazily created BLE controller and lists of tracked activities. onCreate stores
 * the context, installs itself as the default uncaught-exception handler, registers an
 * ActivityLifecycleTracker and, from Android O on, creates the notification channel. Any uncaught
 * exception restarts the app at SplashScreenActivity and kills the current process. The BLE
 * controller is created on first getBtControl and closed by releaseBtControl; both hold the same
 * lock, so a release cannot interleave with a creation.
 */
package com.zennolor.GRS830.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import app.api.MapDataLoadTask;
import app.ble.BleDeviceController;
import app.util.AppLogger;
import com.zennolor.GRS830.activity.settingmenu.MyDeviceChangeGuidanceActivity;
import com.zennolor.GRS830.util.PanaFirebaseMessagingService;

import java.util.ArrayList;
import java.util.List;

public class PanaRuloApplication extends Application implements Thread.UncaughtExceptionHandler {
    private static final String TAG = PanaRuloApplication.class.getSimpleName();

    /**
     * Null until onCreate runs; getAppContext callers rely on onCreate having set it.
     */
    private static Context appContext;

    /**
     * SplashScreenActivity reads this and cancels it on a notification boot.
     */
    private MapDataLoadTask mapDownloadTask;

    public MapDataLoadTask getMapDownloadTask() {
        return mapDownloadTask;
    }

    public void setMapDownloadTask(MapDataLoadTask mapDownloadTask) {
        this.mapDownloadTask = mapDownloadTask;
    }

    @Override
    public void onCreate() {
        AppLogger.logVerbose(TAG, "onCreate START");
        super.onCreate();

        appContext = getApplicationContext();

        // スレッド内例外発生時にハンドラを設定
        Thread.setDefaultUncaughtExceptionHandler(this);

        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));

        // Android Oでチャンネルを生成
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PanaFirebaseMessagingService.createChannel(appContext);
        }

        AppLogger.logVerbose(TAG, "onCreate END");
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {
        AppLogger.logVerbose(TAG, "uncaughtException START");
        throwable.printStackTrace();

        // アプリケーションを再起動
        final Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // 現在のアプリケーションを終了
        Process.killProcess(Process.myPid());
        AppLogger.logVerbose(TAG, "uncaughtException END");
    }

    public static Context getAppContext() {
        return appContext;
    }

    private BleDeviceController btControl = null;

    private final Object btControlLock = new Object();

    /**
     * Lazily creates one BleDeviceController per application and returns it; later calls return
     * the same instance until releaseBtControl clears it.
     */
    public BleDeviceController getBtControl() {
        synchronized (btControlLock) {
            AppLogger.logVerbose("BTControlManager", "getBtBLEControlInstance START mBTController : "
                    + btControl);
            if (btControl == null) {
                btControl = new BleDeviceController(getApplicationContext());
            }
            AppLogger.logVerbose("BTControlManager", "getBtBLEControlInstance END mBTController : "
                    + btControl);
            return btControl;
        }
    }

    /**
     * Closes and clears the controller, so the next getBtControl builds a new one; calling it with
     * no controller does nothing.
     */
    public void releaseBtControl() {
        synchronized (btControlLock) {
            AppLogger.logVerbose("BTControlManager", "releaseBtBLEControlInstance START mBTController : "
                    + btControl);

            if (btControl != null) {
                btControl.close();
                btControl = null;
            }

            AppLogger.logVerbose("BTControlManager", "releaseBtBLEControlInstance END mBTController : "
                    + btControl);
        }
    }

    // アクティビティ総数
    static int activityCount = 0;
    // アクティビティの参照
    List<Activity> allActivities = new ArrayList<>();
    /**
     * Ordered oldest to newest; the last element is taken as the current foreground activity.
     */
    List<Activity> foregroundActivities = new ArrayList<>();

    public static int getActivityCount(){
        return activityCount;
    }

    /**
     * Returns the last tracked foreground activity, or null when the list is empty.
     */
    public Activity getForegroundActivity() {
        int size = foregroundActivities.size();
        Activity result = size > 0 ? foregroundActivities.get(size - 1) : null;
        AppLogger.logVerbose(TAG, "getForegroundActivity result:" + result);
        return result;
    }

    public boolean hasForegroundActivity() {
        int size = foregroundActivities.size();
        return (size > 0);
    }

    /**
     * True when any tracked activity, foreground or not, is a MyDeviceChangeGuidanceActivity.
     */
    public boolean hasMyDeviceChangeGuidance() {
        boolean result = false;
        for(Activity item: allActivities) {
            if(item instanceof MyDeviceChangeGuidanceActivity) {
                result = true;
                break;
            }
        }
        return result;
    }
}
