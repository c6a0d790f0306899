/*
 * Adds category, display name, detail text and display order fields to the JSON mapping of
 * NotificationSetting.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class InfoItem extends NotificationSetting {

    @SerializedName("category_id")
    public String categoryId;

    @SerializedName("name")
    public String name;           // 表示名称

    @SerializedName("details")
    public String details;        // 表示内容

    @SerializedName("display_order")
    public int displayOrder;      // 表示順


}
