/*
 * On any click, hides the owner's warning by calling hideRuloWarning on the owning fragment.
 */
package app.home;

import android.view.View;

class OpenClickListener implements View.OnClickListener {
    final RuloBodyFragment owner;

    OpenClickListener(RuloBodyFragment ruloBodyFragment) {
        this.owner = ruloBodyFragment;
    }

    @Override
    public void onClick(View view) {
        this.owner.hideRuloWarning();
    }
}
