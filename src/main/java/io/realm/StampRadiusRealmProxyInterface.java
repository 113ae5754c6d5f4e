/*
 * Declares Realm get/set accessor pairs for a stamp radius record tied to a gadgetId, holding a
 * radius, a title, position data, timing values and a list of RealmStampLocation entries.
 */
package io.realm;

import com.lannoren.appmakerstorenative.data.realm.RealmStampLocation;

public interface StampRadiusRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public long realmGet$gadgetId();
    public void realmSet$gadgetId(long value);
    public int realmGet$radius();
    public void realmSet$radius(int value);
    public String realmGet$titleGadget();
    public void realmSet$titleGadget(String value);
    /**
     * Latitude, longitude and accuracy are Strings here, unlike the Double coordinates in
     * RealmStampLocation, so callers must parse them before doing any numeric work.
     */
    public String realmGet$latitude();
    public void realmSet$latitude(String value);
    public String realmGet$longitude();
    public void realmSet$longitude(String value);
    public String realmGet$accuracy();
    public void realmSet$accuracy(String value);
    /**
     * lastUpdate is stored as a long and interval as an int.
     */
    public long realmGet$lastUpdate();
    public void realmSet$lastUpdate(long value);
    public int realmGet$interval();
    public void realmSet$interval(int value);
    public RealmList<RealmStampLocation> realmGet$locations();
    public void realmSet$locations(RealmList<RealmStampLocation> value);
}
