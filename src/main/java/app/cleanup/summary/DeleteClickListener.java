/*
 * Forwards a click to the fragment's onOperationListener by calling onMapReady, but only while
 * that listener is set.
 */
package app.cleanup.summary;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final CleanupHistoryFragment fragment;

    DeleteClickListener(CleanupHistoryFragment cleanupHistoryFragment) {
        this.fragment = cleanupHistoryFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // When the field is null, the click is dropped with no other effect.
        if (this.fragment.onOperationListener != null) {
            this.fragment.onOperationListener.onMapReady();
        }
    }
}
