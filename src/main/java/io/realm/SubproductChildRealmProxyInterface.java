/*
 * Declares Realm accessors for a subproduct child with a numeric id, a name and a float price.
 */
package io.realm;

public interface SubproductChildRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public float realmGet$price();
    public void realmSet$price(float value);
}
