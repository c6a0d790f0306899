/*
 * Applies a shop category picked in the dialog. It shows the name and stores the category's id and
 * name in the device's purchase info.
 */
package app.devicesetup;

import android.content.DialogInterface;
import android.widget.TextView;

import app.model.ShopCategory;

class PurchaseCategoryClickListener implements DialogInterface.OnClickListener {
    final MyDeviceInputFragment fragment;
    final TextView categoryText;

    PurchaseCategoryClickListener(MyDeviceInputFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.categoryText = textView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is an index into shopCategories. This works because the dialog's items were built
        // from that list in the same order.
        ShopCategory shopCategory = fragment.menuItem.shopCategories.get(which);
        categoryText.setText(shopCategory.shopCategoryName);
        // This writes into the PurchaseInfo created in toDeviceModel, which is set before the
        // dialog can be opened.
        fragment.deviceModel.purchaseInfo.shopCategoryId = shopCategory.shopCategoryId;
        fragment.deviceModel.purchaseInfo.shopCategoryName = shopCategory.shopCategoryName;
    }
}
