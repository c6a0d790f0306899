/*
 * Validates the product and serial numbers on the input screen. It then saves them to the
 * activity's selected rule info and starts either Bluetooth or regular registration.
 */
package app.devicesetup;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zennolor.GRS830.R;

import app.model.ApRuleInfo;
import app.ui.dialog.MessageDialog;

class SerialNumberNextClickListener implements View.OnClickListener {
    final ProductNumberInputFragment fragment;
    final ViewGroup rootView;

    SerialNumberNextClickListener(ProductNumberInputFragment fragment, ViewGroup rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onClick(View v) {
        // The tap is ignored when canClick refuses it, which happens before any validation.
        if (!fragment.canClick()) {
            return;
        }

        String productNumber = fragment.productNumberModel.productNumber;
        // A product number is required. Without one, a dialog is shown and nothing is saved.
        if (TextUtils.isEmpty(productNumber)) {
            new MessageDialog(fragment.requireContext()).setMessage(fragment.getString(R.string.msg_rulo_part_number_required))
                    .setPositiveButton(fragment.requireContext().getString(R.string.btnGoBack))
                    .show();
            return;
        }

        EditText serialNumberView = rootView.findViewById(R.id.etSerialNumber);
        String serialNumber = serialNumberView.getText().toString();
        // The serial number is optional. An empty field passes, but a non-empty one must have
        // exactly the length set in the integer resource.
        if (!TextUtils.isEmpty(serialNumber) && serialNumber.length() != fragment.getResources().getInteger(R.integer.device_serial_number_valid_length)) {
            new MessageDialog(fragment.requireContext()).setMessage(fragment.getString(R.string.msg_rulo_serial_number_invalid))
                    .setPositiveButton(fragment.requireContext().getString(R.string.btnGoBack))
                    .show();
        } else {
            // Both values are saved before registration starts, so the registration steps can read
            // them from the saved rule info.
            ApRuleInfo ruleInfo = fragment.activity.selectedRuloInfoModel;
            ruleInfo.partId = productNumber;
            ruleInfo.serialNumber = serialNumber;
            ruleInfo.save(fragment.requireContext());

            if (fragment.activity.isRepairProcessFromBluetooth()) {
                // With a product number given here, the id and product-code arguments are left
                // null. The device-list path fills those in instead.
                fragment.startBTRegistrationProcess(fragment.productNumberModel.productNumber, null, null);
            } else {
                fragment.startRegistrationProcess(true, fragment.productNumberModel.productNumber, null, null);
            }
        }
    }
}
