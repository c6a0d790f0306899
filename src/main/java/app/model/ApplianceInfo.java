package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * This is a model class for get device list API
 *
 * When we need to refer the detail json mapping, it should defined in
 * JsonField
 */
public class ApplianceInfo implements Serializable {


    /**
     * Filled from JSON by field name. productCode stays a plain string and is not mapped to the
     * ProductCode enum here.
     */
    @SerializedName("appliance_id")
    public String applianceId;


    @SerializedName("nickname")
    public String nickname;


    @SerializedName("term_id")
    public String termId;


    @SerializedName("purchase_info")
    public PurchaseInfo purchaseInfo;


    @SerializedName("com_id")
    public String comId;


    @SerializedName("hashed_guid")
    public String hashedGuid;


    @SerializedName("product_code")
    public String productCode;


    @SerializedName("serial_number")
    public String serialNumber;

}
