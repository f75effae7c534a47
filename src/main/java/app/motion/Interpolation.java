package app.motion;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * Shared interpolators and interpolation helpers.
 */

public abstract class Interpolation {
    /** Linear interpolator. */
    public static final LinearInterpolator LINEAR = new LinearInterpolator();

    /** Used in place of an AccelerateDecelerateInterpolator, and when no interpolator is set. */
    public static final FastOutSlowInInterpolator ACCELERATE_DECELERATE = new FastOutSlowInInterpolator();

    /** Used in place of an AccelerateInterpolator. */
    public static final FastOutLinearInInterpolator ACCELERATE = new FastOutLinearInInterpolator();

    /** Used in place of a DecelerateInterpolator. */
    public static final LinearOutSlowInInterpolator DECELERATE = new LinearOutSlowInInterpolator();
    public static final DecelerateInterpolator DECELERATE_SIMPLE = new DecelerateInterpolator();

    /**
     * Interpolates between start and stop as value goes from leftEdge to rightEdge.
     * Returns start at or below leftEdge and stop at or above rightEdge.
     */
    public static float clampedLerp(float start, float stop,
                                      float leftEdge, float rightEdge, float value) {
        // At or below leftEdge returns start and at or above rightEdge returns stop, so when
        // leftEdge equals rightEdge the division below is never reached.
        if (value <= leftEdge) {
            return start;
        } else if (value >= rightEdge) {
            return stop;
        } else {
            return lerp(stop, start, (value - leftEdge) / (rightEdge - leftEdge), start);
        }
    }

    /** The point at fraction t from start towards stop, offset by base: (stop - start) * t + base. */
    public static float lerp(float stop, float start, float t, float base) {
        return (stop - start) * t + base;
    }

    public static int lerpRounded(float amount, int start, int stop){
        // Amount is not clamped, so values outside 0..1 extrapolate. Example: amount 0.5, start
        // 10, stop 15 gives 10 + round(2.5) = 13.
        return start + Math.round(amount * (stop - start));
    }
}
