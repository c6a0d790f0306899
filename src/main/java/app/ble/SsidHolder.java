/*
 * Holds an SSID string. The no-argument constructor gives an empty string instead of null.
 */
package app.ble;

/**
 * SSIDを保持するクラスです。
 */
public class SsidHolder {
    private String value;

    public SsidHolder() {
        value = "";
    }

    public SsidHolder(String v) {
        value = v;
    }

    public String getSsid() {
        return value;
    }

}
