/*
 * Returning true consumes every touch, so views behind the layout that uses it receive none.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.view.MotionEvent;
import android.view.View;

/**
 * タッチイベントを処理せずに消費するリスナークラス
 */
class NoOpTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
