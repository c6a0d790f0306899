/*
 * Marks the fragment for refresh and hides its arrows, then calls onPageShown on
 * mActivityListener.
 */
package app.cleanup.summary;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final CleanupHistoryFragment fragment;

    RetryClickListener(CleanupHistoryFragment cleanupHistoryFragment) {
        this.fragment = cleanupHistoryFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // All three steps are skipped when no listener is set, so the refresh flag keeps its
        // value.
        if (this.fragment.mActivityListener != null) {
            this.fragment.isNeedsRefresh = true;
            this.fragment.hideArrows();
            this.fragment.mActivityListener.onPageShown();
        }
    }
}
