package com.zennolor.GRS830.activity.editarea;

import android.view.View;

/**
 * Restores the map data prior to edit and closes the confirmation dialog
 */
class CancelEditClickListener implements View.OnClickListener {
	final EditAreaActivity activity;

	CancelEditClickListener(EditAreaActivity activity) {
		this.activity = activity;
	}

	/**
	 * Restores the pre-edit map data; confirmDialog must be non-null here. Clearing it lets
	 * AreaCheckClickListener accept clicks again.
	 */
	@Override
	public void onClick(View arg0) {
		// Return to the map data prior to edit
		activity.refreshMapData();

		// Close confirmation dialog 
		activity.confirmDialog.dismiss();

		// Destroy dialog
		activity.confirmDialog = null;
		// Touch allowed
		activity.setViewTouchEnabled(true);
	}
}
