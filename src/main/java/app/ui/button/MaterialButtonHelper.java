/*
 * Builds and updates a button's background as a RippleDrawable. Its content is an InsetDrawable
 * around a two-layer LayerDrawable, a surface layer under the main shape, and its mask is another
 * shape tinted white. rebuildBackground creates this from the current fields and sets it on the
 * button. setShapeModel, updateShapeColors and the layer getters then reach the same drawables
 * through fixed layer indices, so they depend on that layout and find nothing before the first
 * rebuild.
 */
package app.ui.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;
import com.zallalio.vokabel.R;

import com.google.android.material.color.MaterialColors;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.ripple.RippleUtils;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

import androidx.core.view.ViewCompat;

import java.util.WeakHashMap;

public final class MaterialButtonHelper {

    public final MaterialButton button;
    public ShapeAppearanceModel shapeModel;
    public PorterDuff.Mode tintMode;
    public ColorStateList backgroundTint;
    public ColorStateList fillColor;
    public ColorStateList rippleColor;
    public RippleDrawable rippleDrawable;
    public MaterialShapeDrawable rippleMask;
    public int cornerRadius;
    public int strokeWidth;
    /**
     * When true, applyInsets changes padding without rebuilding the background.
     */
    public boolean skipUpdate = false;
    public boolean animating = false;
    public boolean enabled = true;
    public boolean checkable;
    /**
     * Insets in pixels between the button bounds and the drawn background. applyInsets also moves
     * the padding by any change in insetTop and insetBottom.
     */
    public int insetTop;
    public int insetBottom;
    public int insetLeft;
    public int insetRight;
    /**
     * When true, the surface layer's stroke uses the theme's colorSurface; otherwise it is
     * transparent.
     */
    public boolean surfaceFill = false;
    public int shadowSize;

    public MaterialButtonHelper(MaterialButton button, ShapeAppearanceModel shapeAppearanceModel) {
        this.button = button;
        this.shapeModel = shapeAppearanceModel;
    }

    /**
     * With the background from rebuildBackground, the ripple has two layers, content and mask, so
     * this returns the mask at index 1. Index 2 is used only when a third layer exists.
     */
    public final Shapeable getStrokeLayer() {
        LayerDrawable ripple = this.rippleDrawable;
        if (ripple == null || ripple.getNumberOfLayers() <= 1) {
            return null;
        }
        return this.rippleDrawable.getNumberOfLayers() > 2
                ? (Shapeable) this.rippleDrawable.getDrawable(2)
                : (Shapeable) this.rippleDrawable.getDrawable(1);
    }

    /**
     * Layer 0 of the ripple is the InsetDrawable; inside it, index 0 is the surface layer and
     * index 1 is the main shape. The casts fail if the background has another layout.
     */
    public final MaterialShapeDrawable getShapeLayer(boolean surface) {
        LayerDrawable ripple = this.rippleDrawable;
        if (ripple == null || ripple.getNumberOfLayers() <= 0) {
            return null;
        }
        InsetDrawable inset = (InsetDrawable) this.rippleDrawable.getDrawable(0);
        LayerDrawable layer = (LayerDrawable) inset.getDrawable();
        return (MaterialShapeDrawable) layer.getDrawable(surface ? 0 : 1);
    }

    /**
     * Keeps the model for later rebuilds and applies it to the main shape, the surface and the
     * mask when a background exists.
     */
    public final void setShapeModel(ShapeAppearanceModel shapeModel) {
        this.shapeModel = shapeModel;
        if (getShapeLayer(false) != null) {
            getShapeLayer(false).setShapeAppearanceModel(shapeModel);
        }
        if (getShapeLayer(true) != null) {
            getShapeLayer(true).setShapeAppearanceModel(shapeModel);
        }
        if (getStrokeLayer() != null) {
            getStrokeLayer().setShapeAppearanceModel(shapeModel);
        }
    }

