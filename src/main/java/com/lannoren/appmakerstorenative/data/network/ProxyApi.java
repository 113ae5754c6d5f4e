package com.lannoren.appmakerstorenative.data.network;

import com.lannoren.appmakerstorenative.gadgets.podcasts.PodcastsItemRequest;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The feed proxy: fetches a podcast feed by its url and returns it as XML.
 */
public interface ProxyApi {

    /**
     * The result arrives through callback, so the method returns void and does not block.
     */
    @GET("/pproxy/")
    void getPodcastsRequest(@Query("url") String url, Callback<PodcastsItemRequest> callback);
}
