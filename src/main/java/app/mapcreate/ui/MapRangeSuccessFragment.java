/*
 * Shows the completion screen after the map range is set. It inflates the layout and wires the
 * return-to-top button to a ReturnTopClickListener, which relaunches MapCreateActivity in a fresh
 * task. It holds no state besides the log tag, and a new listener is attached every time the view
 * is created.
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
 * 地図範囲設定完了画面
 */
public class MapRangeSuccessFragment extends BaseFragment
{
    private final static String TAG = MapRangeSuccessFragment.class.getSimpleName();

    @Override
    public View onCreateView
            (
                    LayoutInflater inflater,
                    ViewGroup container,
                    Bundle savedInstanceState
            )
    {
        AppLogger.logVerbose(TAG, "onCreateView START");

        // レイアウトを読み込み
        View view = inflater.inflate(R.layout.fragment_mapcreate_maprange_success, container, false);

        // レイアウト設定
        view.findViewById(R.id.buttonReturnTop)
                .setOnClickListener(new ReturnTopClickListener(this));

        AppLogger.logVerbose(TAG, "onCreateView END");

        return view;
    }

}
