/*
 * Receives the SSDP search outcome for DeviceSearchFragment and chooses the next screen. A failure
 * goes to screen 9. When devices are found, the first one with no partId goes to screen 14; if
 * none qualifies, the application's change guidance decides between a message followed by screen 4
 * and the found list passed to screen 10.
 */
package app.devicesetup;

import android.os.Bundle;

import app.area.Callback;
import app.devicesetup.net.DeviceSearchListener;
import app.model.ApRuleInfo;
import app.util.AppLogger;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.PanaRuloApplication;

import java.util.ArrayList;

class SearchResultCallback implements DeviceSearchListener {

    final DeviceSearchFragment fragment;

    SearchResultCallback(DeviceSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSearchFailed(ArrayList<ApRuleInfo> list) {
        AppLogger.logVerbose(DeviceSearchFragment.TAG, "searchBroadcast onErrorResponse START");
        AppLogger.logDebug(DeviceSearchFragment.TAG, "onResponse error=" + list);

        // 画面9へ
        fragment.activity.switchFragment(9);

        AppLogger.logVerbose(DeviceSearchFragment.TAG, "searchBroadcast onErrorResponse END");
    }

    @Override
    public void onDevicesFound(ArrayList<ApRuleInfo> list) {
        AppLogger.logVerbose(DeviceSearchFragment.TAG, "searchBroadcast onResponse START");

        Bundle args = new Bundle();

        // partId が未設定の最初のRuloを探す
        ApRuleInfo repairRulo = null;
        // First match wins; for example, with partIds "A", "" and null in that order, the second
        // item is chosen.
        for (ApRuleInfo item : list) {
            if (item.partId == null || item.partId.isEmpty()) {
                repairRulo = item;
                break;
            }
        }

        // Here every found device already has a partId.
        if (repairRulo == null) {
            // partId が未設定のRuloは存在しない
            PanaRuloApplication application = (PanaRuloApplication) fragment.activity.getApplication();
            // With guidance on, screen 4 opens only after the message's callback runs, and the
            // empty args are passed along.
            if (application.hasMyDeviceChangeGuidance()) {
                // 交換ガイダンスが必要な場合はメッセージ表示後に画面4へ
                Callback callback = new DelayedRetryCallback(this, args);
                fragment.showMessage(fragment.getString(R.string.messageRepairDeviceNotFound), callback);
            } else {
                // 見つかったデバイス一覧を渡して画面10に遷移
                args.putSerializable(MyDeviceSelectFragment.ARG_LOCKING_DEVICE_LIST, list);
                fragment.activity.switchFragmentWithArgs(10, args);
            }
        } else {
            // 見つかったRuloを渡して画面14に遷移
            args.putSerializable(RepairRuloFragment.REPAIR_RULO_MODEL_KEY, repairRulo);
            fragment.activity.switchFragmentWithArgs(14, args);
        }

        AppLogger.logVerbose(DeviceSearchFragment.TAG, "searchBroadcast onResponse END");
    }
}
