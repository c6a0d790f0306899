package app.cleanup.summary;

import android.view.View;

/**
 * Forwards the tap to cycleHost, and does nothing while it is null.
 */
class ShareClickListener implements View.OnClickListener {
    final CleanupRecordFragment fragment;

    ShareClickListener(CleanupRecordFragment cleanupRecordFragment) {
        this.fragment = cleanupRecordFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.fragment.cycleHost != null) {
            this.fragment.cycleHost.onMapZoomed();
        }
    }
}
