/*
 * One router row: its SSID, signal level and security type.
 */
package app.wificonnect.ui;

import app.devicesetup.net.SecurityType;

class RouterItem {

    String ssid;
    int signalLevel;
    SecurityType security;

}
