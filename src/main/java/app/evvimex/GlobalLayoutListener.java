/*
 * Waits for the measurement view to be laid out with a non-zero size. It then builds two ViewPort
 * objects from that size and hands them to the fragment's view model as the playback and secondary
 * timers. It unregisters itself once the size is known, so the viewports are created only once
 * even though global layout callbacks repeat.
 */
package app.evvimex;

import android.graphics.PointF;
import android.util.SizeF;
import android.view.ViewTreeObserver;

import app.ids.ViewIds;

import com.zennolor.GRS830.R;

/**
 * 計測用Viewのサイズ確定後にビューポートを設定するリスナ。
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final EvviMexFragment fragment;

    GlobalLayoutListener(EvviMexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        int measureView = ViewIds.measureView;
        // Until both dimensions are positive the listener stays registered, and the check runs
        // again on the next layout pass.
        if (fragment.requireView().findViewById(measureView).getWidth() <= 0
                || fragment.requireView().findViewById(measureView).getHeight() <= 0) {
            return;
        }
        // Removed before the viewports are built so that later layout passes don't replace the
        // view model's viewports.
        fragment.requireView().findViewById(measureView).getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // 計測用Viewのサイズを元にビューポートを生成する
        int size = fragment.getResources().getDimensionPixelSize(R.dimen.rtm_view_size);
        // The center is half the configured view size on both axes; for example, a size of 600 px
        // gives (300, 300).
        float half = (float) size / 2;
        PointF center = new PointF(half, half);
        // The upper zoom limit is divided by the view model's scale factor; for example, a
        // dimension of 8 and a factor of 2 give a limit of 4.
        float maxScale =
                fragment.getResources().getDimension(R.dimen.rtm_viewport_max_scale_value)
                        / fragment.getViewModel().getScaleFactor();
        fragment.getViewModel().setPlaybackTimer(
                new ViewPort(
                        new SizeF(
                                fragment.requireView().findViewById(measureView).getWidth(),
                                fragment.requireView().findViewById(measureView).getHeight()
                        ),
                        center, maxScale
                )
        );
        // Uses a separate ViewPort instance, so bounds expanded on one don't move the other,
        // although both share the same center PointF.
        fragment.getViewModel().setSecondaryTimer(
                new ViewPort(
                        new SizeF(
                                fragment.requireView().findViewById(measureView).getWidth(),
                                fragment.requireView().findViewById(measureView).getHeight()
                        ),
                        center, maxScale
                )
        );
    }
}
