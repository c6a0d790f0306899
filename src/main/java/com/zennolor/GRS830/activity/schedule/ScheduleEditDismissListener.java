/*
 * When a map warning dialog closes, sets the fragment's cleaning-mode selection back to the mode
 * stored in the activity's scheduleData, undoing the refused choice.
 */
package com.zennolor.GRS830.activity.schedule;

import android.content.DialogInterface;

import app.exception.ScheduleUtil;

class ScheduleEditDismissListener implements DialogInterface.OnDismissListener {

    final ScheduleEditActivity activity;

    ScheduleEditDismissListener(ScheduleEditActivity activity) {

        this.activity = activity;
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
		// クリーニングモード選択に戻す
		activity.editFragment.setCleaningMode(ScheduleUtil.getCleaningMode(activity.scheduleData));
		
	}

}
