/*
 * Binds a trace view to a view-model. It hands over the view-model, sets the stroke width once
 * from the view-to-map ratio, and redraws the trace whenever a non-null trace list arrives during
 * the fragment's view lifecycle.
 */
package com.zennolor.GRS830.activity.mapcreate.fragment.evvimex;

import androidx.lifecycle.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import evvimex.EvviMexFragment;
import evvimex.EvviMexViewModel;

import java.util.List;

final class TraceBinder extends Lambda implements Function2 {

    final TraceView traceView;

    TraceBinder(TraceView traceView) {
        super(2);
        this.traceView = traceView;
    }

    public final void observeViewModel(EvviMexFragment fragment, EvviMexViewModel viewModel) {
        TraceView.setViewModel(traceView, viewModel);
        // The width scales with the ratio, so a ratio of 5 gives a stroke of 2.0. It is set only
        // here and does not follow later changes to the ratio.
        TraceView.getPaint(traceView).setStrokeWidth(viewModel.getViewToMapRatio() * 0.4F);
        viewModel.getTraceDataList().observe(fragment.getViewLifecycleOwner(), (Observer<List>) list -> updateTracePoints(traceView, list));
    }

    private static final void updateTracePoints(TraceView traceView, List list) {
        if (list != null) {
            TraceView.applyTraceData(traceView, list);
        }
    }

    @Override
    public Object invoke(Object o, Object o2) {
        observeViewModel((EvviMexFragment) o, (EvviMexViewModel) o2);
        return Unit.INSTANCE;
    }
}
