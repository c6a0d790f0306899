package app.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import app.util.PreferenceStore;

/**
 * The notification settings of one terminal and appliance: the master switch, the categories and
 * their items. Stored through PreferenceStore.
 */
public class NotificationState implements Serializable {

    @SerializedName("term_id")
    public String termId;

    @SerializedName("appliance_id")
    public String applianceId;

    @SerializedName("all_enabled")
    public boolean allEnabled;

    @SerializedName("categories")
    public List<IdNamePair> categories;

    @SerializedName("items")
    public List<InfoItem> items;

    public static NotificationState load(Context context) {
        return PreferenceStore.loadNotificationState(context);
    }

    public void save(Context context) {
        PreferenceStore.saveNotificationState(context, this);
    }

    /**
     * The post body carries each item's id and state only, not its display fields.
     */
    public NotificationPostData toPostData() {
        NotificationPostData postData = new NotificationPostData();
        postData.termId = termId;
        postData.applianceId = applianceId;
        postData.allEnabled = allEnabled;
        postData.items = new ArrayList<>();
        if (items != null) {
            for (InfoItem item : items) {
                NotificationSetting setting = new NotificationSetting();
                setting.id = item.id;
                setting.enabled = item.enabled;
                postData.items.add(setting);
            }
        }
        return postData;
    }
}
