/*
 * Copies one row switch's state into its InfoItem and saves the notification state, but only while
 * the activity's master switch is checked. When the master is off, unchecking a row leaves the
 * stored per-item value unchanged.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.widget.CompoundButton;

import app.model.InfoItem;

class NotificationItemCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final NotificationAdapter adapter;
    final InfoItem item;

    NotificationItemCheckedListener(NotificationAdapter adapter, InfoItem item) {
        super();
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (adapter.activity.allStatusSwitch.isChecked()) {
            item.enabled = isChecked;
            adapter.activity.saveNotificationState();
        }
    }
}
