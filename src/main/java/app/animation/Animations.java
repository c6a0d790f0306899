package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * Shared interpolators and interpolation helpers. The helpers do not clamp fraction, so values
 * outside [0, 1] extrapolate.
 */
public class Animations {

    /** 定数：線形に変化するInterpolator */
    public static final TimeInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    public static final TimeInterpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();

    public static final TimeInterpolator FAST_OUT_LINEAR_IN_INTERPOLATOR = new FastOutLinearInInterpolator();

    public static final TimeInterpolator LINEAR_OUT_SLOW_IN_INTERPOLATOR = new LinearOutSlowInInterpolator();

    /** 定数：減速するInterpolator */
    public static final TimeInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    /**
     * 始点の値と終点の値の中間値を計算するLinear interpolation（線形補間）
     * @param startValue 初期値
     * @param endValue 終了値
     * @param fraction 時間の経過を[0, 1]の範囲で表す float 値
     * @return 補間後の値
     */
    public static float lerp(float startValue, float endValue, float fraction) { return startValue + fraction * (endValue - startValue); }

    /**
     * 始点の値と終点の値の中間値をLinear interpolation（線形補間）で計算して小数点以下を四捨五入する
     * @param startValue 初期値
     * @param endValue 終了値
     * @param fraction 時間の経過を[0, 1]の範囲で表す float 値
     * @return 補間後の値
     */
    public static int lerpRounded(int startValue, int endValue, float fraction){ return startValue + Math.round(fraction * (endValue - startValue)); }

}
