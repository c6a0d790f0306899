package com.zennolor.GRS830.activity.apptopmenu;

/**
 * アニメーションステート
 */
enum AnimationState {
    /** 初期化状態 */
    INITIAL_STATE,
    /** 運転要求中 */
    REQUEST_DRIVE,
    /**
     * Reached from REQUEST_DRIVE for a normal animation.
     */
    DRIVING,
    /** 停止要求中 */
    REQUEST_STOP,
    /** 停止中 */
    STOP,
    STOP_WITH_CHARGER,
    /** 帰還要求中 */
    REQUEST_RETURN,
    /** 帰還中 */
    RETURNING,
    /** 帰還中止要求中 */
    REQUEST_STOP_RETURNING,
    /**
     * Sets the body background on, along with STOP_WITH_CHARGER.
     */
    PAUSE_CHARGING,
    /**
     * Accepted only after PAUSE_CHARGING or PAUSE_STOP.
     */
    REQUEST_STOP_PAUSE,
    /** 一時停止中 */
    PAUSE_STOP,
    /** 電源OFF */
    OFF,
    ERROR_RECEIVED,
    /** 不明 */
    UNKNOWN
}
