/*
 * Forwards a click to the fragment's onGroundMoveListener by calling onTraceReady, but only while
 * that listener is set.
 */
package app.cleanup.summary;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final CleanupHistoryFragment fragment;

    CancelClickListener(CleanupHistoryFragment cleanupHistoryFragment) {
        this.fragment = cleanupHistoryFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // When the field is null, the click is dropped with no other effect.
        if (this.fragment.onGroundMoveListener != null) {
            this.fragment.onGroundMoveListener.onTraceReady();
        }
    }
}
