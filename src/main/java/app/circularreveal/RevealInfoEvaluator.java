/*
 * Interpolates reveal geometry between two RevealInfo values for an animator, blending the center
 * and the radius linearly by the animation fraction.
 */
package app.circularreveal;

import android.animation.TypeEvaluator;

import com.google.android.material.math.MathUtils;
import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

public class RevealInfoEvaluator implements TypeEvaluator<RevealInfo> {

    public static final TypeEvaluator<RevealInfo> EVALUATOR = new RevealInfoEvaluator();

    /**
     * Each call overwrites and returns this one object. Since EVALUATOR is static and shared, a
     * returned value is only good until the next evaluation.
     */
    private final RevealInfo result = new RevealInfo(0f, 0f, 0f);

    @Override
    public RevealInfo evaluate(float fraction, RevealInfo startValue, RevealInfo endValue) {
        // Each field is start plus fraction times (end minus start). At fraction 0.5, a radius
        // going from 0 to 100 comes out as 50.
        result.set(
                MathUtils.lerp(startValue.centerX, endValue.centerX, fraction),
                MathUtils.lerp(startValue.centerY, endValue.centerY, fraction),
                MathUtils.lerp(startValue.radius, endValue.radius, fraction));
        return result;
    }
}
