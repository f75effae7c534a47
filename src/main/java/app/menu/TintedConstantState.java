/*
 * Holds the shared state behind a shape drawable: a ShapeAppearanceModel plus tint, transform,
 * inset, padding, visibility and paint-style settings. The copy constructor duplicates another
 * state field by field. newDrawable then builds a fresh MaterialShapeDrawable from the shape
 * model.
 */
package app.menu;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.material.elevation.ElevationOverlayProvider;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

public class TintedConstantState extends Drawable.ConstantState
{
   public ElevationOverlayProvider animator;
   public ShapeAppearanceModel shapeState;

   public float cornerRadius;
   public ColorStateList tint = null;
   public ColorStateList backgroundTint = null;
   public ColorStateList iconTint = null;
   public ColorStateList textTint = null;
   public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
   /**
    * Both constructors start at the opaque value 255; the copy constructor then replaces it with
    * the source's alpha.
    */
   public int alpha;

   public float scaleX = 1f;
   public float scaleY = 1f;
   public float translateX = 0.0f;
   public float translateY = 0.0f;
   public float elevation = 0;

   public int insetLeft = 0;
   public int insetTop = 0;
   public int insetRight = 0;
   public int insetBottom = 0;
   public Rect padding = null;
   public boolean visible = false;

   public Paint.Style style = Paint.Style.FILL_AND_STROKE;

   public TintedConstantState(ShapeAppearanceModel shapeState)
   {
      alpha = 255;

      this.shapeState = shapeState;
      animator = null;
   }

   public TintedConstantState(TintedConstantState other)
   {
      alpha = 255;

      // Object fields such as shapeState, animator and the tint lists are shared with other, not
      // duplicated.
      shapeState = other.shapeState;
      animator = other.animator;
      cornerRadius = other.cornerRadius;
      tint = other.tint;
      backgroundTint = other.backgroundTint;
      tintMode = other.tintMode;
      textTint = other.textTint;
      alpha = other.alpha;
      scaleX = other.scaleX;
      insetRight = other.insetRight;
      insetLeft = other.insetLeft;
      visible = other.visible;
      scaleY = other.scaleY;
      translateX = other.translateX;
      translateY = other.translateY;
      elevation = other.elevation;
      insetTop = other.insetTop;
      insetBottom = other.insetBottom;
      iconTint = other.iconTint;
      style = other.style;

      // padding is the exception: it gets its own Rect, so changing one state's padding leaves the
      // other's alone, while a null padding stays null.
      if (other.padding != null)
      {
         padding = new Rect(other.padding);
      }
   }

   @Override
   public Drawable newDrawable()
   {
      // Only shapeState goes into the new drawable; the tint, transform and inset fields are not
      // applied here.
      MaterialShapeDrawable drawable = new MaterialShapeDrawable(shapeState);
      return drawable;
   }

   @Override
   public final int getChangingConfigurations()
   {
      // Zero declares that no configuration change makes this state stale.
      return 0;
   }
}
