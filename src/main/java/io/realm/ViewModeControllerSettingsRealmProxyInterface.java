/*
 * Declares Realm accessors that link a gadgetId to an int viewMode value.
 */
package io.realm;

public interface ViewModeControllerSettingsRealmProxyInterface {
    public long realmGet$gadgetId();
    public void realmSet$gadgetId(long value);
    public int realmGet$viewMode();
    public void realmSet$viewMode(int value);
}
