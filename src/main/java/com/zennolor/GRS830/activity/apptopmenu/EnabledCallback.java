package com.zennolor.GRS830.activity.apptopmenu;

import callback.EnabledChangeListener;

class EnabledCallback implements EnabledChangeListener {

    final AppTopActivity activity;

    EnabledCallback(final AppTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        activity.ruloBodyFragment.setButtonsEnabled(enabled, true);
    }
}
