/*
 * Runs on the UI thread for AreaUpdateTask's exception handling: it hides the task's progress,
 * then shows an error-titled dialog with the exception's message and one confirm button.
 */
package com.zennolor.GRS830.activity.editarea;

import com.zennolor.GRS830.R;

import app.ui.dialog.MessageDialog;

class ErrorDialogRunnable implements Runnable {
	final AreaUpdateTask owner;
	final Exception error;

	ErrorDialogRunnable(AreaUpdateTask owner, Exception error) {
		this.owner = owner;
		this.error = error;
	}

	@Override
	public void run() {
		owner.dismissProgress();
		new MessageDialog(owner.activity)
				.setTitle(owner.activity.getString(R.string.error_dialog_title)).setMessage(error.getMessage())
				.setPositiveButton(owner.activity.getString(R.string.btnConfirm)).show();
	}
}
