// Stand-in for jfeinstein's SlidingMenu library, which no registry serves.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Stand-in for jfeinstein's SlidingMenu library (not served by any registry), with only the members
 * the app calls. Attached with SLIDING_CONTENT it takes the activity's content view into itself;
 * the menu lies over the content's right side (left of it, the shadow), leaving the behind offset
 * uncovered. A swipe to the left that starts within the touch margin at the right edge opens it; a
 * tap on the uncovered content or toggle() closes it.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private final LinearLayout mBehind;
    private final View mShadow;
    private View mMenu;
    private int mTouchMode = TOUCHMODE_MARGIN;
    private int mMarginThreshold;
    private float mDownX = -1;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new LinearLayout(context);
        mBehind.setVisibility(GONE);
        mShadow = new View(context);
        mBehind.addView(mShadow, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mBehind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The mode is ignored; the library can also place the menu on the left.
     */
    public void setMode(int mode) {
        // only RIGHT is used: the menu is laid on the right side
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchMode = touchMode;
    }

    public void setTouchmodeMarginThreshold(int px) {
        mMarginThreshold = px;
    }

    public void setBehindOffset(int px) {
        ((LayoutParams) mBehind.getLayoutParams()).leftMargin = px;
        mBehind.requestLayout();
    }

    /**
     * Both last arguments are ignored; the library can also wrap the whole window
     * (SLIDING_WINDOW).
     */
    public void attachToActivity(Activity activity, int slideStyle, boolean actionbarOverlay) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        addView(content, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentParent.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        if (mMenu != null) {
            mBehind.removeView(mMenu);
        }
        mMenu = LayoutInflater.from(getContext()).inflate(layoutRes, mBehind, false);
        mBehind.addView(mMenu, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public View getMenu() {
        return mMenu;
    }

    public void setShadowWidthRes(int resId) {
        mShadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        mShadow.setBackgroundResource(resId);
    }

    @Override
    public void setBackgroundColor(int color) {
        mMenu.setBackgroundColor(color);
    }

    public boolean isMenuShowing() {
        return mBehind.getVisibility() == VISIBLE;
    }

    /**
     * animate is ignored: no slide, unlike the library.
     */
    public void toggle(boolean animate) {
        mBehind.setVisibility(isMenuShowing() ? GONE : VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean inMargin = mTouchMode == TOUCHMODE_FULLSCREEN || x >= getWidth() - mMarginThreshold;
                mDownX = isMenuShowing() ? (x < mBehind.getLeft() ? x : -1) : (inMargin ? x : -1);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!isMenuShowing() && mDownX >= 0 && mDownX - x > mMarginThreshold / 2f) {
                    mDownX = -1;
                    toggle(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (isMenuShowing() && mDownX >= 0 && x < mBehind.getLeft()) {
                    mDownX = -1;
                    toggle(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** Where no child takes the touch, the rest of a swipe from the margin comes here. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return onInterceptTouchEvent(ev) || mDownX >= 0;
    }
}
