/*
 * Sets the screen title from the rename dialog's text field when the confirm button is pressed.
 */
package com.zennolor.GRS830.activity.editarea;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.zennolor.GRS830.R;

class RenameConfirmListener implements DialogInterface.OnClickListener{
    final EditAreaActivity activity;
    final EditText nameInput;
    RenameConfirmListener(EditAreaActivity activity, EditText nameInput){
        this.activity = activity;
        this.nameInput = nameInput;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        /* 空文字の場合、デフォルトのエリア名を設定する*/
        if (TextUtils.isEmpty(nameInput.getText())) {
            activity.setToolBarTitle(activity.getString(R.string.RULO_SelectAreaNo) + String.valueOf(activity.areaIndex + 1));
        } else {
            activity.setToolBarTitle(nameInput.getText().toString());
        }

    }
}
