/*
 * Click handler that dismisses the activity's dialog, opens the top menu and finishes the message
 * screen.
 */
package com.zennolor.GRS830.activity.message;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;

class HomeClickListener implements View.OnClickListener {

    final MessageWebViewActivity activity;

    HomeClickListener(MessageWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.dialog != null) {
            activity.dialog.dismiss();
            // Dismissing the dialog before finish keeps its window from staying attached to a
            // finished activity; clearing the field stops a second click from dismissing it again.
            activity.dialog = null;
        }
        Intent intent = new Intent(activity.getBaseContext(), AppTopActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
