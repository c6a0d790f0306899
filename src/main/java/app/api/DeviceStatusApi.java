/*
 * Posts a device status request built from the caller's five values through the primary API client
 * and parses the JSON reply into a UserDeviceStatus. The endpoint comes from a string resource, so
 * the Context given to the constructor must be able to resolve it.
 */
package app.api;

import android.content.Context;

import com.zennolor.GRS830.R;

import app.download.ApiResponse;
import app.download.BaseApiClient;
import app.model.DeviceStatusRequest;
import app.model.UserDeviceStatus;
import app.util.AppLogger;
import com.google.gson.Gson;

/**
 * デバイスステータスAPI
 */
public class DeviceStatusApi {
    private static final String TAG = "l";

    private Context context;

    public DeviceStatusApi(Context context) {
        this.context = context;
    }

    public UserDeviceStatus postDeviceStatus(
            String hashedGuid, boolean repairFlag, String repairProductCode, String beforeApplianceId, String beforeProductCode) {
             AppLogger.logVerbose(TAG, "callPostApi START hashedGuid:"+hashedGuid+" repairFlag:"+repairFlag+" repairProductCode:"+repairProductCode
        +" beforeApplianceId:"+beforeApplianceId+" beforeProductCode:"+beforeProductCode);

        // Each argument is copied as given into the request body. Gson leaves out null fields by
        // default, so a null code or id is not sent at all.
        DeviceStatusRequest body = new DeviceStatusRequest();
        body.hashedGuid = hashedGuid;
        body.repairFlag = repairFlag;
        body.repairProductCode = repairProductCode;
        body.beforeApplianceId = beforeApplianceId;
        body.beforeProductCode = beforeProductCode;

        ApiResponse response = BaseApiClient.createPrimary().post(
                context,
                context.getString(R.string.api_post_user_devices_status),
                new Gson().toJson(body));
             AppLogger.logVerbose(TAG, "callPostApi END");

        return new Gson().fromJson(response.getBody(), UserDeviceStatus.class);
    }
}
