/*
 * Forwards a click to the fragment's onCellSelectListener by calling onRoomShown, but only while
 * that listener is set.
 */
package app.cleanup.summary;

import android.view.View;

class FilterClickListener implements View.OnClickListener {
    final CleanupHistoryFragment fragment;

    FilterClickListener(CleanupHistoryFragment cleanupHistoryFragment) {
        this.fragment = cleanupHistoryFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // When the field is null, the click is dropped with no other effect.
        if (this.fragment.onCellSelectListener != null) {
            this.fragment.onCellSelectListener.onRoomShown();
        }
    }
}
