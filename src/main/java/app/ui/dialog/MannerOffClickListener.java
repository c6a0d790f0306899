/*
 * Handles a tap on the manner-off row by setting the owner's choice to false and checking only the
 * off box.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.view.View;

class MannerOffClickListener implements View.OnClickListener {

	final MannerDialog owner;
	final Dialog dialog;

	MannerOffClickListener(MannerDialog owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.owner.setMannerChecked(this.dialog, false);
	}
}
