/*
 * Screen with buttonLampOff and buttonLampOn, whose layout variant is chosen by
 * AppUtils.isTargetModel on RuloState's sync count. onCreateView wires buttonLampOff to
 * RegistrationBackClickListener and buttonLampOn to StepFiveClickListener, each given this
 * fragment, and onAttach keeps the hosting activity for use through the fragment.
 */
package app.devicesetup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.area.BaseFragment;
import app.util.AppLogger;
import app.util.AppUtils;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;
import rulo.state.RuloState;

/*
    初期モード選択画面のクラスです。
 */
public class InitialModeSelectFragment extends BaseFragment {

    private static final String TAG = InitialModeSelectFragment.class.getSimpleName();

    /**
     * Built from the fully qualified class name plus "SelectedModel", so it differs from keys
     * built from other class names.
     */
    public static final String SELECTED_MODEL_KEY = InitialModeSelectFragment.class.getName() + "SelectedModel";

    /** アタッチ先のActivity */
    MyDeviceRegistrationActivity activity = null;

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");

        super.onAttach(context);

        // アタッチ先のActivityを保持しておく
        if (context instanceof MyDeviceRegistrationActivity) {
            this.activity = (MyDeviceRegistrationActivity)context;
        }

        AppLogger.logVerbose(TAG, "onAttach END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        // レイアウトセット
        int layout = R.layout.fragment_rulo_initial_mode_select;
        // The same sync-count check picks the _1000 layout in LampConfirmationFragment, so both
        // screens switch variants together.
        if (AppUtils.isTargetModel(RuloState.getInstance().getSyncCount())) {
            layout = R.layout.fragment_rulo_initial_mode_select_1000;
        }

        ViewGroup layoutView = (ViewGroup)inflater.inflate(
            layout,
            container,
            false);

        // ボタンの初期化
        layoutView.findViewById(R.id.buttonLampOff).setOnClickListener(
            new RegistrationBackClickListener(this)
        );
        layoutView.findViewById(R.id.buttonLampOn).setOnClickListener(
            new StepFiveClickListener(this)
        );

        AppLogger.logVerbose(TAG, "onCreateView END");

        return layoutView;
    }

}
