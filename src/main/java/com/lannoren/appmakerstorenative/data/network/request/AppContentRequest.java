/*
 * Fetches the whole app content from the API and stores it in two places: Realm, inside a single
 * transaction that replaces the previous content and item tables, and a content provider, through
 * a batch of operations built by ContentSaveableSaver. Event status rows are kept across refreshes
 * so that the per-gadget count of new events can be worked out again each time. The work runs on
 * the request's background thread, and the fetched content is returned even when the
 * content-provider write fails.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.AppContent;
import com.lannoren.appmakerstorenative.data.entity.ConditionalLogicFormEditor;
import com.lannoren.appmakerstorenative.data.entity.Item;
import com.lannoren.appmakerstorenative.data.entity.ItemSaveable;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.lannoren.appmakerstorenative.data.network.util.ContentSaveableSaver;
import com.lannoren.appmakerstorenative.data.realm.EventStatus;
import com.lannoren.appmakerstorenative.data.realm.RealmAdmobItem;
import com.lannoren.appmakerstorenative.data.realm.RealmAppContent;
import com.lannoren.appmakerstorenative.data.realm.RealmBlogItem;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.data.realm.RealmItem;
import com.lannoren.appmakerstorenative.data.realm.RealmPromoItem;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.NotIncludedGadget;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.temp.Ln;

public class AppContentRequest extends RetrofitSpiceRequest<AppContent, LannorenApi> {

    /**
     * The canonical class name works as a fixed cache key that callers can share for this request.
     */
    public static final String CACHE_KEY = AppContentRequest.class.getCanonicalName();

    private Context context;
    private String apiVersion;
    private String appUid;

    public AppContentRequest(Context context) {
        super(AppContent.class, LannorenApi.class);

        this.context = context;
        apiVersion = context.getString(R.string.api_version);
        appUid = context.getString(R.string.api_key);
    }

    @Override
    public AppContent loadDataFromNetwork() {
        // The Realm write comes first, and the conditional-logic values are then computed from the
        // same content object before the provider batch is built.
        AppContent content = getService().getAppContent(apiVersion, appUid);
        initAppContent(content);
        ConditionalLogicFormEditor.toValues(context, content);
        try {
            final ArrayList<ContentProviderOperation> cpo = new ArrayList<>();
            ContentSaveableSaver saveableSaver = new ContentSaveableSaver();
            saveableSaver.saveItemToOperations(content, cpo);
            // The authority is a hard-coded literal; any exception from building or applying the
            // batch is only logged, so the caller still gets the content.
            context.getContentResolver().applyBatch("com.lannoren.appLaFemme.provider.data", cpo);
        }  catch (Exception e) {
            Ln.e(e, "error storing gadget items for %s", "com.lannoren.appLaFemme.provider.data");
        }
        return content;
    }

    /**
     * The old RealmAppContent is cascade-deleted and the new one inserted in the same transaction,
     * so readers see either the old content or the new one, never both. The gadget-dependent steps
     * run only when the response has gadgets.
     */
    private void initAppContent(final AppContent content) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmAppContent oldContent = realm.where(RealmAppContent.class).findFirst();
                if (oldContent != null) {
                    oldContent.deleteCascade();
                }

                RealmAppContent realmAppContent = content.getRealmAppContent();
                if(content.getGadgets() != null) {
                    checkGadgetsForExclusion(realmAppContent);
                    // Event counts must be set on the Realm gadgets before insertOrUpdate below so
                    // that they are saved together with the content.
                    saveEventsStatus(realm, content);
                    deleteRealmItems(realm);
                    saveRealmItems(realm, content);
                }
                realm.insertOrUpdate(realmAppContent);
                AppContentSettings.getInstance().update(realmAppContent);
            }
        });
        realm.close();
    }

    private void deleteRealmItems(Realm realm) {
        deleteRealmItems(realm, RealmPromoItem.class);
        deleteRealmItems(realm, RealmBlogItem.class);
        deleteRealmItems(realm, RealmAdmobItem.class);
    }

    /**
     * Children are cascade-deleted while the rows are still valid, and only then are the rows
     * themselves removed from Realm.
     */
    private <T extends RealmObject & RealmItem> void deleteRealmItems(Realm realm, Class<T> clazz) {
        RealmResults<? extends RealmItem> all = realm.where(clazz).findAll();
        for(RealmItem realmItem : all) {
            realmItem.deleteCascade();
        }
        all.deleteAllFromRealm();
    }

    /**
     * Gadgets whose keys have no Realm class keep null Realm items and are skipped.
     */
    private void saveRealmItems(Realm realm, AppContent content) {
        for(DataStore.Gadget gadget : content.getGadgets()) {
            if(gadget.getRealmItems() != null) {
                realm.insertOrUpdate(gadget.getRealmItems());
            }
        }
    }

    private void checkGadgetsForExclusion(RealmAppContent realmAppContent) {
        for(RealmGadget gadget : realmAppContent.getGadgets()) {
            gadget.setFinished(!NotIncludedGadget.isNotIncluded(gadget.getKey()));
        }
    }

    /**
     * A status row is inserted only for event ids that are not yet stored, so the isNew flag of
     * existing rows survives a refresh. Each item of an events gadget is cast to Item, and
     * getItems must not be null for such a gadget.
     */
    private void saveEventsStatus(Realm realm, AppContent content) {
        for(DataStore.Gadget gadget : content.getGadgets()) {
            if("events".equals(gadget.getKey())) {
                List<ItemSaveable> items = gadget.getItems();
                for(ItemSaveable item : items) {
                    long itemId = ((Item) item).getId();
                    if(realm.where(EventStatus.class).equalTo("id", itemId).findAll().isEmpty()) {
                        EventStatus status = new EventStatus(itemId, gadget.getId());
                        realm.insert(status);
                    }
                }
            }
        }
        for(RealmGadget realmGadget : content.getRealmAppContent().getGadgets()) {
            if("events".equals(realmGadget.getKey())) {
                // The count covers every stored status row for this gadget that has isNew true,
                // including rows from earlier refreshes whose event ids are no longer in the
                // response.
                long count = realm.where(EventStatus.class).equalTo("gadgetId", realmGadget.getId()).equalTo("isNew", true).count();
                realmGadget.setEventsCount(count);
            }
        }
    }
}
