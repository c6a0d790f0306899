package app.model;

import java.io.Serializable;

import app.json.JsonField;

/**
 * A JSON model pairing a shop area id with its display name.
 */
public class ShopArea implements Serializable {

    @JsonField("shop_area_id")
    public String shopAreaId;

    @JsonField("shop_area_name")
    public String shopAreaName;

}
