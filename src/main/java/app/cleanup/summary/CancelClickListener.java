package app.cleanup.summary;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final CleanupRecordFragment fragment;

    CancelClickListener(CleanupRecordFragment cleanupRecordFragment) {
        this.fragment = cleanupRecordFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Forwards the tap to pageListener, and does nothing while it is null.
        if (this.fragment.pageListener != null) {
            this.fragment.pageListener.onTraceReady();
        }
    }
}
