package app.area;

import androidx.fragment.app.Fragment;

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
}
