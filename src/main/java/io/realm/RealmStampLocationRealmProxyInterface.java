/*
 * Declares Realm get/set accessor pairs for one stamp location's coordinates, radius, title and
 * address.
 */
package io.realm;

public interface RealmStampLocationRealmProxyInterface {
    /**
     * Longitude and latitude are boxed Double and may be null, while radius is a primitive int
     * that cannot be null.
     */
    public Double realmGet$longitude();
    public void realmSet$longitude(Double value);
    public Double realmGet$latitude();
    public void realmSet$latitude(Double value);
    public int realmGet$radius();
    public void realmSet$radius(int value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
}
