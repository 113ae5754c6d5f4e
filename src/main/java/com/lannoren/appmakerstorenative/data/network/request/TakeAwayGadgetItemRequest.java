/*
 * Fetches the full record of one take-away item, writes its fields over the matching row of the
 * take_away_item table, then returns the fetched item. The local row is updated, not inserted, so
 * an item with no row yet is not stored by this request.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class TakeAwayGadgetItemRequest extends RetrofitSpiceRequest<DataStore.TakeAwayGadgetItem, LannorenApi> {

    private Context context;
    private String apiVersion;
    private String appUid;
    private final long widgetId;
    private final long itemId;


    public TakeAwayGadgetItemRequest(Context context, long widgetId, long itemId) {
        super(DataStore.TakeAwayGadgetItem.class, LannorenApi.class);
        this.context = context;
        apiVersion = context.getString(R.string.api_version);
        appUid = context.getString(R.string.api_key);
        this.widgetId = widgetId;
        this.itemId = itemId;
    }

    @Override
    public DataStore.TakeAwayGadgetItem loadDataFromNetwork() throws Exception {
        // A null result skips the local write and is returned to the caller as is.
        DataStore.TakeAwayGadgetItem item = getService().getTakeAwayGadgetItem(apiVersion, appUid, widgetId, itemId);
        if(item != null) {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues itemValues = item.toValues();
            // Dropping these keys makes the update keep the row's stored parent_id and root_id
            // instead of taking them from this response.
            itemValues.remove("parent_id");
            itemValues.remove("root_id");

            Uri uri = AppProvider.contentUri("take_away_item");
            // The row is matched by the item's own id in _id.
            contentResolver.update(uri,
                    itemValues,
                    "_id=?",
                    new String[]{String.valueOf(item.getId())}
            );
        }
        return item;
    }
}
