/*
 * Click handler for one product row that makes that row's item the dialog's selection and moves
 * the visible check mark to it.
 */
package app.dialog;

import android.view.View;

import java.util.ArrayList;

/**
 * Handles item click of product code list
 */
class ProductItemClickListener implements View.OnClickListener {
    final ProductCodeDialog owner;
    final ProductCodeAdapter adapter;
    final int position;
    final ArrayList holders;
    ProductItemClickListener(ProductCodeDialog owner, ProductCodeAdapter adapter, int position, ArrayList holders) {
        this.owner = owner;
        this.adapter = adapter;
        this.position = position;
        this.holders = holders;
    }

    @Override
    public void onClick(View v) {
        owner.selected = adapter.getItem(position);
        for (Object holder : holders) {
            ((ProductViewHolder) holder).checkBox.setVisibility(View.INVISIBLE);
        }
        // holders is the list populateList fills in row order and shares with every row, so the
        // clicked position indexes its own holder.
        ProductViewHolder viewHolder = (ProductViewHolder) holders.get(position);
        viewHolder.checkBox.setVisibility(View.VISIBLE);
    }
}
