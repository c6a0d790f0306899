/*
 * Fetches the user's device list through the primary API client and turns the JSON reply into a
 * DeviceList2. Both public methods use one private request path. They differ only in the query
 * string appended to the endpoint resource.
 */
package app.api;

import android.content.Context;

import com.zennolor.GRS830.R;

import app.download.ApiResponse;
import app.download.BaseApiClient;
import app.model.DeviceList2;
import app.util.AppLogger;
import com.google.gson.Gson;

/**
 * デバイスリストAPI
 */
public class DeviceListApi {
    private static final String TAG = "k";

    private Context context;

    public DeviceListApi(Context context) {
        this.context = context;
    }

    public DeviceList2 fetchAllDevices() {
        // An empty suffix requests the bare endpoint with no filter.
        return fetchDevices("");
    }

    public DeviceList2 fetchDevicesByGuid(String hashedGuid) {
        return fetchDevices("?hashed_guid=" + hashedGuid);
    }

    private DeviceList2 fetchDevices(String param) {
             AppLogger.logVerbose(TAG, "get START param:"+param);
        ApiResponse response = BaseApiClient.createPrimary().get2(context, context.getString(R.string.api_get_user_devices) + param);
             AppLogger.logVerbose(TAG, "get END");

        Gson jsonConverter = new Gson();
        return jsonConverter.fromJson(response.getBody(), DeviceList2.class);
    }
}
