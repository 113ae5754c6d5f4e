/*
 * Declares Realm accessors for a user's id, a to-one Points link, an int totalPoints and a list of
 * custom fields.
 */
package io.realm;

import com.lannoren.appmakerstorenative.data.realm.EndUserCustomField;
import com.lannoren.appmakerstorenative.data.realm.Points;

public interface RealmUserRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public Points realmGet$points();
    public void realmSet$points(Points value);
    public int realmGet$totalPoints();
    public void realmSet$totalPoints(int value);
    /**
     * Each element is an EndUserCustomField, the same type that app status uses for its
     * customFieldsList.
     */
    public RealmList<EndUserCustomField> realmGet$customFields();
    public void realmSet$customFields(RealmList<EndUserCustomField> value);
}
