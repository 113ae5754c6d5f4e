/*
 * Shows one news article from the fragment arguments that NewsListItemFragment.onListItemClick
 * fills. It sets the activity title and loads the image through Glider. It renders the article's
 * HTML in a WebView, and adds a button that opens the article link with an ACTION_VIEW intent.
 */
package com.lannoren.appmakerstorenative.gadgets.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.utils.Glider;

public class NewsContentFragment extends Fragment {

    public static final String ITEM_RSS = "itemRSS";
    private Bundle bundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gadget_news_content, container, false);
        // Arguments must be set before the view is created, because every read below goes through
        // this bundle without a null check.
        bundle = getArguments();

        getActivity().setTitle(bundle.getString("title"));

        ImageView imageView = (ImageView) rootView.findViewById(R.id.imageView);
        Glider.show(getActivity(), bundle.getString("url_image"), imageView);

        WebView webView = (WebView) rootView.findViewById(R.id.webView);
        String content = bundle.getString("content");
        String description = bundle.getString("description");
        String mimeType = "text/html; charset=UTF-8";
        // Full content wins over the description. If both are null or whitespace only, the WebView
        // is hidden instead of showing a blank page. A null base URL means relative links in the
        // HTML have no origin to resolve against.
        if (!isEmpty(content)) {
            webView.loadDataWithBaseURL(null, content, mimeType, "UTF-8", null);
        } else if (!isEmpty(description)) {
            webView.loadDataWithBaseURL(null, description, mimeType, "UTF-8", null);
        } else {
            webView.setVisibility(View.GONE);
        }
        

        Button button = (Button)rootView.findViewById(R.id.button);
        final String link = bundle.getString("link");
        // This check only treats null or zero-length as empty, unlike isEmpty below. A link made
        // only of spaces therefore still shows the button.
        if (TextUtils.isEmpty(link)) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(getString(R.string.go_site));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(link));
                    startActivity(browserIntent);
                }
            });
        }
        return rootView;
    }
    
    /**
     * Strips every whitespace character before testing length, so " \n\t " counts as empty while "
     * <p/> " does not.
     */
    private boolean isEmpty(String content) {
        return content == null  || content.replaceAll("\\s", "").isEmpty();
    }

}
