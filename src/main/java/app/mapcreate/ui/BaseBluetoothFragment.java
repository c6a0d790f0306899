/*
 * Base class for the Bluetooth waiting screens. It inflates a shared waiting layout, tints the
 * background when useColoredBackground is set, and sends the cancel button through
 * CancelClickListener to cancelConnection. Subclasses set that flag in onAttach, which runs before
 * onCreateView reads it, and may override cancelConnection. restoredFromState is set in onCreate
 * when the fragment is rebuilt from saved state, and subclasses read it. goToStep and
 * cancelConnection act only when the host is MapCreateActivity.
 */
package app.mapcreate.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

import app.area.BaseFragment;
import androidx.core.content.ContextCompat;
import app.util.AppLogger;

/**
 * Bluetooth接続待ち画面の基底クラス
 */
public class BaseBluetoothFragment extends BaseFragment
{
    /**
     * ログ用タグ
     */
    private static final String TAG = BaseBluetoothFragment.class.getSimpleName();

    // -------------------------------------------------------------------------------------------

    /**
     * 背景に指定の色を使用するかどうか
     */
    protected boolean useColoredBackground = false;

    /**
     * Bluetooth接続が切れた場合を判定するフラグ
     */
    protected boolean disconnected = false;

    /**
     * 保存された状態から復元されたかどうかを表すフラグ
     */
    protected boolean restoredFromState = false;

    // -------------------------------------------------------------------------------------------

    /**
     * 処理をキャンセルする
     */
    protected void cancelConnection() {
        // A null activity fails the instanceof test as well, so a detached fragment cancels
        // nothing.
        FragmentActivity activity = getActivity();
        if (activity instanceof MapCreateActivity) {
            MapCreateActivity mapCreateActivity = (MapCreateActivity)activity;
            mapCreateActivity.goBack();
        }
    }

    /**
     * 指定の画面に移動する
     *
     * @param illustrationNo 画面指定コード
     */
    protected void goToStep(int illustrationNo) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MapCreateActivity) {
            MapCreateActivity mapCreateActivity = (MapCreateActivity)activity;
            // onDisconnect always runs before goToFragment, whatever screen is requested.
            mapCreateActivity.onDisconnect();
            // illustrationNo is passed through unchanged; RuloBluetoothFragment.onDisconnect
            // passes 1 or 2.
            mapCreateActivity.goToFragment(illustrationNo);
        }
    }

    // -------------------------------------------------------------------------------------------
    // Fragment のライフサイクルメソッド実装

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        // A non-null bundle means the fragment was recreated. Nothing in this class resets the
        // flag, so it stays true for this instance.
        if (savedInstanceState != null) {
            restoredFromState = true;
        }

        AppLogger.logVerbose(TAG, "onCreate END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View baseView = inflater.inflate(R.layout.fragment_bluetooth_setting_waiting, container, false);

        if (useColoredBackground) {
            int color;
            // The API level chooses getResources() below M and ContextCompat from M on; both read the same
            // color resource.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                color = getResources().getColor(R.color.colorBluetoothConnecting);
            }
            else {
                color = ContextCompat.getColor(getActivity(), R.color.colorBluetoothConnecting);
            }
            baseView.setBackgroundColor(color);
        }

        // Every subclass that calls super.onCreateView gets this cancel wiring, so its layout must
        // contain buttonCancel.
        View button = baseView.findViewById(R.id.buttonCancel);
        button.setOnClickListener(new CancelClickListener(this));

        AppLogger.logVerbose(TAG, "onCreateView END");
        return baseView;
    }
}
