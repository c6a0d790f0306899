/*
 * Shows a layout whose image rotates continuously and moves the whole view to a trace point's
 * screen position. The constructor inflates rulo_view and starts the rotate_repeat animation on
 * the ruloGuruguru image. onAttachedToWindow takes the view model from the parent EvviMexFragment
 * and rescales the view. updatePosition converts the point with the model's scale factor, so it
 * needs the view to be attached first.
 */
package com.zennolor.GRS830.activity.apptopmenu.fragment.evvimex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zennolor.GRS830.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.ids.ViewIds;

import app.evvimex.EvviMexFragment;
import app.evvimex.EvviMexViewModel;
import app.evvimex.TracePointData;
import app.evvimex.ViewUtils;

/**
 * リルの画像を表示するカスタムView。
 * 軌跡データに合わせてマップ上の位置を更新します。
 */
public final class RuloView extends RelativeLayout {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private EvviMexViewModel viewModel;

    public RuloView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.rulo_view, this);
        // viewCache is already initialised here, since field initialisers run when the super
        // constructor returns, before initView.
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate_repeat);
        ((ImageView) findCachedView(ViewIds.ruloGuruguru)).startAnimation(rotate);
    }

    /**
     * Only hits are cached; a missing id is searched again on each call and yields null.
     */
    public View findCachedView(int key) {
        Map<Integer, View> cache = viewCache;
        View view = cache.get(key);
        if (view == null) {
            view = findViewById(key);
            if (view != null) {
                cache.put(key, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    /**
     * 軌跡データの座標に基づいてリル画像の位置を更新します。
     *
     * @param point 軌跡データの座標（TracePointData）
     */
    public final void updatePosition(TracePointData point) {
        // リルを所定座標に移動（中心合わせ）
        float px = point.toScreenX(viewModel.getScaleFactor()) - getWidth() / 2;
        // Subtracting half the size centres the view on the point: screen x 200 with width 60 puts
        // the left edge at 170, and odd sizes round down, so 61 gives 30.
        setX(px);
        float py = point.toScreenY(viewModel.getScaleFactor()) - getHeight() / 2;
        setY(py);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 親FragmentからViewModelを取得
        Fragment parentFragment = ViewUtils.findParentFragment(this);
        EvviMexFragment fragment = parentFragment instanceof EvviMexFragment ? (EvviMexFragment) parentFragment : null;
        if (fragment != null) {
            EvviMexViewModel model = fragment.getViewModel();
            if (model != null) {
                viewModel = model;
                // scaleFactor を適用
                float scale = getResources().getDimension(R.dimen.rtm_image_scale_adjust_value) / model.getScaleFactor();
                // The current scale is divided by dimension / scale factor, which shrinks or grows
                // the view: 8 px with factor 4 gives 2 and halves it.
                setScaleX(getScaleX() / scale);
                setScaleY(getScaleY() / scale);
            }
        }
    }
}
