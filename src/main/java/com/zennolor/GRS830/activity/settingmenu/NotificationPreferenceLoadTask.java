/*
 * Background task that fetches the notification settings for the stored term id and the activity's
 * applianceId, then installs them in the activity. On the UI side it builds the view, saves the
 * state, marks the server state as loaded and dismisses the progress indicator.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.content.Context;

import app.api.NotificationSettingsClient;
import app.lock.BaseTask;
import app.model.NotificationState;
import app.util.AppLogger;
import app.util.PreferenceStore;

class NotificationPreferenceLoadTask extends BaseTask<Void, Void, NotificationState> {
    final NotificationPreferenceActivity activity;

    NotificationPreferenceLoadTask(NotificationPreferenceActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected NotificationState runInBackground(Void v) {
        AppLogger.logVerbose(NotificationPreferenceActivity.TAG,"doBackground");
        // 保存済みの termId を使う
        String termId = PreferenceStore.loadNotificationTermId(activity);
        NotificationSettingsClient client = new NotificationSettingsClient(activity);
        // The returned state is stamped with the termId and applianceId used for the request, so
        // the object carries the identifiers it was fetched with.
        NotificationState state = client.getNotificationSettings(termId, activity.applianceId);
        state.termId = termId;
        state.applianceId = activity.applianceId;
        return state;
    }

    @Override
    protected void onPostResult(NotificationState notificationState) {
        AppLogger.logVerbose(NotificationPreferenceActivity.TAG, "onPostedExecute START");
        // A null result leaves the previous state and view untouched, yet loadedServerState is
        // still set to true and the progress is dismissed.
        if (notificationState != null) {
            activity.notificationState = notificationState;
            activity.buildView();
            activity.saveNotificationState();
        }

        activity.loadedServerState = true;
        dismissProgress();
        AppLogger.logVerbose(NotificationPreferenceActivity.TAG,"onPostedExecute END");
    }


}
