/*
 * Forwards the mode listener's enabled flag to the body fragment's buttons, always passing true as
 * the second argument, where the reset runnable passes false.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import mode.ModeOneClickListener;

class EnabledCallback implements ModeOneClickListener {

    final AppTopActivity activity;

    EnabledCallback(final AppTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        activity.ruloBodyFragment.applyEnabledState(enabled, true);
    }
}
