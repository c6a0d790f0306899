/*
 * Default handler for a CautionDialog button given no listener; a tap only dismisses the owning
 * dialog.
 */
package app.ui.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	
	final CautionDialog owner;
	
	DismissClickListener(CautionDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// dismiss dialog
		owner.dismiss();
	}
}
