/*
 * Requests version information through the primary API client, with a fixed path suffix appended
 * to the versions endpoint, and parses the reply body as ContentsInfo.
 */
package app.api;

import android.content.Context;

import com.zennolor.GRS830.R;

import app.download.ApiResponse;
import app.download.BaseApiClient;
import app.model.ContentsInfo;
import app.util.AppLogger;
import com.google.gson.Gson;

/**
 * バージョンAPI
 */
public class VersionApi {
    private static final String TAG = "o";

    private Context context;

    public VersionApi(Context context) {
        this.context = context;
    }

    public ContentsInfo fetchVersion() {

        AppLogger.logVerbose(TAG, "get START");
        ApiResponse response =
                BaseApiClient.createPrimary().get2(context, context.getString(R.string.api_versions) + "android/10");

        // Gson errors are not caught here and reach the caller unchecked.
        return new Gson().fromJson(response.getBody(), ContentsInfo.class);
    }
}
