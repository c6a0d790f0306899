package app.ble;

/**
 * 処理の結果を示す列挙型です。
 */
public enum ResultCode {
    /** 処理成功を示します。 */
    SUCCESS,
    /** デバイスが見つからないことを示します。 */
    NOT_FIND_DEVICE,
    /** エラーが発生したことを示します。 */
    ERROR,
    /** 処理に失敗したことを示します。 */
    FAIL,
    /** 切断されたことを示します。 */
    DISCONNECTED,
    /** デバイス側の設定に失敗したことを示します。 */
    DEVICE_SETTING_FAILED,
    /** タイムアウトしたことを示します。 */
    TIMEOUT,
    /** キャンセルされたことを示します。 */
    CANCEL
}
