package com.lannoren.appmakerstorenative.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that shows an HTML fragment given as a string.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadData(String html) {
        // With a null base URL, relative links and images in the fragment do not resolve. UTF-8
        // keeps non-ASCII text intact.
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
