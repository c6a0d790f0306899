package app.cleanup.summary;

import android.view.View;

class HelpClickListener implements View.OnClickListener {
    final CleanupRecordFragment fragment;

    HelpClickListener(CleanupRecordFragment cleanupRecordFragment) {
        this.fragment = cleanupRecordFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Forwards the tap to graphListener, and does nothing while it is null.
        if (this.fragment.graphListener != null) {
            this.fragment.graphListener.onTraceStopped();
        }
    }
}
