/*
 * Callback pair that reports either parsed jsoup elements or a failure message.
 */
package com.lannoren.appmakerstorenative.gadgets.news.rss_reader;

import org.jsoup.select.Elements;

public interface OnFeedLoadListener {
    void onSuccess(Elements elements);
    void onFailure(String message);
}
