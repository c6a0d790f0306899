/*
 * Holds a machine ID string. The no-argument constructor gives an empty string instead of null.
 */
package app.ble;

/**
 * Machine IDを保持するクラスです。
 */
public class MachineIdHolder {
    private String value;

    public MachineIdHolder() {
        value = "";
    }

    public MachineIdHolder(String v) {
        value = v;
    }

    public String getMachineId() {
        return value;
    }
}
