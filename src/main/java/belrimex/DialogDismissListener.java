/*
 * Clears the select fragment's dialog field when the validation warning dialog is dismissed, so
 * RouterItemClickListener accepts list taps again.
 */
package belrimex;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final PasswordConfirmListener owner;

    DialogDismissListener(PasswordConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.fragment.dialog = null;
    }
}
