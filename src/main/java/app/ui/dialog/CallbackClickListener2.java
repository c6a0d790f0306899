/*
 * Forwards a tap on the legend dialog's map guide link to the owner's callback, reading it at
 * click time and skipping it when null.
 */
package app.ui.dialog;

import android.view.View;

class CallbackClickListener2 implements View.OnClickListener {

	final EditAreaLegendDialog owner;

	CallbackClickListener2(EditAreaLegendDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Starts view of link map guide
		if (this.owner.callback != null) {
			this.owner.callback.onGuideClick();
		}
	}
}
