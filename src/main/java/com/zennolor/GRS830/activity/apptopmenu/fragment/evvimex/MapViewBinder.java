package com.zennolor.GRS830.activity.apptopmenu.fragment.evvimex;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.lifecycle.e0_2;

import java.util.List;

import m5.b_2;

import n5.f_2;
import n5.g_2;

import app.evvimex.EvviMexFragment;
import app.evvimex.EvviMexViewModel;
import realtime.MapData;

/**
 * Binds the map area data of the view model to the {@link MapView} and
 * allocates the map bitmap on first use.
 */
final class MapViewBinder extends g_2 implements b_2 {
    final MapView mapView;

    MapViewBinder(MapView mapView) {
        super(2);
        this.mapView = mapView;
    }

    /**
     * Nothing is drawn for a null area.
     */
    private static final void applyPosition(MapView targetView, MapData mapData) {
        f_2.e(targetView, "this$0");
        if (mapData != null) {
            MapView.drawMap(targetView, mapData);
        }
    }

    /**
     * Frames are applied in list order, because each merge builds on the area stored by the one
     * before. A null list draws the map with null.
     */
    private static final void applyRoute(MapView targetView, EvviMexViewModel evviMexViewModel, List mapDataList) {
        f_2.e(targetView, "this$0");
        f_2.e(evviMexViewModel, "$viewModel");
        if (mapDataList != null) {
            for (MapData data : (List<MapData>) mapDataList) {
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
            // The pending area is the cleaned copy of the merged area; trace paths are smoothed
            // against it.
            evviMexViewModel.setPendingArea(selectedArea != null ? selectedArea.cleanWalls() : null);
            MapData pendingArea = evviMexViewModel2.getPendingArea();
            MapView.drawMap(targetView, pendingArea);
            return;
        }
        MapView.drawMap(targetView, null);
    }

    @Override
    public Object a(Object first, Object second) {
        bind((EvviMexFragment) first, (EvviMexViewModel) second);
        return j5.i_2.a;
    }

    public final void bind(EvviMexFragment fragment, EvviMexViewModel viewModel) {
        f_2.e(fragment, "fragment");
        f_2.e(viewModel, "viewModel");
        MapView.setViewModel(this.mapView, viewModel);
        // The bitmap and its canvas are created once and reused on later binds.
        if (MapView.getBitmap(this.mapView) == null) {
            // The map is square: dimension times scale factor. For example, 300 px × 2 gives 600 ×
            // 600, and at 4 bytes per ARGB_8888 pixel that is about 1.44 MB.
            int mapSize = this.mapView.getResources().getDimensionPixelSize(com.zennolor.GRS830.R.dimen.rtm_map_size) * viewModel.getScaleFactor();
            Bitmap bitmap = Bitmap.createBitmap(mapSize, mapSize, Bitmap.Config.ARGB_8888);
            MapView.setBitmap(this.mapView, bitmap);
            MapView.setCanvas(this.mapView, new Canvas(bitmap));
        }
        MapView positionTarget = this.mapView;
        viewModel.getAreaLiveData().h(fragment, (e0_2<MapData>) mapData -> applyPosition(positionTarget, mapData));
        MapView routeTarget = this.mapView;
        viewModel.getMapDataList().h(fragment, (e0_2<List>) mapDataList -> applyRoute(routeTarget, viewModel, mapDataList));
    }
}
