/*
 * Moves the caution pager forward one page and does nothing on the last page; with four pages it
 * stops at index 3.
 */
package app.ui.dialog;

import android.view.View;

class NextClickListener implements View.OnClickListener {

	final CautionDialog owner;

	NextClickListener(CautionDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		int current = this.owner.pager.getCurrentItem();
		if (current < this.owner.pagerAdapter.getItemCount() - 1) {
			this.owner.pager.setCurrentItem(current + 1);
		}
	}
}
