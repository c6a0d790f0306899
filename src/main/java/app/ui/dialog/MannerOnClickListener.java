/*
 * Handles a tap on the manner-on row by setting the owner's choice to true and checking only the
 * on box.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.view.View;

class MannerOnClickListener implements View.OnClickListener {

	final MannerDialog owner;
	final Dialog dialog;

	MannerOnClickListener(MannerDialog owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.owner.setMannerChecked(this.dialog, true);
	}
}
