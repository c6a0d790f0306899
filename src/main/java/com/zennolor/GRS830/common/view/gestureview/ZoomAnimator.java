/*
 * Performs one timed step of the zoomable view's zoom toward startScale, pivoting on (animStartX,
 * animStartY) and reposting resetRunnable every 15 ms. It finishes when the ratio is within 5% or
 * a step would overshoot, then scales exactly to the target and calls clampImagePosition.
 */
package com.zennolor.GRS830.common.view.gestureview;

import android.graphics.Matrix;

class ZoomAnimator implements Runnable {
    final ZoomableImageView view;
    ZoomAnimator(ZoomableImageView view) {
        this.view = view;
    }
    @Override
    public void run() {
        // For example, a target of 1 and a current scale of 4 give 0.25, so update_diff is −0.75.
        float update_scale = view.startScale / view.currentScale;
        float update_diff = update_scale - 1.0f;
        if (Math.abs(update_diff) > 0.05) {
            view.animating = true;

            if (view.startScale > view.currentScale) {
                // Zooming in covers a fifth of the ratio gap per step, so a ratio of 2 gives a
                // factor of 1.4.
                view.animTargetScale = 1.0f + 0.2f * update_diff;
                view.currentScale *= view.animTargetScale;
                // An overshooting step is reverted here, which makes the snap below finish the
                // zoom.
                if (view.currentScale > view.startScale) {
                    view.currentScale /= view.animTargetScale;
                    view.animTargetScale = 1.0f;
                }
            } else {
                // From 4 toward 1, the factor is 1 − 0.5 × 0.75 = 0.625, so the scale goes from 4
                // to 2.5.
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
                // Applies the exact remaining ratio so the matrix lands on startScale.
                view.matrix.postScale(view.startScale / view.currentScale, view.startScale / view.currentScale, view.animStartX, view.animStartY);
            }
        } else {
            view.animating = false;
            view.animTargetScale = 1.0f;
            view.matrix.postScale(view.startScale / view.currentScale, view.startScale / view.currentScale, view.animStartX, view.animStartY);
        }
        // Clamping runs only after the stored scale matches the target.
        view.currentScale = view.startScale;
        view.handler.removeCallbacks(view.resetRunnable);
        view.invalidate();
        view.clampImagePosition();
    }
}
