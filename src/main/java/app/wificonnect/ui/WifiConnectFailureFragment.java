/*
 * Shows the connection-failure screen and wires its redo button to RedoClick, which restarts
 * device registration as the only activity of a new task.
 */
package app.wificonnect.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.wificonnect.WifiConnectActivity;

import app.area.BaseFragment;
import app.util.AppLogger;

public class WifiConnectFailureFragment extends BaseFragment {
    private static final String TAG = WifiConnectFailureFragment.class.getSimpleName();
    /**
     * Set in onAttach only when the host is a WifiConnectActivity; it stays null for any other
     * host.
     */
    WifiConnectActivity activity = null;

    @Override
    public void onAttach(Context context) {
        final String METHOD_NAME = "onAttach";
        AppLogger.logVerbose(TAG, METHOD_NAME + " START");

        super.onAttach(context);

        if (context instanceof WifiConnectActivity) {
            this.activity = (WifiConnectActivity) context;
        }

        AppLogger.logVerbose(TAG, METHOD_NAME + " END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String METHOD_NAME = "onCreateView";
        AppLogger.logVerbose(TAG, METHOD_NAME + " START");

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_wifi_connect_failure, container, false);

        // はじめからやり直すボタンクリックアクション設定
        View redoButon = rootView.findViewById(R.id.buttonRedo);
        // RedoClick uses this fragment only as the context and launcher for the registration
        // intent, so it works without the activity field.
        redoButon.setOnClickListener(new RedoClick(this));

        AppLogger.logVerbose(TAG, METHOD_NAME + " END");
        return rootView;
    }

}
