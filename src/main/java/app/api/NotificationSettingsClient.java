/*
 * Reads and writes notification settings at one endpoint. GET sends the term id and appliance id
 * as query parameters and parses the reply into a NotificationState. POST sends a
 * NotificationPostData as JSON.
 */
package app.api;

import android.content.Context;

import com.zennolor.GRS830.R;

import app.download.ApiResponse;
import app.download.BaseApiClient;
import com.google.gson.Gson;
import app.model.NotificationPostData;
import app.model.NotificationState;
import app.util.AppLogger;

public class NotificationSettingsClient {

    private Context context;
    private static final String TAG = "f";

    public NotificationSettingsClient(Context context) {
        this.context = context;
    }

    public NotificationState getNotificationSettings(String termId, String applianceId) {
        AppLogger.logVerbose(TAG, "get START termId:" + termId + " applianceId:" + applianceId);
        BaseApiClient client = BaseApiClient.createPrimary();

        // Null ids become empty strings, so termId "t1" with a null applianceId yields
        // "?term_id=t1&appliance_id=".
        ApiResponse response = client.get2(context, context.getString(R.string.api_notifications_setting)
            + String.format("?term_id=%s&appliance_id=%s", termId == null ? "" : termId, applianceId == null ? "" : applianceId));

        NotificationState notificationState = new Gson().fromJson(response.getBody(), NotificationState.class);
        AppLogger.logVerbose(TAG, "get END " + notificationState);
        return notificationState;
    }

    public void postNotificationSettings(NotificationPostData object) {
        AppLogger.logVerbose(TAG, "post START :" + object);
        BaseApiClient client = BaseApiClient.createPrimary();

        // The post response is not read, so callers get no server result from this method.
        client.post(context, context.getString(R.string.api_notifications_setting), new Gson().toJson(object));
        AppLogger.logVerbose(TAG, "post END");
    }
}
