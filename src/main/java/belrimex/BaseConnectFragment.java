/*
 * Shared base for the Bluetooth setup step screens: it inflates one common waiting layout, tints
 * it when a subclass sets coloredBackground, and wires the Cancel button to goBack. Subclasses set
 * coloredBackground in onAttach, which runs before onCreateView reads it. They use recreating and
 * disconnected in their own onResume and dialog handlers. Both navigation helpers act only when
 * the host is BluetoothConnectActivity and do nothing otherwise.
 */
package belrimex;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.area.BaseFragment;
import app.util.AppLogger;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.bluetoothconnect.BluetoothConnectActivity;

import androidx.core.content.ContextCompat;

public class BaseConnectFragment extends BaseFragment {
    private static final String TAG = BaseConnectFragment.class.getSimpleName();

    /**
     * Read only in onCreateView, so it must be set before the view is created to have any effect.
     */
    protected boolean coloredBackground = false;
    /**
     * Never set in this class; subclasses set it from their disconnect callback to choose between
     * reconnecting and cancelling.
     */
    protected boolean disconnected = false;

    protected boolean recreating = false;

    protected void goBack() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BluetoothConnectActivity) {
            ((BluetoothConnectActivity) activity).cancelSetup();
        }
    }

    protected void startConnect(int step) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BluetoothConnectActivity) {
            BluetoothConnectActivity btcActivity = (BluetoothConnectActivity) activity;
            btcActivity.onDisconnect();
            btcActivity.navigateToStep(step);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreate START");

        super.onCreate(savedInstanceState);

        // A non-null state bundle means the system is restoring this fragment rather than the user
        // arriving at this step.
        if (savedInstanceState != null) {
            recreating = true;
        }

        AppLogger.logVerbose(TAG, "onCreate END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");

        View view = inflater.inflate(R.layout.fragment_bluetooth_setting_waiting,
                container, false);

        if (coloredBackground) {
            int colorId;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                colorId = getResources().getColor(R.color.colorBluetoothConnecting);
            } else {
                colorId = ContextCompat.getColor(getActivity(), R.color.colorBluetoothConnecting);
            }
            view.setBackgroundColor(colorId);
        }
        View cancelButton = view.findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canClick()) {
                    return;
                }
                // goBack is dispatched dynamically, so a subclass override decides what Cancel
                // does.
                goBack();
            }
        });

        AppLogger.logVerbose(TAG, "onCreateView END");
        return view;
    }
}
