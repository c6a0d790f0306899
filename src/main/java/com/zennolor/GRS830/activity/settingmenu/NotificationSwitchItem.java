/*
 * Pairs a row's Switch with the setting it shows, so the master switch listener can disable each
 * row or restore it from the stored enabled value.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.widget.Switch;

import app.model.NotificationSetting;

class NotificationSwitchItem {
    Switch switchView;
    NotificationSetting item;

    NotificationSwitchItem(Switch switchView, NotificationSetting item) {
        super();
        this.switchView = switchView;
        this.item = item;
    }
}
