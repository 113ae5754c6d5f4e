/*
 * Fetches the app status and then, as an optional extra, the publish data, attaching the publish
 * data to the status when that second call succeeds. The result replaces the single stored
 * RealmAppStatus in Realm and then updates the in-memory RealmAppStatus instance before being
 * returned.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.lannoren.appmakerstorenative.data.realm.AppPublishData;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import io.realm.Realm;

import retrofit.RetrofitError;

public class AppStatusRequest extends RetrofitSpiceRequest<RealmAppStatus, LannorenApi> {

    private Context context;
    private String apiVersion;
    private String appUid;

    public AppStatusRequest(Context context) {
        super(RealmAppStatus.class, LannorenApi.class);

        apiVersion = context.getString(R.string.api_version);
        appUid = context.getString(R.string.api_key);
        this.context = context;
    }

    @Override
    public RealmAppStatus loadDataFromNetwork() throws Exception {
        // A failure of this first call is not caught, so it propagates to the caller and nothing
        // is stored.
        final RealmAppStatus appStatusSettings = getService().getAppStatusRequest(apiVersion, appUid);

        try {
            AppPublishData appPublishData = getService().getAppPublishData(apiVersion, appUid);
            appStatusSettings.setAppPublishData(appPublishData);
        } catch (RetrofitError e) {
            // publish data is optional; a failed request is ignored
        }

        // save data from response on the disk
        Realm realm = Realm.getDefaultInstance();
        // The previous status is cascade-deleted in the same transaction as the insert, so at most
        // one status row is kept.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmAppStatus oldStatus = realm.where(RealmAppStatus.class).findFirst();
                if(oldStatus != null) {
                    oldStatus.cascadeDelete();
                }
                realm.insertOrUpdate(appStatusSettings);
            }
        });
        realm.close();
        // The in-memory update runs after the Realm instance is closed and reads from the
        // unmanaged response object, not from Realm.
        RealmAppStatus.getInstance().update(appStatusSettings);

        return appStatusSettings;
    }
}
