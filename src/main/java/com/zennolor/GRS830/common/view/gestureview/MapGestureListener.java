/*
 * Double-tap handling for MapZoomableImageView: the same max/min zoom toggle and resetRunnable
 * post as for the other view, while also keeping the view's zooming LiveData in step with the
 * chosen target.
 */
package com.zennolor.GRS830.common.view.gestureview;

import android.view.GestureDetector;
import android.view.MotionEvent;

class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MapZoomableImageView view;
    MapGestureListener(MapZoomableImageView v) {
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
        if (view.animating || !view.doubleTapEnabled) return true;
        view.animTargetScale = 1.0f;
        view.animating = true;

        view.animStartX = e.getX();
        view.animStartY = e.getY();

        if (Math.abs(view.currentScale - view.maxScale) > 0.1) {
            view.startScale = view.maxScale;
            // The reference comparison only matches a stored FALSE; a null value leaves zooming
            // unchanged, and it is only set TRUE when heading for maxScale.
            if (view.getIsZoomingLiveData().getValue() == Boolean.FALSE) {
                view.setZooming(Boolean.TRUE);
            }
        } else {
            view.startScale = view.minScale;
            // Likewise, it is only set FALSE when a stored TRUE is found and the target is
            // minScale.
            if (view.getIsZoomingLiveData().getValue() == Boolean.TRUE) {
                view.setZooming(Boolean.FALSE);
            }
        }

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
