/*
 * Deferred drawing step for a bitmap whose surface was not ready when MapLoadTask finished. Each
 * run reads the activity through the loader, and it repeats every 10 ms until the surface is
 * ready.
 */
package com.zennolor.GRS830.activity.editarea;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/**
 * Retries drawing every 10 ms until the surface is ready, using the same fields as MapLoadTask.onPostResult.
 */
class MapRenderRunnable implements Runnable {

    final MapLoadTask loader;
    final Bitmap bitmap;

    MapRenderRunnable(MapLoadTask loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Removing any queued copy first keeps at most one run pending, so reposting does not pile
        // up.
        loader.activity.delayHandler.removeCallbacks(loader.activity.renderRunnable);
        if (loader.activity.areaSurfaceView.isReady()) {
            // The rectangles are read at draw time, so any changes made to the fields while
            // waiting are what gets drawn.
            loader.activity.areaSurfaceView.setImageData(loader.activity.areaIndex,
                    bitmap,
                    new Rect(loader.activity.frameCellLeft, loader.activity.frameCellTop,
                            loader.activity.frameCellRight, loader.activity.frameCellBottom),
                    loader.activity.safeBounds,
                    loader.activity.mapWidth, loader.activity.mapHeight);
            loader.activity.areaSurfaceView.updateFrameB(
                    new Rect(loader.activity.exclusionCellLeft, loader.activity.exclusionCellTop,
                            loader.activity.exclusionCellRight, loader.activity.exclusionCellBottom),
                    loader.activity.mapWidth, loader.activity.mapHeight);
            loader.activity.progressImage.setVisibility(View.INVISIBLE);
            loader.activity.closeButton.setEnabled(true);

        } else {
            // Reposts the activity's stored runnable, which is this instance as set by
            // MapLoadTask.
            loader.activity.delayHandler.postDelayed(loader.activity.renderRunnable, 10);
        }
    }
}
