/*
 * Shows a non-cancelable dialog for choosing manner on or off with two checkboxes that act as a
 * pair, plus OK and cancel. isManner holds the current choice: the row listeners change it through
 * setMannerChecked and ConfirmClickListener reads it on OK. Each show call builds a new Dialog and
 * resets isManner from its argument.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.zennolor.GRS830.R;

import app.util.AppLogger;

public class MannerDialog {

	private static final String tag = "t";

	boolean isManner;

	final void setMannerChecked(Dialog dialog, boolean on) {
		this.isManner = on;
		CheckBox checkOn = (CheckBox) dialog.findViewById(R.id.checkMannerOn);
		CheckBox checkOff = (CheckBox) dialog.findViewById(R.id.checkMannerOff);
		// Both boxes are cleared before one is set, so exactly one ends up checked, like a radio
		// pair.
		checkOn.setChecked(false);
		checkOff.setChecked(false);
		if (on) {
			checkOn.setChecked(true);
		} else {
			checkOff.setChecked(true);
		}
	}

	private void setupButtons(Dialog dialog) {
		View mannerOnView = dialog.findViewById(R.id.btnMannerOn);
		View mannerOffView = dialog.findViewById(R.id.btnMannerOff);
		mannerOnView.setOnClickListener(new MannerOnClickListener(this, dialog));
		mannerOffView.setOnClickListener(new MannerOffClickListener(this, dialog));

		// Syncs the checkboxes with the starting isManner value.
		setMannerChecked(dialog, this.isManner);
	}

	public void show(Context context, boolean isManner, MannerSelectListener callback) {
		AppLogger.logVerbose(tag, "onCreate START");
		Dialog dialog = new Dialog(context, R.style.TransparencyProgressTheme);
		dialog.setContentView(R.layout.dialog_select_manner);
		dialog.setCancelable(false);

		// Must be set before setupButtons, which checks the boxes from this value.
		this.isManner = isManner;
		setupButtons(dialog);

		View okBtnView = dialog.findViewById(R.id.btnOk);
		okBtnView.setOnClickListener(new ConfirmClickListener(this, dialog, callback));

		View cancelBtnView = dialog.findViewById(R.id.btnCancel);
		cancelBtnView.setOnClickListener(new CancelClickListener(this, dialog, callback));

		dialog.show();
		AppLogger.logVerbose(tag, "onCreate END");
	}
}
