/*
 * Consumes every touch by returning true, so the event never reaches the view's own handling or
 * the views behind it.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.view.MotionEvent;
import android.view.View;

/**
 * 一切のタッチを受け付けない
 */
class ConsumeTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
