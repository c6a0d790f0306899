/*
 * Hosts the realtime map layout and keeps the view model's viewport and zoom ViewPort objects in
 * step with incoming data. Map frames, lidar trace points and charger updates arrive through the
 * public static apply methods and are routed to private handlers. Map frames reset the zoom
 * ViewPort to the latest frame's rectangle. Lidar points are passed to it as one-cell squares, and
 * a one-second animation then feeds progress values to setProgress. Charger updates reposition the
 * ChargerView child. Every handler reads the viewModel field, which must be set through
 * setViewModel first or the access throws.
 */
package com.zennolor.GRS830.activity.mapcreate.fragment.evvimex;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import app.ids.ViewIds;

import com.zennolor.GRS830.R;

import evvimex.MapData;
import evvimex.EvviMexFragment;
import evvimex.EvviMexViewModel;
import evvimex.TracePointData;
import evvimex.ViewFragments;
import evvimex.ViewPort;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class EvviMexView extends RelativeLayout {
    private int mapHeight;
    private int mapWidth;
    private EvviMexViewModel viewModel;
    /**
     * Caches child views by id so that repeated lookups skip findViewById; filled by
     * findViewCached.
     */
    public Map<Integer, View> viewCache;

    public EvviMexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        this.viewCache = new LinkedHashMap();
        inflateLayout(context);
    }

    /**
     * Public static entry points that let code holding only a view reference set the view model or
     * push update lists into the private handlers.
     */
    public static final void setViewModel(EvviMexView view, EvviMexViewModel viewModel) {
        view.viewModel = viewModel;
    }

    public static final void applyChargerUpdates(EvviMexView view, List list) {
        view.updateChargers(list);
    }

    public static final void applyMapUpdates(EvviMexView view, List list) {
        view.updateMapTiles(list);
    }

    public static final void applyLidarUpdates(EvviMexView view, List list) {
        view.updateLidarPoints(list);
    }

    private final void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mapcreate_realtime_map_view, this);
    }

    /**
     * The ChargerView is looked up again for each MapData entry. Each successful placement posts 0
     * to the column-count LiveData. postValue hands the value to the main thread, so observers see
     * it after this call returns, not during it.
     */
    private final void updateChargers(List<MapData> mapDataLst) {
        for (MapData mapData : mapDataLst) {
            ChargerView oldChargerView = (ChargerView) findViewCached(ViewIds.chargerView);
            if (oldChargerView.placeCharger(mapData)) {
                EvviMexViewModel evviMexViewModel = this.viewModel;
                if (evviMexViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    evviMexViewModel = null;
                }
                evviMexViewModel.getColCountLiveData().postValue(0);
            }
        }
    }

    /**
     * Runs a linear 0-to-1 animation over 1000 ms and calls setProgress with every animated value.
     * setProgress therefore receives a rising sequence ending at 1 within one second.
     */
    private final void startAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(animation -> setProgress((float) animation.getAnimatedValue()));
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1000L);
        animator.start();
    }

    private final void updateMapTiles(List<MapData> mapDataLst) {
        EvviMexViewModel evviMexViewModel = this.viewModel;
        EvviMexViewModel evviMexViewModel2 = null;
        if (evviMexViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel = null;
        }
        ViewPort viewportTransform = evviMexViewModel.getViewportTransform();
        EvviMexViewModel evviMexViewModel3 = this.viewModel;
        if (evviMexViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        } else {
            evviMexViewModel2 = evviMexViewModel3;
        }
        ViewPort zoomTransform = evviMexViewModel2.getZoomTransform();
        // Both ViewPorts must exist; otherwise the whole update is dropped without effect.
        if (viewportTransform != null && zoomTransform != null) {
            // Copies the current zoom state into the viewport before the loop changes the zoom.
            viewportTransform.copyFrom(zoomTransform);
            for (MapData mapData : mapDataLst) {
                // Frames of type 1 leave the zoom and the stored map size untouched.
                if (mapData.getRmapFrameType() != 1) {
                    // The zoom is reset for each qualifying frame, so after the loop it holds only
                    // the last such frame's rectangle.
                    zoomTransform.reset();
                    int x = mapData.getUpdateX();
                    EvviMexViewModel evviMexViewModel4 = this.viewModel;
                    if (evviMexViewModel4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        evviMexViewModel4 = null;
                    }
                    // Map cells become view pixels through the view-to-map ratio. An update at
                    // (10,5) sized 100×80 with ratio 4 becomes left 40, top 20, width 400 and
                    // height 320.
                    int left = x * evviMexViewModel4.getViewToMapRatio();
                    int y = mapData.getUpdateY();
                    EvviMexViewModel evviMexViewModel5 = this.viewModel;
                    if (evviMexViewModel5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        evviMexViewModel5 = null;
                    }
                    int top = y * evviMexViewModel5.getViewToMapRatio();
                    int width = mapData.getUpdateWidth();
                    EvviMexViewModel evviMexViewModel6 = this.viewModel;
                    if (evviMexViewModel6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        evviMexViewModel6 = null;
                    }
                    int width2 = width * evviMexViewModel6.getViewToMapRatio();
                    int height = mapData.getUpdateHeight();
                    EvviMexViewModel evviMexViewModel7 = this.viewModel;
                    if (evviMexViewModel7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        evviMexViewModel7 = null;
                    }
                    int height2 = height * evviMexViewModel7.getViewToMapRatio();
                    EvviMexViewModel evviMexViewModel8 = this.viewModel;
                    if (evviMexViewModel8 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        evviMexViewModel8 = null;
                    }
                    zoomTransform.include(left, top, width2, height2, evviMexViewModel8.hasAreaData());
                    int xUpdateWidth = mapData.getUpdateWidth();
                    EvviMexViewModel evviMexViewModel9 = this.viewModel;
                    if (evviMexViewModel9 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        evviMexViewModel9 = null;
                    }
                    // mapWidth and mapHeight keep the last frame's pixel size for getEvviMexInfo;
                    // the example above gives 400 and 320.
                    this.mapWidth = xUpdateWidth * evviMexViewModel9.getViewToMapRatio();
                    int xUpdateHeight = mapData.getUpdateHeight();
                    EvviMexViewModel evviMexViewModel10 = this.viewModel;
                    if (evviMexViewModel10 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        evviMexViewModel10 = null;
                    }
                    this.mapHeight = xUpdateHeight * evviMexViewModel10.getViewToMapRatio();
                }
            }
            // An empty viewport takes the new zoom state, so both ViewPorts then hold the same
            // area.
            if (viewportTransform.isEmpty()) {
                viewportTransform.copyFrom(zoomTransform);
            }
        }
    }

    private final void updateLidarPoints(List<TracePointData> tracePtsLst) {
        EvviMexViewModel evviMexViewModel = this.viewModel;
        EvviMexViewModel evviMexViewModel2 = null;
        if (evviMexViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel = null;
        }
        ViewPort viewportTransform = evviMexViewModel.getViewportTransform();
        EvviMexViewModel evviMexViewModel3 = this.viewModel;
        if (evviMexViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        } else {
            evviMexViewModel2 = evviMexViewModel3;
        }
        ViewPort zoomTransform = evviMexViewModel2.getZoomTransform();
        if (viewportTransform != null && zoomTransform != null) {
            EvviMexViewModel evviMexViewModel4 = this.viewModel;
            if (evviMexViewModel4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                evviMexViewModel4 = null;
            }
            // With area data present, the viewport takes the zoom state before points are added;
            // without it, the viewport keeps what it held.
            if (evviMexViewModel4.hasAreaData()) {
                viewportTransform.copyFrom(zoomTransform);
            }
            // Unlike updateMapTiles, the zoom is never reset here, so every point in the list is
            // passed to include in turn.
            for (TracePointData tracePoint : tracePtsLst) {
                // Coordinates are rounded up before scaling. A point at (2.3, 7.0) with ratio 4
                // becomes a 4×4 square at left 12, top 28.
                int left = (int) ((float) Math.ceil((double) tracePoint.getX()));
                EvviMexViewModel evviMexViewModel5 = this.viewModel;
                if (evviMexViewModel5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    evviMexViewModel5 = null;
                }
                int left2 = left * evviMexViewModel5.getViewToMapRatio();
                int top = (int) ((float) Math.ceil((double) tracePoint.getY()));
                EvviMexViewModel evviMexViewModel6 = this.viewModel;
                if (evviMexViewModel6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    evviMexViewModel6 = null;
                }
                int top2 = top * evviMexViewModel6.getViewToMapRatio();
                EvviMexViewModel evviMexViewModel7 = this.viewModel;
                if (evviMexViewModel7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    evviMexViewModel7 = null;
                }
                int width = 1 * evviMexViewModel7.getViewToMapRatio();
                EvviMexViewModel evviMexViewModel8 = this.viewModel;
                if (evviMexViewModel8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    evviMexViewModel8 = null;
                }
                int height = 1 * evviMexViewModel8.getViewToMapRatio();
                EvviMexViewModel evviMexViewModel9 = this.viewModel;
                if (evviMexViewModel9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    evviMexViewModel9 = null;
                }
                zoomTransform.include(left2, top2, width, height, evviMexViewModel9.hasAreaData());
            }
            if (viewportTransform.isEmpty()) {
                viewportTransform.copyFrom(zoomTransform);
            }
            // Reached only when both ViewPorts exist, so the animation never starts for a dropped
            // update.
            startAnimation();
        }
    }

    /**
     * Only the animator in startAnimation calls this, with progress from 0 to 1. Each call hands
     * both ViewPorts and that progress to ViewPortTransitionLambda.
     */
    @Keep
    private final void setProgress(float progress) {
        EvviMexViewModel evviMexViewModel = this.viewModel;
        EvviMexViewModel evviMexViewModel2 = null;
        if (evviMexViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel = null;
        }
        ViewPort viewportTransform = evviMexViewModel.getViewportTransform();
        EvviMexViewModel evviMexViewModel3 = this.viewModel;
        if (evviMexViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        } else {
            evviMexViewModel2 = evviMexViewModel3;
        }
        ViewFragments.ifBothNotNull(viewportTransform, evviMexViewModel2.getZoomTransform(), new ViewPortTransitionLambda(this, progress));
    }

    /**
     * Returns the cached view for an id, or looks it up with findViewById and caches it. A missing
     * view returns null and is not cached, so later calls search again.
     */
    public View findViewCached(int viewID) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(Integer.valueOf(viewID));
        if (view == null) {
            view = findViewById(viewID);
            if (view != null) {
                cache.put(Integer.valueOf(viewID), view);
            } else {
                view = null;
            }
        }
        return view;
    }

    /**
     * Returns the larger side, in view pixels, of the last map frame handled by updateMapTiles, or
     * 0 before any; a 400×320 frame gives 400.
     */
    public final int getEvviMexInfo() {
        return Math.max(this.mapWidth, this.mapHeight);
    }

    @Override // android.view.View
    protected void onAttachedToWindow() {
        EvviMexFragment parent;
        super.onAttachedToWindow();
        // Finds the fragment hosting this view; only an EvviMexFragment yields a view model for
        // EvviMexBinder.
        Fragment rootFragment = ViewFragments.findFragmentForView(this);
        if (rootFragment instanceof EvviMexFragment) {
            parent = (EvviMexFragment) rootFragment;
        } else {
            parent = null;
        }
        // The binder gets a null fragment when this view is not inside a EvviMexFragment.
        ViewFragments.ifBothNotNull(parent, parent != null ? parent.getViewModel() : null, new EvviMexBinder(this));
    }
}
