/*
 * FadingColor plus the theme whose right and wrong backgrounds SyriZoScene fades from.
 */
package syrizo;

import app.settings.ColorTheme;

public final class ThemedColor extends FadingColor {
    public ColorTheme theme;
}
