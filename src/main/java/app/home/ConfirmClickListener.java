/*
 * Passes a click to the owner's tool listener once, then clears it.
 */
package app.home;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final StartFragment owner;

    ConfirmClickListener(StartFragment startFragment) {
        this.owner = startFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.toolListener != null) {
            this.owner.toolListener.onToolSelected();
            // Clearing it means later clicks do nothing until the owner sets a new listener.
            this.owner.toolListener = null;
        }
    }
}
