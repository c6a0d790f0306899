/*
 * Built with an auth type whose code becomes the type field. loadAndroidId must be called
 * separately to fill the device identifier.
 */
package app.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.google.gson.annotations.SerializedName;

/**
 * This is a JSON data model class for id/password login requests.
 */
public class LoginRequest {

    @SerializedName("type")
    private Integer type;

    @SerializedName("id")
    public String userId;

    @SerializedName("pass")
    public String password;

    @SerializedName("unique_term_id")
    public String uniqueTermId;

    public LoginRequest(AuthType t) {
        setType(t);
    }


    public void setType(AuthType t) {
        type = t.code;
    }


    @SuppressLint("HardwareIds")
    public void loadAndroidId(Context context) {
        // Reads the Settings.Secure ANDROID_ID for this device, with the lint warning about
        // hardware ids suppressed for this call.
        uniqueTermId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
