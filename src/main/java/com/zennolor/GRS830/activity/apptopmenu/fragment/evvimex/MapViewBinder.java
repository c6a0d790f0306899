/*
 * Connects a MapView to the view model. bind gives the view the model, creates the square drawing
 * bitmap and its canvas once, and then observes the area LiveData and the map data list. A single
 * area is drawn directly. A list of frames is folded into the view model's selected area, a
 * wall-cleaned copy becomes the pending area, and that pending area is drawn. TraceView reads the
 * same pending area when it builds its paths, so this binder sets the map state those paths depend
 * on.
 */
package com.zennolor.GRS830.activity.apptopmenu.fragment.evvimex;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.lifecycle.Observer;

import java.util.List;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.evvimex.EvviMexFragment;
import app.evvimex.EvviMexViewModel;
import app.evvimex.MapData;

/**
 * Binds the map area data of the view model to the {@link MapView} and
 * allocates the map bitmap on first use.
 */
final class MapViewBinder extends Lambda implements Function2 {
    final MapView mapView;

    MapViewBinder(MapView mapView) {
        super(2);
        this.mapView = mapView;
    }

    /**
     * Draws a non-null area at once; null is ignored.
     */
    private static final void applyPosition(MapView targetView, MapData mapData) {
        Intrinsics.checkNotNullParameter(targetView, "this$0");
        if (mapData != null) {
            MapView.drawMap(targetView, mapData);
        }
    }

    /**
     * Folds the frames in order into the selected area. Type 0 replaces it, and any other type is
     * merged into the area stored so far, or dropped if none exists yet. For example, [A type 0, B
     * type 1] leaves A.merge(B), while [B type 1] alone with nothing stored leaves the area null.
     */
    private static final void applyRoute(MapView targetView, EvviMexViewModel evviMexViewModel, List mapDataList) {
        Intrinsics.checkNotNullParameter(targetView, "this$0");
        Intrinsics.checkNotNullParameter(evviMexViewModel, "$viewModel");
        if (mapDataList != null) {
            for (MapData data : (List<MapData>) mapDataList) {
                // Read inside the loop, so each merge builds on the result of the previous frame.
                MapData originalAreaData = evviMexViewModel.getSelectedArea();
                // Partial frames are merged into the area stored so far
                if (data.getRmapFrameType() != 0) {
                    MapData mapData = originalAreaData;
                    if (mapData == null) {
                        continue;
                    } else {
                        data = mapData.merge(data);
                    }
                }
                evviMexViewModel.setSelectedArea(data);
            }
            EvviMexViewModel evviMexViewModel2 = evviMexViewModel;
            MapData selectedArea = evviMexViewModel2.getSelectedArea();
            // The pending area is the wall-cleaned copy that gets drawn; it is null when no area
            // has been stored.
            evviMexViewModel.setPendingArea(selectedArea != null ? selectedArea.cleanWalls() : null);
            MapData pendingArea = evviMexViewModel2.getPendingArea();
            MapView.drawMap(targetView, pendingArea);
            return;
        }
        // A null list passes null to drawMap instead of the pending area.
        MapView.drawMap(targetView, null);
    }

    @Override
    public Object invoke(Object first, Object second) {
        bind((EvviMexFragment) first, (EvviMexViewModel) second);
        return kotlin.Unit.INSTANCE;
    }

    public final void bind(EvviMexFragment fragment, EvviMexViewModel viewModel) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        MapView.setViewModel(this.mapView, viewModel);
        // The bitmap is made only once, so binding again keeps the existing drawing. Its side is
        // the map size dimension times the scale factor: 300 px times 2 gives 600 by 600 at 4
        // bytes a pixel, about 1.4 MB.
        if (MapView.getBitmap(this.mapView) == null) {
            int mapSize = this.mapView.getResources().getDimensionPixelSize(com.zennolor.GRS830.R.dimen.rtm_map_size) * viewModel.getScaleFactor();
            Bitmap bitmap = Bitmap.createBitmap(mapSize, mapSize, Bitmap.Config.ARGB_8888);
            MapView.setBitmap(this.mapView, bitmap);
            MapView.setCanvas(this.mapView, new Canvas(bitmap));
        }
        MapView positionTarget = this.mapView;
        viewModel.getAreaLiveData().observe(fragment.getViewLifecycleOwner(), (Observer<MapData>) mapData -> applyPosition(positionTarget, mapData));
        MapView routeTarget = this.mapView;
        viewModel.getMapDataList().observe(fragment.getViewLifecycleOwner(), (Observer<List>) mapDataList -> applyRoute(routeTarget, viewModel, mapDataList));
    }
}
