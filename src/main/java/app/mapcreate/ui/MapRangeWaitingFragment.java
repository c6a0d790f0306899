/*
 * Displays a waiting screen for the map range step. It only inflates a fixed layout, with no
 * listeners, arguments or state.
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
 * @class MapRangeWaitingFragment
 */
public class MapRangeWaitingFragment extends BaseFragment {

    /**
     * ログ用TAG
     */
    private static final String TAG = MapRangeWaitingFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");

        // 地図範囲待機画面のレイアウトを生成
        View view = inflater.inflate(R.layout.fragment_mapcreate_maprange_waiting, container, false);

        AppLogger.logVerbose(TAG, "onCreateView END");
        // The view is inflated with attachToRoot false, so the fragment framework adds it to
        // container itself; attaching it here as well would add it twice.
        return view;
    }
}
