/*
 * Returns true for every touch, so the view it is set on consumes all events.
 */
package com.zennolor.GRS830.activity.editarea;

import android.view.MotionEvent;
import android.view.View;

class NoOpTouchListener implements View.OnTouchListener {
	@Override
	public boolean onTouch(View v, MotionEvent m) {
		/* Consume the touch event */
		return true;
	}
}
