/*
 * Fragment base that keeps the attached context, cast to the host activity type T, so subclasses
 * can call activity-specific methods; activity stays null until onAttach runs.
 */
package app.ui;

import android.content.Context;

import com.zennolor.GRS830.activity.FragmentHostActivity;

public abstract class BaseFragment<T extends FragmentHostActivity> extends app.area.BaseFragment {

    /** Activity Interface */
    public T activity = null;

    /* (非 Javadoc)
     * @see androidx.fragment.app.Fragment#onAttach(android.content.Context)
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (T)context;
    }

}
