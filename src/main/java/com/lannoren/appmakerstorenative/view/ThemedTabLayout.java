/*
 * Tab layout in the app's colors: a white bar, black tab text, the inverse color for the selected
 * tab and an indicator in the secondary background color. Each new tab also gets a background that
 * turns to the app background color when selected or pressed.
 */
package com.lannoren.appmakerstorenative.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.View;

import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.AppThemeUtils;

import java.lang.reflect.Field;

public class ThemedTabLayout extends TabLayout {

    public ThemedTabLayout(Context context) {
        super(context);
        init();
    }

    public ThemedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        AppContentSettings appSettings = AppContentSettings.getInstance();
        setBackgroundColor(Color.WHITE);
        setTabTextColors(Color.BLACK, AppThemeUtils.getInverseColor());
        setSelectedTabIndicatorColor(appSettings.getSecondaryBackgroundColor());
    }

    @NonNull
    @Override
    public Tab newTab() {
        Tab tab = super.newTab();
        try {
            Field mView = tab.getClass().getDeclaredField("mView");
            mView.setAccessible(true);
            View tabView = (View) mView.get(tab);
            tabView.setBackground(getStateListDrawable());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return tab;
    }

    /**
     * The first matching entry wins, so selected is checked before pressed. The wildcard matches
     * every state and must stay last to act as the white default.
     */
    private Drawable getStateListDrawable() {
        AppContentSettings appSettings = AppContentSettings.getInstance();
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(appSettings.getBackgroundColor()));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(appSettings.getBackgroundColor()));
        stateListDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(Color.WHITE));
        return stateListDrawable;
    }
}
