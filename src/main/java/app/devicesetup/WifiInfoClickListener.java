/*
 * Shows the step-two Wi-Fi information dialog: a full-width, left-aligned TextView holding the
 * message string becomes the bottom view of a MessageDialog that is closed through a
 * DialogDismissClickListener.
 */
package app.devicesetup;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennolor.GRS830.R;

import app.ui.dialog.MessageDialog;

/**
 * WIFI情報【!】ボタンの処理
 */
class WifiInfoClickListener implements View.OnClickListener {

    final MyDeviceTopFragment fragment;

    WifiInfoClickListener(MyDeviceTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // message作成
        TextView message = new TextView(fragment.getActivity());
        message.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        message.setText(fragment.getString(R.string.messageInfomationWifi));
        //TextSize設定
        if (Build.VERSION.SDK_INT >= 23) {
            // setTextAppearance(int) exists only from API 23; older versions need the variant that
            // takes a Context.
            message.setTextAppearance(R.style.AppTheme_TextSize_Large);
        } else {
            message.setTextAppearance(fragment.activity, R.style.AppTheme_TextSize_Large);
        }
        message.setGravity(Gravity.LEFT);

        // Built on the host activity, which MyDeviceTopFragment.onAttach sets only for a
        // registration activity.
        MessageDialog dialog = new MessageDialog(fragment.activity);
        dialog.setBottomView(message).setPositiveButtonWithListener(fragment.activity.getString(R.string.close), new DialogDismissClickListener(this, dialog));
        dialog.show();
    }
}
