package app.cleanup.summary;

import android.view.View;

/**
 * Taps are ignored while the fragment's summaryCallbacks is null.
 */
class HistoryClickListener implements View.OnClickListener { final CleanupSummaryFragment fragment; HistoryClickListener(final CleanupSummaryFragment fragment) { this.fragment = fragment; }
    @Override public void onClick(View view) { if (fragment.summaryCallbacks != null) { fragment.summaryCallbacks.onSummaryRequested(); } }
}
