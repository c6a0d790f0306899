/*
 * Relaunches MapCreateActivity in a fresh task when return-to-top is pressed, discarding the
 * current activity stack so Back cannot reach the earlier screens.
 */
package app.mapcreate.ui;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

/**
 * 地図範囲設定完了画面の「トップへ戻る」ボタンのクリック処理
 */

class ReturnTopClickListener implements View.OnClickListener
{
    final MapRangeSuccessFragment fragment;

    ReturnTopClickListener(MapRangeSuccessFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // 既存のタスクを破棄してMapCreateActivityを開き直す
        Intent intent = new Intent(fragment.getActivity(), MapCreateActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK, which is why both flags are set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.startActivity(intent);
    }
}
