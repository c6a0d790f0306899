/*
 * Consumes every touch on the side menu root, so touches never reach the views beneath it.
 */
package com.zennolor.GRS830.activity.apptopmenu.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * タッチブロック.
 */
class TouchBlockListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // サイドメニュー領域内のタッチは、下位Viewに渡さない
        return true;
    }
}
