/*
 * Handles the confirm button of a dialog on the router selection screen. It closes the dialog
 * passed in, then acts only if the host is MapCreateActivity. There, the fragment's disconnected
 * flag decides between resetting to screen 1 and cancelling setup.
 */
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

        Activity activity = fragment.getActivity();
        if (activity instanceof MapCreateActivity)
        {
            // When disconnected, the cached state is cleared and screen 1 shown; otherwise setup is
            // cancelled.
            if (fragment.disconnected)
            {
                ((MapCreateActivity) activity).onDisconnect();
                ((MapCreateActivity) activity).goToFragment(1);
            }
            else
            {
                ((MapCreateActivity) activity).cancelSetup();
            }
        }
    }
}
