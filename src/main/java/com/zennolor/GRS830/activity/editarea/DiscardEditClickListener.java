package com.zennolor.GRS830.activity.editarea;

import android.view.View;

/** Return to EditAreaActivity and continue cleaning area editing */
class DiscardEditClickListener implements View.OnClickListener {
	final EditAreaActivity activity;

	DiscardEditClickListener(EditAreaActivity activity) {
		this.activity = activity;
	}

	/**
	 * Keeps the edits. Clearing confirmDialog and re-enabling touch let editing and area checks
	 * resume.
	 */
	@Override
	public void onClick(View arg0) {
		// Close confirmation dialog 
		activity.confirmDialog.dismiss();

		// Destroy dialog
		activity.confirmDialog = null;

		// Touch allowed
		activity.setViewTouchEnabled(true);
	}
}
