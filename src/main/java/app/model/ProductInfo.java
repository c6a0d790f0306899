/*
 * Maps one JSON device entry with product number, default name and comId, all null until filled.
 */
package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ProductInfo implements Serializable {
    @SerializedName("product_number")
    public String productNumber = null;

    @SerializedName("default_name")
    public String defaultName; //can be null

    @SerializedName("com_id")
    public String comId = null;




}
