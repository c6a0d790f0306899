/*
 * Restarts the activity with its own intent and no transition animation: it finishes and starts
 * again, with overridePendingTransition(0, 0) around finish and the no-animation flag added to the
 * intent.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.content.Intent;
import android.view.View;

class RestartClickListener implements View.OnClickListener {

    final EditTotalMapTask task;

    RestartClickListener(EditTotalMapTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        Intent intent = task.activity.getIntent();
        task.activity.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        task.activity.finish();
        task.activity.overridePendingTransition(0, 0);
        task.activity.startActivity(intent);
    }
}
