package app.devicesetup;

import android.content.DialogInterface;
import android.widget.TextView;

import app.model.ShopCategory;

/**
 * カテゴリ選択ダイアログのイベントリスナ
 */
class DeviceTypeSelectListener implements DialogInterface.OnClickListener {

    final MyDeviceInputFragment2 owner;

    final TextView textView;

    DeviceTypeSelectListener(MyDeviceInputFragment2 owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row index, so the dialog items must be listed in the same order as
        // shopSelection.shopCategories.
        ShopCategory category = owner.shopSelection.shopCategories.get(which);
        textView.setText(category.shopCategoryName);
        // 選択したカテゴリを登録情報に反映
        owner.device.purchaseInfo.shopCategoryId = category.shopCategoryId;
        // The ID and name are stored together so the registration info matches the label.
        owner.device.purchaseInfo.shopCategoryName = category.shopCategoryName;
    }

}
