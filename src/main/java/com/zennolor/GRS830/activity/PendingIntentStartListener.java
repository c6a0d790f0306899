/*
 * Confirm button for LoadAppListTask's dialog: closes and untracks the dialog, clears auth data
 * when no entries were loaded, then starts the intent onPostResult chose.
 */
package com.zennolor.GRS830.activity;

import android.view.View;

import app.util.PreferenceStore;

/**
 * pendingIntentの起動
 */
class PendingIntentStartListener implements View.OnClickListener {

    private final LoadAppListTask owner;

    PendingIntentStartListener(final LoadAppListTask owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(View v) {
        this.owner.dialog.dismiss();

        this.owner.activity.dialogs.remove(this.owner.dialog);

        // Empty entries means nextIntent points to the splash screen, the same branch onPostResult
        // took.
        if (this.owner.entries.size() == 0) {
            // RULOが無くSplash画面へ遷移するので、認証情報もリセットする
            PreferenceStore.removeAuthData(this.owner.activity.getApplicationContext());
        }

        this.owner.activity.startActivity(this.owner.nextIntent);
    }

}
