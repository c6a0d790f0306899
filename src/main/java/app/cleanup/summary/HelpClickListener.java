/*
 * Forwards a click to the fragment's mOnTraceStoppedListener by calling onTraceStopped, but only
 * while that listener is set.
 */
package app.cleanup.summary;

import android.view.View;

class HelpClickListener implements View.OnClickListener {
    final CleanupHistoryFragment fragment;

    HelpClickListener(CleanupHistoryFragment cleanupHistoryFragment) {
        this.fragment = cleanupHistoryFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // When the field is null, the click is dropped with no other effect.
        if (this.fragment.mOnTraceStoppedListener != null) {
            this.fragment.mOnTraceStoppedListener.onTraceStopped();
        }
    }
}
