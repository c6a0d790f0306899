package app.home;

import android.view.View;

import app.mode.ModeType;

/**
 * Reports a RULO_BODY mode selection to the item select callback when it is set.
 */
class RuloClickListener implements View.OnClickListener {
    final RuloBodyFragment owner;

    RuloClickListener(RuloBodyFragment ruloBodyFragment) {
        this.owner = ruloBodyFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.itemSelectCallback != null) {
            this.owner.itemSelectCallback.onItemSelected(ModeType.RULO_BODY);
        }
    }
}
