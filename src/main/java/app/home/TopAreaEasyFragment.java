/*
 * Fragment showing the easy area-select layout, whose cancel area is wired to a click listener
 * created per instance. showSelectDialog starts an EasyMapLoadTask through the hosting activity,
 * and onError reports failures to the host through onMapClick. The host is held as the
 * MapActionCallback only between attach and detach, and only if it implements that interface.
 */
package app.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.area.BaseFragment;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;
import app.util.AppLogger;

public class TopAreaEasyFragment extends BaseFragment {
    private static final String TAG = TopAreaEasyFragment.class.getSimpleName();
    private View.OnClickListener cancelClickListener = new MapClickListener(this);
    View areaView;

    MapActionCallback listener;

    @Override
    public void onError(Exception exc) {
        if (this.listener != null) {
            this.listener.onMapClick();
        }
    }

    public void showSelectDialog() {
        // The task is always built but runs only when getActivity() returns a BaseActivity. Otherwise it is
        // dropped.
        EasyMapLoadTask easyMapLoadTask = new EasyMapLoadTask(this, getContext());
        if (getActivity() != null && (getActivity() instanceof BaseActivity)) {
            ((BaseActivity) getActivity()).executeTask(easyMapLoadTask);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MapActionCallback) {
            this.listener = (MapActionCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        // With no parent container, nothing is inflated and null is returned; areaView keeps its
        // previous value.
        if (viewGroup == null) {
            return null;
        }
        // Inflated with attachToRoot false because the framework adds the returned view to the
        // container itself.
        this.areaView = layoutInflater.inflate(R.layout.fragment_app_top_area_select_easy, viewGroup, false);
        this.areaView.findViewById(R.id.cancelArea).setOnClickListener(this.cancelClickListener);
        return this.areaView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onError after detach does nothing.
        this.listener = null;
    }
}
