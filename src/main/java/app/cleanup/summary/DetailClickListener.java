package app.cleanup.summary;

import android.view.View;

class DetailClickListener implements View.OnClickListener {
    final CleanupRecordFragment fragment;

    DetailClickListener(CleanupRecordFragment cleanupRecordFragment) {
        this.fragment = cleanupRecordFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Marks the fragment for refresh and hides the arrows before notifying mapListener.
        // Nothing happens without it.
        if (this.fragment.mapListener != null) {
            this.fragment.needsRefresh = true;
            this.fragment.hideArrows();
            this.fragment.mapListener.onPageHidden();
        }
    }
}
