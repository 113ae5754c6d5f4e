/*
 * Fetches the gadget for one widget over the API and returns it as a RealmGadget, without writing
 * it to any local store.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class RealmGadgetRequest extends RetrofitSpiceRequest<RealmGadget, LannorenApi> {

    private Context context;
    private String apiVersion;
    private String appUid;
    private final long widgetId;


    public RealmGadgetRequest(Context context, long widgetId) {
        super(RealmGadget.class, LannorenApi.class);
        this.context = context;
        // Version and app key are resolved from resources at construction, so the background call
        // needs no Context.
        apiVersion = context.getString(R.string.api_version);
        appUid = context.getString(R.string.api_key);
        this.widgetId = widgetId;
    }

    @Override
    public RealmGadget loadDataFromNetwork() throws Exception {
        return getService().getRealmGadget(apiVersion, appUid, widgetId);
    }
}
