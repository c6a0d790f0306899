/*
 * Marks the fragment for refresh and hides its arrows, then calls onPageHidden on
 * mBackStackListener.
 */
package app.cleanup.summary;

import android.view.View;

class DetailClickListener implements View.OnClickListener {
    final CleanupHistoryFragment fragment;

    DetailClickListener(CleanupHistoryFragment cleanupHistoryFragment) {
        this.fragment = cleanupHistoryFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // All three steps are skipped when no listener is set, so the refresh flag keeps its
        // value.
        if (this.fragment.mBackStackListener != null) {
            this.fragment.isNeedsRefresh = true;
            this.fragment.hideArrows();
            this.fragment.mBackStackListener.onPageHidden();
        }
    }
}
