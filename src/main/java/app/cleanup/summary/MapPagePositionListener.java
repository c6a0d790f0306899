/*
 * Forwards a click to the fragment's onCleanupSummaryListener by calling onDataLoaded, but only
 * while that listener is set.
 */
package app.cleanup.summary;

import android.view.View;

class MapPagePositionListener implements View.OnClickListener {
    final CleanupHistoryFragment fragment;

    MapPagePositionListener(CleanupHistoryFragment cleanupHistoryFragment) {
        this.fragment = cleanupHistoryFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // When the field is null, the click is dropped with no other effect.
        if (this.fragment.onCleanupSummaryListener != null) {
            this.fragment.onCleanupSummaryListener.onDataLoaded();
        }
    }
}
