/*
 * Shows the map-range failure screen. Its one wired button returns to the top by restarting
 * MapCreateActivity through ReturnToTopClickListener.
 */
package app.mapcreate.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.GRS830.R;

import app.area.BaseFragment;
import app.util.AppLogger;

public class MapRangeFailureFragment extends BaseFragment {
    private static final String TAG = MapRangeFailureFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        AppLogger.logVerbose(TAG, "onCreateView START");
        View inflate = layoutInflater.inflate(R.layout.fragment_mapcreate_maprange_failure, viewGroup, false);
        // The listener is set while the view is built, so the button responds as soon as the view
        // is shown.
        inflate.findViewById(R.id.buttonReturnTop).setOnClickListener(new ReturnToTopClickListener(this));
        AppLogger.logVerbose(TAG, "onCreateView END");
        return inflate;
    }
}
