package app.cleanup.summary;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final CleanupRecordFragment fragment;

    DeleteClickListener(CleanupRecordFragment cleanupRecordFragment) {
        this.fragment = cleanupRecordFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Forwards the tap to eventBusHost, and does nothing while it is null.
        if (this.fragment.eventBusHost != null) {
            this.fragment.eventBusHost.onMapReady();
        }
    }
}
