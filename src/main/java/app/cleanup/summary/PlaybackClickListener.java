/*
 * Forwards a playback icon tap to the host's onMapMoved callback and ignores taps while
 * onTrajectorySpeedListener is null.
 */
package app.cleanup.summary;

import android.view.View;

class PlaybackClickListener implements View.OnClickListener { final CleanupHistoryFragment fragment; PlaybackClickListener(final CleanupHistoryFragment fragment) { this.fragment = fragment; }
    @Override public void onClick(View view) { if (fragment.onTrajectorySpeedListener != null) { fragment.onTrajectorySpeedListener.onMapMoved(); } }
}
