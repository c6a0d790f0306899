package app.home;

import android.view.View;

/**
 * Forwards clicks to the owner's action listener via onSave when it is set.
 */
class SaveClickListener implements View.OnClickListener {
    final RuloBodyFragment owner;

    SaveClickListener(RuloBodyFragment ruloBodyFragment) {
        this.owner = ruloBodyFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.actionListener != null) {
            this.owner.actionListener.onSave();
        }
    }
}
