package app.model;

import java.io.Serializable;

import app.json.JsonField;

/**
 * This is a JSON data model class for purchase info
 * which is used by appliance info class
 */

public class PurchaseInfo implements Serializable {
    /**
     * Kept as the received string; this class does no date parsing.
     */
    @JsonField("purchase_date")
    public String purchaseDate;
    @JsonField("shop_category_id")
    public String shopCategoryId;
    @JsonField("shop_category_name")
    public String shopCategoryName;
    @JsonField("shop_area_id")
    public String shopAreaId;
    @JsonField("shop_area_name")
    public String shopAreaName;
    @JsonField("shop_name")
    public String shopName;
}
