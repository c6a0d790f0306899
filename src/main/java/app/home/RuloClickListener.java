package app.home;

import android.view.View;

import mode.ModeType;

/**
 * Reports a RULO_BODY mode selection to the warning listener when it is set.
 */
class RuloClickListener implements View.OnClickListener {
    final RuloBodyFragment owner;

    RuloClickListener(RuloBodyFragment ruloBodyFragment) {
        this.owner = ruloBodyFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.warningListener != null) {
            this.owner.warningListener.onModeSelected(ModeType.RULO_BODY);
        }
    }
}
