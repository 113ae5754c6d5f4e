package com.lannoren.appmakerstorenative.view.swipe_refresh_layout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A swipe-to-refresh layout that pulls from both ends: pulling down at the top of its content asks
 * for the previous element, pulling up at the bottom asks for the next one.
 */
public class BottomSwipeRefreshLayout extends FrameLayout {

    private OnRefreshListener mOnRefreshListener;
    private ProgressBar mProgressBar;
    private boolean mRefreshing;
    private float mDownY;
    /**
     * Eight touch slops. Example: on a device whose slop is 24 px, a pull must cover 192 px.
     */
    private final int mTriggerDistance;

    public BottomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTriggerDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 8;
        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation, so the content from XML stays child 0, the view that getTarget
        // checks.
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mProgressBar.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public void setColorSchemeColors(int... colors) {
        if (colors.length > 0) {
            // Only the first colour is used. setIndeterminateTintList needs API 21.
            mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }

    private View getTarget() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The start of every gesture; each later move is measured from this point.
            mDownY = ev.getY();
        }
        // Takes the gesture away from the child once a move is long enough and the child cannot
        // scroll that way; onTouchEvent then receives the rest.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && getPullDirection(ev.getY()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            Boolean isNext = getPullDirection(ev.getY());
            // A pull is ignored while a refresh is running. The caller ends the refresh with
            // setRefreshing(false).
            if (isNext != null && !mRefreshing && mOnRefreshListener != null) {
                setRefreshing(true);
                mOnRefreshListener.onRefresh(isNext);
            }
        }
        // Consumes every event, so the UP reaches this method.
        return true;
    }

    /**
     * @return true for a pull up at the bottom (next), false for a pull down at the top (previous),
     * null when the gesture is too short or the content can still scroll that way
     */
    private Boolean getPullDirection(float y) {
        View target = getTarget();
        float dy = y - mDownY;
        if (target == null || Math.abs(dy) < mTriggerDistance) {
            return null;
        }
        // canScrollVertically(-1) false means the content is at its top; (1) false below means it
        // is at its bottom.
        if (dy > 0 && !ViewCompat.canScrollVertically(target, -1)) {
            return false;
        }
        if (dy < 0 && !ViewCompat.canScrollVertically(target, 1)) {
            return true;
        }
        return null;
    }

    public interface OnRefreshListener {
        void onRefresh(boolean isNext);
    }
}
