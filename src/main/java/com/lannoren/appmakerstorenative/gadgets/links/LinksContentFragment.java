/*
 * Shows the page of one stored link in a WebView. A cursor loader reads the links_item row whose
 * _id is the bundle's parent id. When a connection exists, onLoadFinished loads its url and wires
 * the button to open the same url outside the app. The chrome client drives the progress bar and
 * moves fullscreen video views into flFullscreenContainer while hiding the action bar. The view
 * client hands tel: and mailto: links to other apps, and onDownloadStart passes downloads to a
 * viewer app or to DownloadManager. Back presses walk the WebView history, and the WebView's
 * pause, resume and destroy follow the fragment lifecycle.
 */
package com.lannoren.appmakerstorenative.gadgets.links;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lannoren.appmakerstorenative.OnBackPressedListener;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.utils.CheckInternetConnection;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.IntentUtils;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;

public class LinksContentFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, DownloadListener, OnBackPressedListener {
    public static final int LOADER = 1;

    private WebView webView;
    private Button button;
    private ProgressBar progressBar;
    /**
     * Set together with customView while a fullscreen view is shown; it is told when that view is
     * closed.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private View customView;
    private FrameLayout flFullscreenContainer;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gadget_links_content, container, false);
        webView = (WebView) rootView.findViewById(R.id.webView);
        button = (Button) rootView.findViewById(R.id.button);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        flFullscreenContainer = (FrameLayout) rootView.findViewById(R.id.flFullscreenContainer);

        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(mWebChromeClient);
        WebSettings settings = webView.getSettings();
        webView.setDownloadListener(this);
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }

        // The fragment arguments go to onCreateLoader, which reads the link id from them.
        getLoaderManager().initLoader(LOADER, getArguments(), this);

        return rootView;
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // Progress runs from 0 to 100; the bar stays visible until a page reports 100.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            // Only one fullscreen view is kept; a second request is declined at once by reporting
            // it hidden.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            } else {
                customView = view;
                mCustomViewCallback = callback;
                flFullscreenContainer.addView(customView);
                flFullscreenContainer.setVisibility(View.VISIBLE);
                ActionBarUtils.show(getActivity(), false);
            }

        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

            // The container is emptied before the callback runs, and customView is reset to null
            // so that a later onShowCustomView is accepted.
            if (customView != null) {
                flFullscreenContainer.setVisibility(View.GONE);
                flFullscreenContainer.removeAllViews();
                mCustomViewCallback.onCustomViewHidden();
                customView = null;
                ActionBarUtils.show(getActivity(), true);
            }
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("LinksContent", "shouldOverrideUrlLoading: " + url);
            boolean result;
            // Phone and mail links go to IntentUtils and return true so the WebView does not load
            // them. Every other url gets the default result, and the WebView loads it itself.
            if (url.startsWith("tel:") || url.startsWith("mailto:")) {
                IntentUtils.openLink(getActivity(), url);
                result = true;
            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }
    };

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimeType,
                                long contentLength) {
        Log.d("LinksContent", "download url: " + url);
        if ("YOUR_API_KEY".equals(getString(R.string.api_key)) && url.endsWith("mp4")) {
            //NOP
            // Viewing and downloading mp4 files is disabled for this app.
        } else {
            // Any other download is first offered to an app that can view its MIME type. Only when
            // none exists does ActivityNotFoundException lead to a DownloadManager request.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse(url), mimeType);
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                // The file name is derived from the url, Content-Disposition and MIME type. The
                // download is saved in the public Downloads folder, with a notification that stays
                // after completion.
                String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

                DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(request);

                Toaster.showShort(getActivity(), R.string.downloading_file);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> result = null;

        switch (id) {
            case LOADER:
                // The row id comes from the gadget parameter bundle. The null projection returns
                // every column of the matching row.
                long entityId = GadgetParamBundle.getParentId(args);
                result = new CursorLoader(getActivity(), AppProvider.contentUriNoNotify("links_item"), null,
                        "_id = ?", new String[]{String.valueOf(entityId)}, null);
                break;
        }

        return result;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {
        switch (loader.getId()) {
            case LOADER:
                // An empty cursor loads nothing. With no connection the page is not loaded and the
                // button gets no click listener.
                if (data.moveToFirst()) {
                    int urlIndex = data.getColumnIndex("url");
                    final String url = data.getString(urlIndex);

                    if (CheckInternetConnection.isConnected(getActivity())) {
                        webView.loadUrl(url);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Returns true only when the WebView had history to go back to; false leaves the back press to
     * the caller.
     */
    @Override
    public boolean onBackPressed() {
        boolean isBackPressed = false;
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                isBackPressed = true;
            }
        }
        return isBackPressed;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null after destroy makes the later null checks in onBackPressed,
        // onResume and onPause skip the WebView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
