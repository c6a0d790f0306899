/*
 * Answers whether the app runs as an instant app and caches the answer in static fields keyed by
 * the application context, so later calls for the same application skip the check. The method is
 * synchronized because every caller shares those fields.
 */
package app.pkg;

import android.content.Context;

import com.google.android.gms.common.util.PlatformVersion;

public class InstantAppDetector {
    private static Boolean instantAppCache;
    private static Context appContext;

    // インスタントアプリとして起動しているかチェックする。
    // isInstantApp()はO以上専用のため、それ未満ではランタイムクラスの有無で判定する
    public synchronized static boolean isInstantApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        // The comparison is by identity, so a different application context triggers a fresh check
        // and replaces the cache.
        if (appContext != null && instantAppCache != null && appContext == applicationContext) {
            // 既に確認済みなので結果を返却
            return instantAppCache;
        }

        // Cleared first, so if the platform call throws the cache stays empty and the next call
        // retries.
        instantAppCache = null;

        if (PlatformVersion.isAtLeastO()) {
            // Android8.0以上
            instantAppCache = applicationContext.getPackageManager().isInstantApp();
        } else {
            ClassLoader classLoader = context.getClassLoader();
            try {
                // Only the presence of this runtime class is checked; a successful load counts as
                // running inside the instant app runtime.
                classLoader.loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                instantAppCache = Boolean.TRUE;
            } catch (ClassNotFoundException e) {
                // インスタントアプリとして動作はしていない
                instantAppCache = Boolean.FALSE;
            }
        }

        // Recorded after the result is known, so the cache key and value are set together.
        appContext = applicationContext;

        return instantAppCache;
    }
}
