/*
 * Places one event balloon after its first layout pass. If the fragment still holds the view, the
 * area's centre is stored as the view's tag, the fragment's map scale becomes its base scale and
 * the view is positioned. The listener then unregisters itself, so it runs once.
 */
package app.cleanup.summary;

import android.graphics.PointF;
import android.view.ViewTreeObserver;

import app.exception.AreaInfo;

class EventPointLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MapPagerFragment fragment;
    final EventBalloonLayout view;
    final AreaInfo point;

    EventPointLayoutListener(MapPagerFragment fragment, EventBalloonLayout view, AreaInfo point) {
        this.fragment = fragment;
        this.view = view;
        this.point = point;
    }

    @Override
    public void onGlobalLayout() {
        if (this.fragment.hasEventPoint(this.view)) {
            PointF center = this.point.getCenter();
            float x2 = center.x;
            float y2 = center.y;
            // repositionEventPoints reads this PointF back to place the balloon again after the
            // map moves.
            this.view.setTag(new PointF(x2, y2));
            this.view.setBaseScale(this.fragment.mapScale);
            this.fragment.positionEventPoint(this.view, x2, y2);
            if (this.fragment.visible) {
                this.view.scheduleHide();
            }
        }
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
