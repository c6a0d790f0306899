/*
 * Opens WifiConnectActivity as coming from change-router step 2, with IS_NEW_SETTING false; it
 * differs from WifiSettingsNewListener only in that flag.
 */
package app.devicesetup;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.wificonnect.WifiConnectActivity;

class WifiSettingsListener implements View.OnClickListener {

    final RuloLampConfirmationFragment fragment;

    WifiSettingsListener(RuloLampConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View View) {
        Intent intent = new Intent(fragment.getActivity(), WifiConnectActivity.class);
        // ルーター変更ステップ2からの遷移
        intent.putExtra("INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP2", true);
        // 新規設定フラグをセット
        intent.putExtra("IS_NEW_SETTING", false);
        fragment.startActivity(intent);
    }

}
