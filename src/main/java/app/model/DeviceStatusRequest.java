/*
 * Gson maps each public field to its JSON key through SerializedName; repairFlag is a primitive,
 * so an unset request carries false, while unset strings stay null.
 */
package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the user device status API.
 */
public class DeviceStatusRequest implements Serializable {

    @SerializedName("hashed_guid")
    public String hashedGuid;

    @SerializedName("repair_flag")
    public boolean repairFlag;

    @SerializedName("repair_product_code")
    public String repairProductCode;

    @SerializedName("before_appliance_id")
    public String beforeApplianceId;

    @SerializedName("before_product_code")
    public String beforeProductCode;
}
