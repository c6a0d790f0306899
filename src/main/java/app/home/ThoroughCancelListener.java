/*
 * Forwards a cancel-area click to the thorough fragment's listener, which stays null unless the
 * attached host implements ThoroughSelectListener.
 */
package app.home;

import android.view.View;

class ThoroughCancelListener implements View.OnClickListener {
    final ThoroughFragment owner;

    ThoroughCancelListener(ThoroughFragment thoroughFragment) {
        this.owner = thoroughFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.listener != null) {
            this.owner.listener.onThoroughSelect();
        }
    }
}
