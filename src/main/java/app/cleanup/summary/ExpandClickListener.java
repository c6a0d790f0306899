package app.cleanup.summary;

import android.view.View;

/**
 * Forwards the tap to graphHost, and does nothing while it is null.
 */
class ExpandClickListener implements View.OnClickListener {
    final CleanupRecordFragment fragment;

    ExpandClickListener(CleanupRecordFragment cleanupRecordFragment) {
        this.fragment = cleanupRecordFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.fragment.graphHost != null) {
            this.fragment.graphHost.onMapClick();
        }
    }
}
