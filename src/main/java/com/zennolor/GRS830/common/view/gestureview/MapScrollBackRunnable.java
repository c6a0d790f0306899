/*
 * Eases the map view's image toward (clampX, clampY). Each run re-reads scale and translation from
 * the matrix, moves 30% of the remaining gap and reposts itself after 25 ms. Once both axes are
 * within 5 px it snaps exactly onto the target, clears animating and removes clampRunnable. Every
 * run notifies setImagePositionListener and invalidates.
 */
package com.zennolor.GRS830.common.view.gestureview;

import android.graphics.Matrix;

class MapScrollBackRunnable implements Runnable {
    final MapZoomableImageView view;
    MapScrollBackRunnable(MapZoomableImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The test uses the transX/transY saved by the previous run, before this run re-reads the
        // matrix.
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

            // Translates by the full remaining gap, so the image ends exactly on the clamp point.
            view.matrix.postTranslate(dx, dy);
        } else {
            view.animating = true;

            float values[] = new float[9];
            view.matrix.getValues(values);
            view.currentScale = values[Matrix.MSCALE_X];
            view.transX = values[Matrix.MTRANS_X];
            view.transY = values[Matrix.MTRANS_Y];
            // Geometric approach: a 100 px gap moves 30, then 21, then 14.7, and so on until it is
            // under 5 px.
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
