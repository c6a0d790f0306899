/*
 * Forwards a fast-forward icon tap to the host's onVisible callback and ignores taps while
 * onTrajectoryListener is null.
 */
package app.cleanup.summary;

import android.view.View;

class FastForwardClickListener implements View.OnClickListener { final CleanupHistoryFragment fragment; FastForwardClickListener(final CleanupHistoryFragment fragment) { this.fragment = fragment; }
    @Override public void onClick(View view) { if (fragment.onTrajectoryListener != null) { fragment.onTrajectoryListener.onVisible(); } }
}
