/*
 * Handles a cleaning-mode choice on the top screen. Every choice hides the device-switching area.
 * Mode 0 goes straight to careful mode. Modes 1 to 3 hide the left menu icon, store the mode in
 * selectMode and start a MapLockTask with a request code: 4 for modes 1 and 2, 3 for mode 3.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.animation.Animator;
import android.view.View;

import app.mode.ModeType;
import app.lock.MapLockTask;
import app.ui.cleaning.CleaningModeCallback;
import app.util.AppUtils;
import com.zennolor.GRS830.R;

class AppTopModeChangeListener implements CleaningModeCallback {
    final AppTopActivity activity;

    AppTopModeChangeListener(AppTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onModeSelected(final int selectMode) {
        // Any non-zero value triggers the fade-out, including values the switch below ignores, so
        // an unknown mode still fades the body text and hides the device area.
        if (selectMode !=0) {
            //ボディのうごきを停止 Animation EasyやThorough関連
            Animator fadeOutAnim = activity.ruloBodyFragment.fadeOutMannerSelect();
            fadeOutAnim.setDuration(500);
            Animator textFade = activity.ruloBodyFragment.fadeOutCleaningModeText();
            textFade.setDuration(500);
            AppUtils.playTogether(fadeOutAnim,textFade).start();
        }
        // 家電切替エリアは必ず消す
        View deviceSwitchingArea = activity.findViewById(R.id.deviceSwitchingArea);
        deviceSwitchingArea.setVisibility(View.INVISIBLE);

        switch (selectMode) {
            case 0:

                activity.selectMode = 0;
                activity.isCarefulMode = true;
                activity.onItemSelected(ModeType.CAREFUL_MODE);

                break;
            case 1:
                activity.setIconLeftMenuVisibility(View.INVISIBLE);
                activity.selectMode = 1;
                // pendingAction is set to the same code that is passed to executeTask, which keeps
                // the two in step.
                activity.pendingAction = 4;
                activity.executeTask(new MapLockTask(activity, activity), 4);

                break;
            case 2:
                activity.setIconLeftMenuVisibility(View.INVISIBLE);
                activity.selectMode = 2;
                activity.pendingAction = 4;
                activity.executeTask(new MapLockTask(activity, activity), 4);

                break;
            case 3:
                activity.setIconLeftMenuVisibility(View.INVISIBLE);
                activity.selectMode = 3;
                activity.pendingAction = 3;
                activity.executeTask(new MapLockTask(activity, activity), 3);

                break;
            default:
                break;
        }
    }
}
