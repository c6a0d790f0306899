/*
 * Fetches device information from the device-info endpoint and parses each JSON reply into a
 * DeviceList with Gson. The instance method returns whatever list an unfiltered request yields.
 * The static method filters the request by product number and com id and accepts exactly one
 * match. Its failures first go through the maintenance-screen check and are rethrown as a generic
 * acquisition error only when no redirect happened.
 */
package app.api;

import android.content.Context;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.ServerMaintenanceActivity;

import app.download.ApiResponse;
import app.download.BaseApiClient;
import app.exception.ScheduleException;
import app.exception.ScheduleStateException;
import app.exception.TooManyResultsException;
import com.google.gson.Gson;
import app.model.DeviceList;
import app.model.ProductInfo;
import app.util.AppLogger;

public class DeviceInfoFetcher {

    private Context context;
    private static final String TAG = "b";

    public DeviceInfoFetcher(Context context) {
        this.context = context;
    }

    /**
     * Sends the bare endpoint with no query string and applies no count checks, so an empty or
     * multi-entry list is returned as is.
     */
    public DeviceList getDeviceInfo() {
        AppLogger.logVerbose(TAG, "get START");
        BaseApiClient client = BaseApiClient.createPrimary();

        ApiResponse response = client.get2(context, context.getString(R.string.api_device_info));

        return new Gson().fromJson(response.getBody(), DeviceList.class);
    }

    public static ProductInfo fetchDeviceInfo(Context context, String productNumber, String comId) throws ScheduleException {
        AppLogger.logVerbose(TAG, "callDeviceInfoByProductNumberidAndCmd START");
        try {
            BaseApiClient client = BaseApiClient.createPrimary();
            // Null arguments become empty strings, so productNumber null and comId "7" yield
            // "?product_number=&com_id=7".
            ApiResponse response = client.get2(context, context.getString(R.string.api_device_info) + String.format("?product_number=%s&com_id=%s",
                    productNumber == null ? "" : productNumber, comId == null ? "" : comId));
            DeviceList devices = new Gson().fromJson(response.getBody(), DeviceList.class);
            // The too-many check runs before the empty check, so a two-entry list fails here and
            // never reaches getDevice(0).
            if (devices.getDeviceCount() > 1) {
                throw new TooManyResultsException(context.getString(R.string.msg_too_much,
                        context.getString(R.string.consumer_electronics_info)));
            }
            if (devices.isDevicesEmpty()) {
                throw new ScheduleStateException(context.getString(R.string.msg_not_exist,
                        context.getString(R.string.consumer_electronics_info)));
            }

            AppLogger.logVerbose(TAG, "callDeviceInfoByProductNumberidAndCmd END:" + devices.getDevice(0).toString());
            return devices.getDevice(0);
        } catch (ScheduleException e) {
            // When the maintenance redirect is taken, the method returns null instead of throwing,
            // so callers must handle a null ProductInfo; otherwise the caught exception is kept as
            // the cause of the new one.
            if (!ServerMaintenanceActivity.redirectIfMaintenance(context, e)) {
                AppLogger.logError(TAG, e);
                throw new ScheduleException(context.getString(R.string.msg_could_not_acquire), e);
            }
            return null;
        }
    }
}
