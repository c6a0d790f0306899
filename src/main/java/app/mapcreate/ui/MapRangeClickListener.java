/*
 * Dismisses closeDialog of the owning MapCreateManageFragment when clicked, with no other effect.
 */
package app.mapcreate.ui;

import android.view.View;

/**
 * ダイアログのボタンクリック処理
 */

class MapRangeClickListener implements View.OnClickListener
{
    final MapCreateManageFragment fragment;

    MapRangeClickListener(MapCreateManageFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // ダイアログを閉じる
        fragment.closeDialog.dismiss();
    }
}
