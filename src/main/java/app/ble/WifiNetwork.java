package app.ble;

/**
 * One router from the GET_SSID_LIST reply: SSID, signal (negative dBm as text) and encryption.
 */
public class WifiNetwork {
    private String ssid;

    private String signal;

    private String encryption;

    public WifiNetwork(String ssid, String signal, String encryption) {
        this.ssid = ssid;
        this.signal = signal;
        this.encryption = encryption;
    }

    public String getSsid() {
        return ssid;
    }

    public String getSignal() {
        return signal;
    }

    public String getEncryption() {
        return encryption;
    }
}
