/*
 * Opens WifiConnectActivity and passes, as a boolean extra, whether the flow started from the
 * change-router step.
 */
package app.devicesetup;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.wificonnect.WifiConnectActivity;

/**
 * 次へボタンの処理
 */
class WpsConfirmNextClickListener implements View.OnClickListener {

    final WpsSupportConfirmFragment fragment;

    WpsConfirmNextClickListener(WpsSupportConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), WifiConnectActivity.class);
        // The extra key is a literal string, so the receiving activity must read it with exactly
        // the same text.
        intent.putExtra("INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP2", fragment.activity.isFromChangeRouterStep1());
        fragment.startActivity(intent);
    }

}
