/*
 * OK-button handler for a MessageDialog. It dismisses the dialog, then starts AppTopActivity in a
 * new task with the existing task cleared, so the top menu becomes the root of the back stack.
 */
package app.devicesetup;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;

import app.ui.dialog.MessageDialog;

/**
 * ダイアログのボタンクリックリスナ
 * 
 */
class DialogOkClickListener2 implements View.OnClickListener {
    final AddDeviceClickListener owner;
    final MessageDialog dialog;

    DialogOkClickListener2(AddDeviceClickListener owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        //アプリ上部メニューへ進む
        Intent intent = new Intent(owner.fragment.activity, AppTopActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK;
        // combined, they empty the current task before the top menu starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.fragment.startActivity(intent);
    }
}
