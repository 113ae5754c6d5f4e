/*
 * Builds drawables and a text color from the colors cached in AppContentSettings, so they match
 * the theme only after getCurrentTheme has derived those colors. Both drawables show the
 * background color at rest and the secondary background color while pressed.
 */
package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

import com.lannoren.appmakerstorenative.R;

public abstract class AppThemeUtils {

  /**
   * Contrast color: black on a light background, white on a dark one.
   */
  public static int getInverseColor() {
    return AppContentSettings.getInstance().isLight() ? Color.BLACK : Color.WHITE;
  }
  public static StateListDrawable getRoundedButtonDrawable(Context context) {
    AppContentSettings settings = AppContentSettings.getInstance();
    float radius = context.getResources().getDimension(R.dimen.rounded_button_corner);
    // Eight values, an x and a y radius for each of the four corners, all equal here.
    float radii[] = { radius, radius, radius, radius, radius, radius, radius, radius };
    RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);

    ShapeDrawable bgDrawable = new ShapeDrawable(roundRectShape);
    bgDrawable.getPaint().setColor(context.getResources().getColor(android.R.color.darker_gray));

    ShapeDrawable shapeDrawableEdit = new ShapeDrawable(roundRectShape);
    shapeDrawableEdit.getPaint().setColor(settings.getBackgroundColor());
    ShapeDrawable shapeDrawableLikedEdit = new ShapeDrawable(roundRectShape);
    shapeDrawableLikedEdit.getPaint().setColor(settings.getSecondaryBackgroundColor());

    // The colored shape is inset by this size over the full gray shape, which leaves a gray rim of
    // that width around the button.
    int inset = context.getResources().getDimensionPixelSize(R.dimen.one_dp);
    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
        bgDrawable, new InsetDrawable(shapeDrawableEdit, inset)
    });
    LayerDrawable armLayerDrawable = new LayerDrawable(new Drawable[]{
        bgDrawable, new InsetDrawable(shapeDrawableLikedEdit, inset)
    });

    StateListDrawable sld = new StateListDrawable();
    // The pressed state must be added before the empty state set. StateListDrawable picks the
    // first entry that matches, and an empty set matches every state.
    sld.addState(new int[]{android.R.attr.state_pressed}, armLayerDrawable);
    sld.addState(new int[]{}, layerDrawable);

    return sld;
  }

  /**
   * The same pressed/rest pair as the rounded button, but drawn on plain rectangles with no gray
   * rim.
   */
  public static StateListDrawable getStateListDrawable() {
    AppContentSettings settings = AppContentSettings.getInstance();
    RectShape rectShape = new RectShape();

    ShapeDrawable shapeDrawableEdit = new ShapeDrawable(rectShape);
    shapeDrawableEdit.getPaint().setColor(settings.getBackgroundColor());

    ShapeDrawable shapeDrawableLikedEdit = new ShapeDrawable(rectShape);
    shapeDrawableLikedEdit.getPaint().setColor(settings.getSecondaryBackgroundColor());

    StateListDrawable sld = new StateListDrawable();
    sld.addState(new int[]{android.R.attr.state_pressed}, shapeDrawableLikedEdit);
    sld.addState(new int[]{}, shapeDrawableEdit);
    return sld;
  }

}
