/*
 * Wires an EvviMexView to its view model. bind hands the model to the view, then registers six
 * LiveData observers on the fragment's view lifecycle owner, and each observer forwards new values
 * to one static apply method. The area and the map data list feed the view's map, the trace points
 * feed its route layer, the selected point moves the RULO marker and sets a status, and two
 * integer streams drive marker visibility. The selected-point observer writes the primary status
 * that another observer in the same bind reads, so the two form a chain. Null values are ignored,
 * except a null selected point, which hides the RULO marker.
 */
package com.zennolor.GRS830.activity.apptopmenu.fragment.evvimex;

import androidx.lifecycle.Observer;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.ids.ViewIds;

import app.evvimex.EvviMexFragment;
import app.evvimex.EvviMexViewModel;
import app.evvimex.MapData;
import app.evvimex.TracePointData;

/**
 * Binds the view model's map, trace and position data to the
 * {@link EvviMexView}.
 */
final class EvviMexViewBinder extends Lambda implements Function2 {
    /**
     * View that every observer registered in bind updates; it is fixed at construction.
     */
    final EvviMexView evviMexView;

    EvviMexViewBinder(EvviMexView evviMexView) {
        super(2);
        this.evviMexView = evviMexView;
    }

    /**
     * Wraps the single area in a one-element list so the same updateMap call used for trace lists
     * can draw it; a null area leaves the map as it is.
     */
    private static final void applyPosition(EvviMexView targetView, MapData mapData) {
        Intrinsics.checkNotNullParameter(targetView, "this$0");
        if (mapData != null) {
            EvviMexView.updateMap(targetView, CollectionsKt.listOf(mapData));
        }
    }

    /**
     * Charger visibility comes straight from the secondary status; null keeps the current
     * visibility.
     */
    private static final void applyChargerVisibility(EvviMexView targetView, Integer visibility) {
        Intrinsics.checkNotNullParameter(targetView, "this$0");
        if (visibility != null) {
            ((ChargerView) targetView.findCachedView(ViewIds.chargerView)).setVisibility(visibility.intValue());
        }
    }

    /**
     * The trace list redraws the map only while the view model reports no area data, so once an
     * area exists the area observer alone drives the map; the trace itself is updated either way.
     */
    private static final void applyTraces(EvviMexViewModel viewModel, EvviMexView targetView, List traceList) {
        Intrinsics.checkNotNullParameter(viewModel, "$viewModel");
        Intrinsics.checkNotNullParameter(targetView, "this$0");
        if (traceList != null) {
            if (!viewModel.hasAreaData()) {
                EvviMexView.updateMap(targetView, traceList);
            }
            EvviMexView.updateTrace(targetView, traceList);
        }
    }

    private static final void applyRoute(EvviMexView targetView, List mapDataList) {
        Intrinsics.checkNotNullParameter(targetView, "this$0");
        if (mapDataList != null) {
            EvviMexView.updateTracePoints(targetView, mapDataList);
        }
    }

    /**
     * The status values reach applyRuloVisibility through the primary status observer, where 0 and
     * 4 are View.VISIBLE and View.INVISIBLE. A point shows the marker at that position and a null
     * point hides it. postValue defers the change to the main thread.
     */
    private static final void applyRulo(EvviMexView targetView, EvviMexViewModel viewModel, TracePointData secondaryPoint) {
        Intrinsics.checkNotNullParameter(targetView, "this$0");
        Intrinsics.checkNotNullParameter(viewModel, "$viewModel");
        if (secondaryPoint != null) {
            ((RuloView) targetView.findCachedView(ViewIds.ruloView)).updatePosition(secondaryPoint);
            viewModel.getPrimaryStatus().postValue(Integer.valueOf(0));
            return;
        }
        viewModel.getPrimaryStatus().postValue(Integer.valueOf(4));
    }

    private static final void applyRuloVisibility(EvviMexView targetView, Integer visibility) {
        Intrinsics.checkNotNullParameter(targetView, "this$0");
        if (visibility != null) {
            ((RuloView) targetView.findCachedView(ViewIds.ruloView)).setVisibility(visibility.intValue());
        }
    }

    /**
     * Adapts the two-argument callback to bind; the arguments must be a EvviMexFragment and
     * its view model.
     */
    @Override
    public Object invoke(Object first, Object second) {
        bind((EvviMexFragment) first, (EvviMexViewModel) second);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Must run on the main thread, as LiveData.observe requires. Each observer is removed when the
     * fragment's view lifecycle is destroyed, and it receives the current value once that
     * lifecycle is active.
     */
    public final void bind(EvviMexFragment fragment, EvviMexViewModel viewModel) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        // The view gets the model before any observer is registered, so the model is in place
        // before the first callback arrives.
        EvviMexView.setViewModel(this.evviMexView, viewModel);

        // Observe the map area changes
        EvviMexView areaTarget = this.evviMexView;
        viewModel.getAreaLiveData().observe(fragment.getViewLifecycleOwner(), (Observer<MapData>) area -> EvviMexViewBinder.applyPosition(areaTarget, area));

        // Observe changes in map data and pass them to the EvviMexView
        EvviMexView traceTarget = this.evviMexView;
        viewModel.getMapDataList().observe(fragment.getViewLifecycleOwner(), (Observer<List>) traceList -> EvviMexViewBinder.applyTraces(viewModel, traceTarget, traceList));

        // Observe the computed trace points
        EvviMexView routeTarget = this.evviMexView;
        viewModel.getTracePointsLiveData().observe(fragment.getViewLifecycleOwner(), (Observer<List>) routeList -> EvviMexViewBinder.applyRoute(routeTarget, routeList));

        // Observe the current point and move the RULO marker to it
        EvviMexView ruloTarget = this.evviMexView;
        viewModel.getSelectedPoint().observe(fragment.getViewLifecycleOwner(), (Observer<TracePointData>) secondaryPoint -> EvviMexViewBinder.applyRulo(ruloTarget, viewModel, secondaryPoint));

        // Observe the visibility of the RULO marker
        EvviMexView ruloVisibilityTarget = this.evviMexView;
        viewModel.getPrimaryStatus().observe(fragment.getViewLifecycleOwner(), (Observer<Integer>) visibility -> EvviMexViewBinder.applyRuloVisibility(ruloVisibilityTarget, visibility));

        // Observe the visibility of the charger marker
        EvviMexView chargerTarget = this.evviMexView;
        viewModel.getSecondaryStatus().observe(fragment.getViewLifecycleOwner(), (Observer<Integer>) visibility -> EvviMexViewBinder.applyChargerVisibility(chargerTarget, visibility));
    }
}
