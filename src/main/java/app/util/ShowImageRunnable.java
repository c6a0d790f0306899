/*
 * Runnable that keeps a context, a view and an image view so that the blur call can run later on
 * whichever thread executes run().
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Calls AppUtils.getBlurImage with the mode fixed at 2.
 */
class ShowImageRunnable implements Runnable {
    final Context context;
    final View view;
    final ImageView imageView;

    ShowImageRunnable(Context context, View view, ImageView imageView) {
        this.context = context;
        this.view = view;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        AppUtils.getBlurImage(context, view, imageView, 2);
    }
}
