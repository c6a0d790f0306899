/*
 * Wraps a Gson-mapped device list that stays null until the first addDevice, so each accessor
 * guards against null.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * This is a JSON data model class for a list of devices.
 */

public class DeviceList implements Serializable {
    @SerializedName("devices")
    public List<ProductInfo> devices = null;


    public DeviceList() {
    }

    public void addDevice(ProductInfo device) {
        if(devices == null) {
            devices = new ArrayList<>();
        }
        devices.add(device);
    }
    public ProductInfo getDevice(int index) {
        // An index at or past the end returns null instead of throwing, but a negative index still
        // reaches get and throws.
        if(devices != null && devices.size() > index) {
            return devices.get(index);
        }
        return null;
    }
    public boolean isDevicesEmpty() {
        return (devices == null || devices.isEmpty());
    }
    public int getDeviceCount() {
        if(devices != null) return devices.size();
        // -1 marks a list that was never created, unlike 0 for an empty one.
        return -1;
    }
}
