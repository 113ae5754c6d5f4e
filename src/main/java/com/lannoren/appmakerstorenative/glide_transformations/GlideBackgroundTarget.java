/*
 * Glide target that takes the loaded bitmap and, instead of showing it as an image, wraps it in a
 * BitmapDrawable and sets it as the view's background. The tiling on each axis comes from the
 * alignment codes held by AppContentSettings, so that singleton must have content loaded before an
 * image arrives here.
 */
package com.lannoren.appmakerstorenative.glide_transformations;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

public class GlideBackgroundTarget extends ViewTarget<View, Bitmap> {

  public GlideBackgroundTarget(View view) {
    super(view);
  }

  @Override public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
    // The view can be gone by the time the load completes, and in that case the bitmap is not
    // used.
    if (getView() != null) {
      final BitmapDrawable background = new BitmapDrawable(getView().getResources(), resource);
      AppContentSettings s = AppContentSettings.getInstance();
      // The horizontal code controls tiling along X and the vertical code controls tiling along Y.
      background.setTileModeXY(getShaderTileMode(s.getHorizontalAlign()),
          getShaderTileMode(s.getVerticalAlign()));
      background.setGravity(getGravity(s.getVerticalAlign(),
          s.getHorizontalAlign()));
      ViewCompat.setBackground(getView(), background);
    }
  }

  /**
   * Alignment codes 1 and 3 repeat the bitmap along that axis. Every other code uses CLAMP, which
   * repeats the bitmap's edge pixels beyond its bounds.
   */
  private Shader.TileMode getShaderTileMode(int tilemode) {
    Shader.TileMode tileMode;
    switch (tilemode) {
      case 3:
        tileMode = Shader.TileMode.REPEAT;
        break;
      case 1:
        tileMode = Shader.TileMode.REPEAT;
        break;
      default:
        tileMode = Shader.TileMode.CLAMP;
    }
    return tileMode;
  }

  // The alignment values are not used yet; no gravity is applied.
  private int getGravity(int verticalAlign, int horizontalAlign) {
    int gravity = 0;
    return gravity;
  }
}
