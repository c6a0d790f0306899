/*
 * Click handler for the owning MapCreateManageFragment's completeDialog. If the host is a
 * MapCreateActivity, it requests map mode "0" and switches to fragment 14, then dismisses the
 * dialog.
 */
package app.mapcreate.ui;

import android.view.View;

import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

import androidx.fragment.app.FragmentActivity;

class ConfirmClickListener implements View.OnClickListener {
    final MapCreateManageFragment owner;

    ConfirmClickListener(MapCreateManageFragment mapCreateManageFragment) {
        this.owner = mapCreateManageFragment;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity a = owner.getActivity();
        if (a instanceof MapCreateActivity) {
            ((MapCreateActivity) a).requestMapMode("0");
            ((MapCreateActivity) a).switchFragmentIfActive(14);
        }
        // Dismissal runs whatever the host type is, so the dialog closes even when no mode change
        // happened.
        owner.completeDialog.dismiss();
    }
}
