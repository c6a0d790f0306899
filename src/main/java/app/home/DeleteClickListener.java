package app.home;

import android.view.View;

/**
 * Forwards clicks to the owner's update callback via onUpdate when it is set.
 */
class DeleteClickListener implements View.OnClickListener {
    final RuloBodyFragment owner;

    DeleteClickListener(RuloBodyFragment ruloBodyFragment) {
        this.owner = ruloBodyFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.updateCallback != null) {
            this.owner.updateCallback.onUpdate();
        }
    }
}
