/*
 * Base waiting screen with a cancel button. onCreate records whether the fragment was restored
 * from saved state, for subclasses to read. The cancel button goes through
 * WaitingCancelClickListener to onWaitingCancel, which subclasses such as BluetoothConnectFragment
 * override.
 */
package app.mapcreate.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

import app.area.BaseFragment;
import app.util.AppLogger;

/**
 * Bluetooth接続待ち(接続中待ち)画面
 */
public class BluetoothWaitingFragment extends BaseFragment
{
    private static final String TAG = BluetoothWaitingFragment.class.getSimpleName();

    /**
     * True only when onCreate received a non-null savedInstanceState. It is never reset, so it
     * stays true for this instance.
     */
    protected boolean restored = false;

    /**
     * Default cancel action, which calls cancelSetup; subclasses may replace it.
     */
    protected void onWaitingCancel() {
        FragmentActivity f = getActivity();
        if (f instanceof MapCreateActivity) {
            ((MapCreateActivity)f).cancelSetup();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreate START");
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restored = true;
        }
        AppLogger.logVerbose(TAG, "onCreate END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        AppLogger.logVerbose(TAG, "onCreateView START");
        View view = inflater.inflate(R.layout.fragment_bluetooth_setting_waiting, container, false);

        // The listener drops taps rejected by canClick before calling onWaitingCancel.
        view.findViewById(R.id.buttonCancel).setOnClickListener(new WaitingCancelClickListener(this));

        AppLogger.logVerbose(TAG, "onCreateView END");
        return view;
    }
}
