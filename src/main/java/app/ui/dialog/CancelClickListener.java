/*
 * Handles the manner dialog's cancel button: it dismisses the dialog first, then reports onCancel
 * to the listener without passing the current choice.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final MannerDialog owner;
	final Dialog dialog;
	final MannerSelectListener callback;

	CancelClickListener(MannerDialog owner, Dialog dialog, MannerSelectListener callback) {
		this.owner = owner;
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		this.callback.onCancel();
	}
}
