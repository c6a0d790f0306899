/*
 * The two states of the reconnect guidance screen, set by showStep.
 */
package app.wificonnect.ui;

enum WifiConnectStep {
    /** 1/2 Wi-Fi接続方向指示  */
    WifiConnectDirection,
    /** 2/2 Wi-Fi接続完了指示 */
    WifiConnectConfirm,
}
