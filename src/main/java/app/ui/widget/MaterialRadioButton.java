package app.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.i0_2;

import com.zallalio.vokabel.R;

import app.compat.ButtonTintCompat;
import app.list.ListItemStyler;
import app.theme.ThemeAttrs;

public final class MaterialRadioButton extends i0_2 {
    /**
     * Rows are enabled+checked, enabled+unchecked, disabled+checked and disabled+unchecked. Tint
     * colors are matched to these rows by index.
     */
    public static final int[][] CHECK_STATES = {new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context, AttributeSet attributeSet) {
        super(android.support.v4.media.a_2.u0(context, attributeSet, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attributeSet);
        Context context2 = getContext();
        TypedArray attributes = android.support.v4.media.a_2.U(context2, attributeSet, ThemeAttrs.AutoCompleteAttrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // The tint is only set when index 0 has a value, so otherwise the inherited button tint
        // stays.
        if (attributes.hasValue(0)) {
            ButtonTintCompat.setButtonTintList(this, android.support.v4.media.a_2.D(context2, attributes, 0));
        }
        // Index 1 defaults to false, so theme colors are opt-in.
        this.useMaterialThemeColors = attributes.getBoolean(1, false);
        // Recycle only after the last read from attributes.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Theme colors are resolved once and cached, so a later theme change is not picked up.
        if (this.materialTintList == null) {
            int[] iArr = new int[4];
            int resolveThemeColor = ListItemStyler.resolveThemeColor(this, R.attr.colorControlActivated);
            int resolveThemeColor2 = ListItemStyler.resolveThemeColor(this, R.attr.colorOnSurface);
            int resolveThemeColor3 = ListItemStyler.resolveThemeColor(this, R.attr.colorSurface);
            // Enabled+checked uses colorControlActivated with factor 1.0. The other states mix
            // colorOnSurface with colorSurface, at 0.54 when enabled and 0.38 when disabled, so
            // disabled checked and disabled unchecked look the same.
            iArr[0] = ListItemStyler.blendColors(1.0f, resolveThemeColor3, resolveThemeColor);
            iArr[1] = ListItemStyler.blendColors(0.54f, resolveThemeColor3, resolveThemeColor2);
            iArr[2] = ListItemStyler.blendColors(0.38f, resolveThemeColor3, resolveThemeColor2);
            iArr[3] = ListItemStyler.blendColors(0.38f, resolveThemeColor3, resolveThemeColor2);
            this.materialTintList = new ColorStateList(CHECK_STATES, iArr);
        }
        return this.materialTintList;
    }

    @Override 
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The theme tint is applied only when no tint is set yet, so an explicit buttonTint takes
        // precedence.
        if (this.useMaterialThemeColors && ButtonTintCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            ButtonTintCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Turning the flag off clears any tint, including one set elsewhere.
            ButtonTintCompat.setButtonTintList(this, null);
        }
    }
}
