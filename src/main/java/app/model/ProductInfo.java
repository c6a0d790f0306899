package app.model;

import java.io.Serializable;

import app.json.JsonField;

/**
 * A JSON model; all three fields stay null until set from JSON.
 */
public class ProductInfo implements Serializable {
    @JsonField("product_number")
    public String productNumber = null;

    @JsonField("default_name")
    public String defaultName; //can be null

    @JsonField("com_id")
    public String comId = null;




}
