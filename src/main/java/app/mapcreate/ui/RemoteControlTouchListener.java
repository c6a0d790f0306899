/*
 * Turns touches on the remote-control buttons into a direction code and vibration feedback. A
 * press sets the button's code, marks the button pressed and starts vibrating. A release marks the
 * button released and stops vibrating. After either, the fragment passes the current direction on
 * to the activity.
 */
package app.mapcreate.ui;

import android.view.MotionEvent;
import android.view.View;

import com.zennolor.GRS830.R;

class RemoteControlTouchListener implements View.OnTouchListener {
    final RemoteControlFragment fragment;

    RemoteControlTouchListener(RemoteControlFragment remoteControlFragment) {
        this.fragment = remoteControlFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // 0 is ACTION_DOWN, 1 is ACTION_UP; other actions are consumed without notifying the activity
        if (action != 0) {
            if (action != 1) {
                return true;
            }
            // On release, down, left and right set the direction back to "0".
            switch (view.getId()) {
                case R.id.buttonStop:
                    this.fragment.stopButton.release();
                    break;
                case R.id.ougiButtonDown:
                    this.fragment.selectedDirection = "0";
                    this.fragment.downButton.release();
                    break;
                case R.id.ougiButtonLeft:
                    this.fragment.selectedDirection = "0";
                    this.fragment.leftButton.release();
                    break;
                case R.id.ougiButtonRight:
                    this.fragment.selectedDirection = "0";
                    this.fragment.rightButton.release();
                    break;
                case R.id.ougiButtonUp:
                    this.fragment.upButton.release();
                    break;
            }
            // Vibration stops on every release, including a release on an id that no case matches.
            this.fragment.stopVibration();
        } else {
            // The press codes are stop "0", up "1", down "2", left "3" and right "4". An id that
            // no case matches leaves the direction unchanged but still vibrates and notifies.
            switch (view.getId()) {
                case R.id.buttonStop:
                    this.fragment.selectedDirection = "0";
                    this.fragment.stopButton.press();
                    break;
                case R.id.ougiButtonDown:
                    this.fragment.selectedDirection = "2";
                    this.fragment.downButton.press();
                    break;
                case R.id.ougiButtonLeft:
                    this.fragment.selectedDirection = "3";
                    this.fragment.leftButton.press();
                    break;
                case R.id.ougiButtonRight:
                    this.fragment.selectedDirection = "4";
                    this.fragment.rightButton.press();
                    break;
                case R.id.ougiButtonUp:
                    this.fragment.selectedDirection = "1";
                    this.fragment.upButton.press();
                    break;
            }
            this.fragment.startVibration();
        }
        // Reached after both presses and releases, so the activity gets the direction on each
        // change. Returning true consumes the event.
        this.fragment.notifyActivityDirection();
        return true;
    }
}
