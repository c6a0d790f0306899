package app.model;

import java.io.Serializable;

import app.json.JsonField;

/**
 * A JSON model pairing a shop category id with its display name.
 */
public class ShopCategory implements Serializable {

    @JsonField("shop_category_id")
    public String shopCategoryId;

    @JsonField("shop_category_name")
    public String shopCategoryName;

}
