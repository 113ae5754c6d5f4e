package com.lannoren.appmakerstorenative.data.network.request;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.lannoren.appmakerstorenative.data.realm.PointDetails;
import com.lannoren.appmakerstorenative.data.realm.RealmUser;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import io.realm.Realm;

/**
 * Loads the logged-in end user's profile and keeps it: the login_user row (its token and session
 * token stay) and, in Realm, the user's custom fields and points, per take-away gadget and in total
 * (PointDetails with gadget id 0).
 */
public class LoginShowProfileRequest extends RetrofitSpiceRequest<DataStore.LoginUser, LannorenApi> {

    private Context context;
    private String apiVersion;
    private String appUid;

    public LoginShowProfileRequest(Context context) {
        super(DataStore.LoginUser.class, LannorenApi.class);
        this.context = context;
        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);
    }

    @Override
    public DataStore.LoginUser loadDataFromNetwork() throws Exception {
        final DataStore.LoginUser user = getService().getEndUserProfile(apiVersion, appUid);

        // login_user holds one row: update it, or insert it when there is none yet.
        ContentResolver resolver = context.getContentResolver();
        Uri uri = AppProvider.contentUri(DataStore.LoginUser.CONTENT_URI);
        ContentValues values = user.toValues();
        if (resolver.update(uri, values, null, null) == 0) {
            resolver.insert(uri, values);
        }

        // This instance is opened on the request's own thread. It must be closed there too, which
        // the close below does.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Both tables are emptied first, so no other user's data and no stale per-gadget
                // points survive the insert below.
                realm.delete(RealmUser.class);
                realm.delete(PointDetails.class);
                RealmUser realmUser = new RealmUser();
                realmUser.setId(user.getId());
                realmUser.setCustomFields(user.getCustomFieldsList());
                realmUser.setPoints(user.getPoints());
                realmUser.setTotalPoints(user.getTotalPoints());
                // PointDetails rows come back only through the user's points and totals set just
                // above.
                realm.insertOrUpdate(realmUser);
            }
        });
        realm.close();
        // Returns the object parsed from the network, not the copy stored in Realm.
        return user;
    }
}
