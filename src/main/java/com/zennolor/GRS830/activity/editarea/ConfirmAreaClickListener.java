/*
 * Opens the legend dialog for the current area type on each tap, passing along the activity's map
 * load listener.
 */
package com.zennolor.GRS830.activity.editarea;

import android.view.View;

import app.ui.dialog.EditAreaLegendDialog;

class ConfirmAreaClickListener implements View.OnClickListener {
	final EditAreaActivity activity;

	ConfirmAreaClickListener(EditAreaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		EditAreaLegendDialog legend = new EditAreaLegendDialog(activity, this.activity.areaType, this.activity.mapLoadListener);
		legend.show();
	}
}
