/*
 * Handles the confirm button after a 401 response: closes the dialog, removes it from the
 * activity's dialog list and starts the non-login top screen in a fresh task.
 */
package com.zennolor.GRS830.activity;

import android.content.Intent;
import android.view.View;

import app.ui.dialog.MessageDialog;
import com.zennolor.GRS830.activity.login.NonLoginTopActivity;

/**
 * 401エラーを受けて遷移する処理
 */
class NonLoginNavigateListener implements View.OnClickListener {

    private final BaseActivity activity;
    private final MessageDialog dialog;

    NonLoginNavigateListener(final BaseActivity activity, final MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        this.dialog.dismiss();

        // Untracked before the new task starts, so the list never keeps a closed dialog.
        this.activity.dialogs.remove(this.dialog);

        final Intent intent = new Intent(this.activity, NonLoginTopActivity.class);
        // 現在のタスクを全てクリアし、新しいアクティビティから開始する
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.activity.startActivity(intent);
    }

}
