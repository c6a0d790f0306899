/*
 * Binds a map view to the view model with two observers tied to the fragment's view lifecycle. The
 * map area LiveData pushes single MapData values straight to the view through applyMarker. The map
 * data list is folded into the view model's primary area, copied to the secondary area and drawn
 * through applyPositions. The square drawing bitmap and canvas are created once, on the first
 * bind.
 */
package com.zennolor.GRS830.activity.mapcreate.fragment.evvimex;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zennolor.GRS830.R;

import evvimex.MapData;
import evvimex.EvviMexFragment;
import evvimex.EvviMexViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * マップビューとビューモデルをバインドするバインダー
 */
final class MapViewBinder extends Lambda implements Function2 {
    final MapView mapView;

    MapViewBinder(MapView mapView) {
        super(2);
        this.mapView = mapView;
    }

    /**
     * Null map area values are ignored, so the view keeps its last drawn data instead of being
     * cleared.
     */
    private static final void applyMarker(MapView view, MapData mapData) {
        Intrinsics.checkNotNullParameter(view, "this$0");
        if (mapData != null) {
            MapView.applyMapData(view, mapData);
        }
    }

    /**
     * Frame type 0 replaces the primary area; other types merge into the current primary and are
     * skipped while there is none. For example, with no primary yet, [B type 1, A type 0] drops B
     * and leaves A.
     */
    private static final void applyPositions(MapView view, EvviMexViewModel viewModel, List<MapData> updates) {
        Intrinsics.checkNotNullParameter(view, "this$0");
        Intrinsics.checkNotNullParameter(viewModel, "$viewModel");

        MapData secondaryArea;
        if (updates != null) {
            for (MapData update : updates) {
                // フレーム種別が0以外の場合は現在のプライマリーエリアに統合する
                MapData current = viewModel.getPrimaryArea();
                if (update.getRmapFrameType() != 0) {
                    if (current == null) {
                        continue;
                    }
                    update = current.merge(update);
                }
                viewModel.setPrimaryArea(update);
            }
            viewModel.setSecondaryArea(viewModel.getPrimaryArea());
            secondaryArea = viewModel.getSecondaryArea();
        } else {
            secondaryArea = null;
        }
        // Unlike applyMarker, this also passes a null list's null result on to the view.
        MapView.applyMapData(view, secondaryArea);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // The casts require the fragment first and the view model second.
        this.bind((EvviMexFragment)p1, (EvviMexViewModel)p2);
        return Unit.INSTANCE;
    }

    public final void bind(EvviMexFragment fragment, EvviMexViewModel viewModel) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");

        // View生成時に、ビットマップを適当サイズで作成しておく
        MapView.setViewModel(mapView, viewModel);
        // Only the first bind allocates, so rebinding reuses the existing bitmap and canvas.
        if (MapView.getBitmap(mapView) == null) {
            // Map-size dimension in pixels times the integer ratio, e.g. 150 px times 3 gives a
            // 450 px square.
            int mapSize = mapView.getResources().getDimensionPixelSize(R.dimen.rtm_map_size) * viewModel.getViewToMapRatio();
            // ビットマップを作成
            Bitmap bitmap = Bitmap.createBitmap(mapSize, mapSize, Bitmap.Config.ARGB_8888);
            // ビットマップとキャンバス設定
            MapView.setBitmap(mapView, bitmap);
            MapView.setCanvas(mapView, new Canvas(bitmap));
        }

        // マップ単位の更新
        viewModel.getMapAreaLiveData().observe(fragment.getViewLifecycleOwner(), mapData -> applyMarker(mapView, mapData));

        // マップデータ一覧の更新
        viewModel.getMapDataList().observe(fragment.getViewLifecycleOwner(), updates -> applyPositions(mapView, viewModel, updates));
    }
}
