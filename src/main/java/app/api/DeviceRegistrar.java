/*
 * Registers an appliance by posting it as JSON to the registration endpoint and parsing the reply
 * into an ApiResult.
 */
package app.api;

import android.content.Context;

import com.zennolor.GRS830.R;

import app.download.ApiResponse;
import app.download.BaseApiClient;
import com.google.gson.Gson;
import app.model.ApiResult;
import app.model.ApplianceInfo;
import app.util.AppLogger;
import app.util.PreferenceStore;

public class DeviceRegistrar {

    private Context context;
    private static final String TAG = "d";

    public DeviceRegistrar(Context context) {
        this.context = context;
    }

    public ApiResult registerDevice(ApplianceInfo appliance) {
        AppLogger.logVerbose(TAG, "post START");
        // Overwrites any termId the caller set with the stored notification term id, mutating the
        // passed object before it is serialized, so the posted JSON always carries the stored
        // value.
        appliance.termId = PreferenceStore.loadNotificationTermId(context);
        BaseApiClient client = BaseApiClient.createPrimary();

        ApiResponse response = client.post(context, context.getString(R.string.api_device_regist),
                new Gson().toJson(appliance));

        AppLogger.logVerbose(TAG, "post END");
        return new Gson().fromJson(response.getBody(), ApiResult.class);
    }
}
