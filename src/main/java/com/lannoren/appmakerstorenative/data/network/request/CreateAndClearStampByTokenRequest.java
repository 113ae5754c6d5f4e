/*
 * Issues or clears a stamp on a stamp gadget, then rewrites the locally stored stamp history from
 * the response. One constructor builds the JSON body from a location and the other from a scanned
 * code; both use setValues for the ids and credentials. When the request runs, it posts the body
 * to either the clear or the create endpoint and turns the returned issuances into ContentValues.
 * It then deletes the gadget's old history rows and bulk-inserts the new ones.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.ContentValues;
import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.lannoren.appmakerstorenative.gadgets.stamp.Stamp;

import org.json.JSONObject;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.List;

import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public class CreateAndClearStampByTokenRequest extends RetrofitSpiceRequest<Stamp.StampCreate, LannorenApi> {

    private Context context;
    private String apiVersion;
    private String appUid;
    private String token = null;
    private String sessionId = null;
    private long addedWidgetId;
    private long id;

    private String json;
    private boolean clear;


    public CreateAndClearStampByTokenRequest(Context context, String token, String sessionId, long addedWidgetId,
                                             long widgetContentId, String latitude, String longitude, boolean isClearStamp) {
        super(Stamp.StampCreate.class, LannorenApi.class);

        setValues(context, token, sessionId, addedWidgetId, widgetContentId, isClearStamp);
        // JSONObject.quote escapes the value and adds the quotes. For example, latitude "35.6" and
        // longitude "139.7" give {"stamp_issuance":{"latitude":"35.6","longitude":"139.7"}}, and a
        // null value becomes the quoted text "null".
        json = "{\"stamp_issuance\":{\"latitude\":" + JSONObject.quote(String.valueOf(latitude))
                + ",\"longitude\":" + JSONObject.quote(String.valueOf(longitude)) + "}}";
    }

    public CreateAndClearStampByTokenRequest(Context context, String token, String sessionId, long addedWidgetId,
                                             long widgetContentId, String barcode, boolean isClearStamp) {
        super(Stamp.StampCreate.class, LannorenApi.class);

        setValues(context, token, sessionId, addedWidgetId, widgetContentId, isClearStamp);
        // Same shape with a code field instead: barcode "ABC1" gives
        // {"stamp_issuance":{"code":"ABC1"}}.
        json = "{\"stamp_issuance\":{\"code\":" + JSONObject.quote(String.valueOf(barcode)) + "}}";
    }

    private void setValues(Context context, String token, String sessionId, long addedWidgetId,
                           long widgetContentId, boolean isClearStamp) {

        // Only one of the two identities is kept. A non-null token leaves sessionId null;
        // otherwise the session id is stored and token stays null.
        if (token != null)
            this.token = token;
        else
            this.sessionId = sessionId;

        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);

        this.context = context;
        this.addedWidgetId = addedWidgetId;
        this.id = widgetContentId;
        this.clear = isClearStamp;
    }

    @Override
    public Stamp.StampCreate loadDataFromNetwork() throws Exception {
        setRetryPolicy(null);
        // The body is sent as raw UTF-8 JSON bytes, which Retrofit posts as they are.
        TypedInput typedInputJson = new TypedByteArray("application/json", json.getBytes("UTF-8"));

        Stamp.StampCreate stampCreate = clear ? getService().clearStamp(apiVersion, appUid, addedWidgetId, id, sessionId, typedInputJson) :
                getService().createStamp(apiVersion, appUid, addedWidgetId, id, sessionId, typedInputJson);

        List<Stamp.Item.Issuance> issuances = stampCreate.getStampData().getIssuances();

        ContentValues[] valuesArray = new ContentValues[issuances.size()];
        for (int i = 0; i < issuances.size(); i++) {
            // Every history row carries the token and the gadget id, and the delete below selects
            // rows by that gadget id.
            valuesArray[i] = issuances.get(i).toValues(token, addedWidgetId);
        }

        // Deleting the gadget's existing rows first leaves the table holding exactly the issuances
        // from this response, instead of piling up duplicates on each call.
        context.getContentResolver().delete(AppProvider.contentUriNoNotify("stamp_history_items"),
                "gadget_id = ?",
                new String[]{String.valueOf(addedWidgetId)});
        context.getContentResolver().bulkInsert(AppProvider.contentUri("stamp_history_items"), valuesArray);

        return stampCreate;
    }
}
