/*
 * Shrinks a bitmap to the requested width and keeps its aspect ratio, but never enlarges it: a
 * source that is no wider than the target is returned unchanged.
 */
package com.lannoren.appmakerstorenative.glide_transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class LogoTransformation extends BitmapTransformation {


  public LogoTransformation(Context context) {
    super(context);
  }

  @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth,
      int outHeight) {
    Bitmap result = toTransform;
    // For example, a 1000x500 logo with outWidth 300 becomes 300x150, while with outWidth 1200 the
    // original bitmap is returned as is.
    if (outWidth < toTransform.getWidth()) {
      double aspectRatio = (double) toTransform.getHeight() / (double) toTransform.getWidth();
      int targetHeight = (int) (outWidth * aspectRatio);

      result = Bitmap.createScaledBitmap(toTransform, outWidth, targetHeight, false);
    }

    return result;
  }

  /**
   * Glide builds its cache key from this id, so every instance of this class shares one key.
   */
  @Override public String getId() {
    return getClass().getCanonicalName();
  }
}
