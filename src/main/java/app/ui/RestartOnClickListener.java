/*
 * Click handler for the background-error dialog. It dismisses the dialog, then starts the splash
 * screen activity in a new task without animation, with flags that clear the existing task so the
 * app restarts from its entry screen.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.SplashScreenActivity;

import app.ui.dialog.MessageDialog;
import app.util.AppLogger;

class RestartOnClickListener implements View.OnClickListener {
    final BackgroundAwareFragment host;
    final MessageDialog msgDialog;

    RestartOnClickListener(BackgroundAwareFragment host, MessageDialog msgDialog) {
        this.host = host;
        this.msgDialog = msgDialog;
    }

    @Override
    public void onClick(View v) {
        msgDialog.dismiss();
        AppLogger.logVerbose(BackgroundAwareFragment.TAG, "showBackgroundTaskErrorDialog restart Activity");
        Intent intent = new Intent(host.getContext(), SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        host.startActivity(intent);
    }
}
