/*
 * Asks the API for the category after or before a given category within one widget and returns it
 * as a TakeAwayGadgetItem.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class TakeAwayNextCategoryRequest extends RetrofitSpiceRequest<DataStore.TakeAwayGadgetItem, LannorenApi> {

    /**
     * These strings are sent as the sequence type, and TakeAwayNextItemRequest reads the same
     * fields; they are not final, so each request uses whatever they hold at construction.
     */
    public static String SEQUENCE_TYPE_NEXT = "next";
    public static String SEQUENCE_TYPE_PREV = "prev";

    private String apiVersion;
    private String appUid;
    private final long widgetId;
    private final long categoryId;

    private String sequenceType;

    public TakeAwayNextCategoryRequest(Context context, long widgetId, long categoryId, boolean next) {
        super(DataStore.TakeAwayGadgetItem.class, LannorenApi.class);
        apiVersion = context.getString(R.string.api_version);
        appUid = context.getString(R.string.api_key);
        this.widgetId = widgetId;
        this.categoryId = categoryId;
        // true maps to next and false to prev.
        this.sequenceType = next ? SEQUENCE_TYPE_NEXT : SEQUENCE_TYPE_PREV;
    }

    @Override
    public DataStore.TakeAwayGadgetItem loadDataFromNetwork() throws Exception {
        // Retries are cleared, so a failed step is reported once.
        setRetryPolicy(null);
        return getService().getTakeAwayNextCategoryItems(apiVersion, appUid, widgetId, categoryId, sequenceType);
    }

}
