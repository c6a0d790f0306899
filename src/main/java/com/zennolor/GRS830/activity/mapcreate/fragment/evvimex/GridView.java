/*
 * Draws dashed distance lines with metre labels into a Canvas supplied from outside, and shows the
 * stored Bitmap in onDraw. setMapData stores each MapData, clears the canvas on frames of type 0
 * and sizes the label text from the frame's extent. It then draws lines according to how far the
 * frame's square extent, centered on the zoom ViewPort's center, reaches. The bitmap, canvas and
 * view model come in through the public static setters. setMapData needs the view model and a zoom
 * ViewPort, and draws nothing while the canvas is null.
 */
package com.zennolor.GRS830.activity.mapcreate.fragment.evvimex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;

import evvimex.MapHelper;
import evvimex.MapData;
import evvimex.EvviMexFragment;
import evvimex.EvviMexViewModel;
import evvimex.ViewFragments;
import evvimex.ViewPort;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class GridView extends View {
    public static final MapHelper Companion = new MapHelper(null);
    private Bitmap bitmap;
    /**
     * setMapData draws only into canvas and onDraw shows only bitmap; both are filled in through
     * the static setters.
     */
    private Canvas canvas;
    private MapData mapData;
    private Paint paint = new Paint();
    private float textSize;
    private EvviMexViewModel viewModel;
    public Map<Integer, View> viewCache;

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        this.viewCache = new LinkedHashMap();
        initPaint();
    }

    public static final Bitmap getBitmap(GridView view) {
        return view.bitmap;
    }

    public static final void applyMapData(GridView view, MapData data) {
        view.setMapData(data);
    }

    public static final void setBitmap(GridView view, Bitmap bitmap) {
        view.bitmap = bitmap;
    }

    public static final void setCanvas(GridView view, Canvas canvas) {
        view.canvas = canvas;
    }

    public static final void setViewModel(GridView view, EvviMexViewModel viewModel) {
        view.viewModel = viewModel;
    }

    /**
     * Replaces the field's default Paint with the text paint for the labels, at alpha 179 of 255.
     * Its starting size of 9 is overwritten by setMapData.
     */
    private final void initPaint() {
        this.paint = new Paint(1);
        this.paint.setColor(-7829368);
        this.paint.setAlpha(179);
        this.textSize = 9.0f;
    }

    private final void setMapData(MapData data) {
        this.mapData = data;
        if (data != null) {
            // Type 0 frames start from a cleared canvas; other types draw over what is already
            // there.
            if (data.getRmapFrameType() == 0) {
                clearCanvas();
            }
            EvviMexViewModel evviMexViewModel = this.viewModel;
            if (evviMexViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                evviMexViewModel = null;
            }
            int ratio = evviMexViewModel.getViewToMapRatio();
            // maxSide is the frame's larger side in view pixels; a 100×80 update with ratio 4
            // gives 400.
            float maxSide = Math.max(data.getUpdateWidth() * (float) ratio, data.getUpdateHeight() * (float) ratio);
            EvviMexViewModel evviMexViewModel2 = this.viewModel;
            if (evviMexViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                evviMexViewModel2 = null;
            }
            ViewPort zoomVP = evviMexViewModel2.getZoomTransform();
            // checkNotNull throws when the view model has no zoom ViewPort.
            Intrinsics.checkNotNull(zoomVP);
            float xCenter = zoomVP.getCenter().x;
            EvviMexViewModel evviMexViewModel3 = this.viewModel;
            if (evviMexViewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                evviMexViewModel3 = null;
            }
            ViewPort zoomVP2 = evviMexViewModel3.getZoomTransform();
            Intrinsics.checkNotNull(zoomVP2);
            float yCenter = zoomVP2.getCenter().y;
            // Label size is 4% of maxSide with a floor of 9. maxSide 400 gives 16, while maxSide
            // 100 gives 4, which is raised to 9.
            this.textSize = Math.max(0.04f * maxSide, 9.0f);
            this.paint.setTextSize(this.textSize);
            // A separate stroke paint draws the lines: dashes 4 on and 4 off, 4 pixels wide, at
            // alpha 128.
            Paint paint = new Paint();
            paint.setPathEffect(new DashPathEffect(new float[]{4.0f, 4.0f}, 0.0f));
            paint.setStrokeWidth(4.0f);
            paint.setColor(-7829368);
            paint.setAlpha(128);
            paint.setStyle(Paint.Style.STROKE);
            Canvas canvas = this.canvas;
            // With no canvas, both line lengths fall back to 0 and every draw below is skipped,
            // but invalidate still runs.
            float height = canvas != null ? canvas.getHeight() : 0.0f;
            Canvas canvas2 = this.canvas;
            float width = canvas2 != null ? canvas2.getWidth() : 0.0f;
            Canvas canvas3 = this.canvas;
            if (canvas3 != null) {
                // The vertical and horizontal lines at 1202 carry the "0m" label and are drawn
                // whenever a canvas exists. The other lines step outwards from them in 400-pixel
                // spacings.
                canvas3.drawLine(1202.0f, 0.0f, 1202.0f, height, paint);
            }
            Canvas canvas4 = this.canvas;
            if (canvas4 != null) {
                // Labels for vertical lines sit textSize below topSide, so their text starts at
                // the frame's upper edge, 5 pixels right of the line.
                canvas4.drawText("0m", 1207.0f, (yCenter - (maxSide / 2)) + this.textSize, this.paint);
            }
            Canvas canvas5 = this.canvas;
            if (canvas5 != null) {
                canvas5.drawLine(0.0f, 1202.0f, width, 1202.0f, paint);
            }
            Canvas canvas6 = this.canvas;
            if (canvas6 != null) {
                // The horizontal "0m" label starts at the frame's left edge and sits 9 pixels
                // above its line.
                canvas6.drawText("0m", xCenter - (maxSide / 2), 1193.0f, this.paint);
            }
            // The frame is treated as a square of side maxSide around the zoom center, and its
            // edges decide which further lines appear.
            float leftSide = xCenter - (maxSide / 2);
            float rightSide = xCenter + (maxSide / 2);
            float topSide = yCenter - (maxSide / 2);
            float bottomSide = yCenter + (maxSide / 2);
            // Dashed scale lines every 10 m, drawn once the map reaches them
            if (leftSide <= 804.0f) {
                Canvas canvas7 = this.canvas;
                if (canvas7 != null) {
                    canvas7.drawLine(802.0f, 0.0f, 802.0f, height, paint);
                }
                Canvas canvas8 = this.canvas;
                if (canvas8 != null) {
                    canvas8.drawText("10m", 807.0f, this.textSize + topSide, this.paint);
                }
            }
            if (leftSide <= 404.0f) {
                Canvas canvas9 = this.canvas;
                if (canvas9 != null) {
                    canvas9.drawLine(402.0f, 0.0f, 402.0f, height, paint);
                }
                Canvas canvas10 = this.canvas;
                if (canvas10 != null) {
                    canvas10.drawText("20m", 407.0f, this.textSize + topSide, this.paint);
                }
            }
            if (leftSide <= 4.0f) {
                Canvas canvas11 = this.canvas;
                if (canvas11 != null) {
                    canvas11.drawLine(2.0f, 0.0f, 2.0f, height, paint);
                }
                Canvas canvas12 = this.canvas;
                if (canvas12 != null) {
                    canvas12.drawText("30m", 7.0f, this.textSize + topSide, this.paint);
                }
            }
            // Right-hand labels are shifted left by their measured width plus 7 pixels, so their
            // text ends before the line.
            if (rightSide >= 1600.0f) {
                Canvas canvas13 = this.canvas;
                if (canvas13 != null) {
                    canvas13.drawLine(1602.0f, 0.0f, 1602.0f, height, paint);
                }
                Canvas canvas14 = this.canvas;
                if (canvas14 != null) {
                    canvas14.drawText("10m", (1600.0f - this.paint.measureText("10m")) - 7.0f, this.textSize + topSide, this.paint);
                }
            }
            if (rightSide >= 2000.0f) {
                Canvas canvas15 = this.canvas;
                if (canvas15 != null) {
                    canvas15.drawLine(2002.0f, 0.0f, 2002.0f, height, paint);
                }
                Canvas canvas16 = this.canvas;
                if (canvas16 != null) {
                    canvas16.drawText("20m", (2000.0f - this.paint.measureText("20m")) - 7.0f, this.textSize + topSide, this.paint);
                }
            }
            if (rightSide >= 2396.0f) {
                Canvas canvas17 = this.canvas;
                if (canvas17 != null) {
                    canvas17.drawLine(2398.0f, 0.0f, 2398.0f, height, paint);
                }
                Canvas canvas18 = this.canvas;
                if (canvas18 != null) {
                    canvas18.drawText("30m", (2396.0f - this.paint.measureText("30m")) - 7.0f, this.textSize + topSide, this.paint);
                }
            }
            // Labels for the upper horizontal lines start at leftSide and sit below their line,
            // offset by textSize plus 7 pixels.
            if (topSide <= 804.0f) {
                Canvas canvas19 = this.canvas;
                if (canvas19 != null) {
                    canvas19.drawLine(0.0f, 802.0f, width, 802.0f, paint);
                }
                Canvas canvas20 = this.canvas;
                if (canvas20 != null) {
                    canvas20.drawText("10m", leftSide, this.textSize + 804.0f + 7.0f, this.paint);
                }
            }
            if (topSide <= 404.0f) {
                Canvas canvas21 = this.canvas;
                if (canvas21 != null) {
                    canvas21.drawLine(0.0f, 402.0f, width, 402.0f, paint);
                }
                Canvas canvas22 = this.canvas;
                if (canvas22 != null) {
                    canvas22.drawText("20m", leftSide, this.textSize + 404.0f + 7.0f, this.paint);
                }
            }
            if (topSide <= 4.0f) {
                Canvas canvas23 = this.canvas;
                if (canvas23 != null) {
                    canvas23.drawLine(0.0f, 2.0f, width, 2.0f, paint);
                }
                Canvas canvas24 = this.canvas;
                if (canvas24 != null) {
                    canvas24.drawText("30m", leftSide, this.textSize + 4.0f + 7.0f, this.paint);
                }
            }
            // Labels for the lower horizontal lines use fixed positions, 9, 9 and 13 pixels above
            // their lines, rather than textSize offsets.
            if (bottomSide >= 1600.0f) {
                Canvas canvas25 = this.canvas;
                if (canvas25 != null) {
                    canvas25.drawLine(0.0f, 1602.0f, width, 1602.0f, paint);
                }
                Canvas canvas26 = this.canvas;
                if (canvas26 != null) {
                    canvas26.drawText("10m", leftSide, 1593.0f, this.paint);
                }
            }
            if (bottomSide >= 2000.0f) {
                Canvas canvas27 = this.canvas;
                if (canvas27 != null) {
                    canvas27.drawLine(0.0f, 2002.0f, width, 2002.0f, paint);
                }
                Canvas canvas28 = this.canvas;
                if (canvas28 != null) {
                    canvas28.drawText("20m", leftSide, 1993.0f, this.paint);
                }
            }
            if (bottomSide >= 2396.0f) {
                Canvas canvas29 = this.canvas;
                if (canvas29 != null) {
                    canvas29.drawLine(0.0f, 2398.0f, width, 2398.0f, paint);
                }
                Canvas canvas30 = this.canvas;
                if (canvas30 != null) {
                    canvas30.drawText("30m", leftSide, 2385.0f, this.paint);
                }
            }
        }
        // Invalidation also runs for null data, so onDraw gets to clear the canvas.
        invalidate();
    }

    private final void clearCanvas() {
        Canvas canvas = this.canvas;
        if (canvas != null) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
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
        // The binder gets a null fragment when this view is not inside a EvviMexFragment.
        ViewFragments.ifBothNotNull(parent, parent != null ? parent.getViewModel() : null, new GridViewBinder(this));
    }

    /**
     * With map data, copies the bitmap at the origin, and draws nothing while the bitmap is null.
     * With no map data, it clears the backing canvas rather than the one passed in.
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
