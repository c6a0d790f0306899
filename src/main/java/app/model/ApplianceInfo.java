package app.model;

import java.io.Serializable;

import app.json.JsonField;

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
    @JsonField("appliance_id")
    public String applianceId;


    @JsonField("nickname")
    public String nickname;


    @JsonField("term_id")
    public String termId;


    @JsonField("purchase_info")
    public PurchaseInfo purchaseInfo;


    @JsonField("com_id")
    public String comId;


    @JsonField("hashed_guid")
    public String hashedGuid;


    @JsonField("product_code")
    public String productCode;


    @JsonField("serial_number")
    public String serialNumber;

}
