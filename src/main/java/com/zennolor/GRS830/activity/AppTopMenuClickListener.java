/*
 * On click, dismisses the activity's map lock dialog, empties the shared HistoryStack and starts
 * the top screen as the root of a fresh task.
 */
package com.zennolor.GRS830.activity;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;

import rulo.state.HistoryStack;

class AppTopMenuClickListener implements View.OnClickListener {

    final BaseActivity activity;

    AppTopMenuClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mapLockDialog.dismiss();
        HistoryStack.getInstance().clear();    // HistoryStackの内容全てクリアする。
        // TOP画面への遷移
        Intent intent = new Intent(activity, AppTopActivity.class);
        // setFlags replaces any flags already on the intent, and CLEAR_TASK removes every activity
        // beneath the new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
