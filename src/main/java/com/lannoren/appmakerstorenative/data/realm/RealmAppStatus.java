/*
 * Realm-stored app settings with a process-wide cached, detached copy. getInstance loads the first
 * stored RealmAppStatus once, copies it out of Realm and keeps it in a static field, so later
 * reads need no open Realm; update swaps that cached copy for another. cascadeDelete removes the
 * linked objects and both field lists before the status itself.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.lannoren.appmakerstorenative.managers.RealmUtils;
import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmAppStatus extends RealmObject {

    /**
     * Shared by every instance; null until getInstance finds a stored status or update is called.
     * Holds a detached copy, not a live Realm object.
     */
    private static RealmAppStatus mAppStatus;

    @PrimaryKey
    private long id;
    private boolean protection;
    private String name;
    private String viewuid;
    @SerializedName("user_id")
    private long userId;
    @SerializedName("can_register")
    private Boolean canRegister;
    @SerializedName("privacy_policy_text")
    private String privacyPolicyText;
    @SerializedName("updated_at")
    private long updatedAt;
    @SerializedName("is_cy_domain")
    private boolean isCyDomain;
    @SerializedName("paypal_client_id")
    private String paypalClientId;
    @SerializedName("search_in_app_available")
    private boolean isSearchInAppAvailable;
    @SerializedName("powered_by_ams")
    private boolean poweredByAms;
    @SerializedName("powered_by_info")
    private PoweredByInfo poweredByInfo;
    private AppPublishData appPublishData;
    @SerializedName("end_user_fields")
    private RealmList<EndUserField> endUserObligatoryFields;
    @SerializedName("custom_end_user_fields")
    private RealmList<EndUserCustomField> customFieldsList;

    /**
     * Queries only while the cache is empty; if no status row exists it returns null and the next
     * call queries again. copyFromRealm is needed because the Realm is closed right afterwards,
     * and a managed object from a closed Realm cannot be read.
     */
    public static RealmAppStatus getInstance() {
        if (mAppStatus == null) {
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmAppStatus status = realm.where(RealmAppStatus.class).findFirst();
                    if (status != null) {
                        mAppStatus = realm.copyFromRealm(status);
                    }
                }
            });
            realm.close();
        }
        return mAppStatus;
    }

    /**
     * Although an instance method, it replaces the static cache, so the argument rather than this
     * object is what getInstance returns from then on.
     */
    public void update(RealmAppStatus status) {
        mAppStatus = status;
    }

    /**
     * Null when no powered-by info is linked.
     */
    public String getPoweredByUrl() {
        return getPoweredByInfo() != null ? getPoweredByInfo().getLogoUrl() : null;
    }

    /**
     * Must run on a managed object inside a write transaction. Linked objects and lists go before
     * deleteFromRealm because this object's fields cannot be read once it is deleted. Custom and
     * obligatory field entries are deleted directly, with no per-entry cascade.
     */
    public void cascadeDelete() {
        RealmUtils.deleteNotNull(getPoweredByInfo());
        RealmUtils.deleteNotNull(getAppPublishData());
        getCustomFields().deleteAllFromRealm();
        getEndUserObligatoryFields().deleteAllFromRealm();
        deleteFromRealm();
    }

    public void setAppPublishData(AppPublishData appPublishData) {
        this.appPublishData = appPublishData;
    }

    public long getId() {
        return id;
    }

    public String getViewuid() {
        return viewuid;
    }

    public long getUserId() {
        return userId;
    }

    public String getPrivacyPolicyText() {
        return privacyPolicyText;
    }

    public String getName() {
        return name;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }


    public boolean isProtection() {
        return protection;
    }

    public Boolean getCanRegister() {
        return canRegister;
    }

    public boolean isCyDomain() {
        return isCyDomain;
    }

    public String getPaypalClientId() {
        return paypalClientId;
    }

    public RealmList<EndUserCustomField> getCustomFields() {
        return customFieldsList;
    }

    public RealmList<EndUserField> getEndUserObligatoryFields() {
        return endUserObligatoryFields;
    }

    public boolean isSearchInAppAvailable() {
        return isSearchInAppAvailable;
    }

    public boolean isPoweredByAms() {
        return poweredByAms;
    }

    public PoweredByInfo getPoweredByInfo() {
        return poweredByInfo;
    }

    public AppPublishData getAppPublishData() {
        return appPublishData;
    }

    /**
     * Delegates to the linked publish data; null when none is attached.
     */
    public String getSharingText() {
        return getAppPublishData() != null ? getAppPublishData().getSharingText() : null;
    }

}
