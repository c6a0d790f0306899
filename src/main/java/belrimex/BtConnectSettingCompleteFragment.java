package belrimex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.GRS830.R;

import app.area.BaseFragment;
import app.util.AppLogger;

/**
 * Completion screen of setting up bluetooth connect.
 */
public class BtConnectSettingCompleteFragment extends BaseFragment {
    private static final String TAG = BtConnectSettingCompleteFragment.class.getSimpleName();

// Override methods.

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Holds no state; the completion button restarts BluetoothConnectActivity through
        // SetupCompleteClickListener, clearing the activities above it.
        AppLogger.logVerbose(TAG, "onCreateView START");
        // Load a view from xml file.
        View view = inflater.inflate(R.layout.fragment_bt_connect_setting_complete, container, false);
        // Click listener for accomplish set up.
        view.findViewById(R.id.buttonCompletion).setOnClickListener(new SetupCompleteClickListener(this));

        AppLogger.logVerbose(TAG, "onCreateView END");
        return view;
    }
}
