/*
 * A Realm record for a promo item with a description and an optional Photo, linked to its parent
 * through parentId as RealmItem requires.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.lannoren.appmakerstorenative.managers.RealmUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmPromoItem extends RealmObject implements RealmItem {

    @PrimaryKey
    private long id;
    private long parentId;
    private String description;
    private Photo photo;

    public long getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns null when no photo is attached.
     */
    public String getOriginalPhoto() {
        return photo == null ? null : photo.getOriginal();
    }

    @Override
    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    /**
     * Deletes only the photo, through RealmUtils.deleteNotNull; the item row is left for the
     * caller to remove.
     */
    @Override
    public void deleteCascade() {
        RealmUtils.deleteNotNull(photo);
    }
}
