/*
 * Handles the OK button of the reconnect dialog that BtReconnectRunnable builds. It reaches the
 * owning MapCreateManageFragment through that runnable, dismisses all four of the fragment's
 * dialogs, and then relaunches MapCreateActivity.
 */
package app.mapcreate.ui;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

/**
 * BLE再接続ダイアログのOKクリック処理
 */

class BtReconnectClickListener implements View.OnClickListener
{
    final BtReconnectRunnable holder;

    BtReconnectClickListener(BtReconnectRunnable holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        ///////////////////////////////////////////////////////////////////////
        // 全ダイアログを閉じる

        holder.fragment.startDialog.dismiss();

        holder.fragment.closeDialog.dismiss();

        holder.fragment.progressDialog.dismiss();

        holder.fragment.completeDialog.dismiss();


        ///////////////////////////////////////////////////////////////////////
        // 既存のタスクを破棄してMapCreateActivityを開き直す
        Intent intent = new Intent(holder.fragment.getActivity(), MapCreateActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the whole existing task before the activity
        // starts, so Back cannot return to any screen left behind.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        holder.fragment.startActivity(intent);
    }

}
