/*
 * Renders each ProductInfo as a row showing its product number and a check mark. The mark is
 * visible only for the row equal to the owning dialog's current selection. Rows keep a
 * ProductViewHolder in the view's tag so their child views are looked up once.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennolor.GRS830.R;

import java.util.List;

import app.model.ProductInfo;

/**
 * Adapter for product code list
 */
class ProductCodeAdapter extends ArrayAdapter<ProductInfo> {
    final ProductCodeDialog owner;
    ProductCodeAdapter(ProductCodeDialog owner, Context context, List productCodeList) {
        super(context, R.layout.adapter_checkbox_list_ripple, productCodeList);
        this.owner = owner;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ProductViewHolder viewHolder;
        // A new row is inflated and its holder attached as the tag only when no view is passed; a
        // passed view is assumed to carry a holder from an earlier call.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_checkbox_list_ripple, parent, false);
            viewHolder = new ProductViewHolder(this);
            viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.checkBox = view.findViewById(R.id.checkbox);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) view.getTag();
        }

        ProductInfo productInfo = getItem(position);
        if (productInfo != null) {
            viewHolder.nameView.setText(productInfo.productNumber);
            //If selected then select check box
            if (productInfo.equals(owner.selected)) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the check mark's space, so names stay aligned.
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }
}
