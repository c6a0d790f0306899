/*
 * Performs one step of the map view's animated zoom toward startScale around (animStartX,
 * animStartY). Each step posts the view's resetRunnable again after 15 ms. When the remaining
 * ratio is within 5%, or a step would overshoot, it applies the exact ratio, sets currentScale to
 * startScale, stops the repeat and calls clampImagePosition.
 */
package com.zennolor.GRS830.common.view.gestureview;

import android.graphics.Matrix;

class MapZoomAnimator implements Runnable {
    final MapZoomableImageView view;
    MapZoomAnimator(MapZoomableImageView view) {
        this.view = view;
    }
    @Override
    public void run() {
        // The ratio is target over current; for example a target of 3 and a current scale of 1
        // give 3, so update_diff is 2.
        float update_scale = view.startScale / view.currentScale;
        float update_diff = update_scale - 1.0f;
        if (Math.abs(update_diff) > 0.05) {
            view.animating = true;

            if (view.startScale > view.currentScale) {
                // Zooming in covers 20% of the ratio gap: 1 + 0.2 × 2 = 1.4, so the scale goes
                // from 1 to 1.4.
                view.animTargetScale = 1.0f + 0.2f * update_diff;
                view.currentScale *= view.animTargetScale;
                // A step that would pass the target is undone, and the exact snap below is used
                // instead.
                if (view.currentScale > view.startScale) {
                    view.currentScale /= view.animTargetScale;
                    view.animTargetScale = 1.0f;
                }
            } else {
                // Zooming out from 3 to 1: update_scale is 1/3, so the factor is 1 − 0.5 × 2/3 ≈
                // 0.667, taking the scale from 3 to 2.
                view.animTargetScale = 1.0f - 0.5f * (1.0f - update_scale);
                view.currentScale *= view.animTargetScale;
                if (view.currentScale < view.startScale) {
                    view.currentScale /= view.animTargetScale;
                    view.animTargetScale = 1.0f;
                }
            }

            if (view.animTargetScale != 1.0f) {
                view.matrix.postScale(view.animTargetScale, view.animTargetScale, view.animStartX, view.animStartY);
                view.handler.postDelayed(view.resetRunnable, 15);
                view.invalidate();
                return;
            } else {
                view.animating = false;
                view.animTargetScale = 1.0f;
                // Scales by the exact remaining ratio so the matrix ends precisely at startScale.
                view.matrix.postScale(view.startScale / view.currentScale, view.startScale / view.currentScale, view.animStartX, view.animStartY);
            }
        } else {
            view.animating = false;
            view.animTargetScale = 1.0f;
            view.matrix.postScale(view.startScale / view.currentScale, view.startScale / view.currentScale, view.animStartX, view.animStartY);
        }
        // The stored scale is set to the target before position clamping runs.
        view.currentScale = view.startScale;
        view.handler.removeCallbacks(view.resetRunnable);
        view.invalidate();
        view.clampImagePosition();
    }
}
