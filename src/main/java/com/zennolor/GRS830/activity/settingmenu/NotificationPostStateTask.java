/*
 * Background task that converts the activity's notificationState to post data and sends it through
 * NotificationSettingsClient. handleException turns failures into result codes, keeping
 * displayable errors in a field. onPostResult shows an error dialog for code 2 and finishes the
 * activity for any other value.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.content.Context;

import com.zennolor.GRS830.R;

import java.net.SocketTimeoutException;

import app.api.NotificationSettingsClient;
import app.exception.BaseAreaFragment;
import app.lock.BaseTask;
import app.model.NotificationPostData;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;

class NotificationPostStateTask extends BaseTask<Void, Void, Integer> {
    /**
     * Set only for code-2 failures; its message becomes the dialog text.
     */
    private Exception error;
    final NotificationPreferenceActivity activity;

    NotificationPostStateTask(NotificationPreferenceActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected Integer handleException(Exception exception) {
        // Code 2 is used for a BaseAreaFragment exception or an exception whose cause is a
        // SocketTimeoutException. Any other exception goes to the base handler and yields 1.
        int result;
        if (exception instanceof BaseAreaFragment
                || exception.getCause() instanceof SocketTimeoutException) {
            this.error = exception;
            result = 2;
        } else {
            super.handleException(exception);
            result = 1;
        }
        return result;
    }

    @Override
    protected Integer runInBackground(Void arg) {
        AppLogger.logVerbose(NotificationPreferenceActivity.TAG, "postNotificationState doBackground START");
        NotificationPostData postData = activity.notificationState.toPostData();
        NotificationSettingsClient client = new NotificationSettingsClient(activity);
        client.postNotificationSettings(postData);
        AppLogger.logVerbose(NotificationPreferenceActivity.TAG, "postNotificationState doBackground END");
        // 0 means the post completed without throwing.
        return 0;
    }

    @Override
    protected void onPostResult(Integer msendObj) {
        // Null, 0 and 1 all finish the activity, so an unexpected failure handled as code 1 still
        // closes the screen.
        if (msendObj != null && msendObj == 2) {
            // エラーダイアログ表示
            if (error != null) {
                new MessageDialog(activity)
                        .setTitle(activity.getString(R.string.error_dialog_title))
                        .setMessage(error.getMessage())
                        .setPositiveButton(activity.getString(R.string.btnConfirm))
                        .show();
            }
        } else {
            activity.finish();
        }
    }

}
