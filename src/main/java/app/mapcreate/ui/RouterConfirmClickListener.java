package app.mapcreate.ui;

import android.app.Activity;
import android.view.View;

import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

import app.ui.dialog.MessageDialog;

/**
 * ルーター選択画面のダイアログのボタンクリック処理
 */

class RouterConfirmClickListener implements View.OnClickListener
{
    final WifiRouterSelectFragment fragment;
    final MessageDialog dialog;

    RouterConfirmClickListener(WifiRouterSelectFragment fragment, MessageDialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // ダイアログを閉じる
        dialog.dismiss();

        // The dialog is closed before the host check, so it closes even when the host is not
        // MapCreateActivity.
        Activity activity = fragment.o();
        if (activity instanceof MapCreateActivity)
        {
            // When disconnected, it reconnects and restarts the timer; otherwise the timer is
            // stopped.
            if (fragment.disconnected)
            {
                ((MapCreateActivity) activity).reconnect();
                ((MapCreateActivity) activity).startTimer(1);
            }
            else
            {
                ((MapCreateActivity) activity).stopTimer();
            }
        }
    }
}
