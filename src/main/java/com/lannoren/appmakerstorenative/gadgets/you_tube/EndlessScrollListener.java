package com.lannoren.appmakerstorenative.gadgets.you_tube;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list is scrolled to its end, once the previous page has come
 * and while there are more. Page 0 is the first one, loaded by its owner.
 */
class EndlessScrollListener implements AbsListView.OnScrollListener {

    interface RefreshListener {
        void onRefresh(int page);
    }

    private final RefreshListener mRefreshListener;
    private int mPage;
    private boolean mLoading = true;
    private boolean mMorePages = true;

    EndlessScrollListener(AbsListView listView, RefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void noMorePages() {
        mMorePages = false;
        mLoading = false;
    }

    public void notifyMorePages() {
        mMorePages = true;
        mLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!mLoading && mMorePages && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mLoading = true;
            mPage++;
            mRefreshListener.onRefresh(mPage);
        }
    }
}
