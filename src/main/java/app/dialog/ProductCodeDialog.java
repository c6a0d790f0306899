/*
 * Shows a non-cancelable dialog listing a DeviceList's products and reports the chosen one when OK
 * is pressed. The selected field is shared state: show seeds it, the adapter reads it to draw
 * check marks, item click listeners overwrite it, and the OK listener hands it to
 * ProductCodeSelectListener.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zennolor.GRS830.R;

import java.util.ArrayList;

import app.model.DeviceList;
import app.model.ProductInfo;
import app.util.AppLogger;
import app.util.AppUtils;

/**
 * Show dialog for product code selection
 */
public class ProductCodeDialog {
    private static final String TAG = "k";
    ProductInfo selected = null;

    /**
     * Adds every row to a plain LinearLayout instead of a list view, so all rows are created at
     * once; each getView call gets a null view, so each row is freshly inflated.
     */
    private void populateList(Dialog dialog, DeviceList deviceList) {
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.lvProductNumber);
        ProductCodeAdapter adapter = new ProductCodeAdapter(this, dialog.getContext(), deviceList.devices);
        ArrayList<ProductViewHolder> viewHolders = new ArrayList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, layout);
            layout.addView(item);
            viewHolders.add((ProductViewHolder) item.getTag());
            item.setOnClickListener(new ProductItemClickListener(this, adapter, i, viewHolders));
        }
    }

    public void show(final Context context, final DeviceList deviceList, final ProductInfo productInfo, final ProductCodeSelectListener listener) {
        AppLogger.logVerbose(TAG, "onCreate START");
        final Dialog dialog = new Dialog(context, R.style.TransparencyProgressTheme);
        dialog.setContentView(R.layout.dialog_select_product_code);
        dialog.setCancelable(false);

        this.selected = productInfo;
        if (productInfo == null) {
            // With no preselection the first device starts out selected.
            this.selected = deviceList.getDevice(0);
        }

        // Runs after selected is set, because each row draws its check mark from it when created.
        populateList(dialog, deviceList);

        dialog.findViewById(R.id.btnOk).setOnClickListener(new ProductOkClickListener(this, dialog, listener));

        if (context instanceof Activity) {
            AppUtils.applyDialogEffect((Activity) context, dialog, null);
        }
        dialog.show();
        AppLogger.logVerbose(TAG, "onCreate END");
    }
}
