package com.zennolor.GRS830.activity.editarea;

import app.ui.dialog.EditAreaActions;

/**
 * Reloads the activity's map once the dialog's actions complete.
 */
class ReloadCallback implements EditAreaActions {
	final EditAreaActivity activity;

	ReloadCallback(EditAreaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompleted() {
		activity.reloadMap();
	}

}
