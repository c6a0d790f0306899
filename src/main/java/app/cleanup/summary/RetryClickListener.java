package app.cleanup.summary;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final CleanupRecordFragment fragment;

    RetryClickListener(CleanupRecordFragment cleanupRecordFragment) {
        this.fragment = cleanupRecordFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Marks the fragment for refresh and hides the arrows before notifying the listener.
        // Nothing happens without a listener.
        if (this.fragment.cleanupListener != null) {
            this.fragment.needsRefresh = true;
            this.fragment.hideArrows();
            this.fragment.cleanupListener.onPageShown();
        }
    }
}
