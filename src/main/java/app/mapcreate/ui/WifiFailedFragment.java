/*
 * Screen shown when the Wi-Fi connection has failed, with a redo button and back-key handling. The
 * back key through BackKeyListener2, and the redo button when wifiModeOn is set, both call
 * restartWizard, which jumps to screen 4. With wifiModeOn false the redo button calls
 * goBackToSettings, which goes back one screen. Both navigations act only when the host is
 * MapCreateActivity. onResume sends the user to screen 1 when the step is NONE.
 */
package app.mapcreate.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

import app.area.BaseFragment;
import app.devicesetup.state.SetupStep;
import app.util.AppLogger;

/**
 * Wi-Fi接続失敗時の処理
 */
public class WifiFailedFragment extends BaseFragment
{
    /**
     * ログ用タグ
     */
    private static final String TAG = WifiFailedFragment.class.getSimpleName();

    // -------------------------------------------------------------------------------------------

    /**
     * このクラスのルートView
     */
    private View rootView = null;

    // -------------------------------------------------------------------------------------------
    // パッケージ内メソッド

    /**
     * 指定の画面からやり直す
     */
    final void restartWizard() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MapCreateActivity)
        {
            MapCreateActivity mapCreateActivity = (MapCreateActivity)activity;
            // Screen 4 is fixed, and the current step is not checked before jumping.
            mapCreateActivity.goToFragment(4);
        }
    }

    /**
     * 一つ前の設定画面に戻る
     */
    final void goBackToSettings() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MapCreateActivity) {
            MapCreateActivity mapCreateActivity = (MapCreateActivity)activity;
            mapCreateActivity.goBack();
        }
    }

    // -------------------------------------------------------------------------------------------
    // Fragment のライフサイクルメソッド実装

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START");
        super.onResume();

        // ステップ管理外の状態になった場合は最初の画面に移動する
        FragmentActivity activity = getActivity();
        if (activity instanceof MapCreateActivity) {
            MapCreateActivity mapCreateActivity = (MapCreateActivity)activity;
            // Unlike the Bluetooth screens, there is no restored-state check here, so NONE always
            // leads to screen 1.
            if (mapCreateActivity.getSetupStep() == SetupStep.NONE) {
                mapCreateActivity.goToFragment(1);
            }
        }

        AppLogger.logVerbose(TAG, "onResume END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

        AppLogger.logVerbose(TAG, "onCreateView START");

        rootView = inflater.inflate(R.layout.fragment_bt_connect_failed_wifi, container, false);
        // The root must be focusable in touch mode and hold focus so the back key reaches
        // BackKeyListener2. onDestroyView undoes this.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new BackKeyListener2(this));

        View button = rootView.findViewById(R.id.buttonRedo);
        // The redo button checks canClick(), but the back-key path through BackKeyListener2 does
        // not.
        button.setOnClickListener(new RedoClickListener(this));

        AppLogger.logVerbose(TAG, "onCreateView END");
        return rootView;
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroyView() {
        AppLogger.logVerbose(TAG, "onDestroyView START");
        super.onDestroyView();

        rootView.setFocusable(false);
        rootView.setFocusableInTouchMode(false);
        rootView.clearFocus();

        AppLogger.logVerbose(TAG, "onDestroyView END");
    }
}
