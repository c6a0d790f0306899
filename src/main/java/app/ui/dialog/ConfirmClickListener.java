/*
 * Handles the manner dialog's OK button: it dismisses the dialog, then passes the owner's
 * isManner, as last set by the on/off rows, to onConfirm.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

	final MannerDialog owner;
	final Dialog dialog;
	final MannerSelectListener callback;

	ConfirmClickListener(MannerDialog owner, Dialog dialog, MannerSelectListener callback) {
		this.owner = owner;
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		this.callback.onConfirm(this.owner.isManner);
	}
}
