/*
 * Runnable that keeps a context, a view, an image view and a caller-chosen mode, and passes all
 * four to AppUtils.getBlurImage when run.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

class ShowImageWithModeRunnable implements Runnable {
    final Context context;
    final View view;
    final ImageView imageView;
    final int mode;

    ShowImageWithModeRunnable(Context context, View view, ImageView imageView, int mode) {
        this.context = context;
        this.view = view;
        this.imageView = imageView;
        this.mode = mode;
    }

    @Override
    public void run() {
        AppUtils.getBlurImage(context, view, imageView, mode);
    }
}
