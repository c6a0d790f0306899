/*
 * Shows the purchase-details input screen for an existing device. onCreateView reads the device
 * and the menu from the arguments, builds an editable ApplianceInfo, and wires two list dialogs
 * for shop category and shop area. Those dialogs' listeners write the user's choices into
 * deviceModel.purchaseInfo through the package-visible fields below, so menuItem and deviceModel
 * must both be set before the dialogs can be used.
 */
package app.devicesetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mydevice.MyDeviceActivity;

import java.util.ArrayList;

import app.ui.BaseFragment;
import app.model.ApplianceInfo;
import app.model.AppSettings;
import app.model.PurchaseInfo;
import app.model.ShopArea;
import app.model.ShopCategory;
import app.model.ShopSelection;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;

public class MyDeviceInputFragment extends BaseFragment<MyDeviceActivity> {
    private static final String TAG = MyDeviceInputFragment.class.getSimpleName();

    /**
     * This stays null when the arguments are missing. Otherwise it holds the values being edited.
     */
    ApplianceInfo deviceModel = null;
    /**
     * The dialog listeners index into this menu's lists, so it has to match the arrays the dialogs
     * were built from.
     */
    ShopSelection menuItem;

    /**
     * The dialog is built once in onCreateView and shown again on every tap of its text view.
     */
    private AlertDialog purchaseCategoryDialog = null;
    private AlertDialog shopAreaDialog = null;

    /**
     * Copies the identifying fields from the saved settings. Purchase details start empty and are
     * filled in by the dialog listeners.
     */
    private ApplianceInfo toDeviceModel(AppSettings userDeviceModel) {
        ApplianceInfo applianceInfo = new ApplianceInfo();
        applianceInfo.applianceId = userDeviceModel.applianceId;
        applianceInfo.productCode = userDeviceModel.productCode;
        applianceInfo.serialNumber = userDeviceModel.serialNumber;
        applianceInfo.comId = userDeviceModel.comId;
        applianceInfo.nickname = userDeviceModel.getNickname();

        // A new, empty PurchaseInfo gives the listeners an object to write into, so they do not
        // get null when they set fields.
        applianceInfo.purchaseInfo = new PurchaseInfo();
        return applianceInfo;
    }

    /**
     * Builds the shop-area picker from menuItem and opens it whenever the shop-area text is
     * tapped.
     */
    private void setupShopAreaDialog(View rootView) {
        TextView shopAreaText = rootView.findViewById(R.id.tvShopArea);

        ArrayList<String> shopAreaNames = new ArrayList<>();
        // Without a menu the method returns early, so the text view gets no click handler and no
        // dialog is built.
        if (menuItem != null) {
            for (ShopArea shopArea : menuItem.shopAreas) {
                shopAreaNames.add(shopArea.shopAreaName);
            }
        } else {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        String[] tempArray = shopAreaNames.toArray(new String[shopAreaNames.size()]);
        // The names are in the same order as menuItem.shopAreas, so ShopAreaClickListener can use
        // the tapped index directly in that list.
        builder.setItems(tempArray, new ShopAreaClickListener(this, shopAreaText));
        shopAreaDialog = builder.create();
        // The lambda reads the field when tapped, and the field is always set on the line above
        // before any tap can happen.
        shopAreaText.setOnClickListener(v -> shopAreaDialog.show());
    }

    /**
     * Builds the shop-category picker the same way, in the same order as menuItem.shopCategories.
     */
    private void setupPurchaseCategoryDialog(View rootView) {
        TextView purchaseCategoryText = rootView.findViewById(R.id.tvPurchaseShopCategory);

        ArrayList<String> shopCategories = new ArrayList<>();

        if (menuItem != null) {
            for (ShopCategory shopCategory : menuItem.shopCategories) {
                shopCategories.add(shopCategory.shopCategoryName);
            }
        } else {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        String[] tempArray = shopCategories.toArray(new String[shopCategories.size()]);
        builder.setItems(tempArray, new PurchaseCategoryClickListener(this, purchaseCategoryText));
        purchaseCategoryDialog = builder.create();
        purchaseCategoryText.setOnClickListener(v -> purchaseCategoryDialog.show());
    }

    /**
     * This is protected and not final, so a subclass can supply another layout that has the same
     * view IDs.
     */
    protected int getLayoutResId() {
        return R.layout.fragment_my_device_input_for_update;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");

        ViewGroup rootView = (ViewGroup) inflater.inflate(getLayoutResId(), container, false);
        // A tap on the background hides the keyboard.
        rootView.findViewById(R.id.baseView).setOnClickListener(
                new HideKeyboardClickListener(this, rootView));

        Bundle args = getArguments();
        // Both values are read as Serializable under these exact keys, so the code that opens this
        // screen must use the same keys.
        AppSettings userDevice = (AppSettings) args.getSerializable("UserDeviceModel");
        ShopSelection menu = (ShopSelection) args.getSerializable("DeviceMenuItemModel");

        // If either value is missing, an error dialog is shown and the view is returned with no
        // pickers wired, and deviceModel stays null.
        if (userDevice == null || menu == null) {
            new MessageDialog(requireContext())
                    .setMessage(requireContext().getString(R.string.system_error))
                    .setPositiveButton(requireContext().getString(R.string.btnOk))
                    .show();
            AppLogger.logDebug(TAG, "UserDeviceModel get Failed");
            AppLogger.logVerbose(TAG, "onCreateView END");
            return rootView;
        }

        // menuItem must be set before the two setup calls, because each one reads it and returns
        // early when it is null.
        menuItem = menu;
        setupPurchaseCategoryDialog(rootView);
        setupShopAreaDialog(rootView);

        // The pickers are wired before deviceModel exists, but their listeners only run on a later
        // tap, by which time this assignment has happened.
        deviceModel = toDeviceModel(userDevice);
        AppLogger.logVerbose(TAG, "onCreateView END");
        return rootView;
    }
}
