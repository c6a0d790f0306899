/*
 * Mirrors the surface's save-validity callback onto the close button, so that button is enabled
 * only while the surface reports the edit as valid.
 */
package com.zennolor.GRS830.activity.editarea;

import display.EditAreaListener;

class SaveButtonStateListener implements EditAreaListener {

    final EditAreaActivity activity;

    SaveButtonStateListener(EditAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAreaEdited(boolean isSaveValid) {
        // setEnabled is called only when the state actually changes.
        if (activity.closeButton.isEnabled() != isSaveValid) {
            activity.closeButton.setEnabled(isSaveValid);
        }
    }
}
