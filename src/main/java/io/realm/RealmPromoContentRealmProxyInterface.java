/*
 * Declares Realm accessors for promo content identified by commonId. It sorts PromoGadget entries
 * into four separate to-many lists, named promo, discounted, newest and hot, each with its own
 * getter and setter pair.
 */
package io.realm;

import com.lannoren.appmakerstorenative.data.realm.PromoGadget;

public interface RealmPromoContentRealmProxyInterface {
    public long realmGet$commonId();
    public void realmSet$commonId(long value);
    public RealmList<PromoGadget> realmGet$promo();
    public void realmSet$promo(RealmList<PromoGadget> value);
    public RealmList<PromoGadget> realmGet$discounted();
    public void realmSet$discounted(RealmList<PromoGadget> value);
    public RealmList<PromoGadget> realmGet$newest();
    public void realmSet$newest(RealmList<PromoGadget> value);
    public RealmList<PromoGadget> realmGet$hot();
    public void realmSet$hot(RealmList<PromoGadget> value);
}
