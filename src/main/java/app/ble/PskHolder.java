/*
 * Holds a PSK string. The no-argument constructor gives an empty string instead of null.
 */
package app.ble;

/**
 * PSKを保持するクラスです。
 */
public class PskHolder {
    private String value;

    public PskHolder() {
        value = "";
    }

    public PskHolder(String v) {
        value = v;
    }

    public String getPsk() {
        return value;
    }
}
