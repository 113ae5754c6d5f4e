/*
 * Runs a text search over the API with the given query and returns the matches as a
 * SearchItemsList; nothing is stored locally here.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.SearchItem;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class SearchRequest extends RetrofitSpiceRequest<SearchItem.SearchItemsList, LannorenApi> {

    private String apiVersion;
    private String appUid;
    private Context context;
    private String query;

    public SearchRequest(Context context, String query) {
        super(SearchItem.SearchItemsList.class, LannorenApi.class);
        apiVersion = context.getString(R.string.api_version);
        appUid = context.getString(R.string.api_key);
        this.context = context;
        this.query = query;
    }

    @Override
    public SearchItem.SearchItemsList loadDataFromNetwork() throws Exception {
        // The query is passed through unchanged, including null or empty strings; no trimming or
        // validation happens here.
        return getService().getSearchItems(apiVersion, appUid, query);
    }
}
