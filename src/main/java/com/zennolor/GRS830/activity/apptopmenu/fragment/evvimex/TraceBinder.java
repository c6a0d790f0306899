/*
 * Passes a view model's trace list to a TraceView and keeps it there while the fragment's view
 * lives. It is a two-argument Kotlin function, and invoke casts its arguments and forwards them to
 * bindViewModel. Binding stores the view model on the view, sets the paint stroke from the model's
 * scale factor, and then observes the trace list.
 */
package com.zennolor.GRS830.activity.apptopmenu.fragment.evvimex;

import androidx.lifecycle.Observer;

import app.evvimex.EvviMexFragment;
import app.evvimex.EvviMexViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class TraceBinder extends Lambda implements Function2 {
    final TraceView view;

    TraceBinder(TraceView view) {
        super(2);
        this.view = view;
    }

    @Override
    public Object invoke(Object fragment, Object viewModel) {
        bindViewModel((EvviMexFragment)fragment, (EvviMexViewModel)viewModel);
        return Unit.INSTANCE;
    }

    public final void bindViewModel(EvviMexFragment fragment, EvviMexViewModel viewModel) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        TraceView.setViewModel(this.view, viewModel);
        // The stroke width grows with the scale factor: a factor of 5 gives 5 × 0.4 = 2.0.
        TraceView.getPaint(this.view).setStrokeWidth(viewModel.getScaleFactor() * 0.4f);
        // The fragment's view is the lifecycle owner, so updates stop once that view is destroyed.
        // A null list is skipped and the current traces stay drawn.
        viewModel.getTraceDataList().observe(fragment.getViewLifecycleOwner(), (Observer<List>) list -> {
            if (list != null)
                TraceView.applyTraces(this.view, list);
        });
    }
}
