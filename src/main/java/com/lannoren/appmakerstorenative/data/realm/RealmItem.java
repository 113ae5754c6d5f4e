package com.lannoren.appmakerstorenative.data.realm;

/**
 * Child item stored in a parent's RealmList and linked back to it by parent id.
 */
public interface RealmItem {

    /**
     * Field name used in Realm queries, so it must match the implementing classes' parentId field
     * exactly.
     */
    String FIELD_PARENT_ID = "parentId";

    void setParentId(long parentId);

    /**
     * Deletes owned children.
     */
    void deleteCascade();

}
