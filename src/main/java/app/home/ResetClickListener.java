/*
 * Forwards a click to the owner's action listener through onAction2 when one is set; otherwise it
 * ignores the click.
 */
package app.home;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final StartFragment owner;

    ResetClickListener(StartFragment startFragment) {
        this.owner = startFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.actionListener != null) {
            this.owner.actionListener.onAction2();
        }
    }
}
