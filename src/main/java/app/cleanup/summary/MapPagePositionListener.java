package app.cleanup.summary;

import android.view.View;

/**
 * Forwards the tap to historyListener, and does nothing while it is null.
 */
class MapPagePositionListener implements View.OnClickListener {
    final CleanupRecordFragment fragment;

    MapPagePositionListener(CleanupRecordFragment cleanupRecordFragment) {
        this.fragment = cleanupRecordFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.fragment.historyListener != null) {
            this.fragment.historyListener.onDataLoaded();
        }
    }
}
