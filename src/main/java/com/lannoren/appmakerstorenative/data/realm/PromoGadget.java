/*
 * Realm record of a promo gadget with a title, a list of RealmTAItem entries and Settings that
 * supply its currency.
 */
package com.lannoren.appmakerstorenative.data.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

public class PromoGadget extends RealmObject {
    /**
     * Name of the id field for Realm queries; id is not marked as a primary key here.
     */
    public static final String KEY = "id";

    private long id;

    private String title;
    private RealmList<RealmTAItem> items;
    private Settings settings;

    public PromoGadget() {
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public RealmList<RealmTAItem> getItems() {
        return items;
    }

    /**
     * Prefers the currency symbol and falls back to its code; returns null when no settings are
     * linked.
     */
    public String getCurrencySymbol() {
        if (settings != null) {
            Currency currency = settings.getCurrency();
            return currency.getSymbol() != null ? currency.getSymbol() : currency.getCode();
        }

        return null;
    }

    /**
     * Each item's own cascade runs before the list is deleted, because items can no longer be used
     * once removed from Realm. The gadget row itself is not deleted here.
     */
    public void deleteCascade() {
        if (settings != null) {
            settings.deleteCascade();
        }

        for (RealmTAItem item : items) {
            item.deleteCascade();
        }

        items.deleteAllFromRealm();
    }
}
