/*
 * Maps one shop category from JSON as a string id and a display name.
 */
package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ShopCategory implements Serializable {

    @SerializedName("shop_category_id")
    public String shopCategoryId;

    @SerializedName("shop_category_name")
    public String shopCategoryName;

}
