/*
 * Hosts the realtime map layout and keeps the view model's playback and secondary ViewPort objects
 * in step with incoming data. The static methods are the entry points: setViewModel stores the
 * model and updateTrace passes map data to the charger view. updateMap rebuilds the secondary
 * bounds from update rectangles. updateTracePoints grows them from trace points and starts a
 * one-second animation whose frames call setProgress, which hands the progress to a
 * ViewportUpdater. The apply methods read viewModel directly, so setViewModel must come first; on
 * attach, the parent EvviMexFragment, its model and an EvviMexViewBinder go to
 * ViewUtils.ifBothNotNull.
 */
package com.zennolor.GRS830.activity.apptopmenu.fragment.evvimex;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zennolor.GRS830.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ids.ViewIds;

import app.evvimex.MapData;
import app.evvimex.EvviMexFragment;
import app.evvimex.EvviMexViewModel;
import app.evvimex.TracePointData;
import app.evvimex.ViewPort;
import app.evvimex.ViewUtils;

/**
 * リアルタイムマップ。
 * 充電器・マップ更新・軌跡に応じて表示範囲の更新とアニメーションを行います。
 */
public final class EvviMexView extends RelativeLayout {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private EvviMexViewModel viewModel;

    public EvviMexView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    // 外部から状態を操作するためのアクセサ
    public static void setViewModel(EvviMexView view, EvviMexViewModel viewModel) {
        view.viewModel = viewModel;
    }

    /**
     * The raw list goes to applyChargerUpdate, which iterates it as MapData, so an element of
     * another type fails with ClassCastException.
     */
    public static void updateTrace(EvviMexView view, List list) {
        view.applyChargerUpdate(list);
    }

    public static void updateMap(EvviMexView view, List list) {
        view.applyMapRects(list);
    }

    public static void updateTracePoints(EvviMexView view, List list) {
        view.applyTracePoints(list);
    }

    private void inflateLayout(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.realtime_map_view, this);
    }
    private void startProgressAnimation() {
        // Each animation frame passes the current value to setProgress. Progress runs linearly
        // from 0 to 1 over one second.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((float) animation.getAnimatedValue());
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1000L);
        animator.start();
    }

    private void applyChargerUpdate(List<MapData> updateCharger) {
        for (MapData map : updateCharger) {
            // 充電セルの更新が完了した時点でステータスを変更する
            ChargerView charger = (ChargerView) findCachedView(ViewIds.chargerView);
            if (charger.updateFromMapData(map)) {
                // postValue delivers on the main thread and collapses pending posts to the latest
                // one, so several charger hits in one batch may produce a single delivery of 0.
                viewModel.getSecondaryStatus().postValue(0);
            }
        }
    }
    private void applyMapRects(List<MapData> updateRect) {
        ViewPort currentTimer = viewModel.getPlaybackTimer();
        ViewPort secondaryTimer = viewModel.getSecondaryTimer();

        // Both viewports are required. The playback viewport first copies the secondary's earlier
        // state, keeping the old bounds while the secondary takes the new ones.
        if (currentTimer != null && secondaryTimer != null) {
            // 現在のタイマーを secondaryTimer に等しく設定する。
            currentTimer.copyFrom(secondaryTimer);

            for (MapData map : updateRect) {
                if (map.getRmapFrameType() != 1) {
                    // reset runs per entry, so each entry whose frame type is not 1 calls reset
                    // before expandBounds; entries of type 1 leave the secondary untouched.
                    secondaryTimer.reset();
                    // Grid values scale to pixels: updateX 10 with factor 4 becomes 40.
                    secondaryTimer.expandBounds(
                            map.getUpdateX() * viewModel.getScaleFactor(),
                            map.getUpdateY() * viewModel.getScaleFactor(),
                            map.getUpdateWidth() * viewModel.getScaleFactor(),
                            map.getUpdateHeight() * viewModel.getScaleFactor(),
                            viewModel.hasAreaData()
                    );
                }
            }

            if (currentTimer.isEmpty()) {
                currentTimer.copyFrom(secondaryTimer);
            }
        }
    }

    private void applyTracePoints(List<TracePointData> traceJoin) {
        ViewPort currentTimer = viewModel.getPlaybackTimer();
        ViewPort secondaryTimer = viewModel.getSecondaryTimer();
        if ((currentTimer == null) || (secondaryTimer == null)) {
            return;
        }
        // Only with area data does the playback viewport copy the secondary first; otherwise it
        // keeps its current state.
        if (viewModel.hasAreaData()) {
            currentTimer.copyFrom(secondaryTimer);
        }

        for (TracePointData traceData : traceJoin) {
            // The int cast binds before the multiplication: x 2.3 rounds up to 3 and with factor 4
            // gives 12. Each point then passes a factor × factor cell at that pixel to
            // expandBounds.
            int pixelX = (int) (float) Math.ceil(traceData.getX()) * viewModel.getScaleFactor();
            int pixelY = viewModel.getScaleFactor() * (int) (float) Math.ceil(traceData.getY());
            int scaleFactor = 1 * viewModel.getScaleFactor();
            secondaryTimer.expandBounds(pixelX, pixelY, scaleFactor, scaleFactor, viewModel.hasAreaData());
        }
        if (currentTimer.isEmpty()) {
            currentTimer.copyFrom(secondaryTimer);
        }
        startProgressAnimation();
    }

    @Keep
    private void setProgress(float progress) {
        ViewPort currentTimer = viewModel.getPlaybackTimer();
        ViewPort secondaryTimer = viewModel.getSecondaryTimer();

        ViewUtils.ifBothNotNull(currentTimer, secondaryTimer, new ViewportUpdater(this, progress));
    }

    /**
     * Only hits are cached, so an id absent from the layout is searched again on every call and
     * returns null.
     */
    public View findCachedView(int key) {
        Map<Integer, View> cache = viewCache;
        View view = cache.get(key); //キャッシュを取得
        if (view == null) {
            view = findViewById(key);//レイアウトから検索
            if (view != null) {
                cache.put(key, view); //キャッシュに登録
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Fragment parentFragment = ViewUtils.findParentFragment(this);
        EvviMexFragment fragment = null;
        if (parentFragment instanceof EvviMexFragment) {
            fragment = (EvviMexFragment) parentFragment;
        }
        ViewUtils.ifBothNotNull(fragment, fragment != null ? fragment.getViewModel()
                : null, new EvviMexViewBinder(this));
    }
}
