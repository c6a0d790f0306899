package app.area;

import android.app.Activity;
import android.content.Intent;

import com.zennolor.GRS830.activity.SplashScreenActivity;

/**
 * Ends the app from a menu.
 */
public class AppExitHelper {

    /**
     * Starts the splash screen with the exit flag in a new task that replaces the current one,
     * so no earlier activity remains and the splash screen ends the app.
     */
    public static void exitApp(Activity activity) {
        Intent intent = new Intent(activity, SplashScreenActivity.class);
        intent.putExtra(SplashScreenActivity.EXTRA_APP_EXIT_FLAG, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
