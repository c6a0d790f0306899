/*
 * A marker view that spins continuously and can center itself on a trace point. Construction
 * inflates its layout into itself and starts a repeating rotation on one image. On attach, it
 * takes the view model from an enclosing EvviMexFragment and rescales itself by the view-to-map
 * ratio. placeAt then uses the same ratio to convert map points to screen coordinates. Child views
 * looked up by id are cached.
 */
package com.zennolor.GRS830.activity.mapcreate.fragment.evvimex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.ids.ViewIds;

import com.zennolor.GRS830.R;

import evvimex.EvviMexFragment;
import evvimex.EvviMexViewModel;
import evvimex.TracePointData;
import evvimex.ViewFragments;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class RuloView extends RelativeLayout {
    /**
     * Null until onAttachedToWindow finds an EvviMexFragment with a view model; placeAt reads it,
     * so it must not run before that.
     */
    private EvviMexViewModel viewModel;

    /**
     * Maps view ids to found children; only non-null lookups are stored, so a missing id is
     * searched again on every call.
     */
    public Map<Integer, View> viewCache;
    
    public RuloView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        viewCache = new LinkedHashMap();
        setupView(context);
    }

    private final void setupView(Context context) {
        // Inflation must come before the lookup below, or getCachedView would find no image to
        // animate.
        LayoutInflater.from(context).inflate(R.layout.mapcreate_rulo_view, this);
        // カスタムアニメーションの設定
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate_repeat);
        ImageView ruloImage = (ImageView) getCachedView(ViewIds.ruloGuruguru);
        ruloImage.startAnimation(rotate);
    }

    /**
     * Checks the cache first and falls back to findViewById on a miss, storing any view found.
     */
    public View getCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }

    // 指定座標を中心に配置
    public final void placeAt(TracePointData point) {
        Intrinsics.checkNotNullParameter(point, "point");
        // Subtracting half the width and height puts the view's center, not its top-left corner,
        // on the point; for example, width 40 at screen x 100 gives x 80.
        setX(point.toScreenX(viewModel.getViewToMapRatio()) - getWidth() / 2);
        setY(point.toScreenY(viewModel.getViewToMapRatio()) - getHeight() / 2);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a EvviMexFragment with a non-null view model configures this view. Otherwise
        // viewModel stays unset and the scale is left as it is.
        Fragment fragment = ViewFragments.findFragmentForView(this);
        EvviMexFragment mapFragment = fragment instanceof EvviMexFragment ? (EvviMexFragment) fragment : null;
        if (mapFragment != null) {
            EvviMexViewModel model = mapFragment.getViewModel();
            if (model != null) {
                viewModel = model;
                float baseScale = getResources().getDimension(R.dimen.rtm_image_scale_adjust_value);
                // Dividing the scale by base/ratio is the same as multiplying it by ratio/base;
                // base 0.5 and ratio 2 give 0.25, turning a scale of 1 into 4.
                float adjustedScale = baseScale / viewModel.getViewToMapRatio();
                setScaleX(getScaleX() / adjustedScale);
                setScaleY(getScaleY() / adjustedScale);
            }
        }
    }
}
