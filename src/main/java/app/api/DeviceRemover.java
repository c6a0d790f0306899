/*
 * Deletes appliances on the server. The ids are wrapped in a DeviceRemoveRequest, serialized with
 * Gson, posted to the remove endpoint, and the reply is parsed into an ApiResult. The body is
 * built before any network call, so a conversion failure surfaces as ScheduleException without
 * contacting the server.
 */
package app.api;

import android.content.Context;

import com.zennolor.GRS830.R;

import java.util.Arrays;

import app.download.ApiResponse;
import app.download.BaseApiClient;
import app.exception.ScheduleException;
import com.google.gson.Gson;
import app.model.ApiResult;
import app.model.DeviceRemoveRequest;
import app.util.AppLogger;

public class DeviceRemover {

    private Context context;
    private static final String TAG = "a";

    public DeviceRemover (Context context) {
        this.context = context;
    }


    public ApiResult deleteDevice(String[] applianceIds) throws ScheduleException {
        AppLogger.logVerbose(TAG, "callDeleteApi START");
        BaseApiClient apiClient = BaseApiClient.createPrimary();
        String requestBody = buildRequestBody(applianceIds);

        ApiResponse response = apiClient.post(context, context.getString(R.string.api_device_remove), requestBody);

        AppLogger.logVerbose(TAG, "callDeleteApi END");
        return new Gson().fromJson(response.getBody(), ApiResult.class);
    }

    private String buildRequestBody(String[] applianceIds) throws ScheduleException {
        AppLogger.logVerbose(TAG, "convert START");
        try {
            DeviceRemoveRequest object = new DeviceRemoveRequest();
            // A null array makes Arrays.asList throw NullPointerException, which the catch below
            // turns into ScheduleException; an empty array gives an empty id list.
            object.setApplianceIds(Arrays.asList(applianceIds));
            String json = new Gson().toJson(object, DeviceRemoveRequest.class);
            AppLogger.logVerbose(TAG, "convert END " + json);
            return json;
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
            throw new ScheduleException(context.getString(R.string.msg_could_not_acquire), e);
        }
    }
}
