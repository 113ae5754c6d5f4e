/*
 * Callback pair that hands back the loaded news items on success, or a message describing the
 * failure.
 */
package com.lannoren.appmakerstorenative.gadgets.news.rss_reader;

import com.lannoren.appmakerstorenative.gadgets.news.NewsItemRequest;

import java.util.List;

public interface OnRssLoadListener {
    void onSuccess(List<NewsItemRequest.NewsItem> newsItems);
    void onFailure(String message);
}
