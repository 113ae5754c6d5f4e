/*
 * Stores the store settings read from JSON: currency, the obligatory-fields object, and the two
 * point values. deleteCascade removes the linked obligatory fields and then this row.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.lannoren.appmakerstorenative.managers.RealmUtils;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class Settings extends RealmObject {

    private Currency currency;
    @SerializedName("obligatory_fields")
    private SettingsObligatoryFields settingsObligatoryFields;
    @SerializedName("points_reward")
    private int pointsReward;
    @SerializedName("amount_for_points")
    private int amountForPoints;

    public Settings() {
    }

    public Currency getCurrency() {
        return currency;
    }

    public SettingsObligatoryFields getSettingsObligatoryFields() {
        return settingsObligatoryFields;
    }

    public int getPointsReward() {
        return pointsReward;
    }

    public int getAmountForPoints() {
        return amountForPoints;
    }

    /**
     * The child is deleted first because a managed object can no longer be read once
     * deleteFromRealm has run, which would leave its link unreachable; currency is not deleted
     * here.
     */
    public void deleteCascade() {
        RealmUtils.deleteNotNull(settingsObligatoryFields);
        deleteFromRealm();
    }
}
