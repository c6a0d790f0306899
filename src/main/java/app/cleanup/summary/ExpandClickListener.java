/*
 * Forwards a click to the fragment's mListener by calling onMapClick, but only while that listener
 * is set.
 */
package app.cleanup.summary;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
    final CleanupHistoryFragment fragment;

    ExpandClickListener(CleanupHistoryFragment cleanupHistoryFragment) {
        this.fragment = cleanupHistoryFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // When the field is null, the click is dropped with no other effect.
        if (this.fragment.mListener != null) {
            this.fragment.mListener.onMapClick();
        }
    }
}
