/*
 * Opens the product-code dialog with the loader's product list and the current selection, and
 * passes the user's pick to SelectedModelCallback.
 */
package app.devicesetup;

import android.view.View;

import app.dialog.ProductCodeDialog;

class ModelCheckClickListener implements View.OnClickListener {
    final ProductNumberLoader outer;

    ModelCheckClickListener(ProductNumberLoader productNumberLoader) {
        this.outer = productNumberLoader;
    }

    @Override
    public void onClick(View v) {
        ProductCodeDialog productCodeDialog = new ProductCodeDialog();
        // The fragment's productNumberModel is passed in as the current choice. The callback
        // replaces it when the user picks a new one.
        productCodeDialog.show(outer.fragment.requireContext(), outer.productInfo, outer.fragment.productNumberModel, new SelectedModelCallback(this));
    }
}
