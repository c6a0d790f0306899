package com.zennolor.GRS830.activity.errormessage;

import android.view.View;

class NextErrorClickListener implements View.OnClickListener {
	final ErrorWebViewActivity activity;

	NextErrorClickListener(ErrorWebViewActivity activity) {
		this.activity = activity;
	}

	/**
	 * The index and slot are updated before showNext, so the flipper lands on the page just
	 * loaded.
	 */
	@Override
	public void onClick(View arg0) {
		// Scroll to the next page and display it on the screen
		activity.moveToError(2);

		// Move the page
		activity.flipper.showNext();
	}
}
