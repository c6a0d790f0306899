/*
 * Paints map cells into a Canvas supplied from outside and shows the stored Bitmap in onDraw.
 * setMapData walks the cells of each MapData row by row over its update rectangle and fills a
 * ratio×ratio block of pixels per cell in the cell type's color. Frames of type 0 first clear the
 * canvas and re-send the current area data to its observers. The bitmap, canvas and view model are
 * set through the public static setters, and setMapData throws if the view model was never set.
 */
package com.zennolor.GRS830.activity.mapcreate.fragment.evvimex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.map.data.AreaSlot;

import evvimex.CellType;
import evvimex.MapData;
import evvimex.EvviMexFragment;
import evvimex.EvviMexViewModel;
import evvimex.ViewFragments;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import kotlin.collections.CollectionsKt;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class MapView extends View {
    private Bitmap bitmap;
    private Canvas canvas;
    private MapData mapData;
    private final Paint paint = new Paint();
    private EvviMexViewModel viewModel;
    public Map<Integer, View> viewCache;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        this.viewCache = new LinkedHashMap();
        initPaint();
    }

    public static final Bitmap getBitmap(MapView view) {
        return view.bitmap;
    }

    public static final void applyMapData(MapView view, MapData data) {
        view.setMapData(data);
    }

    public static final void setBitmap(MapView view, Bitmap bitmap) {
        view.bitmap = bitmap;
    }

    public static final void setCanvas(MapView view, Canvas canvas) {
        view.canvas = canvas;
    }

    public static final void setViewModel(MapView view, EvviMexViewModel viewModel) {
        view.viewModel = viewModel;
    }

    private final void initPaint() {
    }

    private final void setMapData(MapData data) {
        this.mapData = data;
        if (data != null) {
            if (data.getRmapFrameType() == 0) {
                clearCanvas();
                // Runs after the clear, so area observers fire again once the canvas is empty.
                republishState();
            }
            EvviMexViewModel evviMexViewModel = this.viewModel;
            if (evviMexViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                evviMexViewModel = null;
            }
            // ratio is the number of view pixels along each side of one map cell, as used in the
            // point grid below.
            int ratio = evviMexViewModel.getViewToMapRatio();
            float xCounter = data.getUpdateX();
            float yCounter = data.getUpdateY();
            Iterator<CellType> it = data.getCellList().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                CellType cellType = it.next();
                // When area data exists, floor-lidar cells get color 0, which is fully
                // transparent. Under the paint's default blending, that leaves the existing pixels
                // unchanged.
                if (cellType == CellType.FLOOR_LIDAR) {
                    EvviMexViewModel evviMexViewModel2 = this.viewModel;
                    if (evviMexViewModel2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        evviMexViewModel2 = null;
                    }
                    if (evviMexViewModel2.hasAreaData()) {
                        this.paint.setColor(0);
                    } else {
                        this.paint.setColor(cellType.getColor());
                    }
                } else {
                    this.paint.setColor(cellType.getColor());
                }
                // Each cell becomes ratio×ratio points at pixel centers. Ratio 4 and cell (2,3)
                // yield 16 points, with x from 8.5 to 11.5 and y from 12.5 to 15.5.
                List pts = new ArrayList();
                for (int i = 0; i < ratio; i++) {
                    for (int j = 0; j < ratio; j++) {
                        pts.add(Float.valueOf((((float) ratio) * xCounter) + ((float) j) + 0.5f));
                        pts.add(Float.valueOf((((float) ratio) * yCounter) + ((float) i) + 0.5f));
                    }
                }
                Canvas canvas = this.canvas;
                if (canvas != null) {
                    canvas.drawPoints(CollectionsKt.toFloatArray(pts), this.paint);
                }
                // This is the same row-major walk as ChargerView.placeCharger. x wraps to updateX
                // after the last column, and the loop stops once y passes the last row, so surplus
                // cells are ignored.
                if (xCounter < data.getUpdateX() + data.getUpdateWidth() - 1) {
                    xCounter += 1.0f;
                } else {
                    xCounter = data.getUpdateX();
                    yCounter += 1.0f;
                }
                if (yCounter > data.getUpdateY() + data.getUpdateHeight() - 1) {
                    break;
                }
            }
        }
        invalidate();
    }

    private final void clearCanvas() {
        Canvas canvas = this.canvas;
        if (canvas != null) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Reads the current area value and sets it back unchanged. LiveData notifies active observers
     * on every setValue, even with an equal value, and setValue has to run on the main thread.
     * Nothing happens when no area is stored.
     */
    private final void republishState() {
        EvviMexViewModel evviMexViewModel = this.viewModel;
        EvviMexViewModel evviMexViewModel2 = null;
        if (evviMexViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel = null;
        }
        AreaSlot areaSlot = (AreaSlot) evviMexViewModel.getAreaData().getValue();
        if (areaSlot != null) {
            EvviMexViewModel evviMexViewModel3 = this.viewModel;
            if (evviMexViewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            } else {
                evviMexViewModel2 = evviMexViewModel3;
            }
            evviMexViewModel2.getAreaData().setValue(areaSlot);
        }
    }

    @Override // android.view.View
    protected void onAttachedToWindow() {
        EvviMexFragment parent;
        super.onAttachedToWindow();
        Fragment rootFragment = ViewFragments.findFragmentForView(this);
        if (rootFragment instanceof EvviMexFragment) {
            parent = (EvviMexFragment) rootFragment;
        } else {
            parent = null;
        }
        ViewFragments.ifBothNotNull(parent, parent != null ? parent.getViewModel() : null, new MapViewBinder(this));
    }

    /**
     * With map data, copies the bitmap at the origin when it exists. With no map data, it clears
     * the backing canvas instead of drawing.
     */
    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        if (this.mapData != null) {
            Bitmap bitmap = this.bitmap;
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, (Paint) null);
                return;
            }
            return;
        }
        clearCanvas();
    }
}
