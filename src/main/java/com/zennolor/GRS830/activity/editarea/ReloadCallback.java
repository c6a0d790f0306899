package com.zennolor.GRS830.activity.editarea;

import app.ui.dialog.EditAreaActions;

/**
 * Opens the map guide when the legend dialog's guide link is tapped.
 */
class ReloadCallback implements EditAreaActions {
	final EditAreaActivity activity;

	ReloadCallback(EditAreaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGuideClick() {
		activity.showMapGuide();
	}

}
