package app.devicesetup.state;

/**
 * 概要
 *   デバイスセットアップステップ
 * */
public enum SetupStep {
    /**
     * ordinal() and compareTo() follow declaration order, so inserting or reordering constants
     * shifts every later constant's ordinal.
     */
    NONE,           // 空
    SEARCH,         // 検索
    CONNECT,        // 接続
    GET_ID,         // IDの取得
    GET_WIFI_STATUS,// WIFIステータスの取得
    GET_SSID_LIST,  // SSIDリストの取得
    GET_MAC_ADDR,   // MACアドレスの取得
    SETUP_SSID_PSK, // SSIDとパスワードの登録
    REGISTER_MACHINE,       // 本体の登録
    REGISTERED_MACHINE,     // 本体登録済み
    MAP_DATA,               // MAPデータ

    MAP_STATUS_END,  // Mapステータス終了
    MAP_START_END_START, // Map start/end開始
    MAP_START_END_END, // Map start/end終了
    REGISTERED_MAP_RANGE, // Mapレンジの登録成功
    FAILED_MAP_RANGE // Mapレンジの登録失敗
}
