package app.model;

import app.json.JsonField;

/**
 * Adds category, name, details and order to the fields of NotificationSetting.
 */
public class InfoItem extends NotificationSetting {

    @JsonField("category_id")
    public String categoryId;

    @JsonField("name")
    public String name;           // 表示名称

    @JsonField("details")
    public String details;        // 表示内容

    @JsonField("display_order")
    public int displayOrder;      // 表示順


}
