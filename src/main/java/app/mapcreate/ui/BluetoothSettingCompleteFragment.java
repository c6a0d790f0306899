/*
 * Shows the final setup screen, choosing one of two layouts by whether the host MapCreateActivity
 * reports it is still searching. It wires the completion button to restart MapCreateActivity in a
 * fresh task.
 */
package app.mapcreate.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

import app.area.BaseFragment;
import app.util.AppLogger;

/**
 * Bluetooth設定完了画面
 */
public class BluetoothSettingCompleteFragment extends BaseFragment
{
    private static final   String TAG = BluetoothSettingCompleteFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        int layoutId;
        // The host is cast without a check, so any other host activity throws ClassCastException
        // here. Both layouts must contain buttonMapCreateCompletion.
        if (((MapCreateActivity) getActivity()).isSearching()) {
            layoutId = R.layout.fragment_mapcreate_bt_connect_setting_complete;
        }
        else {
            layoutId = R.layout.fragment_mapcreate_bt_connect_setting_complete_disconnect;
        }
        View view = inflater.inflate(layoutId, container, false);

        view.findViewById(R.id.buttonMapCreateCompletion).setOnClickListener(new MapCreateCompletionListener(this));

        AppLogger.logVerbose(TAG, "onCreateView END");
        return view;
    }
}
