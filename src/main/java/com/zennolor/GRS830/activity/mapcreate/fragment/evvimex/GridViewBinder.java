/*
 * Binds a grid view to the view model. Binding creates the view's square drawing bitmap and canvas
 * once, then observes the map data list for as long as the fragment's view lives. applyUpdates
 * folds each emitted list into the view model's primary area, copies that to the secondary area
 * and hands it to the grid view for drawing.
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
 * グリッドビューとビューモデルをバインドするバインダー
 */
final class GridViewBinder extends Lambda implements Function2 {
    /**
     * The view this binder configures; every bind call works on this same instance.
     */
    final GridView gridView;

    GridViewBinder(GridView gridView) {
        super(2);
        this.gridView = gridView;
    }

    /**
     * Walks the updates in order. A frame type of 0 replaces the primary area; any other type is
     * merged into the current primary and is dropped while no primary exists. For example, [A type
     * 0, B type 1] leaves A.merge(B) as primary, while [B type 1] alone with no primary changes
     * nothing. A null list sends null to the view.
     */
    private static final void applyUpdates(GridView view, EvviMexViewModel viewModel, List<MapData> updates) {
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
        GridView.applyMapData(view, secondaryArea);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Entry point when used as a Kotlin two-argument function; the arguments must be the
        // fragment and the view model in that order or the casts fail.
        this.bind((EvviMexFragment)p1, (EvviMexViewModel)p2);
        return Unit.INSTANCE;
    }

    public final void bind(EvviMexFragment fragment, EvviMexViewModel viewModel) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        // View生成時に、ビットマップを適当サイズで作成しておく
        GridView.setViewModel(gridView, viewModel);
        // The bitmap is created only on the first bind, so later binds keep the existing bitmap
        // and canvas.
        if (GridView.getBitmap(gridView) == null) {
            // The side length is the map-size dimension in pixels times the integer view-to-map
            // ratio, so 200 px times 2 gives a 400 by 400 bitmap.
            int bitmapSize = (gridView.getResources().getDimensionPixelSize(R.dimen.rtm_map_size) * viewModel.getViewToMapRatio());
            // ビットマップを作成
            Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
            // ビットマップとキャンバス設定
            GridView.setBitmap(gridView, bitmap);
            GridView.setCanvas(gridView, new Canvas(bitmap));
        }

        // The observer is tied to the fragment view's lifecycle.
        viewModel.getMapDataList()
            .observe(fragment.getViewLifecycleOwner(), updates -> applyUpdates(gridView, viewModel, updates));
    }
}
