/*
 * When the swap animation ends, hides the three area-selection fragments and shows only the start
 * fragment. It then decides whether the body fade-in plays again and whether the device-switching
 * area is visible. isInitialState is read before it is set to true, so the fade-in plays only when
 * the flag was already true on entry; a caller that clears it skips the fade-in once.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.util.AppUtils;
import com.zennolor.GRS830.R;
import rulo.state.EntryRegistry;

class AppTopFragmentSwapListener extends AnimatorListenerAdapter {

    final AppTopActivity activity;

    AppTopFragmentSwapListener(AppTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // アニメーションが終わってからスタート画面を単独表示にする
        androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.hide(activity.selectAreaFragment);
        transaction.hide(activity.selectAreaThoroughFragment);
        transaction.hide(activity.selectAreaEasyFragment);
        transaction.show(activity.startFragment);
        transaction.commit();
        // ルロの描画をまたリセットする
        if (activity.isInitialState) {
            Animator fadeInAnim = activity.ruloBodyFragment.fadeInMannerSelect();
            // Both fade-ins last 500 ms and play together, matching the 500 ms fade-outs in the
            // mode change listener.
            fadeInAnim.setDuration(500);
            Animator textFade = activity.ruloBodyFragment.fadeInCleaningModeText();
            textFade.setDuration(500);
            AppUtils.playTogether(fadeInAnim,textFade).start();
        }
        activity.isInitialState = true;
        // The switching area is shown only when more than one entry is registered. With zero or
        // one entry it is INVISIBLE, so it still keeps its layout space.
        if (EntryRegistry.getInstance().getEntries().size() <= 1) {
            activity.findViewById(R.id.deviceSwitchingArea).setVisibility(View.INVISIBLE);
        } else {
            View deviceSwitchingArea = activity.findViewById(R.id.deviceSwitchingArea);
            deviceSwitchingArea.setVisibility(View.VISIBLE);
        }
    }
}
