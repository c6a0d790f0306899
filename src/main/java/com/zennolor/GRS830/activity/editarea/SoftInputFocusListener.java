/*
 * Sets the dialog's soft keyboard to always visible once the watched view gains focus; losing
 * focus changes nothing.
 */
package com.zennolor.GRS830.activity.editarea;

import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

class SoftInputFocusListener implements View.OnFocusChangeListener {
	final AlertDialog dialog;

	SoftInputFocusListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}
}
