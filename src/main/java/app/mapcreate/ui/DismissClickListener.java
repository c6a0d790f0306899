/*
 * Click handler whose only action is to dismiss the completeDialog of its MapCreateManageFragment
 * owner.
 */
package app.mapcreate.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final MapCreateManageFragment owner;

    DismissClickListener(MapCreateManageFragment mapCreateManageFragment) {
        this.owner = mapCreateManageFragment;
    }

    @Override
    public void onClick(View v) {
        owner.completeDialog.dismiss();
    }
}
