/*
 * Asks the API for the item after or before a given item in one widget and returns it as a
 * TakeAwayGadgetItem.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class TakeAwayNextItemRequest extends RetrofitSpiceRequest<DataStore.TakeAwayGadgetItem, LannorenApi> {
    private String apiVersion;
    private String appUid;
    private final long widgetId;
    private final long itemId;

    private String sequenceType;

    public TakeAwayNextItemRequest(Context context, long widgetId, long itemId, boolean next) {
        super(DataStore.TakeAwayGadgetItem.class, LannorenApi.class);
        apiVersion = context.getString(R.string.api_version);
        appUid = context.getString(R.string.api_key);
        this.widgetId = widgetId;
        this.itemId = itemId;
        // Reuses the next and prev values from TakeAwayNextCategoryRequest, so both navigation
        // requests send the same strings.
        this.sequenceType = next ? TakeAwayNextCategoryRequest.SEQUENCE_TYPE_NEXT : TakeAwayNextCategoryRequest.SEQUENCE_TYPE_PREV;
    }

    @Override
    public DataStore.TakeAwayGadgetItem loadDataFromNetwork() throws Exception {
        // Retries are cleared, so a failed step is reported once rather than repeated.
        setRetryPolicy(null);
        return getService().getTakeAwayNextItem(apiVersion, appUid, widgetId, itemId, sequenceType);
    }
}
