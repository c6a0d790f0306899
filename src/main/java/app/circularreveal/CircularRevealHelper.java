package app.circularreveal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;
import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

public final class CircularRevealHelper {

    /**
     * Creates a RevealInfo animator that targets the specified widget.
     *
     * @param widget The widget being revealed.
     * @param centerX The x-position of the reveal center, in the widget's coordinate space.
     * @param centerY The y-position of the reveal center, in the widget's coordinate space.
     * @param toRadius The final radius of the reveal.
     * @return An animator that can be run to perform a reveal animation.
     */
    public static Animator createRevealAnimator(CircularRevealWidget widget,
            float centerX, float centerY, float toRadius) {
        // With only an end value given, ObjectAnimator reads the start value through the
        // property's get, which is the widget's current RevealInfo.
        ObjectAnimator revealInfoAnimator = ObjectAnimator.ofObject(widget, CircularRevealProperty
                .CIRCULAR_REVEAL, RevealInfoEvaluator.EVALUATOR,
                new RevealInfo(centerX, centerY, toRadius));

        // The framework reveal needs a start radius, so a widget with no RevealInfo set cannot be
        // animated and this throws.
        RevealInfo revealInfo = widget.getRevealInfo();
        if (revealInfo == null) {
            throw new IllegalStateException(
                    "Caller must set a non-null RevealInfo before calling this.");
        }
        // The framework reveal takes int centers, so 10.9 becomes 10, while the RevealInfo
        // animation keeps float values.
        float fromRadius = revealInfo.radius;

        // The framework reveal runs together with the RevealInfo animation
        final Animator viewRevealInfoAnimator = ViewAnimationUtils.createCircularReveal((View)
                        widget, (int) centerX, (int) centerY,
                fromRadius, toRadius);
        // Both animators share one set, so start, duration and cancel apply to them together.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(revealInfoAnimator, viewRevealInfoAnimator);
        return set;
    }

    /**
     * Creates a listener that performs housekeeping on a {@link CircularRevealWidget}.
     *
     * @param widget The widget to register up a revealListener for.
     * @return A listener that can be used in an animator.
     */
    public static Animator.AnimatorListener createRevealListener(CircularRevealWidget widget) {
        return new CircularRevealListener(widget);
    }
}
