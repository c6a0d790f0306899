/*
 * Handles the Back key for a WifiRouterSelectFragment. On key release it always consumes the
 * event, and it asks the fragment to reconnect the activity unless the fragment is connecting.
 */
package belrimex;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener2 implements View.OnKeyListener {
    final WifiRouterSelectFragment owner;

    BackKeyListener2(WifiRouterSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            if (owner.connecting) {
                return true;
            }
            owner.requestActivityReconnect();
            return true;
        }
        return false;
    }
}
