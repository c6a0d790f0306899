/*
 * Reacts to the expand switch by hiding the expand controls, disabling the switch and running
 * EditTotalMapTask with mode 2 when the switch is on and mode 3 when it is off.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.zennolor.GRS830.R;

/**
 * 展開スイッチリスナークラス
 */
class ExpandSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final CleanupRecordActivity activity;

    ExpandSwitchListener(CleanupRecordActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        activity.findViewById(R.id.expandSwitchArea).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.expandButtonArea).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.expandSwitch).setEnabled(false);

        // The state is read back from the switch view instead of the isChecked argument, and
        // currentPageType always gets the same value as the task mode.
        if (((Switch) activity.findViewById(R.id.expandSwitch)).isChecked()) {

            EditTotalMapTask task = new EditTotalMapTask(activity, activity);
            activity.currentPageType = 2;
            activity.executeTask(task, new Integer[]{2});
        } else {
            EditTotalMapTask task = new EditTotalMapTask(activity, activity);
            activity.currentPageType = 3;
            activity.executeTask(task, new Integer[]{3});
        }

    }
}
