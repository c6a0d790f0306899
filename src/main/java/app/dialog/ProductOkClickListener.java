/*
 * OK-button handler that closes the product dialog and passes the owner's current selection to
 * ProductCodeSelectListener.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * Handles click on ok button of product code dialog
 */
class ProductOkClickListener implements View.OnClickListener {
    final ProductCodeDialog owner;
    final Dialog dialog;
    final ProductCodeSelectListener listener;

    ProductOkClickListener(ProductCodeDialog owner, Dialog dialog, ProductCodeSelectListener listener) {
        this.owner = owner;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Reads selected at click time, so it reflects the last row tapped or the value seeded by
        // show.
        listener.onSelect(owner.selected);
    }
}
