package app.cleanup.summary;

import android.view.View;

import com.zennolor.GRS830.R;

// Hides the speed menu if it is still shown and this task was not cancelled.
class SpeedMenuHider implements Runnable {
    final CleanupHistoryFragment fragment;
    boolean cancelled;

    SpeedMenuHider(CleanupHistoryFragment fragment) {
        this.fragment = fragment;
        this.cancelled = false;
    }

    @Override
    public void run() {
        View view = this.fragment.getView();
        // Skipped when the speed menu is not visible, when cancelled was set before this ran, or
        // when isAnotherPageVisible() is true.
        if (view != null && view.findViewById(R.id.speedMenu).getVisibility() == View.VISIBLE
                && !this.cancelled && !this.fragment.isAnotherPageVisible()) {
            this.fragment.hideSpeedMenu();
        }
    }
}
