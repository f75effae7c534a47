package app.animation;

import android.view.animation.Interpolator;

import app.motion.Interpolation;

/**
 * An interpolator built with keyframes. The given values are considered
 * to be uniformly distributed between 0 and 1. Values between keyframes
 * are calculated from the two neighbouring keyframes.
 */
public abstract class KeyframeInterpolator implements Interpolator {
	public final float[] keyframes;
	public final float step;


	public KeyframeInterpolator(float[] keyframes) {
		this.keyframes = keyframes;
		// With n keyframes there are n - 1 equal segments, so five keyframes give a step of 0.25.
		this.step = 1f / (keyframes.length - 1);
	}

	@Override
	public final float getInterpolation(float input) {
		if (input >= 1)
			return 1;
		if (input <= 0)
			return 0;
		var frames = keyframes;
		// Capped at length - 2 so that segment + 1 stays in range. With five keyframes, an input
		// of 0.6 gives segment 2.
		int segment = Math.min((int) ((frames.length - 1) * input), frames.length - 2);
		float start = frames[segment];
		return Interpolation.lerp(frames[segment + 1], start, (input - segment * step) / step, start);
	}
}
