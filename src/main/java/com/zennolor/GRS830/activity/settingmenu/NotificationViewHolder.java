/*
 * Caches the title, details and switch views of one notification row; NotificationAdapter stores
 * it in the row's tag so a reused row skips findViewById.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.widget.Switch;
import android.widget.TextView;

/**
 * The object holding view of notification item.
 */
class NotificationViewHolder {
    final NotificationAdapter adapter;
    TextView title;
    TextView details;
    Switch statusSwitch;

    NotificationViewHolder(NotificationAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
