/*
 * Realm-stored blog post read through getters and handled through RealmItem, whose two methods
 * record the owning parent's id and delete the linked photo.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.lannoren.appmakerstorenative.managers.RealmUtils;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmBlogItem extends RealmObject implements RealmItem {

    /**
     * Matches the primary-key field name, for Realm queries that address fields by name.
     */
    public static final String PRIMARY_KEY = "id";

    @PrimaryKey
    private long id;
    @SerializedName("comments_allowed")
    private boolean commentsAllowed;
    private String title;
    @SerializedName("created_at")
    private long createdAt;
    private Photo photo;
    private String body;
    /**
     * Has no SerializedName mapping; filled through setParentId.
     */
    private long parentId;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public boolean isCommentsAllowed() {
        return commentsAllowed;
    }

    /**
     * Returns null when no photo is linked, so callers need not check the photo themselves.
     */
    public String getOriginalPhoto() {
        if (photo != null) {
            return photo.getOriginal();
        }
        return null;
    }

    @Override
    public void setParentId(long id) {
        this.parentId = id;
    }

    @Override
    public void deleteCascade() {
        RealmUtils.deleteNotNull(photo);
    }
}
