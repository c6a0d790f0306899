/*
 * Gesture callbacks for ZoomableImageView. A single tap passes code 1 to the view's touch
 * listener. A double tap sets the view's animation fields directly, posts its resetRunnable on the
 * view's handler and passes code 3.
 */
package com.zennolor.GRS830.common.view.gestureview;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final ZoomableImageView view;
    GestureListener(ZoomableImageView v) {
        view = v;
    }
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        view.notifyTouchListener(1);
        return false;
    }
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // The tap is still consumed, but no new zoom starts while one is running or while double
        // tap is disabled.
        if (view.animating || !view.doubleTapEnabled) return true;
        view.animTargetScale = 1.0f;
        view.animating = true;

        view.animStartX = e.getX();
        view.animStartY = e.getY();

        // Picks the target in startScale: maxScale unless the scale is already within 0.1 of it,
        // in which case minScale; for example with current 1.0 and max 3.0 the target is 3.0.
        if (Math.abs(view.currentScale - view.maxScale) > 0.1) {
            view.startScale = view.maxScale;
        } else {
            view.startScale = view.minScale;
        }

        // Removing any pending run first leaves a single animation chain on the handler.
        view.handler.removeCallbacks(view.resetRunnable);
        view.handler.post(view.resetRunnable);
        view.notifyTouchListener(3);
        return true;
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
