package app.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import app.util.PreferenceStore;

/**
 * The push registration of this terminal: sent with the push token, and returned with the term
 * id the server gave it.
 */
public class NotificationTerm implements Serializable {

    @SerializedName("term_id")
    public String termId;

    @SerializedName("push_token")
    public String token;

    @SerializedName("notification_type")
    public String notificationType;

    @SerializedName("unique_term_id")
    public String uniqueTermId;

    @SuppressLint("HardwareIds")
    public void loadAndroidId(Context context) {
        uniqueTermId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void save(Context context) {
        PreferenceStore.saveNotificationTermId(context, this);
    }
}
