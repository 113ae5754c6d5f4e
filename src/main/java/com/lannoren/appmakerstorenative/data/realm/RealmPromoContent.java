/*
 * Stores four lists of PromoGadget under one primary key. deleteCascade clears them in a fixed
 * order: newest, hot, discounted, then promo. For each list, removePromoList first lets every
 * gadget delete its own children and then removes the gadgets themselves.
 */
package com.lannoren.appmakerstorenative.data.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmPromoContent extends RealmObject {

    @PrimaryKey
    private long commonId;
    private RealmList<PromoGadget> newest;
    private RealmList<PromoGadget> hot;
    private RealmList<PromoGadget> discounted;
    private RealmList<PromoGadget> promo;

    /**
     * Only the four lists are emptied here; the RealmPromoContent row itself stays in the realm
     * for the caller to delete.
     */
    public void deleteCascade() {
        removePromoList(getNewest());
        removePromoList(getHot());
        removePromoList(getDiscounted());
        removePromoList(getPromo());
    }

    /**
     * Each gadget's deleteCascade runs while the list still holds it, and deleteAllFromRealm comes
     * last; in the reverse order the loop would have no gadgets left to visit.
     */
    private void removePromoList(RealmList<PromoGadget> promoGadgetRealmList) {
        for (PromoGadget pg: promoGadgetRealmList)
            pg.deleteCascade();
        promoGadgetRealmList.deleteAllFromRealm();
    }

    public RealmList<PromoGadget> getNewest() {
        return newest;
    }

    public RealmList<PromoGadget> getHot() {
        return hot;
    }

    public RealmList<PromoGadget> getDiscounted() {
        return discounted;
    }

    public RealmList<PromoGadget> getPromo() {
        return promo;
    }
}
