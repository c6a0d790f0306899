package app.area;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zennolor.GRS830.activity.BaseActivity;

/**
 * Base of the app's fragments.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Called by the host activity when a request made for this fragment fails.
     * @param exception the failure
     */
    public void onError(Exception exception) {
    }

    /**
     * Double-tap guard of the host activity: false while a click accepted just before is still
     * blocking, and false when the host is not a BaseActivity.
     */
    public boolean canClick() {
        return getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).isClickAllowed();
    }

    /**
     * Shows a message dialog on the host activity; callback runs when it is closed.
     */
    public void showMessage(String message, Callback callback) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialogWithCallback(message, callback);
        }
    }

    /**
     * Starts the screen the intent names.
     */
    public void launchIntent(Intent intent) {
        startActivity(intent);
    }
}
