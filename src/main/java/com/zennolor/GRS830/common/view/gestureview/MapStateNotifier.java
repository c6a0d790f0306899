/*
 * When run, passes the stored state to the map view's onRotationChanged, and does nothing if no
 * touch listener is set.
 */
package com.zennolor.GRS830.common.view.gestureview;

class MapStateNotifier implements Runnable {
    final MapZoomableImageView view;
    final int state;
    MapStateNotifier(MapZoomableImageView v, int s) {
        view = v;
        state = s;
    }
    @Override
    public void run() {
        if (view.touchListener != null) {
            view.touchListener.onRotationChanged(state);
        }
    }
}
