/*
 * Screen that looks up product information for the selected device's commId. onCreateView reads
 * the commId from the activity's selected info model, starts a ProductNumberLoader through the
 * host BaseActivity and binds the Next button. The loader later fills a DeviceList with the
 * matching devices and wires the product number button.
 */
package app.devicesetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;

import app.model.DeviceList;
import app.model.ProductInfo;
import app.util.AppLogger;

public class ProductNumberInputFragment extends DeviceRegistrationFragment {

    private static final String TAG = ProductNumberInputFragment.class.getSimpleName();

    ProductInfo productNumberModel = null;

    /**
     * RuloIDに一致する製品情報を取得する
     */
    private void loadProductNumberList(ViewGroup rootview, String serialNumber) {
        AppLogger.logVerbose(TAG, "makeProductNumberList START");

        TextView productNumber = (TextView) rootview.findViewById(R.id.tvProductNumber);

        // Starts empty; the loader adds only devices whose comId matches, so it stays empty when
        // none do.
        DeviceList productInfo = new DeviceList();

        // The host must be a BaseActivity, since the task is run through its executeTask.
        BaseActivity baseActivity = (BaseActivity) getActivity();

        ProductNumberLoader loader = new ProductNumberLoader(this, getContext(), serialNumber, productInfo, rootview, productNumber);

        baseActivity.executeTask(loader);

        AppLogger.logVerbose(TAG, "makeProductNumberList END");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        productNumberModel = new ProductInfo();

        AppLogger.logVerbose(TAG, "onCreate END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_serial_number_input, container, false);

        // activity.selectedRuloInfoModel must already be set, as RepairRuloFragment.onCreate does,
        // or reading commId fails.
        loadProductNumberList(rootView, activity.selectedRuloInfoModel.commId);

        View button = rootView.findViewById(R.id.btnNext);
        button.setOnClickListener(new SerialNumberNextClickListener(this, rootView));

        AppLogger.logVerbose(TAG, "onCreateView END");
        return rootView;
    }
}
