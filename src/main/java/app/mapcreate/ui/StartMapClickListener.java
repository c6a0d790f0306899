/*
 * Handles the start button on ResponseWaitFragment. When the fragment allows a click and its host
 * is a MapCreateActivity, it requests map mode "0" and then calls switchFragmentIfActive(14).
 */
package app.mapcreate.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

class StartMapClickListener implements View.OnClickListener {
    final ResponseWaitFragment fragment;

    StartMapClickListener(ResponseWaitFragment responseWaitFragment) {
        this.fragment = responseWaitFragment;
    }

    @Override
    public void onClick(View view) {
        // When canClick returns false, the click does nothing at all.
        if (this.fragment.canClick()) {
            FragmentActivity activity = this.fragment.getActivity();
            if (activity instanceof MapCreateActivity) {
                MapCreateActivity mapCreateActivity = (MapCreateActivity) activity;
                // The mode request is sent before the fragment switch.
                mapCreateActivity.requestMapMode("0");
                mapCreateActivity.switchFragmentIfActive(14);
            }
        }
    }
}
