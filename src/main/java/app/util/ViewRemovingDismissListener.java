/*
 * Dismiss listener that detaches an image view from its parent and then forwards the dismiss event
 * to an optional wrapped listener.
 */
package app.util;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ImageView;

class ViewRemovingDismissListener implements DialogInterface.OnDismissListener {

    final ImageView imageView;
    final DialogInterface.OnDismissListener listener;

    ViewRemovingDismissListener(ImageView imageView, DialogInterface.OnDismissListener listener) {
        this.imageView = imageView;
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // The cast assumes the parent is a ViewGroup. An IllegalArgumentException is logged
            // and swallowed, so the wrapped listener still gets the event.
            if (imageView.getParent()!=null) {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
        } catch (IllegalArgumentException e) {
            AppLogger.logError(AppUtils.logTag, e);
        }

        // A null listener is allowed; the view is still removed.
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }
}
