/*
 * On a return click, closes any open operation dialog and plays the return-request animation.
 * ReturnRequestRunnable then starts operation 3 once the animation finishes.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.view.View;

class AppTopReturnClickListener implements View.OnClickListener {

    final AppTopActivity activity;

    AppTopReturnClickListener(AppTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancelOperationDialog();
        activity.requestHandler.startAnimation(AnimationState.REQUEST_RETURN, true, new ReturnRequestRunnable(this));
    }
}
