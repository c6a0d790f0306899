/*
 * Screen where the user picks a product model before going on. onAttach keeps the hosting
 * registration activity and builds a DeviceNames lookup of model names and model indexes.
 * onCreateView wires the model button to a selection dialog and the Next button to a step that
 * saves the choice. The chosen index lives in selectedModelIndex: the dialog listener writes it
 * and the Next listener reads it, and until a model is picked it holds RuloState.STATE_IDLE.
 */
package app.devicesetup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.GRS830.R;

import app.area.BaseFragment;
import app.model.DeviceNames;
import app.util.AppLogger;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;
import rulo.state.RuloState;

/**
 * 製品モデル選択画面
 */
public class ConnectionConfirmFragment2 extends BaseFragment {

    private static final String TAG = ConnectionConfirmFragment2.class.getSimpleName();

    /**
     * 選択したモデル番号
     */
    int selectedModelIndex = RuloState.STATE_IDLE;

    /**
     * Stays null when the host is not a MyDeviceRegistrationActivity; NextStepClickListener reads
     * it to switch screens.
     */
    MyDeviceRegistrationActivity activity = null;

    /**
     * モデル名とモデル番号の対応
     */
    DeviceNames modelProvider = null;

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");
        super.onAttach(context);
        if (context instanceof MyDeviceRegistrationActivity)
            activity = (MyDeviceRegistrationActivity) context;
        modelProvider = new DeviceNames(context);
        AppLogger.logVerbose(TAG, "onAttach END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_connection_confirm_from_router, container, false);

        View nextButton = rootView.findViewById(R.id.buttonNext);
        nextButton.setOnClickListener(new NextStepClickListener(this));

        View buttonSelectModel = rootView.findViewById(R.id.buttonSelectModel);
        buttonSelectModel.setOnClickListener(new ModelSelectClickListener(this, rootView));

        AppLogger.logVerbose(TAG, "onCreateView END");
        return rootView;
    }
}
