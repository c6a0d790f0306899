package app.ble;

/**
 * コマンドの種類を定義する列挙型です。
 */
public enum CommandType {
    /** Rulo検索 */
    SEARCH_RULO,
    /** 接続 */
    CONNECT,
    /** 解除 */
    DISCONNECT,
    /** GETMAC */
    GET_MAC_ADDR,
    /** GETSSIDLIST */
    GET_SSID_LIST,
    /** GETID */
    GET_MACHINE_ID,
    /** GETWIFISTATUS */
    WIFI_STATUS,
    /** SSID_PSK_SETUP */
    SSID_PSK_SETUP,
    /** 登録 */
    REGIST,
    /** 登録結果 */
    REGIST_RESULT,
    /** 準備完了 */
    SETUP_READY,
    /** BT設定完了 */
    BT_END,
    /** 地図データ */
    MAP_DATA,
    /** 駆動データ */
    DRIVE_CONTROL,

    /** 地図ステータス */
    MAP_STATUS,
    /** レスポンス */
    STATUS_RESPONSE,
    /** MAP_START_END */
    MAP_START_END,
    /** BT_START */
    BT_START,
    /** BT_RECONNECT */
    BT_RECONNECT,
    /** REG_MAP_RANGE_START */
    REG_MAP_RANGE_START,
    /** REG_MAP_RANGE */
    REG_MAP_RANGE,
    /** REG_MAP_RANGE_RESULT */
    REG_MAP_RANGE_RESULT,
    /** REG_MAP_RANGE_RESULT_RESPONSE */
    REG_MAP_RANGE_RESULT_RESPONSE,

    /** それ以外 */
    UNKNOWN
}
