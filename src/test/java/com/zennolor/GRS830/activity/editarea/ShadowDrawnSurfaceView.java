package com.zennolor.GRS830.activity.editarea;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The window surface of a SurfaceView, which Robolectric's own holder lacks (its lockCanvas gives null): the surface
 * is made once the attached view has been laid out (surfaceChanged with the view's size), and lockCanvas hands out a
 * canvas on a bitmap of that size; the last frame posted can be read back.
 */
@Implements(SurfaceView.class)
public class ShadowDrawnSurfaceView extends ShadowSurfaceView {

    @RealObject
    private SurfaceView view;
    private final Surface surface = new Surface();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return surface;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        view.post(() -> surface.emitSurfaceChanged(PixelFormat.TRANSLUCENT, view.getWidth(), view.getHeight()));
    }

    /** The last frame the view posted, or null. */
    public Bitmap frame() {
        return surface.posted;
    }

    private final class Surface extends FakeSurfaceHolder {
        private Bitmap drawing;
        private Bitmap posted;

        @Override
        public Canvas lockCanvas() {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                return null;
            }
            drawing = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            return new Canvas(drawing);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            posted = drawing;
        }
    }
}
