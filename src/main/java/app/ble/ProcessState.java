package app.ble;

/**
 * Stages of a device link, from None through five notification-permission steps to Acceptable,
 * then Disconnection.
 */
enum ProcessState {
        // 待機状態
        None,
        // コネクション
        Connection,
        // MTU設定
        MTU_Setting,
        // サービス検出
        Services_Discovered,
        // 通知許可1
        Notify_Permission_Setting_1,
        // 通知許可2
        Notify_Permission_Setting_2,
        // 通知許可3
        Notify_Permission_Setting_3,
        // 通知許可4
        Notify_Permission_Setting_4,
        // 通知許可5
        Notify_Permission_Setting_5,
        // 接続可能状態
        Acceptable,
        // 切断
        Disconnection
    }
