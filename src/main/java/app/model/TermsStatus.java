package app.model;

import android.content.Context;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import app.util.PreferenceStore;

/**
 * This is a JSON data model class for terms of service API
 *
 */
public class TermsStatus implements Serializable {

    @SerializedName("levelup")
    public boolean levelUp;
    @SerializedName("tos_agreed_version")
    public String tosAgreedVersion;


    /**
     * load and save go through PreferenceStore's user data methods for the given context.
     */
    public static TermsStatus load(Context context) {
        return PreferenceStore.loadUserData(context);
    }

    public void save(Context context) {
        PreferenceStore.saveUserData(context, this);
    }

}
