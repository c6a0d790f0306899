/*
 * Shows the screen that confirms Bluetooth connection setup is complete. onCreateView inflates the
 * layout and gives the completion button an OpenMapCreateClickListener2 that holds this fragment,
 * so a tap can open the map creation activity through it.
 */
package app.mapcreate.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.GRS830.R;

import app.area.BaseFragment;
import app.util.AppLogger;

/**
 * @class BtConnectSettingCompleteFragment
 * ＜BT接続設定完了画面＞
 */
public class BtConnectSettingCompleteFragment extends BaseFragment {

    /**
     * ログ用TAG
     */
    private static final String TAG = BtConnectSettingCompleteFragment.class.getSimpleName();

    /**
     * onCreateView
     *
     * @param inflater           レイアウトを展開します。
     * @param container          ParentViewの設定
     * @param savedInstanceState 保存したインスタンス
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        View view = inflater.inflate(R.layout.fragment_bt_connect_setting_complete, container, false);
        View button = view.findViewById(R.id.buttonCompletion);
        // The listener keeps this fragment rather than a Context, and gets the activity and calls
        // startActivity through it only when the button is tapped.
        button.setOnClickListener(new OpenMapCreateClickListener2(this));

        AppLogger.logVerbose(TAG, "onCreateView END");
        return view;
    }
}
