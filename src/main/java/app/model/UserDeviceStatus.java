/*
 * Maps a JSON list of devices, each with an id and a registered flag. The list starts empty rather
 * than null, and getDevices returns that same list, so callers can change it.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class UserDeviceStatus implements Serializable {

    private static final String TAG = UserDeviceStatus.class.getSimpleName();

    @SerializedName("devices")
    private List<Device> devices = new ArrayList<>();


    public UserDeviceStatus() {
    }

    public List<Device> getDevices() {
        return devices;
    }

    @Override
    public String toString() {
        return "UserDeviceRegisteredStatusModel{" +
                "devices=" + devices +
                '}';
    }

}
