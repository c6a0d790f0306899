/*
 * Receives the product code chosen in the dialog, stores it on the fragment, and shows its product
 * number in the loader's text view.
 */
package app.devicesetup;

import app.dialog.ProductCodeSelectListener;
import app.model.ProductInfo;

class SelectedModelCallback implements ProductCodeSelectListener {
    final ModelCheckClickListener outer;

    SelectedModelCallback(ModelCheckClickListener modelCheckClickListener) {
        this.outer = modelCheckClickListener;
    }

    @Override
    public void onSelect(ProductInfo selectedModel) {
        // A null selection leaves both the stored model and the displayed text as they were.
        if (selectedModel != null) {
            outer.outer.fragment.productNumberModel = selectedModel;
            // The text comes from the model just stored on the fragment, so the field and the
            // display stay in step.
            outer.outer.productNumberView.setText(outer.outer.fragment.productNumberModel.productNumber);
        }
    }
}
