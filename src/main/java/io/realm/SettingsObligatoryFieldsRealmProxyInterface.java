/*
 * Declares Realm accessors for two to-many lists of RealmString, one named order and one named
 * endUser.
 */
package io.realm;

import com.lannoren.appmakerstorenative.data.realm.RealmString;

public interface SettingsObligatoryFieldsRealmProxyInterface {
    public RealmList<RealmString> realmGet$order();
    public void realmSet$order(RealmList<RealmString> value);
    public RealmList<RealmString> realmGet$endUser();
    public void realmSet$endUser(RealmList<RealmString> value);
}