    /**
     * Padding moves by the change in inset. Example: padding top 20 with inset top going from 4 to
     * 10 gives padding top 26.
     */
    public final void applyInsets(int top, int bottom) {
        int left = ViewCompat.getPaddingStart(button);
        int topPad = button.getPaddingTop();
        int right = ViewCompat.getPaddingEnd(button);
        int bottomPad = button.getPaddingBottom();
        int oldTop = this.insetTop;
        int oldBottom = this.insetBottom;
        this.insetBottom = bottom;
        this.insetTop = top;
        if (!skipUpdate) {
            rebuildBackground();
        }
        ViewCompat.setPaddingRelative(button, left, topPad + top - oldTop, right, bottomPad + bottom - oldBottom);
    }

    /**
     * Replaces the background outright, so state held only in the old drawables is lost; the
     * getters find layers only after this has run.
     */
    public final void rebuildBackground() {
        // Base shape
        MaterialShapeDrawable baseShape = new MaterialShapeDrawable(this.shapeModel);
        baseShape.initializeElevationOverlay(button.getContext());
        // The main shape is tinted with backgroundTint; its stroke width comes from cornerRadius
        // and its stroke color from fillColor.
        DrawableCompat.setTintList(baseShape, backgroundTint);
        if (tintMode != null) {
            DrawableCompat.setTintMode(baseShape, tintMode);
        }
        baseShape.setStrokeWidth(cornerRadius);
        baseShape.invalidateSelf();
        // Reference comparison: the stroke color is set only when it is not already this exact
        // list.
        if (baseShape.getStrokeColor() != fillColor) {
            baseShape.setStrokeColor(fillColor);
        }

        // Surface color layer
        MaterialShapeDrawable surface = new MaterialShapeDrawable(this.shapeModel);
        // Tint 0 is a fully transparent ARGB color.
        surface.setTint(0);
        float radius = cornerRadius;
        int surfaceColor = surfaceFill ? MaterialColors.getColor(button, R.attr.colorSurface) : 0;
        surface.setStrokeWidth(radius);
        surface.invalidateSelf();
        ColorStateList surfaceColors = ColorStateList.valueOf(surfaceColor);
        if (surface.getStrokeColor() != surfaceColors) {
            surface.setStrokeColor(surfaceColors);
        }

        // Ripple
        rippleMask = new MaterialShapeDrawable(this.shapeModel);
        // -1 is opaque white; the mask only limits where the ripple is drawn.
        DrawableCompat.setTint(rippleMask, -1);
        ColorStateList rippleStates = RippleUtils.sanitizeRippleDrawableColor(this.rippleColor);

        // LayerDrawable
        Drawable[] layers = {surface, baseShape};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, insetLeft, insetTop, insetRight, insetBottom);
        rippleDrawable = new RippleDrawable(rippleStates, insetDrawable, rippleMask);

        ViewCompat.setBackground(button, rippleDrawable);
        MaterialShapeDrawable shapeLayer = getShapeLayer(false);
        if (shapeLayer != null) {
            // The new main shape gets the elevation and the button's current drawable state, so it
            // matches the button as it is now.
            shapeLayer.setElevation(shadowSize);
            shapeLayer.setState(button.getDrawableState());
        }
    }

    /**
     * Reapplies stroke width and colors to the existing layers without rebuilding. The surface is
     * updated only when the main shape is found, and nothing happens before a background exists.
     */
    public final void updateShapeColors() {
        MaterialShapeDrawable shapeLayer = getShapeLayer(false);
        MaterialShapeDrawable surfaceLayer = getShapeLayer(true);
        if (shapeLayer != null) {
            shapeLayer.setStrokeWidth(cornerRadius);
            shapeLayer.invalidateSelf();
            if (shapeLayer.getStrokeColor() != fillColor) {
                shapeLayer.setStrokeColor(fillColor);
            }
            if (surfaceLayer != null) {
                float radius = cornerRadius;
                int surfaceColor = surfaceFill ? MaterialColors.getColor(button, R.attr.colorSurface) : 0;
                surfaceLayer.setStrokeWidth(radius);
                surfaceLayer.invalidateSelf();
                ColorStateList surfaceColors = ColorStateList.valueOf(surfaceColor);
                if (surfaceLayer.getStrokeColor() != surfaceColors) {
                    surfaceLayer.setStrokeColor(surfaceColors);
                }
            }
        }
    }
}
