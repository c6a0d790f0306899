/*
 * Forwards a click to the owner's zoom listener when it is set; with no listener, the click is
 * ignored.
 */
package app.home;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final StartFragment owner;

    ToggleClickListener(StartFragment startFragment) {
        this.owner = startFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.zoomListener != null) {
            this.owner.zoomListener.onZoom();
        }
    }
}
