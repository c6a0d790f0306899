package app.dialog;

import android.view.View;
import android.widget.TextView;

/**
 * View holder for view items of product code list
 */
class ProductViewHolder {
    /**
     * Caches row views so getView can rebind a recycled row without looking them up again.
     */
    final ProductCodeAdapter adapter;
    TextView nameView;
    View checkBox;

    ProductViewHolder(ProductCodeAdapter adapter) {
        this.adapter = adapter;
    }
}
