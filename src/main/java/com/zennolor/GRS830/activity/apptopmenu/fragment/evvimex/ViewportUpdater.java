/*
 * Moves an EvviMexView partway from one viewport to another using a fixed progress fraction.
 * Pivot, uniform scale and translation are each found by linear interpolation between the two
 * viewports, so progress 0 shows the old viewport and 1 shows the new one.
 */
package com.zennolor.GRS830.activity.apptopmenu.fragment.evvimex;

import app.evvimex.ViewPort;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ViewportUpdater extends Lambda implements Function2 {
    final EvviMexView view;

    /**
     * Fraction of the way from the old viewport to the new one, captured when the function is
     * built.
     */
    final float progress;

    ViewportUpdater(EvviMexView view, float progress) {
        super(2);
        this.view = view;
        this.progress = progress;
    }

    @Override
    public Object invoke(Object preViewPort, Object newViewPort) {
        updateViewport((ViewPort)preViewPort, (ViewPort)newViewPort);
        return Unit.INSTANCE;
    }

    public final void updateViewport(ViewPort preViewPort, ViewPort newViewPort) {
        Intrinsics.checkNotNullParameter(preViewPort, "preViewPort");
        Intrinsics.checkNotNullParameter(newViewPort, "newViewPort");
        this.view.setPivotX(preViewPort.getCenter().x + (newViewPort.getCenter().x - preViewPort.getCenter().x) * this.progress);
        this.view.setPivotY(preViewPort.getCenter().y + (newViewPort.getCenter().y - preViewPort.getCenter().y) * this.progress);
        // For example, with an old scale of 1, a new scale of 3 and progress 0.5, the result is 1
        // + (3 − 1) × 0.5 = 2. The same value is applied to both axes.
        float newScale = preViewPort.getScale() + (newViewPort.getScale() - preViewPort.getScale()) * this.progress;
        this.view.setScaleX(newScale);
        this.view.setScaleY(newScale);
        this.view.setTranslationX(preViewPort.getOffset().x + (newViewPort.getOffset().x - preViewPort.getOffset().x) * this.progress);
        this.view.setTranslationY(preViewPort.getOffset().y + (newViewPort.getOffset().y - preViewPort.getOffset().y) * this.progress);
    }
}
