package app.ble;

/**
 * 画面モードを定義する列挙型です。
 */
public enum ScreenMode {
    /** 未設定。 */
    None,
    /** Wifiモード。 */
    WifiMode,
    /** 地図取得モード。 */
    MapMode,
    /** 地図範囲モード。 */
    MapRangeMode
}
