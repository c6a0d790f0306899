package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * One notification item's on/off state, as the notification settings API posts it.
 */
public class NotificationSetting implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("enabled")
    public boolean enabled;
}
