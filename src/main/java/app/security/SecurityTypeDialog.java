package app.security;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.devicesetup.net.SecurityType;
import callback.ResultCallback;

import com.zennolor.GRS830.R;

/**
 * Picker for the router security type: none (Open), WEP or WPA. The current type is checked, and a
 * tap closes the dialog and hands the chosen type to the callback.
 */
public class SecurityTypeDialog {

    private static final SecurityType[] TYPES = {SecurityType.Open, SecurityType.Wep, SecurityType.Wpa};

    public void show(Context context, SecurityType current, final ResultCallback callback) {
        String[] labels = {
                context.getString(R.string.btnNone),
                context.getString(R.string.btnWep),
                context.getString(R.string.btnWpa)};
        int checked = -1;
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == current) {
                checked = i;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onResult(TYPES[which]);
            }
        });
        builder.create().show();
    }
}
