/*
 * Holds a MAC address string. The no-argument constructor gives an empty string instead of null.
 */
package app.ble;

/**
 * MACアドレスを保持するクラスです。
 */
public class MacAddressHolder {

    private String value;

    public MacAddressHolder() {
        value = "";
    }

    public MacAddressHolder(String v) {
        value = v;
    }

    public String getMacAddress() {
        return value;
    }
}
