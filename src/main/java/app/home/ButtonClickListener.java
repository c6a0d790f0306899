/*
 * Forwards a click to the owner's dismiss listener if one is set; with none, the click does
 * nothing.
 */
package app.home;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final StartFragment owner;

    ButtonClickListener(StartFragment startFragment) {
        this.owner = startFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.dismissListener != null) {
            this.owner.dismissListener.onDismiss();
        }
    }
}
