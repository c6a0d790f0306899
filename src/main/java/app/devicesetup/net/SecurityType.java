/*
 * Wi-Fi security kinds, each carrying the text sent as CERT; None sends an empty value.
 */
package app.devicesetup.net;

public enum SecurityType {
    None(""),
    Open("OPEN"),
    Wep("WEP"),
    Wpa("WPA");

    String value;

    SecurityType(String value) {
        this.value = value;
    }
}
