/*
 * Maps one shop area from JSON as a string id and a display name.
 */
package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ShopArea implements Serializable {

    @SerializedName("shop_area_id")
    public String shopAreaId;

    @SerializedName("shop_area_name")
    public String shopAreaName;

}
