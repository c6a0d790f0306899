/*
 * Forwards a tap to the host's onNextMap through CleanupSummaryFragment's activityCallbacks, doing
 * nothing while that field is null.
 */
package app.cleanup.summary;

import android.view.View;

class MapNextClickListener implements View.OnClickListener { final CleanupSummaryFragment fragment; MapNextClickListener(final CleanupSummaryFragment fragment) { this.fragment = fragment; }
    @Override public void onClick(View view) { if (fragment.activityCallbacks != null) { fragment.activityCallbacks.onNextMap(); } }
}
