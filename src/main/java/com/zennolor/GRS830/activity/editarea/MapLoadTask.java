/*
 * Background task that turns one area's stored map data into a bitmap for the edit screen.
 * runInBackground looks up the edit data for the given index, records its size on the activity and
 * decodes the map. onPostResult then draws the bitmap with the activity's frame, exclusion
 * rectangle and safeBounds. If the surface is not ready yet, it hands the bitmap to a
 * MapRenderRunnable that retries.
 */
package com.zennolor.GRS830.activity.editarea;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import app.exception.AreaModel;
import app.lock.BaseAsyncTask;
import com.zennolor.GRS830.common.MapDataUtil;
import rulo.state.RuloState;

/**
 * マップ読み込みタスク
 */
class MapLoadTask extends BaseAsyncTask<Integer, Void, Bitmap> {

    final EditAreaActivity activity;

    MapLoadTask(EditAreaActivity activity, Context context, boolean hasProgress) {
        super(context, hasProgress);
        this.activity = activity;
    }

    @Override
    protected Bitmap handleException(Exception e) {
        super.handleException(e);
        cancel(true);
        return null;
    }

    @Override
    protected Bitmap runInBackground(Integer key) {
        final RuloState mapDataManager = RuloState.getInstance();
        final AreaModel areaMapData = mapDataManager.getNamedDataFor(key).getEditData();
        // Both sizes are written before decoding, and onPostResult and MapRenderRunnable read them
        // from the activity.
        activity.mapWidth = areaMapData.getWidth();
        activity.mapHeight = areaMapData.getHeight();
        /* バイナリ値を変換してBitmap作成 */
        return MapDataUtil.decodeClearedAreaMap(areaMapData.getMapData(),
                activity.mapWidth,
                activity.mapHeight,
                activity.getResources(),
                areaMapData.isThinBorder());

    }

    @Override
    protected void onPostResult(Bitmap mapImage) {
        activity.areaSurfaceView.setVisibility(View.VISIBLE);
        // When the surface is ready, the map is drawn at once, the spinner is hidden and the close
        // button is enabled.
        if (activity.areaSurfaceView.isReady()) {
            activity.areaSurfaceView.setImageData(activity.areaIndex, mapImage,
                    new Rect(activity.frameCellLeft, activity.frameCellTop, activity.frameCellRight, activity.frameCellBottom),
                    activity.safeBounds,
                    activity.mapWidth, activity.mapHeight);
            activity.areaSurfaceView.updateFrameB(
                    new Rect(activity.exclusionCellLeft,
                            activity.exclusionCellTop,
                            activity.exclusionCellRight,
                            activity.exclusionCellBottom),
                    activity.mapWidth, activity.mapHeight);
            activity.progressImage.setVisibility(View.INVISIBLE);
            activity.closeButton.setEnabled(true);

        } else {

            // The runnable keeps the bitmap, and it is stored on the activity so that it can
            // repost itself and onDestroy can cancel it.
            activity.renderRunnable = new MapRenderRunnable(this, mapImage);
            activity.delayHandler.post(activity.renderRunnable);
        }
    }
}
