/*
 * Stateless dialog button handler that only dismisses the dialog whose button was pressed.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import android.content.DialogInterface;

/**
 * ダイアログを閉じるリスナークラス
 */
class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
