package app.graphics;

import android.graphics.Color;

/**
 * An ARGB colour split into GL colour components from 0 to 1.
 */
public final class GlColor {
    public final float red;
    public final float green;
    public final float blue;
    public final float alpha;

    public GlColor(int argbColor) {
        red = Color.red(argbColor) / 255f;
        green = Color.green(argbColor) / 255f;
        blue = Color.blue(argbColor) / 255f;
        alpha = Color.alpha(argbColor) / 255f;
    }
}
