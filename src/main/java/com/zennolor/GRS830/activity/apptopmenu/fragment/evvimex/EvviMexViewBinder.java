package com.zennolor.GRS830.activity.apptopmenu.fragment.evvimex;

import androidx.lifecycle.e0_2;

import java.util.List;

import k5.o_2;

import m5.b_2;

import n5.f_2;
import n5.g_2;

import app.ids.ViewIds;

import app.evvimex.EvviMexFragment;
import app.evvimex.EvviMexViewModel;
import realtime.MapData;
import app.evvimex.TracePointData;

/**
 * Binds the view model's map, trace and position data to the
 * {@link EvviMexView}.
 */
final class EvviMexViewBinder extends g_2 implements b_2 {
    final EvviMexView evviMexView;

    EvviMexViewBinder(EvviMexView evviMexView) {
        super(2);
        this.evviMexView = evviMexView;
    }

    private static final void applyPosition(EvviMexView targetView, MapData mapData) {
        f_2.e(targetView, "this$0");
        if (mapData != null) {
            EvviMexView.updateMap(targetView, o_2.b(mapData));
        }
    }

    /**
     * The value goes straight to setVisibility, so it must be a View visibility constant.
     */
    private static final void applyChargerVisibility(EvviMexView targetView, Integer visibility) {
        f_2.e(targetView, "this$0");
        if (visibility != null) {
            ((ChargerView) targetView.findCachedViewById(ViewIds.chargerView)).setVisibility(visibility.intValue());
        }
    }

    /**
     * Map drawing is skipped while paused, but the trace is still updated, so no frames are lost.
     */
    private static final void applyTraces(EvviMexViewModel viewModel, EvviMexView targetView, List traceList) {
        f_2.e(viewModel, "$viewModel");
        f_2.e(targetView, "this$0");
        if (traceList != null) {
            if (!viewModel.isMapUpdatePaused()) {
                EvviMexView.updateMap(targetView, traceList);
            }
            EvviMexView.updateTrace(targetView, traceList);
        }
    }

    private static final void applyRoute(EvviMexView targetView, List mapDataList) {
        f_2.e(targetView, "this$0");
        if (mapDataList != null) {
            EvviMexView.updateTracePoints(targetView, mapDataList);
        }
    }

    /**
     * Publishes 0 (View.VISIBLE) when a point exists and 4 (View.INVISIBLE) when it is null;
     * applyRuloVisibility passes these to setVisibility.
     */
    private static final void applyRulo(EvviMexView targetView, EvviMexViewModel viewModel, TracePointData secondaryPoint) {
        f_2.e(targetView, "this$0");
        f_2.e(viewModel, "$viewModel");
        if (secondaryPoint != null) {
            ((RuloView) targetView.findCachedViewById(ViewIds.ruloView)).updatePosition(secondaryPoint);
            viewModel.getPrimaryStatus().l(Integer.valueOf(0));
            return;
        }
        viewModel.getPrimaryStatus().l(Integer.valueOf(4));
    }

    private static final void applyRuloVisibility(EvviMexView targetView, Integer visibility) {
        f_2.e(targetView, "this$0");
        if (visibility != null) {
            ((RuloView) targetView.findCachedViewById(ViewIds.ruloView)).setVisibility(visibility.intValue());
        }
    }

    /**
     * Adapts the two-argument callback to bind; the arguments must be a EvviMexFragment and
     * its view model.
     */
    @Override
    public Object a(Object first, Object second) {
        bind((EvviMexFragment) first, (EvviMexViewModel) second);
        return j5.i_2.a;
    }

    public final void bind(EvviMexFragment fragment, EvviMexViewModel viewModel) {
        f_2.e(fragment, "fragment");
        f_2.e(viewModel, "viewModel");
        // The view model is assigned before any observer is added.
        EvviMexView.setViewModel(this.evviMexView, viewModel);

        // Observe the map area changes
        EvviMexView areaTarget = this.evviMexView;
        viewModel.getAreaLiveData().h(fragment, (e0_2<MapData>) area -> EvviMexViewBinder.applyPosition(areaTarget, area));

        // Observe changes in map data and pass them to the EvviMexView
        EvviMexView traceTarget = this.evviMexView;
        viewModel.getMapDataList().h(fragment, (e0_2<List>) traceList -> EvviMexViewBinder.applyTraces(viewModel, traceTarget, traceList));

        // Observe the computed trace points
        EvviMexView routeTarget = this.evviMexView;
        viewModel.getTracePointsLiveData().h(fragment, (e0_2<List>) routeList -> EvviMexViewBinder.applyRoute(routeTarget, routeList));

        // Observe the current point and move the RULO marker to it
        EvviMexView ruloTarget = this.evviMexView;
        viewModel.getSelectedPoint().h(fragment, (e0_2<TracePointData>) secondaryPoint -> EvviMexViewBinder.applyRulo(ruloTarget, viewModel, secondaryPoint));

        // Observe the visibility of the RULO marker
        EvviMexView ruloVisibilityTarget = this.evviMexView;
        viewModel.getPrimaryStatus().h(fragment, (e0_2<Integer>) visibility -> EvviMexViewBinder.applyRuloVisibility(ruloVisibilityTarget, visibility));

        // Observe the visibility of the charger marker
        EvviMexView chargerTarget = this.evviMexView;
        viewModel.getSecondaryStatus().h(fragment, (e0_2<Integer>) visibility -> EvviMexViewBinder.applyChargerVisibility(chargerTarget, visibility));
    }
}
