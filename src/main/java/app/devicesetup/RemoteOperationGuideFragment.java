/*
 * Guide screen for the remote's operation buttons during device registration. onAttach keeps the
 * context as a MyDeviceRegistrationActivity when it is one. onCreateView inflates the guide layout
 * and wires the Wi-Fi description link and the next button to listeners. Those listeners use this
 * fragment for the dialog context and, through its activity field, for navigation.
 */
package app.devicesetup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

import app.area.BaseFragment;
import app.util.AppLogger;

/**
 * リモコン操作ボタン案内画面
 */
public class RemoteOperationGuideFragment extends BaseFragment {
    private static final String TAG = RemoteOperationGuideFragment.class.getSimpleName();

    /**
     * Stays null when the fragment is attached to any other context; NextButtonClickListener reads
     * it to switch fragments.
     */
    MyDeviceRegistrationActivity activity = null;

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");
        super.onAttach(context);

        // The instanceof check avoids a ClassCastException when the fragment is attached to a
        // different activity.
        if (context instanceof MyDeviceRegistrationActivity) {
            activity = (MyDeviceRegistrationActivity)context;
        }
        AppLogger.logVerbose(TAG, "onAttach END");
    }

    /**
     * 下記のメソッドが実行されFragmentの画面が作成される
     * ・onCreateメソッド
     * ・onCreateViewメソッド
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onAttach START");
        View layout = inflater.inflate(R.layout.fragment_rulo_remote_operation_button_guide, container, false);
        // Wi-Fi説明をクリックしたときの処理
        layout.findViewById(R.id.wifiDescription).setOnClickListener(new WifiDescriptionClickListener(this));
        // 次へボタンをクリックしたときの処理
        layout.findViewById(R.id.btnGoNext).setOnClickListener(new NextButtonClickListener(this));

        AppLogger.logVerbose(TAG, "onAttach END");
        return layout;
    }
}
