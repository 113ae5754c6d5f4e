/*
 * Requests one page of take-away gadget items for a widget, optionally narrowed by category,
 * search query and element type, and returns the server's wrapper. The full constructor normalises
 * the filters; the short one starts at the first page with type items and a custom page size.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;
import android.text.TextUtils;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.lannoren.appmakerstorenative.utils.EndlessRecyclerViewScrollListener;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class TakeAwayGadgetItemsRequest extends RetrofitSpiceRequest<DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper, LannorenApi> {

    /**
     * Default page size, used unless the four-argument constructor supplies another count.
     */
    public static final int ITEMS_PER_PAGE = 20;

    private String apiVersion;
    private String appUid;
    private long widgetId;
    private int page;

    private Long categoryId;
    private int itemsCount = ITEMS_PER_PAGE;
    private String searchQuery;
    private String elementType;

    public TakeAwayGadgetItemsRequest(Context context, long widgetId, Long categoryId, int page, String query, String elementType) {
        super(DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper.class, LannorenApi.class);
        apiVersion = context.getString(R.string.api_version);
        appUid = context.getString(R.string.api_key);
        this.widgetId = widgetId;
        this.page = page;
        // An empty query leaves searchQuery null rather than an empty string.
        if(!TextUtils.isEmpty(query)) {
            searchQuery = query;
        }
        this.elementType = elementType;
        // Category 0 is treated like no category: a categoryId of 0 or null leaves the field null,
        // while 15 is sent as 15.
        if(categoryId != null && categoryId != 0) {
            this.categoryId = categoryId;
        }
    }

    public TakeAwayGadgetItemsRequest(Context context, long widgetId, Long categoryId, int itemsCount) {
        this(context, widgetId, categoryId, EndlessRecyclerViewScrollListener.STARTING_PAGE_INDEX, null, "items");
        // Set after delegation because the full constructor always starts from ITEMS_PER_PAGE.
        this.itemsCount = itemsCount;
    }

    @Override
    public DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper loadDataFromNetwork() throws Exception {
        setRetryPolicy(null);
        String searchScope = null;
        // A non-empty query adds the all_levels scope; without a query the scope stays null.
        if(!TextUtils.isEmpty(searchQuery)) {
            searchScope = "all_levels";
        }
        DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper wrapper = getService().getTakeAwayGadgetItems(
                apiVersion,
                appUid,
                widgetId,
                categoryId,
                page,
                itemsCount,
                searchQuery,
                searchScope,
                elementType
        );
        return wrapper;
    }

}
