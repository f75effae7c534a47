/*
 * A radio button that can tint its button with colours from the Material theme. The constructor
 * wraps the context in a Material theme overlay, applies a button tint from the styled attributes
 * if one is present, and reads the theme-colours flag. When attached, the flag applies a lazily
 * built, cached tint list unless a tint is already set. setUseMaterialThemeColors switches between
 * that list and no tint.
 */
package app.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.zallalio.vokabel.R;

import androidx.core.widget.CompoundButtonCompat;
import com.google.android.material.color.MaterialColors;
import app.theme.ThemeAttrs;

public final class MaterialRadioButton extends AppCompatRadioButton {
    /**
     * Four state sets in the order enabled checked, enabled unchecked, disabled checked and
     * disabled unchecked; a minus sign means the state must be off. The colours built in
     * getMaterialThemeColorsTintList follow this order.
     */
    public static final int[][] CHECK_STATES = {new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context, AttributeSet attributeSet) {
        super(com.google.android.material.theme.overlay.MaterialThemeOverlay.wrap(context, attributeSet, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attributeSet);
        Context context2 = getContext();
        TypedArray attributes = com.google.android.material.internal.ThemeEnforcement.obtainStyledAttributes(context2, attributeSet, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // Index 0 of the styled attributes is read as the button tint, and index 1 below as the
        // theme-colours flag.
        if (attributes.hasValue(0)) {
            CompoundButtonCompat.setButtonTintList(this, com.google.android.material.resources.MaterialResources.getColorStateList(context2, attributes, 0));
        }
        this.useMaterialThemeColors = attributes.getBoolean(1, false);
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // The list is built on first use and then reused from the field.
        if (this.materialTintList == null) {
            int[] iArr = new int[4];
            int resolveThemeColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int resolveThemeColor2 = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int resolveThemeColor3 = MaterialColors.getColor(this, R.attr.colorSurface);
            // Each colour is colorSurface with another colour layered on top at the given alpha.
            // The enabled checked state uses colorControlActivated at 1.0, enabled unchecked uses
            // colorOnSurface at 0.54, and both disabled states use colorOnSurface at 0.38.
            iArr[0] = MaterialColors.layer(resolveThemeColor3, resolveThemeColor, 1.0f);
            iArr[1] = MaterialColors.layer(resolveThemeColor3, resolveThemeColor2, 0.54f);
            iArr[2] = MaterialColors.layer(resolveThemeColor3, resolveThemeColor2, 0.38f);
            iArr[3] = MaterialColors.layer(resolveThemeColor3, resolveThemeColor2, 0.38f);
            this.materialTintList = new ColorStateList(CHECK_STATES, iArr);
        }
        return this.materialTintList;
    }

    @Override 
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A tint already set from attributes or code takes precedence, so the theme list is
        // applied only when no tint is set.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Turning the flag off removes any tint, including one set from attributes.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
