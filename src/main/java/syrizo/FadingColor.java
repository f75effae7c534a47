/*
 * Blends a base color (red, green, blue) with a target color (fromRed, fromGreen, fromBlue) by the
 * ratio fadeStep / fadeSteps. setTarget starts at the full target; each step() call then moves
 * fadeStep one unit toward the base when fadeIn is set, or toward the target when it is not.
 * currentColor and normalizedRgb read the blend at the current step.
 */
package syrizo;

import android.graphics.Color;

public class FadingColor {
    public int fromRed;
    public int fromGreen;
    public int fromBlue;
    public final float[] normalizedRgb = new float[3];
    public int red = 255;
    public int green = 255;
    public int blue = 255;
    public int fadeStep = 0;
    public int fadeSteps = 1;
    public boolean fadeIn = true;

    // fadeStep / fadeSteps is the share of the target color mixed into the base color
    public final int currentColor() {
        // A negative step shows the base color unblended.
        if (fadeStep < 0) {
            return Color.rgb(red, green, blue);
        }
        float ratio = (float) fadeStep / (float) fadeSteps;
        return Color.rgb((int) (fromRed * ratio + red * (1.0f - ratio)),
                (int) (fromGreen * ratio + green * (1.0f - ratio)),
                (int) (blue * (1.0f - ratio) + fromBlue * ratio));
    }

    /**
     * Fills and returns the one shared array, so each call overwrites what the previous call
     * returned; channels run from 0 to 1.
     */
    public final float[] normalizedRgb() {
        int color = currentColor();
        normalizedRgb[0] = Color.red(color) / 255.0f;
        normalizedRgb[1] = Color.green(color) / 255.0f;
        normalizedRgb[2] = Color.blue(color) / 255.0f;
        return normalizedRgb;
    }

    public final void setTarget(int color, int steps) {
        fromRed = Color.red(color);
        fromGreen = Color.green(color);
        fromBlue = Color.blue(color);
        fadeSteps = steps;
        // Starting at steps gives a ratio of 1, so the target shows in full first; with steps 37,
        // it takes 37 fadeIn calls to reach the base.
        fadeStep = steps;
        fadeIn = true;
    }

    /**
     * Returns true while steps remain after this one: from fadeStep 1 the call moves to 0 and
     * returns false, and later calls return false without moving.
     */
    public final boolean step() {
        boolean changed = false;
        if (fadeIn) {
            if (fadeStep > 0) {
                fadeStep--;
            }
            if (fadeStep > 0) {
                changed = true;
            }
            return changed;
        }
        if (fadeStep < fadeSteps) {
            fadeStep++;
        }
        if (fadeStep < fadeSteps) {
            changed = true;
        }
        return changed;
    }
}
