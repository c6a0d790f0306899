/*
 * Binds a map view to a view-model's live data for the life of a fragment's view. Each observer
 * ignores null values and passes the rest to static helpers on EvviMexView or to child views found
 * with findViewCached. The view-model is handed to the view before any observer is registered. Two
 * observers form a chain: a selected point writes VISIBLE or INVISIBLE into the row-count live
 * data, and that live data's own observer then applies the value to the marker view. invoke lets
 * Kotlin code call observeViewModel as a two-argument function.
 */
package com.zennolor.GRS830.activity.mapcreate.fragment.evvimex;

import android.view.View;

import androidx.lifecycle.Observer;

import app.ids.ViewIds;

import java.util.List;
import kotlin.collections.CollectionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import evvimex.MapData;
import evvimex.EvviMexFragment;
import evvimex.EvviMexViewModel;
import evvimex.TracePointData;

final class EvviMexBinder extends Lambda implements Function2 {

    /**
     * Shared by every observer created in observeViewModel; all of them draw into this view.
     */
    final EvviMexView mapView;

    EvviMexBinder(EvviMexView mapView) {
        super(2);
        this.mapView = mapView;
    }

    public final void observeViewModel(EvviMexFragment fragment, EvviMexViewModel viewModel) {
        EvviMexView.setViewModel(mapView, viewModel);

        // Each observer is tied to the fragment's view lifecycle owner, so LiveData stops
        // delivering to it and removes it once that view is destroyed.
        viewModel.getMapAreaLiveData().observe(
                fragment.getViewLifecycleOwner(),
                (Observer<MapData>) mapInfo -> handleMapInfo(mapView, mapInfo)
        );

        viewModel.getMapDataList().observe(
                fragment.getViewLifecycleOwner(),
                (Observer<List>) list -> handleRouteList(viewModel, mapView, list)
        );

        viewModel.getTracePointsLiveData().observe(
                fragment.getViewLifecycleOwner(),
                (Observer<List>) list -> handleMarkerList(mapView, list)
        );

        viewModel.getSelectedPoint().observe(
                fragment.getViewLifecycleOwner(),
                (Observer<TracePointData>) selectedPoint -> handleRuloState(mapView, viewModel, selectedPoint)
        );

        viewModel.getRowCountLiveData().observe(
                fragment.getViewLifecycleOwner(),
                (Observer<Integer>) visible -> updateRuloVisibility(mapView, visible)
        );

        viewModel.getColCountLiveData().observe(
                fragment.getViewLifecycleOwner(),
                (Observer<Integer>) visible -> updateChargerVisibility(mapView, visible)
        );
    }

    private static final void handleMapInfo(EvviMexView mapView, MapData mapInfo) {
        if (mapInfo != null) {
            // applyMapUpdates takes a list, so the single map area is wrapped in a one-element
            // list.
            List updates = CollectionsKt.listOf(mapInfo);
            EvviMexView.applyMapUpdates(mapView, updates);
        }
    }

    private static final void handleRouteList(EvviMexViewModel viewModel, EvviMexView mapView, List list) {
        if (list == null) return;
        // The route list doubles as map data only while the view-model reports no area data, but
        // charger updates are applied on every non-null list.
        if (!viewModel.hasAreaData()) {
            EvviMexView.applyMapUpdates(mapView, list);
        }
        EvviMexView.applyChargerUpdates(mapView, list);
    }

    private static final void handleMarkerList(EvviMexView mapView, List list) {
        if (list != null) {
            EvviMexView.applyLidarUpdates(mapView, list);
        }
    }

    private static final void handleRuloState(EvviMexView mapView, EvviMexViewModel viewModel, TracePointData selectedPoint) {
        if (selectedPoint != null) {
            // The view is moved to the point before it is made visible, so it does not show at its
            // old position.
            RuloView ruloView = (RuloView) mapView.findViewCached(ViewIds.ruloView);
            ruloView.placeAt(selectedPoint);
            // Writing the row-count live data triggers updateRuloVisibility through its observer
            // rather than setting visibility here; setValue needs the main thread, which is where
            // LiveData observers run.
            viewModel.getRowCountLiveData().setValue(View.VISIBLE);
        } else {
            viewModel.getRowCountLiveData().setValue(View.INVISIBLE);
        }
    }

    private static final void updateRuloVisibility(EvviMexView mapView, Integer visible) {
        // The value is one of the View visibility constants written by handleRuloState or by other
        // code.
        if (visible != null) {
            ((RuloView) mapView.findViewCached(ViewIds.ruloView)).setVisibility(visible.intValue());
        }
    }

    private static final void updateChargerVisibility(EvviMexView mapView, Integer visible) {
        if (visible != null) {
            ((ChargerView) mapView.findViewCached(ViewIds.chargerView)).setVisibility(visible.intValue());
        }
    }

    @Override
    public Object invoke(Object o, Object o2) {
        // Casts the untyped arguments, so a wrong argument type fails with ClassCastException;
        // Unit is returned because a Kotlin function must return a value.
        observeViewModel((EvviMexFragment) o, (EvviMexViewModel) o2);
        return Unit.INSTANCE;
    }
}
