/*
 * Holds a device ID string. The no-argument constructor gives an empty string instead of null.
 */
package app.ble;

/**
 * デバイスIDを保持するクラスです。
 */
public class DeviceIdHolder {
    private String value;

    public DeviceIdHolder() {
        value = "";
    }

    public DeviceIdHolder(String v) {
        value = v;
    }

    public String getDeviceId() {
        return value;
    }
}
