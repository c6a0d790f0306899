/*
 * Posts a notification term as JSON and returns the server's reply parsed into a new
 * NotificationTerm object, not the one passed in.
 */
package app.api;

import android.content.Context;

import com.zennolor.GRS830.R;

import app.download.ApiResponse;
import app.download.BaseApiClient;
import com.google.gson.Gson;
import app.model.NotificationTerm;
import app.util.AppLogger;

public class NotificationsClient {

    private Context context;
    private static final String TAG = "g";

    public NotificationsClient(Context context) {
        this.context = context;
    }

    public NotificationTerm postNotifications(NotificationTerm term) {
        AppLogger.logVerbose(TAG, "post START " + term);
        // Unlike the other clients in this package, this one is built with createWithTimeout,
        // passing the check-count resource and then the repeat-interval resource; how those two
        // values are applied is up to BaseApiClient.
        BaseApiClient client = BaseApiClient.createWithTimeout(context.getResources().getInteger(R.integer.device_state_check_count),
                context.getResources().getInteger(R.integer.device_state_check_repeat_interval));

        ApiResponse response = client.post(context, context.getString(R.string.api_notifications), new Gson().toJson(term));

        NotificationTerm result = new Gson().fromJson(response.getBody(), NotificationTerm.class);
        AppLogger.logVerbose(TAG, "post END " + result);
        return result;
    }
}
