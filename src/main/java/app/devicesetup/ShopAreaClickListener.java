/*
 * Applies a shop area picked in the dialog. It shows the name in the normal text color and stores
 * the area's id and name in the device's purchase info.
 */
package app.devicesetup;

import android.content.DialogInterface;
import android.widget.TextView;

import com.zennolor.GRS830.R;

import androidx.core.content.ContextCompat;
import app.model.ShopArea;

class ShopAreaClickListener implements DialogInterface.OnClickListener {
    final MyDeviceInputFragment fragment;
    final TextView shopAreaText;

    ShopAreaClickListener(MyDeviceInputFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.shopAreaText = textView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is an index into shopAreas. This works because the dialog's items were built from
        // that list in the same order.
        ShopArea shopArea = fragment.menuItem.shopAreas.get(which);
        shopAreaText.setText(shopArea.shopAreaName);
        // Once an area is chosen, the text switches to the regular text color.
        shopAreaText.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.colorText));
        // This writes into the PurchaseInfo created in toDeviceModel, which is set before the
        // dialog can be opened.
        fragment.deviceModel.purchaseInfo.shopAreaId = shopArea.shopAreaId;
        fragment.deviceModel.purchaseInfo.shopAreaName = shopArea.shopAreaName;
    }
}
