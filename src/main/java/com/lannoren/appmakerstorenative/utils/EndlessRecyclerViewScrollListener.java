package com.lannoren.appmakerstorenative.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when a RecyclerView scrolls near its end. Pages count from
 * STARTING_PAGE_INDEX; init() starts over, stopLoad() stops asking (no more pages).
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    public static final int STARTING_PAGE_INDEX = 1;

    /** How many rows may remain below the last visible one before the next page is asked for. */
    private static final int VISIBLE_THRESHOLD = 5;

    private RecyclerView.LayoutManager mLayoutManager;
    private int mCurrentPage;
    private int mPreviousTotalItemCount;
    /**
     * True while a page is awaited. It starts true so that the first rise in item count, the first
     * page arriving, counts as loaded.
     */
    private boolean mLoading;
    private boolean mStopped;

    public EndlessRecyclerViewScrollListener() {
        init();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    /**
     * The caller loads page STARTING_PAGE_INDEX itself, so the first onLoadMore asks for page 2.
     * Call this again after replacing the list's data.
     */
    public void init() {
        mCurrentPage = STARTING_PAGE_INDEX;
        mPreviousTotalItemCount = 0;
        mLoading = true;
        mStopped = false;
    }

    public void stopLoad() {
        mStopped = true;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        if (mStopped || mLayoutManager == null) {
            return;
        }
        int totalItemCount = mLayoutManager.getItemCount();
        // Both branches need a LinearLayoutManager, and GridLayoutManager is one. Any other
        // manager fails the cast.
        int lastVisibleItemPosition = mLayoutManager instanceof GridLayoutManager
                ? ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition()
                : ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        if (totalItemCount < mPreviousTotalItemCount) {
            // the list was cleared: start from the first page again
            mCurrentPage = STARTING_PAGE_INDEX;
            mPreviousTotalItemCount = totalItemCount;
            mLoading = totalItemCount == 0;
        }
        // A page counts as arrived only when the item count grows. An empty page leaves mLoading
        // set, so no further page is asked for.
        if (mLoading && totalItemCount > mPreviousTotalItemCount) {
            mLoading = false;
            mPreviousTotalItemCount = totalItemCount;
        }
        // Example: with 40 items and the last visible at 36, 36 + 5 > 40, so the next page is
        // asked for.
        if (!mLoading && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
            mCurrentPage++;
            mLoading = true;
            onLoadMore(mCurrentPage, totalItemCount);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
