/*
 * Fetches each configured feed URL in turn on one new thread, parses the response as XML and turns
 * every item element into a NewsItem in a shared list. When all URLs have been tried, the result
 * is posted to the main looper, where the optional progress dialog is dismissed and the listener
 * gets either the whole list or the last error. The class is its own OnFeedLoadListener: onSuccess
 * and onFailure run on the worker thread and only fill mNewsItems and mError. urls must be set
 * before parse.
 */
package com.lannoren.appmakerstorenative.gadgets.news.rss_reader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lannoren.appmakerstorenative.gadgets.news.NewsItemRequest;

import org.jsoup.Jsoup;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads RSS feeds on a background thread, parses their items with jsoup and hands the news items
 * to the listener on the main thread.
 */
public class RssReader implements OnFeedLoadListener {

    private Context mContext;
    private String[] mUrls;
    private boolean mShowDialog = true;
    private ProgressDialog mProgressDialog;
    private OnRssLoadListener mListener;
    private List<NewsItemRequest.NewsItem> mNewsItems = new ArrayList<>();
    /**
     * Holds the last failure message; when set, the listener gets onFailure and none of the items
     * collected from other URLs.
     */
    private String mError;

    public RssReader(Context context) {
        mContext = context;
    }

    public RssReader urls(String[] urls) {
        mUrls = urls;
        return this;
    }

    public RssReader showDialog(boolean showDialog) {
        mShowDialog = showDialog;
        return this;
    }

    public void parse(OnRssLoadListener listener) {
        mListener = listener;
        if (mShowDialog) {
            mProgressDialog = ProgressDialog.show(mContext, null, "Loading...");
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : mUrls) {
                    try {
                        // The address is taken as given: Jsoup.connect(String) would quote each "%"
                        // again, so an encoded "&" (%26) would reach the server as %2526.
                        Document document = HttpConnection.connect(new URL(url)).ignoreContentType(true)
                                .parser(Parser.xmlParser()).get();
                        onSuccess(document.select("item"));
                    } catch (Exception e) {
                        // String.valueOf turns a null exception message into "null", so mError is
                        // still set and the failure still reported.
                        onFailure(String.valueOf(e.getMessage()));
                    }
                }
                // Posted after the loop, so the listener is called once per parse whatever the
                // number of URLs; an empty array gives an empty list.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        if (mError != null) {
                            mListener.onFailure(mError);
                        } else {
                            mListener.onSuccess(mNewsItems);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onSuccess(Elements elements) {
        for (Element element : elements) {
            NewsItemRequest.NewsItem item = new NewsItemRequest.NewsItem();
            item.setTitle(text(element, "title"));
            item.setLink(text(element, "link"));
            item.setDescription(text(element, "description"));
            item.setPubDate(text(element, "pubDate"));
            // A comma selector takes the first match in document order of either author or
            // dc:creator; the pipe is jsoup's namespace syntax.
            item.setAuthor(text(element, "author, dc|creator"));
            item.setContent(text(element, "content|encoded"));
            // An image enclosure, a media:thumbnail or an image media:content gives the URL from
            // its url attribute; otherwise the first img with a src in the description HTML is
            // used, else the image stays unset.
            Element image = element.select("enclosure[type^=image], media|thumbnail, media|content[medium=image]").first();
            if (image != null) {
                item.setUrlImage(image.attr("url"));
            } else if (item.getDescription() != null) {
                Element img = Jsoup.parse(item.getDescription()).select("img[src]").first();
                item.setUrlImage(img != null ? img.attr("src") : null);
            }
            mNewsItems.add(item);
        }
    }

    @Override
    public void onFailure(String message) {
        mError = message;
    }

    private static String text(Element element, String query) {
        Element child = element.select(query).first();
        return child != null ? child.text() : null;
    }
}
