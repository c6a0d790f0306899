/*
 * Fetches the user's smart speaker link data through the primary API client and converts it with
 * Gson into a SmartSpeakerAppResolver. fetchUser makes the request and parseResponse does the
 * conversion. parseResponse turns any conversion failure into a declared ScheduleException
 * carrying a resource message.
 */
package app.api;

import android.content.Context;

import com.zennolor.GRS830.R;

import app.download.ApiResponse;
import app.download.BaseApiClient;
import app.exception.ScheduleException;
import app.model.SmartSpeakerAppResolver;
import app.util.AppLogger;
import com.google.gson.Gson;

public class SpkLinkApi {
    private static final String TAG = "i";

    private Context context;

    public SpkLinkApi(Context context) {
        this.context = context;
    }

    public SmartSpeakerAppResolver fetchUser() throws ScheduleException {
        AppLogger.logVerbose(TAG, "get START");
        ApiResponse response = BaseApiClient.createPrimary().get2(
                context,
                context.getString(R.string.api_get_user_spklink));
        SmartSpeakerAppResolver r = parseResponse(response);
        // The parsed model is logged through its toString at verbose level.
        AppLogger.logVerbose(TAG, "get END model:" + r);
        return r;
    }

    private SmartSpeakerAppResolver parseResponse(ApiResponse result) throws ScheduleException {
        AppLogger.logVerbose(TAG, "convertResponse START" + result);

        try {
            Gson apiClient = new Gson();
            SmartSpeakerAppResolver model = apiClient.fromJson(result.getBody(), SmartSpeakerAppResolver.class);
            AppLogger.logVerbose(TAG, "convertResponse END" + model);
            return model;
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "convert Throw Exception " + e);
            // The original exception is kept as the cause, so the Gson error is still visible to
            // whoever catches this.
            throw new ScheduleException(context.getString(R.string.msg_could_not_acquire), e);
        }
    }
}
