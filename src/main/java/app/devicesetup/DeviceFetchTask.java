/*
 * Background task that loads product info for the part and comm IDs in the owner's apRuleInfo and,
 * when that succeeds, the shop menu, writing both into the owner fragment. runInBackground returns
 * TRUE only when product info came back; onPostResult then fills in the default device name unless
 * the user already typed one, and opens the category dialog, whose rows DeviceTypeSelectListener
 * maps back through shopSelection. Exceptions go to handleException, which posts the maintenance
 * check and error dialog to the UI thread.
 */
package app.devicesetup;

import android.content.Context;
import android.widget.EditText;

import app.api.DeviceInfoFetcher;
import app.api.DeviceMenuFetcher;
import app.exception.ScheduleException;
import app.lock.BaseTask;
import app.model.ProductInfo;

/*
    デバイス情報をバックグラウンドで取得するタスクです。
 */
class DeviceFetchTask extends BaseTask<Void, Void, Boolean> {

    final MyDeviceInputFragment2 owner;

    final EditText ssidInput;

    /**
     * @param owner アクセス要求するフラグメント。
     * @param context コンテキスト
     * @param ssidInput デバイス名入力部分
     */
    DeviceFetchTask(MyDeviceInputFragment2 owner, Context context, EditText ssidInput) {
        super(context);
        this.owner = owner;
        this.ssidInput = ssidInput;
    }

    @Override
    protected Boolean handleException(Exception exp) {
        // UIスレッドでメンテナンス判定とエラーダイアログ表示を行う
        owner.activity.runOnUiThread(
            new ServerMaintenanceErrorRunnable(this, exp)
        );
        // cancel(true) asks for cancellation with interruption after the error runnable is posted;
        // FALSE is the result reported for the failed run.
        cancel(true);
        return Boolean.FALSE;
    }

    @Override
    protected Boolean runInBackground(Void props) throws ScheduleException {
        // デバイス情報の取得を試みる
        ProductInfo info = DeviceInfoFetcher.fetchDeviceInfo(
            owner.getContext(),
            owner.apRuleInfo.partId,
            owner.apRuleInfo.commId);
        // A null result means no info, so the menu fetch is skipped and FALSE makes onPostResult
        // do nothing.
        if (info != null) {
            // 取得できたのでプロパティの更新
            owner.productInfo = info;
            // メニュー項目も取得
            DeviceMenuFetcher menuFetcher =
                new DeviceMenuFetcher(owner.getContext());
            owner.shopSelection = menuFetcher.getMenu();
            return Boolean.TRUE;
        } else {
            // 取得できなかった
            return Boolean.FALSE;
        }
    }

    @Override
    protected void onPostResult(Boolean result) {
        if (result) {
            // デバイス情報が取得できた
            // デバイス名を変更していない場合は初期値でデバイス名を自動設定
            if (!owner.shopNameEntered && (owner.productInfo != null)) {
                owner.device.nickname = owner.productInfo.defaultName;
                ssidInput.setText(owner.productInfo.defaultName);
            }
            // カテゴリダイアログを表示
            owner.showCategoryDialog(owner.rootView);
        }
    }

}
