/*
 * A Realm user record keyed by id, holding a list of custom fields, a Points object and a
 * total-points count. Setters let code fill an instance field by field.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmUser extends RealmObject {

    /**
     * id has a setter but no getter in this class.
     */
    @PrimaryKey
    private long id;
    @SerializedName("custom_fields")
    private RealmList<EndUserCustomField> customFields;
    private Points points;
    /**
     * totalPoints is a separate int from the points object; nothing here keeps the two consistent.
     */
    @SerializedName("total_points")
    private int totalPoints;

    public void setId(long id) {
        this.id = id;
    }

    public RealmList<EndUserCustomField> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(RealmList<EndUserCustomField> customFields) {
        this.customFields = customFields;
    }

    public Points getPoints() {
        return points;
    }

    public void setPoints(Points points) {
        this.points = points;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }
}
