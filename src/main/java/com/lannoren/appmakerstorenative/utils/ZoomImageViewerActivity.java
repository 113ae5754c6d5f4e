/*
 * start passes the image address as an intent extra. onCreate builds a black, fit-centred
 * ImageView as the whole content, loads the address into it with Glide, and wires a pinch detector
 * that scales the view itself.
 */
package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one image full screen; pinching zooms it between its fitted size and four times that.
 */
public class ZoomImageViewerActivity extends AppCompatActivity {

    /**
     * Extra key shared by start and onCreate.
     */
    private static final String URL_ARG = "url_arg";

    private ImageView mImageView;
    private ScaleGestureDetector mScaleDetector;
    private float mScale = 1f;

    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, ZoomImageViewerActivity.class).putExtra(URL_ARG, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageView = new ImageView(this);
        mImageView.setBackgroundColor(Color.BLACK);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(mImageView);
        Glide.with(this).load(getIntent().getStringExtra(URL_ARG)).into(mImageView);

        mScaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the running scale by this gesture step and clamps the result to 1..4.
                // At 3.5, a factor of 1.5 gives 5.25, which is held at 4. At 1.2, a factor of 0.5
                // gives 0.6, which is held at 1.
                mScale = Math.max(1f, Math.min(mScale * detector.getScaleFactor(), 4f));
                // Scales the whole view about its pivot, not the image matrix, so the picture
                // grows around the view's centre.
                mImageView.setScaleX(mScale);
                mImageView.setScaleY(mScale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reaching the activity go to the detector first; the superclass handles them only
        // when the detector reports them as not consumed.
        return mScaleDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
