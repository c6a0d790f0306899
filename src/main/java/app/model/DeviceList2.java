package app.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import app.util.PreferenceStore;

/**
 * The user device list API's reply, also kept in preferences as the saved device list.
 */
public class DeviceList2 implements Serializable {

    @SerializedName("devices")
    public List<AppSettings> devices = new ArrayList<>();

    public int size() {
        return devices.size();
    }

    /**
     * Returns the saved list, or an empty one when none has been saved yet.
     */
    public static DeviceList2 load(Context context) {
        DeviceList2 deviceList = PreferenceStore.loadUserDeviceListModel(context);
        return deviceList != null ? deviceList : new DeviceList2();
    }

    public void save(Context context) {
        PreferenceStore.saveUserDeviceListModel(context, this);
    }
}
