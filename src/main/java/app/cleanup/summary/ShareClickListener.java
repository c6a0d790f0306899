/*
 * Forwards a click to the fragment's mMapListener by calling onMapZoomed, but only while that
 * listener is set.
 */
package app.cleanup.summary;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final CleanupHistoryFragment fragment;

    ShareClickListener(CleanupHistoryFragment cleanupHistoryFragment) {
        this.fragment = cleanupHistoryFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // When the field is null, the click is dropped with no other effect.
        if (this.fragment.mMapListener != null) {
            this.fragment.mMapListener.onMapZoomed();
        }
    }
}
