/*
 * Builds and shows a cancelable dialog with a device's nickname, its product code, and edit and
 * delete buttons. Each button's listener dismisses the dialog, calls the matching
 * DeviceActionListener method and clears its processing flag; cancelling clears the flag through
 * CancelListener instead.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zennolor.GRS830.R;

import app.model.AppSettings;
import app.util.AppLogger;
import app.util.AppUtils;

public class DeviceEditDialog {
    private static final String TAG = "e";

    public static void show(final Context context, AppSettings device, DeviceActionListener listener) {
        AppLogger.logVerbose(TAG, "onCreate START");
        Dialog dialog = new Dialog(context, R.style.TransparencyProgressTheme);
        dialog.setContentView(R.layout.dialog_select_edit);
        dialog.setCancelable(true);

        ((TextView) dialog.findViewById(R.id.tv_nick_name)).setText(device.getNickname());
        ((TextView) dialog.findViewById(R.id.tv_product_code)).setText(device.productCode);
        dialog.findViewById(R.id.btn_my_device_edit).setOnClickListener(new EditClickListener(dialog, listener, device));
        dialog.findViewById(R.id.btn_my_device_delete).setOnClickListener(new DeleteClickListener(dialog, listener, device));

        dialog.setOnCancelListener(new CancelListener(listener));

        // The dialog effect helper takes an Activity, so it is skipped for other contexts and the
        // dialog shows without it.
        if (context instanceof Activity) {
            AppUtils.applyDialogEffect((Activity) context, dialog, null);
        }
        dialog.show();
        AppLogger.logVerbose(TAG, "onCreate END");
    }
}
