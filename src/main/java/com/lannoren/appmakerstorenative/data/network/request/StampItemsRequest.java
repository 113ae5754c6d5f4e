/*
 * Loads the stamp card of one gadget and mirrors the first item's issuance history into the
 * stamp_history_items table through the app's content provider. The constructor picks the mode: a
 * non-null token sets authorization, and loadDataFromNetwork uses that field to choose the token
 * endpoint or the session endpoint. The returned Stamp is the object the API sent.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.ContentValues;
import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.lannoren.appmakerstorenative.gadgets.stamp.Stamp;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.List;

public class StampItemsRequest extends RetrofitSpiceRequest<Stamp, LannorenApi> {

    private String authorization = null;
    private String apiVersion;
    private String appUid;
    private Context context;
    private String sessionId;
    private String token;
    private long addedWidgetId;

    public StampItemsRequest(Context context, String token, String sessionId, long addedWidgetId) {
        super(Stamp.class, LannorenApi.class);
        this.context = context;
        // A non-null token wins and sessionId is then ignored; with a null token, sessionId is
        // stored and may itself be null.
        if(token != null) {
            this.token = token;
            authorization = "Token token=" + token;
        } else {
            this.sessionId = sessionId;
        }
        apiVersion = context.getString(R.string.api_version);
        appUid = context.getString(R.string.api_key);
        this.addedWidgetId = addedWidgetId;
    }

    @Override
    public Stamp loadDataFromNetwork() throws Exception {
        Stamp stamp;
        if(authorization != null) {
            // Only the choice of endpoint depends on authorization; the header string itself is
            // not passed to the call.
            stamp = getService().getStampItemsByToken(apiVersion, appUid, addedWidgetId);
        } else {
            stamp = getService().getStampItemsBySessionId(apiVersion, appUid, addedWidgetId, sessionId);
        }
        // The history comes from the first item alone; issuances of any other items are not
        // written.
        List<Stamp.Item.Issuance> history = stamp.getItems().get(0).getIssuances();
        ContentValues[] valueses = new ContentValues[history.size()];
        for(int i=0; i<history.size(); i++) {
            // Each row is tagged with the token (null in session mode) and the gadget id, which
            // the delete below matches on.
            valueses[i] = history.get(i).toValues(token, addedWidgetId);
        }
        // Existing rows for this gadget are deleted before the bulk insert, so the table holds
        // exactly the latest history and no duplicates. Only the insert notifies, so an open card
        // reloads once.
        context.
                getContentResolver().
                delete(
                        AppProvider.contentUriNoNotify("stamp_history_items"),
                        "gadget_id = ?",
                        new String[]{String.valueOf(addedWidgetId)}
                );
        context.
                getContentResolver().
                bulkInsert(
                        AppProvider.contentUri("stamp_history_items"),
                        valueses
                );
        return stamp;
    }
}
