/*
 * Second Glide step after SvgDecoder: it turns the parsed SVG into a PictureDrawable that an
 * ImageView can show.
 */
package com.lannoren.appmakerstorenative.utils.svg;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

/**
 * Renders an SVG into a PictureDrawable (Glide's SVG sample).
 */
public class SvgDrawableTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {

    @Override
    public Resource<PictureDrawable> transcode(Resource<SVG> toTranscode) {
        // Records the SVG's drawing commands into a Picture instead of rasterising them into a
        // bitmap.
        Picture picture = toTranscode.get().renderToPicture();
        return new SimpleResource<>(new PictureDrawable(picture));
    }

    @Override
    public String getId() {
        return "";
    }
}
