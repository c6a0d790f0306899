/*
 * Moves the caution pager back one page and does nothing on the first page, index 0.
 */
package app.ui.dialog;

import android.view.View;

class PreviousClickListener implements View.OnClickListener {

	final CautionDialog owner;

	PreviousClickListener(CautionDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		int current = this.owner.pager.getCurrentItem();
		if (current > 0) {
			this.owner.pager.setCurrentItem(current - 1);
		}
	}
}
