/*
 * Registers the owner's device through DeviceRegistrar, then refetches and saves the full device
 * list in the background before returning the registration result. onPostResult moves to screen 12
 * only for a non-null result.
 */
package app.devicesetup;

import android.content.Context;

import app.api.DeviceListApi;
import app.api.DeviceRegistrar;
import app.model.ApiResult;
import app.model.TermsStatus;
import app.lock.BaseTask;

import java.util.Objects;

/*
    デバイスを登録し、デバイス情報を再取得するタスクです。
 */
class DeviceLookupTask extends BaseTask<Void, Void, ApiResult> {

    final MyDeviceInputFragment2 fragment;

    DeviceLookupTask(MyDeviceInputFragment2 fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected ApiResult runInBackground(Void props) {
        DeviceRegistrar registrar = new DeviceRegistrar(fragment.getActivity());
        ApiResult result = registrar.registerDevice(fragment.device);
        // デバイス情報を再取得して保存
        new DeviceListApi(fragment.getContext()).fetchAllDevices().save(fragment.getContext());
        return result;
    }

    @Override
    protected void onPostResult(ApiResult result) {
        if (result != null) {
            // Throws NullPointerException if no terms status loads, so the switch below happens
            // only when one is stored.
            Objects.requireNonNull(TermsStatus.load(fragment.getContext()));
            // 登録完了画面へ
            fragment.activity.switchFragment(12);
        }
    }

}
