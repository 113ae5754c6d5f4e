/*
 * Scales a bitmap to exactly the requested width and keeps its aspect ratio, for Glide requests
 * that apply this transformation. The requested height is not used.
 */
package com.lannoren.appmakerstorenative.glide_transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class FreeBannerBitmapTransformation extends BitmapTransformation {


  public FreeBannerBitmapTransformation(Context context) {
    super(context);
  }

  @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth,
      int outHeight) {
    // The height follows the width. For example, a 400x200 source with outWidth 800 gives a ratio
    // of 0.5 and a height of 400, whatever outHeight is.
    double aspectRatio = (double) toTransform.getHeight() / (double) toTransform.getWidth();
    int targetHeight = (int) (outWidth * aspectRatio);

    Bitmap result = Bitmap.createScaledBitmap(toTransform, outWidth, targetHeight, false);


    return result;
  }

  /**
   * Glide builds its cache key from this id, so every instance of this class shares one key.
   */
  @Override public String getId() {
    return getClass().getCanonicalName();
  }
}
