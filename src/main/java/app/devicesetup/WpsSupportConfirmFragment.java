/*
 * Screen that asks about WPS use before Wi-Fi setup. onAttach keeps the host activity when it is a
 * MyDeviceRegistrationActivity. onCreateView inflates the layout and binds Next to
 * WpsConfirmNextClickListener, which reads that activity to fill its intent extra.
 */
package app.devicesetup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.GRS830.R;

import app.area.BaseFragment;
import app.util.AppLogger;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

public class WpsSupportConfirmFragment extends BaseFragment {

    private static final String TAG = WpsSupportConfirmFragment.class.getSimpleName();

    /**
     * Null when hosted elsewhere; the Next listener calls isFromChangeRouterStep1 on it.
     */
    MyDeviceRegistrationActivity activity = null;

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");
        super.onAttach(context);
        // Any other host leaves activity null instead of failing the attach.
        if (context instanceof MyDeviceRegistrationActivity)
            activity = (MyDeviceRegistrationActivity) context;

        AppLogger.logVerbose(TAG, "onAttach END");
    }

    /**
     * WPS利用有無
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppLogger.logVerbose(TAG, "onCreateView START");

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_wps_support_confirm, container, false);

        View buttonNext = rootView.findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(new WpsConfirmNextClickListener(this));

        AppLogger.logVerbose(TAG, "onCreateView END");

        return rootView;

    }
}
