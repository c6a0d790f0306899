package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * This is a JSON data model class for purchase info
 * which is used by appliance info class
 */

public class PurchaseInfo implements Serializable {
    /**
     * Kept as the received string; this class does no date parsing.
     */
    @SerializedName("purchase_date")
    public String purchaseDate;
    @SerializedName("shop_category_id")
    public String shopCategoryId;
    @SerializedName("shop_category_name")
    public String shopCategoryName;
    @SerializedName("shop_area_id")
    public String shopAreaId;
    @SerializedName("shop_area_name")
    public String shopAreaName;
    @SerializedName("shop_name")
    public String shopName;
}
