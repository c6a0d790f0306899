/*
 * Provides the on-screen drive pad for map creation: a stop button and four OugiButtonView
 * direction buttons, all sharing one RemoteControlTouchListener. That listener sets
 * selectedDirection and the button state, starts or stops a short vibration, and then calls
 * notifyActivityDirection to pass the direction to MapCreateActivity as drive data. The button
 * views are looked up in onViewCreated and the vibrator in onCreateView. onStop releases every
 * button.
 */
package app.mapcreate.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;
import com.zennolor.GRS830.common.view.OugiButtonView;
import com.zennolor.GRS830.common.view.StopButtonView;

import app.area.BaseFragment;
import app.util.AppLogger;

public class RemoteControlFragment extends BaseFragment {
    private static final String TAG = RemoteControlFragment.class.getSimpleName();
    OugiButtonView downButton;
    OugiButtonView leftButton;
    OugiButtonView rightButton;
    /**
     * Holds the direction code sent to the activity. The touch listener sets "0" for stop and "1"
     * to "4" for up, down, left and right.
     */
    String selectedDirection = "0";
    StopButtonView stopButton;
    /**
     * True from startVibration until stopVibration, so a new press can first cancel a vibration
     * that is still marked as running.
     */
    private boolean vibrating = false;
    /**
     * A single listener instance serves all five buttons and tells them apart by view id.
     */
    private View.OnTouchListener touchListener = new RemoteControlTouchListener(this);
    OugiButtonView upButton;
    private Vibrator vibrator = null;

    /**
     * Does nothing unless the host is MapCreateActivity. In that case the direction is sent as
     * drive data and the map zoom is closed.
     */
    final void notifyActivityDirection() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MapCreateActivity) {
            MapCreateActivity mapCreateActivity = (MapCreateActivity) activity;
            mapCreateActivity.setDriveData(this.selectedDirection);
            mapCreateActivity.handleDriveView();
        }
    }

    final void startVibration() {
        // A vibration still marked as running is cancelled first, so quick repeated presses
        // restart it.
        if (this.vibrating) {
            stopVibration();
        }
        this.vibrating = true;
        Vibrator vibrator2 = this.vibrator;
        if (vibrator2 != null) {
            // Plays one shot of 200 ms at amplitude 255; VibrationEffect needs API level 26 or
            // later.
            vibrator2.vibrate(VibrationEffect.createOneShot(200, 255));
        }
        // After 200 ms, matching the vibration length, RefreshRunnable runs on the looper of the
        // thread that called this method.
        new Handler().postDelayed(new RefreshRunnable(this), 200);
    }

    final void stopVibration() {
        Vibrator vibrator2 = this.vibrator;
        if (vibrator2 != null) {
            vibrator2.cancel();
        }
        this.vibrating = false;
    }

    @Override
    public void onStop() {
        AppLogger.logVerbose(TAG, "onStop START");
        super.onStop();
        // Every button is released on stop, but selectedDirection keeps its value and the activity
        // is not notified.
        this.stopButton.release();
        this.upButton.release();
        this.downButton.release();
        this.leftButton.release();
        this.rightButton.release();
        AppLogger.logVerbose(TAG, "onViewCreated END");
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        AppLogger.logVerbose(TAG, "onViewCreated START");
        this.stopButton = (StopButtonView) view.findViewById(R.id.buttonStop);
        this.upButton = (OugiButtonView) view.findViewById(R.id.ougiButtonUp);
        this.downButton = (OugiButtonView) view.findViewById(R.id.ougiButtonDown);
        this.leftButton = (OugiButtonView) view.findViewById(R.id.ougiButtonLeft);
        this.rightButton = (OugiButtonView) view.findViewById(R.id.ougiButtonRight);
        // The stop button takes a plain touch listener, while the direction buttons take the same
        // listener through setExternalOnTouchListener.
        this.stopButton.setOnTouchListener(this.touchListener);
        this.upButton.setExternalOnTouchListener(this.touchListener);
        this.downButton.setExternalOnTouchListener(this.touchListener);
        this.leftButton.setExternalOnTouchListener(this.touchListener);
        this.rightButton.setExternalOnTouchListener(this.touchListener);
        AppLogger.logVerbose(TAG, "onViewCreated END");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        View inflate = layoutInflater.inflate(R.layout.fragment_mapcreate_remote_control, viewGroup, false);
        // The vibrator is fetched by service name. If the result is null, both vibration methods
        // skip the device calls.
        this.vibrator = (Vibrator) getContext().getSystemService("vibrator");
        AppLogger.logVerbose(TAG, "onCreateView END");
        return inflate;
    }
}
