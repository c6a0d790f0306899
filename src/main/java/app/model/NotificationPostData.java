package app.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the notification settings API: the master switch and each item's state for one
 * terminal and appliance.
 */
public class NotificationPostData implements Serializable {

    @SerializedName("term_id")
    public String termId;

    @SerializedName("appliance_id")
    public String applianceId;

    @SerializedName("all_enabled")
    public boolean allEnabled;

    @SerializedName("items")
    public List<NotificationSetting> items;
}
