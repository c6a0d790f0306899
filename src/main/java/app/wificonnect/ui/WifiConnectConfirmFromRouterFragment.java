/*
 * Builds the confirmation screen shown after router settings were sent. It fills two message views
 * from string resources passed through AppUtils.fromHtmlCompat and wires the next and lamp-off
 * buttons. Both listeners read this fragment's package-private TAG and activity fields, so
 * activity has to be set by onAttach before either button is pressed.
 */
package app.wificonnect.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.wificonnect.WifiConnectActivity;

import app.area.BaseFragment;
import app.util.AppLogger;
import app.util.AppUtils;

/**
 * ルーター変更後のWi-Fi接続確認画面を表示する。
 */
public class WifiConnectConfirmFromRouterFragment extends BaseFragment {
    static final String TAG = WifiConnectConfirmFromRouterFragment.class.getSimpleName();
    /**
     * Null until onAttach receives a WifiConnectActivity context; LampOffClick dereferences it
     * without a check.
     */
    WifiConnectActivity activity = null;

    @Override
    public void onAttach(Context context) {
        final String METHOD_NAME = "onAttach";
        AppLogger.logVerbose(TAG, METHOD_NAME + " START");
        super.onAttach(context);

        // A host of any other type leaves activity null.
        if (context instanceof WifiConnectActivity) {
            this.activity = (WifiConnectActivity) context;
        }

        AppLogger.logVerbose(TAG, METHOD_NAME + " END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String METHOD_NAME = "onCreateView";
        AppLogger.logVerbose(TAG, METHOD_NAME + " START");

        /*
         * 表示するレイアウトを inflate して必要箇所を更新する
         */
        View rootView = inflater.inflate(R.layout.fragment_wifi_connect_confirm_from_router_1000, container, false);

        TextView message02 = (TextView) rootView.findViewById(R.id.tvMessage2);
        String text = getString(R.string.messageConnectRuloLANWithWPSProcess31_1000);
        message02.setText(AppUtils.fromHtmlCompat(text));

        TextView message03 = (TextView) rootView.findViewById(R.id.messageConnectRuloLANWithWPSProcess3);
        text = getString(R.string.messageConnectLaundryLANWithWPSProcess3_from_router_1000);
        message03.setText(AppUtils.fromHtmlCompat(text));

        getArguments().getString(WifiConnectActivity.SELECTED_SSID_KEY);

        // 次へボタンのクリックアクション設定
        View nextButon = rootView.findViewById(R.id.buttonNext);
        // The listener saves the credentials held in WifiConnectActivity's static fields, then
        // restarts registration in a new task.
        nextButon.setOnClickListener(new ChangeRouterNextClick(this));

        // ランプ消灯ボタンのクリックアクション設定
        View LampOffButon = rootView.findViewById(R.id.buttonLampOff);
        // Switching fragments goes through the activity field captured in onAttach.
        LampOffButon.setOnClickListener(new LampOffClick(this));

        AppLogger.logVerbose(TAG, METHOD_NAME + " END");
        return rootView;
    }

}
