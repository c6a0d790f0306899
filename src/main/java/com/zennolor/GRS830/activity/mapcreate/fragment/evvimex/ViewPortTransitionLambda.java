/*
 * Moves a map view part of the way between two viewports by linear interpolation, where fraction 0
 * gives the earlier viewport and 1 gives the new one.
 */
package com.zennolor.GRS830.activity.mapcreate.fragment.evvimex;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import evvimex.ViewPort;

final class ViewPortTransitionLambda extends Lambda implements Function2 {

    final EvviMexView mapView;
    final float fraction;

    ViewPortTransitionLambda(EvviMexView mapView, float fraction) {
        super(2);
        this.mapView = mapView;
        this.fraction = fraction;
    }

    public final void bindViewPort(ViewPort preViewPort, ViewPort newViewPort) {
        // Each value is computed as start plus the difference times fraction, so a center x going
        // from 100 to 200 at fraction 0.25 gives 125.
        float targetPositionX = preViewPort.getCenter().x + (newViewPort.getCenter().x - preViewPort.getCenter().x) * fraction;
        float targetPositionY = preViewPort.getCenter().y + (newViewPort.getCenter().y - preViewPort.getCenter().y) * fraction;
        mapView.setPivotX(targetPositionX);
        mapView.setPivotY(targetPositionY);
        // One interpolated scale is applied to both axes, so the map keeps its aspect ratio during
        // the transition.
        float targetScale = preViewPort.getScale() + (newViewPort.getScale() - preViewPort.getScale()) * fraction;
        mapView.setScaleX(targetScale);
        mapView.setScaleY(targetScale);
        float targetOffsetX = preViewPort.getOffset().x + (newViewPort.getOffset().x - preViewPort.getOffset().x) * fraction;
        float targetOffsetY = preViewPort.getOffset().y + (newViewPort.getOffset().y - preViewPort.getOffset().y) * fraction;
        mapView.setTranslationX(targetOffsetX);
        mapView.setTranslationY(targetOffsetY);
    }

    @Override
    public Object invoke(Object o, Object o2) {
        bindViewPort((ViewPort) o, (ViewPort) o2);
        return Unit.INSTANCE;
    }
}
