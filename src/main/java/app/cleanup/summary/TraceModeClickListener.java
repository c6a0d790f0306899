/*
 * Switches the fragment's map view mode between DUST and TRACE according to the clicked view's id.
 * It then has the hosting CleanupRecordActivity rewrite its pages in that mode and updates the tab
 * selection.
 */
package app.cleanup.summary;

import android.view.View;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.cleanuprecord.CleanupRecordActivity;

class TraceModeClickListener implements View.OnClickListener {
    final CleanupHistoryFragment fragment;

    TraceModeClickListener(CleanupHistoryFragment cleanupHistoryFragment) {
        this.fragment = cleanupHistoryFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // An id that matches neither button changes no mode, but still rewrites the pages and
        // updates the tabs.
        int id = v.getId();
        if (id == R.id.dustButtonArea) {
            // Clicking the mode already shown returns before any page or tab update.
            if (this.fragment.mapViewMode == MapViewMode.DUST) {
                return;
            }
            this.fragment.mapViewMode = MapViewMode.DUST;
            // closeRecordActivity is called only when switching to DUST.
            this.fragment.closeRecordActivity();
        } else if (id == R.id.traceButtonArea) {
            if (this.fragment.mapViewMode == MapViewMode.TRACE) {
                return;
            }
            this.fragment.mapViewMode = MapViewMode.TRACE;
            // Only the switch to TRACE hides the expand button and switch areas; nothing in this
            // listener shows them again.
            this.fragment.root.findViewById(R.id.expandButtonArea).setVisibility(View.INVISIBLE);
            this.fragment.root.findViewById(R.id.expandSwitchArea).setVisibility(View.INVISIBLE);
        }
        ((CleanupRecordActivity) this.fragment.getActivity()).rewriteCurrentPages(this.fragment.mapViewMode);
        // The cast above needs the object from getActivity() to be a CleanupRecordActivity, or it throws
        // ClassCastException.
        this.fragment.updateTabSelection();
    }
}
