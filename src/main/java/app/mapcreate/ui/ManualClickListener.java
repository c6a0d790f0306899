/*
 * Closes the owning MapCreateManageFragment's start dialog when the button is clicked, and does
 * nothing else.
 */
package app.mapcreate.ui;

import android.view.View;

/**
 * ダイアログのボタンクリック処理
 */

class ManualClickListener implements View.OnClickListener
{
    final MapCreateManageFragment fragment;

    ManualClickListener(MapCreateManageFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.startDialog.dismiss();
    }
}
