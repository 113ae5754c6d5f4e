/*
 * Declares Realm accessors for a status with a numeric id and a name.
 */
package io.realm;

public interface StatusRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
