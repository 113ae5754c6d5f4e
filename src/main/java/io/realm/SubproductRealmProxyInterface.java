/*
 * Declares Realm accessors for a subproduct with a name, a limited flag and a to-many list of
 * SubproductChild entries.
 */
package io.realm;

import com.lannoren.appmakerstorenative.data.realm.SubproductChild;

public interface SubproductRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public boolean realmGet$limited();
    public void realmSet$limited(boolean value);
    public RealmList<SubproductChild> realmGet$children();
    public void realmSet$children(RealmList<SubproductChild> value);
}
