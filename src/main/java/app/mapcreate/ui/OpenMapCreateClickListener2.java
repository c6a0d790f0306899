/*
 * Handles the completion button of BtConnectSettingCompleteFragment by starting MapCreateActivity,
 * using the owning fragment's activity as the Context.
 */
package app.mapcreate.ui;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

class OpenMapCreateClickListener2 implements View.OnClickListener {
    final BtConnectSettingCompleteFragment owner;

    OpenMapCreateClickListener2(BtConnectSettingCompleteFragment btConnectSettingCompleteFragment) {
        this.owner = btConnectSettingCompleteFragment;
    }

    @Override
    public void onClick(View v) {
        // 設定完了ボタン押下時処理

        // MapCreateActivityを表示します。
        final Intent intent = new Intent(owner.getActivity(), MapCreateActivity.class);

        // 既にスタックに存在するActivityをクリアして
        // 新しいActivityを作成します
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Fragment.startActivity needs the fragment to be attached, so a tap that arrives after
        // detachment would fail here.
        owner.startActivity(intent);
    }
}
