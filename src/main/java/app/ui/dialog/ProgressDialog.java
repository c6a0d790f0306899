/*
 * Wraps a non-cancelable progress dialog built from a fixed layout, controlled through show,
 * dismiss and isShowing.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zennolor.GRS830.R;

import app.util.AppLogger;
import app.util.AppUtils;

public class ProgressDialog {

	private final static String tag = "k0";

	// dimiss listener(option)
	private DialogInterface.OnDismissListener dismissListener;

	// dialog
	private Dialog dialog;
	
	private Activity activity;
	
	public ProgressDialog(Context context) {
		AppLogger.logVerbose(tag, "constructor START");
		
		// activity stays null for any other context type; it is only passed to the dialog effect
		// in show.
		if(context instanceof Activity){
			this.activity = (Activity) context;
		}
		
		// Create new dialog instance
		dialog = new Dialog(context, R.style.TransparencyProgressTheme);
		// set view into dialog
		dialog.setContentView(R.layout.dialog_progress_layout);
		dialog.setCancelable(false);
		
		AppLogger.logVerbose(tag, "constructor END");
	}
	
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	public boolean isShowing() {
		// Reports false when the dialog is not showing; each call logs its result.
		boolean result = false;
		if (dialog != null && dialog.isShowing()) {
			result = true;
		}

		AppLogger.logVerbose(tag, "isShowing result:" + result);
		return result;
	}
	
	/**
	 * show dialog
	 * 
	 */
	public void show() {
		AppLogger.logVerbose(tag, "showDialog START");

		// if already showing, dismiss
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		// show(use dialogEffect)
		if (dialog != null) {
			AppUtils.applyDialogEffect(activity, dialog, dismissListener);
			dialog.show();
		}

		AppLogger.logVerbose(tag, "showDialog END");
	}
}
