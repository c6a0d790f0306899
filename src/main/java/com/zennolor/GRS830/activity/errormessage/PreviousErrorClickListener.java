package com.zennolor.GRS830.activity.errormessage;

import android.view.View;

class PreviousErrorClickListener implements View.OnClickListener {
	final ErrorWebViewActivity activity;

	PreviousErrorClickListener(ErrorWebViewActivity activity) {
		this.activity = activity;
	}

	/**
	 * Pages are reloaded for the new index before the flipper moves, so the flip shows the updated
	 * view.
	 */
	@Override
	public void onClick(View arg0) {
		// Scroll to the previous page and display it on the screen
		activity.moveToError(1);

		// Move the page
		activity.flipper.showPrevious();
	}
}
