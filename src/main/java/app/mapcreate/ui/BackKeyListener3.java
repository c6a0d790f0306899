/*
 * Handles the back key for WifiRouterSelectFragment, acting only when the key is released.
 */
package app.mapcreate.ui;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener3 implements View.OnKeyListener
{
    final WifiRouterSelectFragment fragment;

    BackKeyListener3(WifiRouterSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the release of back is consumed. The matching ACTION_DOWN and every other key
        // return false and pass on.
        if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // While the fragment is connecting, the press is swallowed and the screen stays put.
            if (fragment.connecting) {
                return true;
            } 
	    fragment.returnToMapCreate();

            return true;
        }
        return false;
    }
}
