/*
 * Forwards a cancel-area click to the owning fragment's select listener, which stays null unless
 * an attached host implements SelectListener.
 */
package app.home;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final EasyFragment owner;

    CancelClickListener(EasyFragment easyFragment) {
        this.owner = easyFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.listener != null) {
            this.owner.listener.onSelect();
        }
    }
}
