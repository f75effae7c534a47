package app.motion;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

import androidx.collection.SimpleArrayMap;

/**
 * This class represents a specification for a motion spec of an animation. This specification
 * is composed of a list of timing elements, represented by
 * MotionTiming objects, where each of them is associated with a
 * property name, and of the property values of each ObjectAnimator
 * it was created from.
 */

public final class MotionSpec {

    /**
     * The map containing the pairs (property name, animator timing) that represents
     * the list of {@link MotionTiming} that will be used to configure animators.
     */
    public final SimpleArrayMap timings = new SimpleArrayMap();
    
    /**
     * The map containing the pairs (property name, animator values) that represents
     * the list of {@link PropertyValuesHolder} that will be used to create animators.
     */
    public final SimpleArrayMap propertyValues = new SimpleArrayMap();

    /**
     * An empty constructor.
     */
    public MotionSpec() {
    }

    /**
     * Creates an instance of MotionSpec from a resource ID.
     *
     * @param context the context.
     * @param id      the resource ID of the motion spec of type {@link AnimatorInflater#loadAnimator}.
     * @return the motion spec corresponding to the given resource ID, or null if the resource
     * can't be loaded.
     */
    public static MotionSpec loadFromResource(
            Context context,
            int id) {
        // Any exception while inflating is logged and mapped to null, the same result as a
        // resource that inflates to no animator.
        try {
            Animator animator = AnimatorInflater.loadAnimator(context, id);
            // Only the set's direct children are used. A nested set fails the ObjectAnimator check
            // in fromAnimators, and that exception is caught below, giving null.
            if (animator instanceof AnimatorSet) {
                return fromAnimators(((AnimatorSet) animator).getChildAnimations());
            } else if (animator != null) {
                // A single animator is wrapped in a list so both paths build the spec the same
                // way.
                ArrayList<Animator> animators = new ArrayList<>();
                animators.add(animator);
                return fromAnimators(animators);
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.w("MotionSpec", "Can't load animation resource ID #0x" + Integer.toHexString(id), e);
            return null;
        }
    }

    /**
     * Creates an instance of MotionSpec from a list of animators.
     *
     * @param animators the animators.
     * @return the motion spec created from the given list of animators.
     */
    public static MotionSpec fromAnimators(ArrayList<Animator> animators) {
        MotionSpec result = new MotionSpec();
        for (int i = 0, size = animators.size(); i < size; i++) {
            Animator animator = animators.get(i);
            if (!(animator instanceof ObjectAnimator)) {
                // One animator of another type rejects the whole list, so no partial spec is
                // returned.
                throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
            }
            ObjectAnimator objectAnimator = (ObjectAnimator) animator;

            String propertyName = objectAnimator.getPropertyName();
            PropertyValuesHolder[] values = objectAnimator.getValues();
            // Values and timing are stored under the same property name, which keeps each
            // property's values paired with its timing.
            result.propertyValues.put(propertyName, values);

            String key = objectAnimator.getPropertyName();
            long startDelay = objectAnimator.getStartDelay();
            long duration = objectAnimator.getDuration();
            TimeInterpolator interpolator = objectAnimator.getInterpolator();

            // Map the framework interpolators to the shared curves.
            if (interpolator instanceof AccelerateDecelerateInterpolator || interpolator == null) {
                interpolator = Interpolation.ACCELERATE_DECELERATE;
            } else if (interpolator instanceof AccelerateInterpolator) {
                interpolator = Interpolation.ACCELERATE;
            } else if (interpolator instanceof DecelerateInterpolator) {
                interpolator = Interpolation.DECELERATE;
            }

            MotionTiming t = new MotionTiming(startDelay, duration, interpolator);
            // The constructor takes only delay, duration and curve, so the repeat settings are
            // copied afterwards.
            t.repeatCount = objectAnimator.getRepeatCount();
            t.repeatMode = objectAnimator.getRepeatMode();

            result.timings.put(key, t);
        }
        return result;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MotionSpec)) {
            return false;
        }
        MotionSpec that = (MotionSpec) o;
        // Equality looks only at timings, so two specs that differ only in property values compare
        // equal. hashCode uses the same field to stay consistent.
        return timings.equals(that.timings);
    }

    @Override
    public final int hashCode() {
        return timings.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        // The identity hash makes equal specs print differently, which tells instances apart in
        // logs.
        sb.append(MotionSpec.class.getName())
                .append('{')
                .append(Integer.toHexString(System.identityHashCode(this)))
                .append(" timings: ")
                .append(timings)
                .append("}\n");
        return sb.toString();
    }
}
