// Stand-in for Andexert's AndroidExpandableLayout, which no registry serves.
package com.andexert.expandablelayout.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lannoren.appmakerstorenative.R;

/**
 * Stand-in for Andexert's AndroidExpandableLayout (not served by Maven Central): a header and a
 * content, inflated from the el_headerLayout and el_contentLayout attributes; a tap on the header
 * shows or hides the content, which starts hidden. No animation.
 */
public class ExpandableLayout extends LinearLayout {

    private final FrameLayout mHeaderLayout;
    private final FrameLayout mContentLayout;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeaderLayout = new FrameLayout(context);
        mContentLayout = new FrameLayout(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        inflate(context, a.getResourceId(R.styleable.ExpandableLayout_el_headerLayout, 0), mHeaderLayout);
        inflate(context, a.getResourceId(R.styleable.ExpandableLayout_el_contentLayout, 0), mContentLayout);
        a.recycle();
        addView(mHeaderLayout);
        addView(mContentLayout);
        mContentLayout.setVisibility(GONE);
        mHeaderLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContentLayout.getVisibility() == VISIBLE) {
                    hide();
                } else {
                    show();
                }
            }
        });
    }

    public FrameLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public FrameLayout getContentLayout() {
        return mContentLayout;
    }

    public void show() {
        mContentLayout.setVisibility(VISIBLE);
    }

    public void hide() {
        mContentLayout.setVisibility(GONE);
    }
}
