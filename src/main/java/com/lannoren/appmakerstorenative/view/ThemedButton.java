/*
 * Both constructors end in init, which replaces the button's background and text colour with
 * values taken from AppThemeUtils.
 */
package com.lannoren.appmakerstorenative.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.Button;

import com.lannoren.appmakerstorenative.utils.AppThemeUtils;

/**
 * A Button in the app theme's rounded colours, like ThemedImageButton.
 */
public class ThemedButton extends Button {

    public ThemedButton(Context context) {
        super(context);
        init();
    }

    public ThemedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Runs after super, so it overrides any background or text colour set through layout
        // attributes.
        ViewCompat.setBackground(this, AppThemeUtils.getRoundedButtonDrawable(getContext()));
        setTextColor(AppThemeUtils.getInverseColor());
    }
}
