/*
 * Screen shown when the device search finds nothing, offering two buttons. onCreateView attaches
 * StepThreeClickListener to btnRetryFailure and ShowSettingsClickListener to btnRetry, each given
 * this fragment, and onAttach stores the hosting MyDeviceRegistrationActivity, leaving it null for
 * any other host.
 */
package app.devicesetup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.area.BaseFragment;
import app.util.AppLogger;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

/*
    接続先のRuloが見つからなかった場合の画面のクラスです。
 */
public class SearchFailureFragment extends BaseFragment {

    private static final String TAG = SearchFailureFragment.class.getSimpleName();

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

        // Both buttons are looked up in this layout, so it must contain btnRetryFailure and
        // btnRetry.
        ViewGroup rootView = (ViewGroup)inflater.inflate(
            R.layout.fragment_my_device_search_failure,
            container,
            false);

        // Clickリスナの初期化
        rootView.findViewById(R.id.btnRetryFailure).setOnClickListener(new StepThreeClickListener(this));
        // Despite its ID, btnRetry gets the settings listener while btnRetryFailure gets the
        // step-three listener.
        rootView.findViewById(R.id.btnRetry).setOnClickListener(new ShowSettingsClickListener(this));

        AppLogger.logVerbose(TAG, "onCreateView END");

        return rootView;
    }

}
