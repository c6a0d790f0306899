package app.cleanup.summary;

import android.view.View;

class FilterClickListener implements View.OnClickListener {
    final CleanupRecordFragment fragment;

    FilterClickListener(CleanupRecordFragment cleanupRecordFragment) {
        this.fragment = cleanupRecordFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.fragment.dispatchHost != null) {
            this.fragment.dispatchHost.onRoomShown();
        }
    }
}
