/*
 * Clears WifiRouterSelectFragment.dialog when the error dialog it is registered on is dismissed,
 * reaching the fragment through the owning WifiConfirmClickListener.
 */
package app.mapcreate.ui;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener
{
    final WifiConfirmClickListener owner;

    DialogDismissListener(WifiConfirmClickListener owner) { this.owner = owner; }

    @Override
    public void onDismiss(DialogInterface d) {
        owner.fragment.dialog = null;
    }
}
