package app.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import app.json.JsonField;

/**
 * This is a JSON data model class for id/password login requests.
 */
public class LoginRequest {

    @JsonField("type")
    private Integer type;

    @JsonField("id")
    public String userId;

    @JsonField("pass")
    public String password;

    @JsonField("unique_term_id")
    public String uniqueTermId;

    /**
     * The type is stored as the enum's numeric code, so ID_PASSWORD gives 1.
     */
    public LoginRequest(AuthType t) {
        setType(t);
    }


    public void setType(AuthType t) {
        type = t.code;
    }


    @SuppressLint("HardwareIds")
    public void loadAndroidId(Context context) {
        uniqueTermId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
