package app.devicesetup.state;

/**
 * 概要
 *   デバイスセットアップモード
 * */
public enum SetupMode {
    /**
     * ordinal() follows declaration order, so reordering changes those values.
     */
    NONE,       // なし
    WIFI_MODE,  // WiFiモード
    MAP_MODE,   // MAPモード
    MAP_RANGE_MODE // MAPレンジモード
}
