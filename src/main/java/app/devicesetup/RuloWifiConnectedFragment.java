/*
 * Shows the screen telling the user that the device is already connected to Wi-Fi. On attach it
 * reads the stored model type, picks one of three layouts from it, and wires the next button and
 * the description link to their listeners.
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
import app.util.AppUtils;
import rulo.state.RuloState;

public class RuloWifiConnectedFragment extends BaseFragment {
    private static final String TAG = RuloWifiConnectedFragment.class.getSimpleName();

    MyDeviceRegistrationActivity activity = null;
    /**
     * STATE_IDLE stays the value only until onAttach replaces it with the stored model type.
     */
    int modelType = RuloState.STATE_IDLE;

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");
        super.onAttach(context);
        if (context instanceof MyDeviceRegistrationActivity) {
            activity = (MyDeviceRegistrationActivity) context;
        }

        // The model type is read once on attach, so a change in RuloState later does not affect a
        // view that is already built.
        modelType = RuloState.getInstance().getSyncCount();

        AppLogger.logVerbose(TAG, "onAttach END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");

        ViewGroup rootView;
        // The checks run in order, so STATE_CONNECTING wins over the target-model check. Any other
        // value falls through to the _810 layout.
        if (modelType == RuloState.STATE_CONNECTING)
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_rulo_wifi_already_connected, container, false);
        else if (AppUtils.isTargetModel(modelType))
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_rulo_wifi_already_connected_1000, container, false);
        else
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_rulo_wifi_already_connected_810, container, false);

        // All three layouts must contain btnGoNext and wifiDescription for these lookups to work.
        rootView.findViewById(R.id.btnGoNext).setOnClickListener(new NextStepClickListener2(this));
        rootView.findViewById(R.id.wifiDescription).setOnClickListener(new ShowConnectedDialogClickListener(this));
        AppLogger.logVerbose(TAG, "onCreateView END");
        return rootView;
    }
}
