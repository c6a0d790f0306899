/*
 * Background task that fetches every device's info and keeps the devices that match one serial
 * number. runInBackground downloads the full list. onPostResult copies each device whose comId
 * equals serialNumber into the shared productInfo, and only then binds the product number button
 * to ModelCheckClickListener. On failure, handleException closes the progress dialog and shows an
 * error dialog on the UI thread.
 */
package app.devicesetup;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennolor.GRS830.R;

import app.api.DeviceInfoFetcher;
import app.lock.BaseTask;
import app.model.DeviceList;

/**
 * 製品番号から製品情報取得するAsyncTask
 */
class ProductNumberLoader extends BaseTask<Void, Void, DeviceList> {

    final ProductNumberInputFragment fragment;

    final String serialNumber;

    final DeviceList productInfo;

    final ViewGroup container;

    final TextView productNumberView;

    ProductNumberLoader(ProductNumberInputFragment fragment, Context context, String serialNumber, DeviceList productInfo, ViewGroup container, TextView productNumberView) {
        super(context);
        this.fragment = fragment;
        this.serialNumber = serialNumber;
        this.productInfo = productInfo;
        this.container = container;
        this.productNumberView = productNumberView;
    }

    @Override
    protected DeviceList handleException(Exception ex) {
        fragment.activity.dismissProgressDialog();

        fragment.activity.runOnUiThread(new ErrorDialogRunnable(this, ex));

        this.cancel(true);

        return null;
    }

    @Override
    protected DeviceList runInBackground(Void params) {
        DeviceInfoFetcher api = new DeviceInfoFetcher(fragment.getContext());

        return api.getDeviceInfo();
    }

    @Override
    protected void onPostResult(DeviceList result) {

        for (int i = 0; i < result.getDeviceCount(); i++) {
            // Filtering happens here on the client: from three devices with one matching comId,
            // productInfo gains one entry.
            if (result.getDevice(i).comId.equals(serialNumber)) {
                productInfo.addDevice(result.getDevice(i));
            }
        }

        // The button gets this listener only after the filtering above has filled productInfo.
        container.findViewById(R.id.btnProductNumber).setOnClickListener(new ModelCheckClickListener(this));

    }

}
