package app.model;

import java.io.Serializable;
import java.util.List;

import app.json.JsonField;

/**
 * Both lists stay null until they are set from JSON.
 */
public class ShopSelection implements Serializable {


    @JsonField("shop_category")
    public List<ShopCategory> shopCategories;


    @JsonField("shop_area")
    public List<ShopArea> shopAreas;

}
