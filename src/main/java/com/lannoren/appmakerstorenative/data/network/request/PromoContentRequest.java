/*
 * Fetches promo content for one widget over the API and makes it the only RealmPromoContent in the
 * default Realm, returning the fetched object to the caller.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.lannoren.appmakerstorenative.data.realm.RealmPromoContent;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import io.realm.Realm;

public class PromoContentRequest extends RetrofitSpiceRequest<RealmPromoContent, LannorenApi> {
    private String apiVersion;
    private String appUid;
    private final long widgetId;

    public PromoContentRequest(Context context, long widgetId) {
        super(RealmPromoContent.class, LannorenApi.class);
        apiVersion = context.getString(R.string.api_version);
        appUid = context.getString(R.string.api_key);
        this.widgetId = widgetId;
    }

    @Override
    public RealmPromoContent loadDataFromNetwork() throws Exception {
        // The network call runs before the Realm is opened, so a failed fetch throws without
        // touching stored data.
        final RealmPromoContent promoContent = getService().getPromoContent(apiVersion, appUid, widgetId);
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The stored record's cascade delete runs first so it can remove its own linked
                // objects; the class-wide delete then clears every remaining record of this type
                // before the new one goes in.
                RealmPromoContent oldPromoContent = realm.where(RealmPromoContent.class).findFirst();
                if(oldPromoContent != null)
                    oldPromoContent.deleteCascade();
                realm.delete(RealmPromoContent.class);
                realm.insertOrUpdate(promoContent);
            }
        });
        // Closed here because the instance was opened on this worker thread.
        realm.close();
        return promoContent;
    }
}
