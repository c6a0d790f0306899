/*
 * Runs when the mode-entry animation on the top screen ends. It shows the body fragment's warning
 * for the selected mode and, for mode 3, opens the easy-area selection dialog. It then switches
 * the activity's operation state to match the mode and finally clears isTransitioning.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.home.RuloBodyFragment;
import app.home.TopAreaEasyFragment;

class AppTopAnimEndListener extends AnimatorListenerAdapter {
    final AppTopActivity activity;

    AppTopAnimEndListener(AppTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
        // The fragment must already be added under this tag; if it is not, the lookup returns null
        // and the next call throws.
        RuloBodyFragment bodyFragment = (RuloBodyFragment) fm.findFragmentByTag("AppTopRuloBodyFragment");
        bodyFragment.showRuloWarning(activity.selectMode);
        if (activity.selectMode == 3) {
            TopAreaEasyFragment selectEasyFragment = (TopAreaEasyFragment) fm.findFragmentByTag("SelectAreaEasyFragment");
            selectEasyFragment.showSelectDialog();
        }

        // Modes 1 and 2 send a cancel and then enable operation states 2 and 3. Mode 3 enables
        // state 5 without a cancel, and mode 0 changes nothing here.
        if (activity.selectMode == 1) {
            activity.sendRuloCancel();
            activity.setOperationEnabled(2);
        } else if (activity.selectMode == 2) {
            activity.sendRuloCancel();
            activity.setOperationEnabled(3);
        } else if (activity.selectMode == 3) {
            activity.setOperationEnabled(5);
        }
        activity.isTransitioning = false;
    }
}
