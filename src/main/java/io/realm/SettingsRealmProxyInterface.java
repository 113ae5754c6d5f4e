/*
 * Declares Realm accessors for settings that hold two int point values, a to-one Currency link and
 * a to-one SettingsObligatoryFields link.
 */
package io.realm;

import com.lannoren.appmakerstorenative.data.realm.Currency;
import com.lannoren.appmakerstorenative.data.realm.SettingsObligatoryFields;

public interface SettingsRealmProxyInterface {
    public int realmGet$pointsReward();
    public void realmSet$pointsReward(int value);
    public int realmGet$amountForPoints();
    public void realmSet$amountForPoints(int value);
    public Currency realmGet$currency();
    public void realmSet$currency(Currency value);
    /**
     * This link leads to the object that holds the order and endUser lists of RealmString.
     */
    public SettingsObligatoryFields realmGet$settingsObligatoryFields();
    public void realmSet$settingsObligatoryFields(SettingsObligatoryFields value);
}
