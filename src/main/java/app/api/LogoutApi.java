package app.api;

import android.content.Context;

import com.zennolor.GRS830.R;

import app.download.BaseApiClient;
import app.model.LogoutModel;
import app.util.AppLogger;
import com.google.gson.Gson;

/**
 * ログアウトAPI
 */
public class LogoutApi {
    private static final String TAG = "n";

    private Context context;

    public LogoutApi(Context context) {
        this.context = context;
    }

    /**
     * Sends a body with logout set to true. Any response body is discarded, so the caller
     * receives nothing back.
     */
    public void postLogout() {

        AppLogger.logVerbose(TAG, "post START");
        LogoutModel logoutModel = new LogoutModel();
        logoutModel.logout = true;
        BaseApiClient.createPrimary().post(
                context,
                context.getString(R.string.api_users_logout),
                new Gson().toJson(logoutModel));
    }
}
