/*
 * Paints map cell updates into an off-screen Canvas and shows the accompanying Bitmap. Outside
 * code supplies the bitmap, canvas and view model through the static setters. drawMap passes each
 * MapData to setMapData, which paints each cell it walks as a block of points in that cell's color
 * and then invalidates. A frame type of 0 first clears the canvas and re-sends the current area
 * data. onDraw draws the bitmap at the origin while map data is present, and on attach the parent
 * EvviMexFragment, its model and a MapViewBinder go to ViewUtils.ifBothNotNull.
 */
package com.zennolor.GRS830.activity.apptopmenu.fragment.evvimex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.map.data.AreaSlot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import app.evvimex.CellType;
import app.evvimex.MapData;
import app.evvimex.EvviMexFragment;
import app.evvimex.EvviMexViewModel;
import app.evvimex.ViewUtils;

public final class MapView extends View {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private final Paint paint = new Paint();
    private MapData mapData;
    private EvviMexViewModel viewModel;
    private Bitmap bitmap;
    /**
     * While this is null, setMapData still walks the cells but draws nothing.
     */
    private Canvas canvas = null; // drawPoint用に使用

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // 外部から状態を操作するためのアクセサ
    public static Bitmap getBitmap(MapView view) {
        return view.bitmap;
    }

    public static void drawMap(MapView view, MapData mapData) {
        view.setMapData(mapData);
    }

    public static void setBitmap(MapView view, Bitmap bitmap) {
        view.bitmap = bitmap;
    }

    public static void setCanvas(MapView view, Canvas canvas) {
        view.canvas = canvas;
    }

    public static void setViewModel(MapView view, EvviMexViewModel viewModel) {
        view.viewModel = viewModel;
    }

    private void clearCanvas() {
        // If canvas is not null, then clear it.
        if (this.canvas != null) {
            this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    private void init() {
    }

    /**
     * Sets the same object again so that LiveData observers are notified anew; setValue must run
     * on the main thread, and a null value is not re-sent.
     */
    private void refreshAreaData() {
        AreaSlot areaData = viewModel.getAreaDataLiveData().getValue();
        if (areaData != null) {
            viewModel.getAreaDataLiveData().setValue(areaData);
        }
    }

    private void setMapData(MapData mapData) {
        this.mapData = mapData;

        if (mapData != null) {
            if (mapData.getRmapFrameType() == 0) {
                // フレーム種別が0の場合はキャンバスをクリアしてエリアデータを再通知
                clearCanvas();
                refreshAreaData();
            }
            float updateX = mapData.getUpdateX();
            float updateY = mapData.getUpdateY();
            int scaleFactor = viewModel.getScaleFactor();
            for (CellType cellType : mapData.getCellList()) {
                if (cellType == CellType.FLOOR_LIDAR) {
                    // With area data, LIDAR floor cells get a transparent color, which under
                    // default blending draws nothing and leaves earlier pixels in place.
                    if (viewModel.hasAreaData()) {
                        paint.setColor(Color.TRANSPARENT);
                    } else {
                        paint.setColor(cellType.getColor());
                    }
                } else {
                    paint.setColor(cellType.getColor());
                }
                // A cell becomes a factor × factor block of x, y pairs, each offset by 0.5 to hit
                // a pixel centre: cell (10, 5) at factor 3 gives x 30.5–32.5 and y 15.5–17.5, nine
                // points in all.
                List<Float> list = new ArrayList<>();
                // Convert grid position to pixel coordinates
                for (int i = 0; i < scaleFactor; i++) {
                    for (int j = 0; j < scaleFactor; j++) {
                        list.add(updateX * scaleFactor + j + 0.5f);
                        list.add(updateY * scaleFactor + i + 0.5f);
                    }
                }
                if (this.canvas != null) {
                    this.canvas.drawPoints(CollectionsKt.toFloatArray(list), paint);
                }
                // Walks row by row: x wraps to updateX after the last column, and the loop stops
                // after the last row.
                if (updateX >= mapData.getUpdateX() + mapData.getUpdateWidth() - 1) {
                    updateX = mapData.getUpdateX();
                    updateY += 1.0f;
                } else {
                    updateX += 1.0f;
                }
                if (updateY > mapData.getUpdateY() + mapData.getUpdateHeight() - 1) {
                    break;
                }
            }
        }
        // Runs for null data too, so onDraw follows and clears the canvas.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Fragment parentFragment = ViewUtils.findParentFragment(this);
        EvviMexFragment fragment = null;
        if (parentFragment instanceof EvviMexFragment) {
            fragment = (EvviMexFragment) parentFragment;
        }
        ViewUtils.ifBothNotNull(fragment, fragment != null ? fragment.getViewModel()
                : null, new MapViewBinder(this));
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without map data the off-screen canvas is cleared, not the canvas passed to onDraw.
        if (mapData != null) {
            if (bitmap != null) {
                // Draw the existing overlay bitmap
                canvas.drawBitmap(bitmap, 0f, 0f, null);
            }
        } else {
            clearCanvas();
        }
    }
}
