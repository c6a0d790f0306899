package app.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;
import app.util.AppUtils;
import app.util.PreferenceStore;

/**
 * One of the user's devices as the user device list API returns it: its registration data and
 * the settings the server gives for it. The static helpers read the settings of the selected
 * device (the stored selected rulo id among the saved device list); with no such device they
 * return false.
 */
public class AppSettings implements Serializable {

    @SerializedName("appliance_id")
    public String applianceId;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("product_code")
    public String productCode;

    @SerializedName("serial_number")
    public String serialNumber;

    @SerializedName("com_id")
    public String comId;

    @SerializedName("model_name")
    public String modelName;

    @SerializedName("firmware_version")
    public String firmwareVersion;

    @SerializedName("appliance_registered")
    public boolean isRegistered;

    @SerializedName("evvimex_enabled")
    private boolean evviMexEnabled;

    @SerializedName("map_check_skipped")
    private boolean mapCheckSkipped;

    @SerializedName("map_model")
    private boolean mapModel;

    @SerializedName("cleaning_mode_selectable")
    private boolean cleaningModeSelectable;

    @SerializedName("careful_model")
    private boolean carefulModel;

    @SerializedName("area_edit_enabled")
    private boolean areaEditEnabled;

    @SerializedName("smart_speaker_enabled")
    private boolean smartSpeakerEnabled;

    @SerializedName("clean_up_enabled")
    private boolean cleanUpEnabled;

    /**
     * The nickname comes HTML-escaped from the server; this returns it unescaped.
     */
    public String getNickname() {
        return AppUtils.unescapeHtml(nickname);
    }

    /**
     * Returns the saved device whose appliance id is the selected rulo id, or null.
     */
    public static AppSettings getSettings(Context context) {
        String selectedId = PreferenceStore.loadSelectedRuloId(context);
        for (AppSettings settings : DeviceList2.load(context).devices) {
            if (settings.applianceId != null && settings.applianceId.equals(selectedId)) {
                return settings;
            }
        }
        return null;
    }

    /**
     * The model names of all saved devices that have one, in list order.
     */
    public static ArrayList<String> getDeviceUserCodes(Context context) {
        ArrayList<String> codes = new ArrayList<>();
        for (AppSettings settings : DeviceList2.load(context).devices) {
            if (settings.modelName != null) {
                codes.add(settings.modelName);
            }
        }
        return codes;
    }

    public static boolean isEvviMexEnabled(Context context) {
        AppSettings settings = getSettings(context);
        return settings != null && settings.evviMexEnabled;
    }

    public static boolean isMapCheckSkipped(Context context) {
        AppSettings settings = getSettings(context);
        return settings != null && settings.mapCheckSkipped;
    }

    public static boolean isMapModel(Context context) {
        AppSettings settings = getSettings(context);
        return settings != null && settings.mapModel;
    }

    public static boolean isCleaningModeSelectable(Context context) {
        AppSettings settings = getSettings(context);
        return settings != null && settings.cleaningModeSelectable;
    }

    public static boolean isCarefulModel(Context context) {
        AppSettings settings = getSettings(context);
        return settings != null && settings.carefulModel;
    }

    public static boolean isAreaEditEnabled(Context context) {
        AppSettings settings = getSettings(context);
        return settings != null && settings.areaEditEnabled;
    }

    public static boolean isSmartSpeakerEnabled(Context context) {
        AppSettings settings = getSettings(context);
        return settings != null && settings.smartSpeakerEnabled;
    }

    public static boolean isCleanUpEnabled(Context context) {
        AppSettings settings = getSettings(context);
        return settings != null && settings.cleanUpEnabled;
    }
}
