/*
 * Finishes viewport setup once the measured view has a real size, giving the fragment's view model
 * two viewport transforms built from that size, a centre point and a minimum port size.
 */
package evvimex;

import android.graphics.PointF;
import android.util.SizeF;
import android.view.ViewTreeObserver;

import app.ids.ViewIds;

import com.zennolor.GRS830.R;

public final class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final EvviMexFragment fragment;

    ViewLayoutListener(EvviMexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Layouts that occur before the view has a positive width and height leave the listener
        // registered to try again.
        if (this.fragment.findViewCached(ViewIds.measureView).getWidth() > 0 && this.fragment.findViewCached(ViewIds.measureView).getHeight() > 0) {
            // Removing it first keeps later layouts from redoing the setup.
            this.fragment.findViewCached(ViewIds.measureView).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            int circleSize = this.fragment.getResources().getDimensionPixelSize(R.dimen.rtm_view_size);
            // The centre sits at half the circle size on both axes, e.g. 200 px gives (100, 100).
            float middle = (float) circleSize / 2;
            PointF center = new PointF(middle, middle);
            float minPortSize = this.fragment.getResources().getDimension(R.dimen.rtm_viewport_max_scale_value) / this.fragment.getViewModel().getViewToMapRatio();
            this.fragment.getViewModel().setViewportTransform(new ViewPort(new SizeF((float) this.fragment.findViewCached(ViewIds.measureView).getWidth(), (float) this.fragment.findViewCached(ViewIds.measureView).getHeight()), center, minPortSize));
            // A separate ViewPort with the same arguments is built for the zoom transform.
            this.fragment.getViewModel().setZoomTransform(new ViewPort(new SizeF((float) this.fragment.findViewCached(ViewIds.measureView).getWidth(), (float) this.fragment.findViewCached(ViewIds.measureView).getHeight()), center, minPortSize));
        }
    }
}
