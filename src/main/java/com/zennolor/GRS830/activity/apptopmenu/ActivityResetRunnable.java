/*
 * Puts the top screen back to its starting state: it selects target 0, hides the map and stops its
 * timer, clears the start view, resets and disables the body buttons, sends a change notification,
 * then restarts the robot animation.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import app.exception.ChangeNotifier;

/**
 * アクティビティリセット実行用
 */
 class ActivityResetRunnable implements Runnable {
    final AppTopActivity activity;
    ActivityResetRunnable(final AppTopActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.ruloManager.setTargetIndex(0);
        activity.hideEvviMexAndStopTimer();
        if (activity.startFragment != null) {
            activity.startFragment.clearView();
        }
        if (activity.ruloBodyFragment != null) {
            activity.ruloBodyFragment.resetButtons();
            activity.ruloBodyFragment.applyEnabledState(false,false);
        }
        ChangeNotifier.notifyChanged(0);
        if(activity.requestHandler != null) {
            // The visibility flag is read after hideEvviMexAndStopTimer has run, so it reflects
            // the state after that hide call.
            activity.requestHandler.startAnimationForRulo(activity.ruloManager, false, activity.evviMexFragment.isVisible(), null);
        }

    }
}
