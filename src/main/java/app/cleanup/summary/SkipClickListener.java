/*
 * Forwards a skip icon tap to the host's onRoomHidden callback and ignores taps while
 * onTrajectoryTimeListener is null.
 */
package app.cleanup.summary;

import android.view.View;

class SkipClickListener implements View.OnClickListener { final CleanupHistoryFragment fragment; SkipClickListener(final CleanupHistoryFragment fragment) { this.fragment = fragment; }
    @Override public void onClick(View view) { if (fragment.onTrajectoryTimeListener != null) { fragment.onTrajectoryTimeListener.onRoomHidden(); } }
}
