/*
 * Singleton API client that first checks for a network connection and then runs either a GET or a
 * body-carrying POST on a connection from openConnection(). When offline, it throws a
 * ScheduleException with the localized network-required message.
 */
package app.download;

import android.content.Context;

import com.zennolor.GRS830.R;

import app.exception.ScheduleException;
import app.util.AppLogger;

public class FileLoader extends BaseApiClient {
    private static final String TAG = "a";

    /**
     * Created eagerly when the class loads, so getInstance() needs no locking.
     */
    private static FileLoader INSTANCE = new FileLoader();

    public static FileLoader getInstance() {
        return INSTANCE;
    }

    @Override
    protected ApiResponse requestWithPath(Context context, String requestPath) {
        AppLogger.logVerbose(TAG, requestPath);
        if (!isNetworkAvailable(context)) {
            throw new ScheduleException(context.getString(R.string.msg_network_connection_required));
        }

        // There is no finally step here. StreamLoader instead pairs acquireConnection() with
        // releaseWakeLock().
        return executeGetRequest(context, openConnection(context, requestPath));
    }

    @Override
    protected ApiResponse requestWithBody(Context context, String requestPath, String body) {
        if (!isNetworkAvailable(context)) {
            throw new ScheduleException(context.getString(R.string.msg_network_connection_required));
        }
        return executePost(context, body, openConnection(context, requestPath));
    }

}
