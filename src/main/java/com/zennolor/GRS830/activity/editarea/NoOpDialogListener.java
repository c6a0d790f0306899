package com.zennolor.GRS830.activity.editarea;

import android.content.DialogInterface;

/** Does nothing when the dialog button is clicked */
class NoOpDialogListener implements android.content.DialogInterface.OnClickListener {
	/**
	 * Empty, so the button does nothing beyond the dialog's own handling.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
