/*
 * Fetches a list of Twitter items for one user name through the app's API. The request keeps the
 * Context so that the path argument can be read from resources when loadDataFromNetwork runs.
 * Unlike the take-away requests, it sends no API version, app key or session token.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.lannoren.appmakerstorenative.gadgets.twitter.TwitterItemResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class TwitterRequest extends RetrofitSpiceRequest<TwitterItemResponse.TwitterItemResponseList, LannorenApi> {
    /**
     * Held until the request runs, because the path resource is read only then.
     */
    private Context context;

    private String userName;

    public TwitterRequest(Context context, String userName) {
        super(TwitterItemResponse.TwitterItemResponseList.class, LannorenApi.class);
        this.context = context;
        this.userName = userName;
    }

    @Override
    public TwitterItemResponse.TwitterItemResponseList loadDataFromNetwork() throws Exception {
        // Resolved at execution time, not in the constructor, and passed with the user name to
        // LannorenApi.getTwitterItemResponseList.
        String twitterParam = context.getString(R.string.twitter_api_path);
        return getService().getTwitterItemResponseList(twitterParam, userName);
    }
}
