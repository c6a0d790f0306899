/*
 * Inflates fragment_mapcreate_bt_disconnect_waiting and returns it unchanged, with no listeners,
 * fields or host calls, so the screen has no behaviour of its own beyond logging.
 */
package app.mapcreate.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.GRS830.R;

import app.area.BaseFragment;
import app.util.AppLogger;

/**
 * Bluetooth切断待ち画面
 */
public class BluetoothDisconnectWaitingFragment extends BaseFragment
{
    private static final   String TAG = BluetoothDisconnectWaitingFragment.class.getSimpleName();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        AppLogger.logVerbose(TAG, "onCreateView START");
        View view = inflater.inflate(R.layout.fragment_mapcreate_bt_disconnect_waiting, container, false);
        AppLogger.logVerbose(TAG, "onCreateView END");
        return view;
    }
}
