/*
 * Screen with a single Next button that NextButtonListener turns into a switch to screen 4. The
 * layout is the _1000 variant when AppUtils.isTargetModel accepts RuloState's sync count, and
 * onAttach stores the hosting MyDeviceRegistrationActivity that the listener reaches through this
 * fragment.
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
    ランプ確認画面のクラスです。
 */
public class LampConfirmationFragment extends BaseFragment {

    private static final String TAG = LampConfirmationFragment.class.getSimpleName();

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
        int layout = R.layout.fragment_rulo_lamp_confirmation;
        // Uses the same check as InitialModeSelectFragment, so both screens show the same model
        // variant.
        if (AppUtils.isTargetModel(RuloState.getInstance().getSyncCount())) {
            layout = R.layout.fragment_rulo_lamp_confirmation_1000;
        }

        // Both layout variants must contain buttonNext, because the listener is attached by that
        // ID whichever layout is inflated.
        View view = inflater.inflate(
            layout,
            container,
            false);

        // ボタンの初期化
        view.findViewById(R.id.buttonNext).setOnClickListener(
            new NextButtonListener(this)
        );

        AppLogger.logVerbose(TAG, "onCreateView END");

        return view;
    }

}
