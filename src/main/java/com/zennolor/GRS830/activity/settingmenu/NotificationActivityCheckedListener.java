/*
 * Handles the master notification switch by writing the new all-enabled flag into the activity's
 * notificationState, saving it, and then hiding or restoring the per-item rows. Turning it off
 * makes the row container invisible and unchecks and disables every recorded row switch. Turning
 * it on re-checks each switch from its item's stored value, enables it, and then shows the
 * container.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.view.View;
import android.widget.CompoundButton;

import app.util.AppLogger;

class NotificationActivityCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final NotificationPreferenceActivity activity;

    NotificationActivityCheckedListener(NotificationPreferenceActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppLogger.logVerbose(NotificationPreferenceActivity.TAG,"onCreateCustomActionBarLayout onCheckedChanged START");

        // Until a state has been loaded into notificationState, toggling the switch changes only
        // the widget and nothing is saved.
        if (activity.notificationState != null) {
            activity.notificationState.allEnabled = isChecked;
            activity.saveNotificationState();
            // When settingRows is null the flag is still saved, but no row widget is touched.
            if (activity.settingRows != null) {
                if (!isChecked) {
                    // OFF 時は項目を隠し、各S/Wを OFF にして操作できないようにする
                    activity.baseLayout.setVisibility(View.INVISIBLE);
                    // setChecked(false) fires the row listeners, but they write item.enabled only
                    // while allStatusSwitch is checked, so each item keeps its stored value.
                    for (NotificationSwitchItem row : activity.settingRows) {
                        row.switchView.setChecked(false);
                        row.switchView.setEnabled(false);
                    }
                } else {
                    for (NotificationSwitchItem row : activity.settingRows) {
                        // Each switch returns to its model's per-item value; for example, an item
                        // stored as off stays unchecked when the master switch turns back on.
                        row.switchView.setChecked(row.item.enabled);
                        row.switchView.setEnabled(true);
                    }
                    activity.baseLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        AppLogger.logVerbose(NotificationPreferenceActivity.TAG,"onCreateCustomActionBarLayout onCheckedChanged END");
    }
}
