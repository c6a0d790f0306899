/*
 * Shows the final registration-complete screen. It picks the layout from the model type stored
 * earlier, and its completion button goes on to launch the app top through a background task run
 * by the hosting BaseActivity.
 */
package app.devicesetup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

import app.area.BaseFragment;
import app.util.AppLogger;
import app.util.AppUtils;
import rulo.state.RuloState;

public class MyDeviceRegisteredFragment extends BaseFragment {
    static final String TAG = MyDeviceRegisteredFragment.class.getSimpleName();

    /**
     * The key is the class name with "SelectedModel" added and no separator, giving
     * "app.devicesetup.MyDeviceRegisteredFragmentSelectedModel".
     */
    public static final String SELECTED_MODEL_KEY = MyDeviceRegisteredFragment.class.getName() + "SelectedModel";

    /**
     * This is set only when the host is a MyDeviceRegistrationActivity, and stays null otherwise.
     */
    MyDeviceRegistrationActivity activity = null;

    /**
     * The result of getActivity() must be a BaseActivity, or the cast throws ClassCastException.
     */
    final void launchAppTop() {
        ((BaseActivity) getActivity()).executeTask(new LaunchAppTopTask(this, requireContext()));
    }

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");
        super.onAttach(context);
        if (context instanceof MyDeviceRegistrationActivity) {
            activity = (MyDeviceRegistrationActivity) context;
        }
        AppLogger.logVerbose(TAG, "onAttach END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");

        RuloState ruloState = RuloState.getInstance();
        // This reads the model type that BluetoothEnableClickListener stored with setSyncCount.
        int modelType = ruloState.getSyncCount();

        int layoutResource = R.layout.fragment_my_device_registered;
        // Target models get their own layout. Every other model uses the default one.
        if (AppUtils.isTargetModel(modelType)) {
            layoutResource = R.layout.fragment_my_device_registered_1000;
        }
        ViewGroup rootView = (ViewGroup) inflater.inflate(layoutResource, container, false);

        // Both layouts must contain buttonCompletion, or findViewById returns null here.
        rootView.findViewById(R.id.buttonCompletion).setOnClickListener(new SaveAndFinishClickListener(this));

        AppLogger.logVerbose(TAG, "onCreateView END");
        return rootView;
    }
}
