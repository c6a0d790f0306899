/*
 * Slides the zoomable view's image toward (clampX, clampY). Each run reads the matrix, moves 30%
 * of the remaining gap and reposts itself after 25 ms. When both axes are under 5 px away it
 * translates exactly onto the target, clears animating and removes clampRunnable. The position
 * listener and invalidate run on every step.
 */
package com.zennolor.GRS830.common.view.gestureview;

import android.graphics.Matrix;

class ScrollBackRunnable implements Runnable {
    final ZoomableImageView view;
    ScrollBackRunnable(ZoomableImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Compares against transX/transY left by the previous run, not against the matrix read
        // below.
        if (Math.abs(view.clampX - view.transX) < 5 && Math.abs(view.clampY - view.transY) < 5) {
            view.animating = false;
            view.handler.removeCallbacks(view.clampRunnable);

            float values[] = new float[9];
            view.matrix.getValues(values);
            view.currentScale = values[Matrix.MSCALE_X];
            view.transX = values[Matrix.MTRANS_X];
            view.transY = values[Matrix.MTRANS_Y];
            float dx = view.clampX - view.transX;
            float dy = view.clampY - view.transY;

            // Snapping closes the whole leftover gap, at most about 5 px per axis.
            view.matrix.postTranslate(dx, dy);
        } else {
            view.animating = true;

            float values[] = new float[9];
            view.matrix.getValues(values);
            view.currentScale = values[Matrix.MSCALE_X];
            view.transX = values[Matrix.MTRANS_X];
            view.transY = values[Matrix.MTRANS_Y];
            // Each step covers 30% of the current gap: a 50 px gap moves 15, then 10.5, then 7.35.
            float dx = (view.clampX - view.transX) * 0.3f;
            float dy = (view.clampY - view.transY) * 0.3f;

            view.matrix.postTranslate(dx, dy);
            view.handler.postDelayed(this, 25);
        }
        if (view.setImagePositionListener != null) {
            view.setImagePositionListener.onImagePositionSet();
        }
        view.invalidate();
    }
}
