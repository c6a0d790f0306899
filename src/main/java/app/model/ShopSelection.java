/*
 * Maps the JSON lists of shop categories and shop areas. Either list stays null when its key is
 * absent.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ShopSelection implements Serializable {


    @SerializedName("shop_category")
    public List<ShopCategory> shopCategories;


    @SerializedName("shop_area")
    public List<ShopArea> shopAreas;

}
