/*
 * Singleton API client with the same offline check as FileLoader. Each GET or POST gets its
 * connection from acquireConnection() and calls releaseWakeLock() in a finally block. That release
 * runs whether the request returns or throws.
 */
package app.download;

import android.content.Context;

import com.zennolor.GRS830.R;

import java.net.HttpURLConnection;

import app.exception.ScheduleException;
import app.util.AppLogger;

public class StreamLoader extends BaseApiClient {

    private static final String TAG = "e";
    private static StreamLoader INSTANCE = new StreamLoader();

    public static StreamLoader getInstance() {
        return INSTANCE;
    }

    @Override
    protected ApiResponse requestWithPath(Context context, String requestPath) {
        AppLogger.logVerbose(TAG, requestPath);
        if (!isNetworkAvailable(context)) {
            throw new ScheduleException(context.getString(R.string.msg_network_connection_required));
        }

        // Starting from null means that if acquireConnection() throws, releaseWakeLock() receives
        // null.
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = acquireConnection(context, requestPath);
            return executeGetRequest(context, httpURLConnection);
        } finally {
            // This runs after executeGetRequest() returns and also when it throws.
            releaseWakeLock(httpURLConnection);
        }

    }

    @Override
    protected ApiResponse requestWithBody(Context context, String requestPath, String body) {
        if (!isNetworkAvailable(context)) {
            throw new ScheduleException(context.getString(R.string.msg_network_connection_required));
        }
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = acquireConnection(context, requestPath);
            return executePost(context, body, httpURLConnection);
        } finally {
            // Same pairing as the GET path, so a failed POST still reaches releaseWakeLock().
            releaseWakeLock(httpURLConnection);
        }
    }

}
