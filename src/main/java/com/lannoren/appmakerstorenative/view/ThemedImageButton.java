/*
 * Image button that, from either constructor, replaces its background with the app's rounded
 * button drawable.
 */
package com.lannoren.appmakerstorenative.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.lannoren.appmakerstorenative.utils.AppThemeUtils;

public class ThemedImageButton extends ImageButton {
    public ThemedImageButton(Context context) {
        super(context);
        init();
    }

    public ThemedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs after the super constructor, so it overrides any background given in XML attributes.
     */
    private void init() {
        ViewCompat.setBackground(this, AppThemeUtils.getRoundedButtonDrawable(getContext()));
    }
}
