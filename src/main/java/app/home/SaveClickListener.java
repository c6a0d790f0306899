package app.home;

import android.view.View;

/**
 * Forwards clicks to the owner's action handler via onActionRequested when it is set.
 */
class SaveClickListener implements View.OnClickListener {
    final RuloBodyFragment owner;

    SaveClickListener(RuloBodyFragment ruloBodyFragment) {
        this.owner = ruloBodyFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.actionHandler != null) {
            this.owner.actionHandler.onActionRequested();
        }
    }
}
