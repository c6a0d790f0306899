/*
 * When run, forwards the stored state to the view's onRotationChanged, and does nothing if no
 * touch listener is set.
 */
package com.zennolor.GRS830.common.view.gestureview;

class StateNotifier implements Runnable {
    final ZoomableImageView view;
    final int state;
    StateNotifier(ZoomableImageView v, int s) {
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
